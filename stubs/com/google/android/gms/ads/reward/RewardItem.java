package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad network SDK's reward (an ad service, not rebuilt here): the app reads none
 * of its members.
 */
public interface RewardItem {
}
