/*
 * Application object that exposes itself through a static instance and keeps one interstitial ad.
 * Ads load only when no trial is active. When the ad closes or fails to load, the reference is
 * cleared and a handler posts a retry after 27 or 10 seconds, which loads again unless an ad is
 * already ready. showAd displays the ad only when it is loaded and no trial is active.
 */
package com.dalmerix.apkextractor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.dalmerix.apkextractor.ad.AdManager;
import com.dalmerix.apkextractor.g.AppUtils;

public final class MyApp extends Application {
    public static MyApp instance;
    private InterstitialAd interstitialAd;
    /**
     * The handler is created with the no-argument constructor, so it posts to the looper of the
     * thread that builds the application.
     */
    private final Handler handler = new Handler();
    // Loads a new interstitial unless one is already ready.
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public final void run() {
            loadAdIfNeeded();
        }
    };

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private final boolean isAdLoaded() {
        InterstitialAd interstitialAd2 = this.interstitialAd;
        if (interstitialAd2 == null) {
            return false;
        }
        if (interstitialAd2.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    private final void loadAd() {
        if (!AppUtils.instance.isTrialActive()) {
            // The listener callbacks run later, and each one drops the spent ad and queues a
            // reload.
            this.interstitialAd = AdManager.instance.createInterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MyApp.this.interstitialAd = null;
                    MyApp.this.scheduleRetry(27000);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    MyApp.this.interstitialAd = null;
                    MyApp.this.scheduleRetry(10000);
                }
            });
        }
    }

    private final void loadAdIfNeeded() {
        if (!isAdLoaded()) {
            loadAd();
        }
    }

    public final void showAd() {
        InterstitialAd interstitialAd2;
        if (!AppUtils.instance.isTrialActive() && isAdLoaded() && (interstitialAd2 = this.interstitialAd) != null) {
            interstitialAd2.show();
        }
    }

    public final void scheduleRetry(int delayMillis) {
        // Every call posts the same runnable again and earlier pending posts are not removed, so
        // several retries can be queued.
        this.handler.postDelayed(this.retryRunnable, delayMillis);
    }

    public final void logError(Exception exc) {
        // The exception is currently not recorded anywhere.
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // This runs before onCreate, so classes in secondary dex files are available from the
        // start of the application.
        MultiDex.install(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
