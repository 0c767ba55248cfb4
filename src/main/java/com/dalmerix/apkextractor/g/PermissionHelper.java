package com.dalmerix.apkextractor.g;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks; a request's answer comes back to the activity's
 * onRequestPermissionsResult under the given request code.
 */
public final class PermissionHelper {
    private PermissionHelper() {};
    public final static PermissionHelper instance = new PermissionHelper();

    /**
     * True when the permission is already granted; otherwise asks for it and returns false.
     */
    public final boolean requestPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public final boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Explains why storage access is needed and leads to the app's settings page, where it can be
     * granted.
     */
    public final void showPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Storage permission")
                .setMessage("Storage access is needed to save the APK files. Grant it in the app's settings.")
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
