package com.dalmerix.apkextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dailyapptech.apkextractor.R;
import com.dalmerix.apkextractor.ad.NoAdsActivity;
import com.dalmerix.apkextractor.g.AppUtils;
import com.dalmerix.apkextractor.g.PreferenceHelper;
import com.dalmerix.apkextractor.splash.SplashScreenActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class AdsTest extends AppHarness {
    private static final long HOUR = 3600000L;

    @After
    public void noFill() {
        MobileAds.setFillForTests(false);
    }

    private long stored(int key) {
        return PreferenceHelper.instance.getPrefs().getLong(app.getString(key), 0L);
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static InterstitialAd interstitial() throws Exception {
        Field field = MyApp.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(MyApp.instance);
    }

    @Test
    public void rewardAddsADayExtendsTheRunningWindowAndStopsAtTheCap() {
        NoAdsActivity screen = Robolectric.buildActivity(NoAdsActivity.class).setup().get();
        idle();
        assertEquals("Something went wrong, please try again later", ShadowToast.getTextOfLatestToast());
        Button add = screen.findViewById(R.id.btnAddTime);
        add.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingAds).getVisibility());
        assertFalse(add.isEnabled());

        MobileAds.setFillForTests(true);
        idleFor(Duration.ofSeconds(2));
        assertEquals(24 * HOUR, stored(R.string.end_time) - stored(R.string.start_time));
        assertTrue(AppUtils.instance.isTrialActive());
        assertEquals(View.GONE, screen.findViewById(R.id.loadingAds).getVisibility());
        assertTrue(add.isEnabled());

        idle();
        add.performClick();
        assertEquals(48 * HOUR, stored(R.string.end_time) - stored(R.string.start_time));
        idle();
        add.performClick();
        idle();
        assertEquals(72 * HOUR, stored(R.string.end_time) - stored(R.string.start_time));
        assertFalse(add.isEnabled());
        assertEquals("2d 23:59", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void aCappedWindowHasAnAdReadyWhenItEndsAndLeavingStopsTheCountdown() {
        long now = System.currentTimeMillis();
        PreferenceHelper.instance.putPreference(PreferenceHelper.instance.getPrefs(), app.getString(R.string.start_time), now - 69 * HOUR);
        PreferenceHelper.instance.putPreference(PreferenceHelper.instance.getPrefs(), app.getString(R.string.end_time), now + 60000L);
        MobileAds.setFillForTests(true);
        ActivityController<NoAdsActivity> screen = Robolectric.buildActivity(NoAdsActivity.class).setup();
        Button add = screen.get().findViewById(R.id.btnAddTime);
        assertFalse(add.isEnabled());
        idleFor(Duration.ofSeconds(61));
        add.performClick();
        assertTrue(stored(R.string.end_time) >= now + 24 * HOUR);

        idleFor(Duration.ofSeconds(1));
        TextView time = screen.get().findViewById(R.id.tvTime);
        String shown = time.getText().toString();
        screen.pause().stop().destroy();
        idleFor(Duration.ofSeconds(61));
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void formatDurationShowsTheTwoLargestUnits() {
        NoAdsActivity screen = Robolectric.buildActivity(NoAdsActivity.class).get();
        assertEquals("1d 01:01", screen.formatDuration(90061000L));
        assertEquals("1:01:01", screen.formatDuration(3661000L));
        assertEquals("01:01", screen.formatDuration(61000L));
        assertEquals("00:05", screen.formatDuration(5000L));
        assertEquals("00:00", screen.formatDuration(999L));
    }

    @Test
    public void interstitialRetriesAfterAFailedLoadAndShowsOnResume() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idleFor(Duration.ofMillis(80 + 25000));
        assertNull(interstitial());
        MobileAds.setFillForTests(true);
        idleFor(Duration.ofSeconds(10));
        assertTrue(interstitial().isLoaded());
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        assertNull(interstitial());
    }

    @Test
    public void noAdLoadsOrShowsWhileAdFreeTimeRuns() throws Exception {
        PreferenceHelper.instance.putPreference(PreferenceHelper.instance.getPrefs(), app.getString(R.string.end_time), System.currentTimeMillis() + HOUR);
        MobileAds.setFillForTests(true);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idleFor(Duration.ofSeconds(60));
        MyApp.instance.scheduleRetry(0);
        idle();
        assertNull(interstitial());
        startMain();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
        row("Package Saver").performLongClick();
        idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_download).isVisible());
    }
}
