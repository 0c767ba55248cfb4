package com.dalmerix.apkextractor.g;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.dailyapptech.apkextractor.R;
import com.dalmerix.apkextractor.MyApp;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stateless helpers shared through the single instance: ad-free time, night mode, the save folder
 * and file names, dialogs and the store page.
 */
public final class AppUtils {
    private AppUtils() {};
    public final static AppUtils instance = new AppUtils();

    /**
     * True while the ad-free time that NoAdsActivity stores has not run out.
     */
    public final boolean isTrialActive() {
        long endTime = PreferenceHelper.instance.getPrefs().getLong(MyApp.instance.getString(R.string.end_time), 0L);
        return endTime > System.currentTimeMillis();
    }

    /**
     * The normal mode is the light one; any other stored value turns night mode on.
     */
    public final void applyNightMode(String value) {
        boolean normal = MyApp.instance.getString(R.string.pref_val_perf_normal_mode).equals(value);
        AppCompatDelegate.setDefaultNightMode(normal ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
    }

    public final String getSavePath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).getAbsolutePath();
    }

    public final void ensureFolderExists(String path) {
        new File(path).mkdirs();
    }

    /**
     * Joins the file-name parts chosen in the settings, in the order of pref_values, with "_".
     * Example: name and version name give "Maps_1.2.apk".
     */
    public final String buildFileName(PackageInfo packageInfo, Context context) {
        String[] values = context.getResources().getStringArray(R.array.pref_values);
        Set<String> defaults = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.pref_default_values)));
        Set<String> chosen = PreferenceHelper.instance.getPrefs().getStringSet(context.getString(R.string.pref_key_file_name), defaults);
        StringBuilder name = new StringBuilder();
        for (String value : values) {
            if (!chosen.contains(value)) {
                continue;
            }
            if (name.length() > 0) {
                name.append('_');
            }
            switch (value) {
                case "name":
                    name.append(packageInfo.applicationInfo.loadLabel(context.getPackageManager()));
                    break;
                case "package":
                    name.append(packageInfo.packageName);
                    break;
                case "version_name":
                    name.append(packageInfo.versionName);
                    break;
                default:
                    name.append(packageInfo.versionCode);
                    break;
            }
        }
        return name + ".apk";
    }

    /**
     * Yes calls onConfirm and no calls onCancel; an empty title leaves the dialog without one.
     */
    public final void showConfirmDialog(Activity activity, String title, String message, String yes, String no, final ConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(no, (dialog, which) -> listener.onCancel())
                .show();
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app answers.
     */
    public final void openStorePage(String packageName, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
