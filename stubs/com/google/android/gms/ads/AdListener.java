package com.google.android.gms.ads;

/**
 * Stand-in for the ad network SDK's ad listener (an ad service, not rebuilt here): the callbacks
 * that the app overrides.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
