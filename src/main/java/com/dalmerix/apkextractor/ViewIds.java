package com.dalmerix.apkextractor;

import com.dailyapptech.apkextractor.R;

/**
 * The view ids that AboutUsActivity and NoAdsActivity look their views up by.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int tvVersion = R.id.tvVersion;
    public static final int tvEmail = R.id.tvEmail;
    public static final int progressBar = R.id.progressBar;
    public static final int tvTime = R.id.tvTime;
    public static final int btnAddTime = R.id.btnAddTime;
    public static final int loadingAds = R.id.loadingAds;
}
