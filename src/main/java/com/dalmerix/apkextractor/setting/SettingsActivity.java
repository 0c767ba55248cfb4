package com.dalmerix.apkextractor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import com.dailyapptech.apkextractor.R;
import com.dalmerix.apkextractor.AboutUsActivity;
import com.dalmerix.apkextractor.BasePreferenceFragment;
import com.dalmerix.apkextractor.BaseProgressActivity;
import com.dalmerix.apkextractor.g.AppUtils;

/**
 * The settings screen. A night-mode change answers RESULT_OK, so that MainActivity recreates.
 */
public final class SettingsActivity extends BaseProgressActivity {
    private static final String KEY_NIGHT_MODE_CHANGED = "night_mode_changed";
    // Kept in the saved state, since applying a night mode recreates this screen too.
    private boolean nightModeChanged;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Settings");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        } else if (bundle.getBoolean(KEY_NIGHT_MODE_CHANGED)) {
            onNightModeChanged();
        }
    }

    final void onNightModeChanged() {
        this.nightModeChanged = true;
        setResult(RESULT_OK);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(KEY_NIGHT_MODE_CHANGED, this.nightModeChanged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public static final class SettingsFragment extends BasePreferenceFragment {
        private Preference nightMode;
        private Preference about;

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            nightMode = findPreference(getString(R.string.key_lock_nightmode));
            nightMode.setOnPreferenceChangeListener((preference, newValue) -> {
                ((SettingsActivity) requireActivity()).onNightModeChanged();
                AppUtils.instance.applyNightMode((String) newValue);
                return true;
            });
            about = findPreference("pref_key_about");
            about.setOnPreferenceClickListener(preference -> {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                return true;
            });
        }

        @Override
        public void cleanUp() {
            nightMode.setOnPreferenceChangeListener(null);
            about.setOnPreferenceClickListener(null);
        }
    }
}
