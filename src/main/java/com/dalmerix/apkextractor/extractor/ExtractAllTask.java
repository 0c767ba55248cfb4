/*
 * Copies the APK of every app in a list into one save folder on a background thread while
 * reporting progress. showProgress runs first; the background loop resolves the save path once,
 * then for each app builds a file name, makes sure the folder exists and extracts it. A failure on
 * one app is logged and the loop moves on, so onAllExtracted gets the folder path even if some
 * copies failed.
 */
package com.dalmerix.apkextractor.extractor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.dalmerix.apkextractor.MyApp;
import com.dalmerix.apkextractor.f.AppItem;
import com.dalmerix.apkextractor.g.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ExtractAllTask extends AsyncTask<Void, Integer[], String> {
    private final List<AppItem> apps;
    private final GetAppsListener listener;

    public ExtractAllTask(List<AppItem> list, GetAppsListener getAppsListener) {
        super();
        this.apps = list;
        Intrinsics.checkNotNullParameter(getAppsListener, "getAppListener");
        this.listener = getAppsListener;
    }

    @Override
    protected void onPreExecute() {
        this.listener.showProgress();
    }

    @Override
    protected String doInBackground(Void... voidArr) {
        Intrinsics.checkNotNullParameter(voidArr, "params");
        ApkExtractor apkExtractor = new ApkExtractor();
        AppUtils appUtils = AppUtils.instance;
        MyApp app = MyApp.instance;
        Context context = app != null ? app.getApplicationContext() : null;
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String savePath = appUtils.getSavePath(context);
        // apps must not be null: with a null list, one progress update carrying a null total is
        // published and then the task throws.
        Integer total = this.apps != null ? Integer.valueOf(this.apps.size()) : null;
        publishProgress(new Integer[][]{new Integer[]{Integer.valueOf(0), total}});
        if (total == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int intValue = total.intValue();
        for (int i = 0; i < intValue; i++) {
            // Progress reports the index before extracting, so with 3 apps the updates are (0,3),
            // (0,3), (1,3), (2,3) and never (3,3).
            publishProgress(new Integer[][]{new Integer[]{Integer.valueOf(i), total}});
            List<AppItem> list = this.apps;
            if (list != null) {
                PackageInfo packageInfo = list.get(i).getPackageInfo();
                if (packageInfo != null) {
                    try {
                        AppUtils appUtils2 = AppUtils.instance;
                        MyApp app2 = MyApp.instance;
                        Context context2 = app2 != null ? app2.getApplicationContext() : null;
                        if (context2 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        String buildFileName = appUtils2.buildFileName(packageInfo, context2);
                        // Called inside the try, so a folder that cannot be made counts as that
                        // app's failure and is only logged.
                        AppUtils.instance.ensureFolderExists(savePath);
                        apkExtractor.extractApk(packageInfo, savePath, buildFileName);
                    } catch (Exception e) {
                        MyApp app3 = MyApp.instance;
                        if (app3 != null) {
                            app3.logError(e);
                        }
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        return savePath;
    }

    @Override
    protected void onProgressUpdate(Integer[]... numArr) {
        Intrinsics.checkNotNullParameter(numArr, "progress");
        // Each publish passes one {current, total} pair, so only the first array is read.
        this.listener.updateProgress(numArr[0][0], numArr[0][1]);
    }

    @Override
    protected void onPostExecute(String str) {
        Intrinsics.checkNotNullParameter(str, "result");
        this.listener.onAllExtracted(str);
    }
}
