/*
 * Applies the saved night-mode choice, then on a fresh launch waits 80 ms before opening
 * MainActivity and closing itself. If the trial check returns false, it first initializes mobile
 * ads and asks the app instance, when one exists, to schedule a retry after 25000 ms.
 */
package com.dalmerix.apkextractor.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dailyapptech.apkextractor.R;
import com.google.android.gms.ads.MobileAds;
import com.dalmerix.apkextractor.MyApp;
import com.dalmerix.apkextractor.extractor.MainActivity;
import com.dalmerix.apkextractor.g.AppUtils;
import com.dalmerix.apkextractor.g.PreferenceHelper;

public final class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so AppCompat already uses the stored mode when it creates the
        // activity; the normal-mode value is the fallback when nothing is stored.
        AppUtils.instance.applyNightMode(PreferenceHelper.instance.getPrefs().getString(
                getString(R.string.key_lock_nightmode), getString(R.string.pref_val_perf_normal_mode)));

        super.onCreate(savedInstanceState);

        // A restored instance, such as after rotation, posts nothing, so MainActivity is never
        // started twice.
        if (savedInstanceState == null) {
            new Handler().postDelayed(() -> {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                boolean isPro = AppUtils.instance.isTrialActive();

                if (!isPro) {
                    MobileAds.initialize(SplashScreenActivity.this, "ca-app-pub-0000000000000000~0000000000");

                    MyApp app = MyApp.instance;
                    if (app != null) {
                        app.scheduleRetry(25000);
                    }
                }
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                // Removes the splash so Back from MainActivity does not return to it.
                finish();
            }, 80L);
        }
    }

}
