package com.dalmerix.apkextractor.f;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One installed app of the list; apps sort by name, ignoring case.
 */
public final class AppItem implements Comparable<AppItem> {
    private final int id;
    private final PackageInfo packageInfo;
    private final String appName;
    private boolean selected;

    public AppItem(int id, PackageInfo packageInfo, PackageManager packageManager) {
        this.id = id;
        this.packageInfo = packageInfo;
        this.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
    }

    public final int getId() {
        return this.id;
    }

    public final PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    public final String getPackageName() {
        return this.packageInfo.packageName;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final Drawable getIcon(PackageManager packageManager) {
        return this.packageInfo.applicationInfo.loadIcon(packageManager);
    }

    public final boolean isUserApp() {
        return (this.packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(AppItem other) {
        return this.appName.compareToIgnoreCase(other.appName);
    }
}
