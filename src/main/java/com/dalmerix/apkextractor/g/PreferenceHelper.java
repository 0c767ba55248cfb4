package com.dalmerix.apkextractor.g;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.dalmerix.apkextractor.MyApp;

/**
 * The app's default preferences, the same ones that the settings screen writes.
 */
public final class PreferenceHelper {
    private PreferenceHelper() {};
    public final static PreferenceHelper instance = new PreferenceHelper();

    public final SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.instance);
    }

    // Only the value types that the callers store are handled.
    public final void putPreference(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }
}
