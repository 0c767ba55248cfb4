package com.google.android.gms.ads;

/**
 * Stand-in for the ad network SDK's ad sizes (an ad service, not rebuilt here): the banner size.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
