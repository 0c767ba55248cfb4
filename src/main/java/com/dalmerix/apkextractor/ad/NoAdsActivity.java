/*
 * Lets the user add time to a stored window by watching rewarded video ads, and shows the time
 * left as a countdown with a progress bar. The window is kept as a start and end time in shared
 * preferences: onCreate reads them and starts the countdown, and onRewardedVideoCompleted extends
 * the end by 24 hours and saves both. The add-time button either shows a loaded ad or shows a
 * spinner and waits for onRewardedVideoAdLoaded to show it; a failed load retries after two
 * seconds. Once the end passes 69 hours after the start, the button stays disabled until the
 * countdown ends.
 */
package com.dalmerix.apkextractor.ad;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dailyapptech.apkextractor.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalmerix.apkextractor.g.PreferenceHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class NoAdsActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Views found by id, keyed by boxed id and filled lazily by findCachedView.
     */
    private HashMap viewCache;

    private RewardedVideoAd mRewardedVideoAd;
    private CountDownTimer cdTimer;
    /**
     * Start and end of the current window in epoch milliseconds.
     */
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ads);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle("Premium");
        actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        // The shared rewarded ad reports back to this activity's listener methods, which drive the
        // button and spinner.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        ProgressBar pbTime = (ProgressBar) findCachedView(R.id.progressBar);
        pbTime.setProgress(0);

        Button btnAddTime = (Button) findCachedView(R.id.btnAddTime);

        btnAddTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ad ready, the spinner and a blank disabled button mark a pending
                // request; onRewardedVideoAdLoaded shows the ad when it sees the spinner visible,
                // and onRewardedVideoAdFailedToLoad restores the button.
                if (mRewardedVideoAd.isLoaded()) mRewardedVideoAd.show();
                else {
                    ProgressBar loadingAds = (ProgressBar) findCachedView(R.id.loadingAds);
                    loadingAds.setVisibility(View.VISIBLE);
                    Button bt = (Button) findCachedView(R.id.btnAddTime);
                    bt.setEnabled(false);
                    bt.setText("");
                }
            }
        });

        // Both keys come from string resources, and 0 is read back when nothing was saved.
        startTime = PreferenceHelper.instance.getPrefs().getLong(getString(R.string.start_time), 0L);
        endTime = PreferenceHelper.instance.getPrefs().getLong(getString(R.string.end_time), 0L);

        Calendar cal = Calendar.getInstance();
        long calInMillis1 = cal.getTimeInMillis();
        cal.setTimeInMillis(startTime);
        // The cast truncates 69.6 to 69, so the cap is 69 hours after the stored start.
        cal.add(Calendar.HOUR, (int) 69.6);
        long calInMillis2 = cal.getTimeInMillis();

        ProgressBar loadingAds = (ProgressBar) findCachedView(R.id.loadingAds);
        loadingAds.setVisibility(View.GONE);
        // No more time can be added once the end lies beyond the cap after the start, but an ad
        // is loaded for the tap after the countdown enables the button again.
        if (endTime > calInMillis2) {
            Button bt = (Button) findCachedView(R.id.btnAddTime);
            bt.setEnabled(false);
            startCountdown(calInMillis1);
            loadRewardedAd();
        } else {
            // With the end still ahead of now, the countdown runs but the button stays enabled, so
            // more time can be added; an end already passed leaves the bar at 0.
            if (endTime > calInMillis1) startCountdown(calInMillis1);
            loadRewardedAd();
        }
    }

    private void startCountdown(long calInMillis1) {
        if (cdTimer != null) cdTimer.cancel();

        // Progress is measured against the whole window, while the timer runs only for what is
        // left from the given now.
        final long duration = endTime - startTime;
        long toFinish = endTime - calInMillis1;
        cdTimer = new CountDownTimer(toFinish, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: a 24 h window with 6 h left gives 100 - 25 = 75 percent.
                long percent = 100 - ((millisUntilFinished * 100) / duration);
                ProgressBar pb = (ProgressBar) findCachedView(R.id.progressBar);
                pb.setProgress((int) percent);
                String timer = formatDuration(millisUntilFinished);
                TextView tvTime = (TextView) findCachedView(R.id.tvTime);
                tvTime.setText(timer);
                Button bt = (Button) findCachedView(R.id.btnAddTime);
                ProgressBar loadingAds = (ProgressBar) findCachedView(R.id.loadingAds);
                // The timer replaces the button text only while the button is disabled by the cap,
                // not while it is blank for a pending ad load.
                if (!bt.isEnabled() && loadingAds.getVisibility() == View.GONE)
                    bt.setText(timer);
            }

            // Reaching the end re-enables the button, which lifts a cap set in onCreate or
            // onRewardedVideoCompleted.
            public void onFinish() {
                ProgressBar pb = (ProgressBar) findCachedView(R.id.progressBar);
                pb.setProgress(100);
                Button bt = (Button) findCachedView(R.id.btnAddTime);
                bt.setEnabled(true);
                bt.setText(getString(R.string.set_time));
            }
        }.start();
    }

    private void loadRewardedAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                AdManager.instance.buildAdRequest());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from touching the views of a destroyed activity.
        if (cdTimer != null) cdTimer.cancel();
        mRewardedVideoAd.destroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The rewarded ad is told about pause and resume so it can pause and resume its own work
        // along with the activity.
        mRewardedVideoAd.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRewardedVideoAd.resume(this);
    }

    /**
     * Time is granted in onRewardedVideoCompleted instead, so this callback does nothing.
     */
    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next ad right away so a later tap can show it without waiting.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        String toastMsg = "Something went wrong, please try again later";
        Toast.makeText(NoAdsActivity.this, toastMsg, Toast.LENGTH_SHORT).show();

        ProgressBar loadingAds = (ProgressBar) findCachedView(R.id.loadingAds);
        // Only a tap that is still waiting for this load gets its button restored.
        if (loadingAds.getVisibility() == View.VISIBLE) {
            loadingAds.setVisibility(View.GONE);
            Button bt = (Button) findCachedView(R.id.btnAddTime);
            bt.setEnabled(true);
            bt.setText(getString(R.string.set_time));
        }

        final Handler handler = new Handler();
        // Retries every two seconds for as long as loads keep failing, posted on the calling
        // thread's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardedAd();
            }
        }, 2000);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        ProgressBar loadingAds = (ProgressBar) findCachedView(R.id.loadingAds);
        if (loadingAds.getVisibility() == View.VISIBLE) {
            // A visible spinner means the user tapped while no ad was ready, so the ad is shown
            // now.
            if (mRewardedVideoAd.isLoaded()) mRewardedVideoAd.show();
            loadingAds.setVisibility(View.GONE);
            Button bt = (Button) findCachedView(R.id.btnAddTime);
            bt.setEnabled(true);
            bt.setText(getString(R.string.set_time));
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        Calendar cal = Calendar.getInstance();
        long calInMillis = cal.getTimeInMillis();

        // A window still running is extended from its end; otherwise a new one starts now.
        // Example: an end 10 h ahead becomes 34 h ahead, while an expired or unset window becomes
        // now to now + 24 h.
        if (startTime != 0 && endTime >= calInMillis) cal.setTimeInMillis(endTime);
        else startTime = cal.getTimeInMillis();

        cal.add(Calendar.HOUR, 24);
        endTime = cal.getTimeInMillis();

        cal.setTimeInMillis(startTime);
        cal.add(Calendar.HOUR, (int) 69.6);
        long calInMillis2 = cal.getTimeInMillis();

        // Example: after three views in a row from start T, the end is T + 72 h, past T + 69 h, so
        // no more time can be added until the countdown ends.
        if (endTime > calInMillis2) {
            Button bt = (Button) findCachedView(R.id.btnAddTime);
            bt.setEnabled(false);
        }

        // Saved so onCreate can rebuild the countdown the next time the screen opens.
        PreferenceHelper.instance.putPreference(PreferenceHelper.instance.getPrefs(),
                getString(R.string.start_time), startTime);
        PreferenceHelper.instance.putPreference(PreferenceHelper.instance.getPrefs(),
                getString(R.string.end_time), endTime);
        // Restarts the countdown with the new end; startCountdown cancels the old timer first.
        startCountdown(calInMillis);
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    public View findCachedView(int id) {
        // A view that is not found is stored as null and looked up again on the next call.
        if (viewCache == null) viewCache = new HashMap();
        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
            viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    public String formatDuration(long duration) {
        // Each unit is the remainder left after the larger ones, and the chosen format drops
        // leading units that are zero.
        int days = (int) TimeUnit.MILLISECONDS.toDays(duration);
        int hours = (int) TimeUnit.MILLISECONDS.toHours(duration) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration) % 60;

        String str;
        if (days > 0) {
            Object[] objArr = new Object[]{Integer.valueOf(days), Integer.valueOf(hours), Integer.valueOf(minutes)};
            // Example: 90,061,000 ms is 1 d 1 h 1 min 1 s and gives 1d 01:01; seconds are dropped
            // once days show.
            str = String.format("%dd %02d:%02d", Arrays.copyOf(objArr, objArr.length));
        } else if (hours > 0) {
            Object[] objArr2 = new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)};
            // Example: 3,725,000 ms gives 1:02:05.
            str = String.format("%d:%02d:%02d", Arrays.copyOf(objArr2, objArr2.length));
        } else if (minutes > 0) {
            Object[] objArr3 = new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)};
            str = String.format("%02d:%02d", Arrays.copyOf(objArr3, objArr3.length));
        } else if (seconds > 0) {
            // Example: 65,000 ms gives 01:05 and 5,000 ms gives 00:05; under one second, or a
            // negative value, falls through to 00:00.
            Object[] objArr4 = new Object[]{Integer.valueOf(seconds)};
            str = String.format("00:%02d", Arrays.copyOf(objArr4, objArr4.length));
        } else str = "00:00";

        return str;
    }
}
