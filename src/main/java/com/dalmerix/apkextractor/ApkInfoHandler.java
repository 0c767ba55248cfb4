package com.dalmerix.apkextractor;

import android.content.pm.PackageInfo;
import android.view.View;

public interface ApkInfoHandler {
    void bindAppIcon(PackageInfo packageInfo, View view);

    /**
     * The meaning of the int argument is decided by implementations.
     */
    String getAppName(PackageInfo packageInfo, int i);

    void onClose();
}
