/*
 * Callbacks for package items: show a popup menu at a view, extract with a request code, and react
 * to selection changes.
 */
package com.dalmerix.apkextractor;

import android.content.pm.PackageInfo;
import android.view.View;

public interface ApkInfoHandler {
    void showPopupMenu(PackageInfo packageInfo, View view);

    String extractApp(PackageInfo packageInfo, int requestCode);

    void onSelectionChanged();
}
