/*
 * Loads every installed package off the main thread and hands the results back as AppItem objects.
 * The listener's showDialog runs before the work, and onAppsLoaded receives the finished list
 * afterwards, both on the main thread as AsyncTask arranges.
 */
package com.dalmerix.apkextractor.extractor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import kotlin.jvm.internal.Intrinsics;

import com.dalmerix.apkextractor.f.AppItem;

import java.util.ArrayList;
import java.util.List;

public final class AppsLoadTask extends AsyncTask<Void, Void, ArrayList<AppItem>> {
    private final PackageManager packageManager;
    private final GetAppsListener listener;

    public AppsLoadTask(PackageManager packageManager, GetAppsListener getAppsListener) {
        super();
        Intrinsics.checkNotNullParameter(packageManager, "packageManager");
        this.packageManager = packageManager;
        Intrinsics.checkNotNullParameter(getAppsListener, "getAppsListener");
        this.listener = getAppsListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.listener.showDialog();
    }

    @Override
    protected ArrayList<AppItem> doInBackground(Void... voidArr) {
        Intrinsics.checkNotNullParameter(voidArr, "params");
        // GET_META_DATA asks the package manager to include meta-data in each PackageInfo.
        List<PackageInfo> installedPackages = this.packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        Intrinsics.checkNotNullExpressionValue(installedPackages, "packageManager.getInstal…ageManager.GET_META_DATA)");
        ArrayList<AppItem> arrayList = new ArrayList<>();
        // Walks the installed list backwards, so the result is reversed, yet each AppItem keeps
        // its original index as id: packages A, B, C give items C(2), B(1), A(0).
        for (int i = installedPackages.size() - 1; i >= 0; i--) {
            arrayList.add(new AppItem(i, installedPackages.get(i), this.packageManager));
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<AppItem> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "apps");
        super.onPostExecute(arrayList);
        // The same ArrayList built in the background is handed to the listener.
        this.listener.onAppsLoaded(arrayList);
    }
}
