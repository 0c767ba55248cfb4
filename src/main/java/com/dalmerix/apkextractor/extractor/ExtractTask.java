/*
 * Copies one package's APK to the save folder on a background thread and reports the outcome.
 * showDialog runs first; the background step builds the save path and file name, makes sure the
 * folder exists and returns the path that extractApk gives back. Any exception is logged and
 * turned into an empty string, which onPostExecute reads as failure and sends to onExtractFailed;
 * otherwise onExtracted gets the path together with the request code and package.
 */
package com.dalmerix.apkextractor.extractor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalmerix.apkextractor.MyApp;
import com.dalmerix.apkextractor.g.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ExtractTask extends AsyncTask<Void, Void, String> {
    /**
     * Not used by the extraction; it is only passed through to onExtracted.
     */
    private final int requestCode;
    private final PackageInfo packageInfo;
    private final GetAppsListener listener;

    public ExtractTask(int requestCode, PackageInfo packageInfo, GetAppsListener getAppsListener) {
        super();
        this.requestCode = requestCode;
        Intrinsics.checkNotNullParameter(packageInfo, "packageInfo");
        this.packageInfo = packageInfo;
        Intrinsics.checkNotNullParameter(getAppsListener, "getAppsListener");
        this.listener = getAppsListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.listener.showDialog();
    }

    @Override
    protected String doInBackground(Void... voidArr) {
        Intrinsics.checkNotNullParameter(voidArr, "params");
        ApkExtractor apkExtractor = new ApkExtractor();
        try {
            AppUtils appUtils = AppUtils.instance;
            MyApp app = MyApp.instance;
            Context context = app != null ? app.getApplicationContext() : null;
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String savePath = appUtils.getSavePath(context);
            AppUtils appUtils2 = AppUtils.instance;
            PackageInfo packageInfo = this.packageInfo;
            MyApp app2 = MyApp.instance;
            Context context2 = app2 != null ? app2.getApplicationContext() : null;
            if (context2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String buildFileName = appUtils2.buildFileName(packageInfo, context2);
            AppUtils.instance.ensureFolderExists(savePath);
            // extractApk's return value, not savePath, is what the listener receives as the
            // destination.
            String path = apkExtractor.extractApk(this.packageInfo, savePath, buildFileName);
            Intrinsics.checkNotNullExpressionValue(path, "apkExtractor.extractApk(this.packageInfo, savePath, buildFileName)");
            return path;
        } catch (Exception e) {
            MyApp app3 = MyApp.instance;
            if (app3 != null) {
                app3.logError(e);
            }
            // The empty string is the only failure signal; onPostExecute never sees the exception.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String str) {
        Intrinsics.checkNotNullParameter(str, "dst");
        super.onPostExecute(str);
        // TextUtils.isEmpty is true for null or empty, so only a non-empty path counts as success.
        if (TextUtils.isEmpty(str)) {
            this.listener.onExtractFailed(this.packageInfo);
        } else {
            this.listener.onExtracted(str, this.requestCode, this.packageInfo);
        }
    }
}
