/*
 * Builds AdMob ad objects that share one request setup: a banner view sized and laid out for a
 * FrameLayout, and an interstitial with a caller's listener, each of which starts loading as soon
 * as it is made. Both go through buildAdRequest, which other classes also call to load their own
 * ads.
 */
package com.dalmerix.apkextractor.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {
    private AdManager() {};
    /**
     * Single shared instance; the private constructor keeps others from being made.
     */
    public final static AdManager instance = new AdManager();

    public final AdView createBannerView(Context context, String adUnitId) {
        AdView bottomAdView = new AdView(context);
        FrameLayout.LayoutParams bottomAdViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomAdViewParams.gravity = Gravity.CENTER;
        bottomAdView.setLayoutParams(bottomAdViewParams);
        bottomAdView.setAdSize(AdSize.BANNER);
        bottomAdView.setAdUnitId(adUnitId);
        // Loading starts before the view is attached, so the caller only has to add it to a
        // layout.
        bottomAdView.loadAd(buildAdRequest());
        return bottomAdView;
    }

    public final InterstitialAd createInterstitialAd(Context context, String adUnitId, AdListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(buildAdRequest());
        return interstitialAd;
    }

    public final AdRequest buildAdRequest() {
        Bundle extras = new Bundle();
        // Passed as AdMob adapter extras so that only ads rated for a general audience are
        // requested.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        return adRequest;
    }
}
