package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the ad network SDK's entry point (an ad service, not rebuilt here). There is no ad
 * network, so every load fails with no fill; only a test's own call to setFillForTests makes the
 * loads fill.
 */
public final class MobileAds {
    private static boolean fill;

    private MobileAds() {
    }

    public static void setFillForTests(boolean fill) {
        MobileAds.fill = fill;
    }

    /** Whether loads fill, as only a test's own call to setFillForTests sets. */
    public static boolean fills() {
        return fill;
    }

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call gives a new ad here, while the SDK returns one singleton.
        return new RewardedVideoAd();
    }
}
