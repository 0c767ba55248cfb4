package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad network SDK's AdMob mediation adapter (an ad service, not rebuilt here): the
 * app only names this class as the key of its network extras.
 */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
