/*
 * Callbacks that the load and extract tasks call on the main thread: a dialog or progress before
 * the work, then results, a failure, or progress counts as apps are copied.
 */
package com.dalmerix.apkextractor.extractor;

import android.content.pm.PackageInfo;

import com.dalmerix.apkextractor.f.AppItem;

import java.util.ArrayList;

public interface GetAppsListener {
    void onAllExtracted(String path);

    void onAppsLoaded(ArrayList<AppItem> list);

    void onExtractFailed(PackageInfo packageInfo);

    void onExtracted(String dst, int requestCode, PackageInfo packageInfo);

    void showDialog();

    void showProgress();

    void updateProgress(Integer progress, Integer max);
}
