/*
 * Drives the settings screen from the main activity under Robolectric. Each test opens
 * SettingsActivity through the main menu, reaches a preference in its fragment, and checks what a
 * click or change does. Robolectric only records the started-for-result intent, so the result is
 * handed back to main by hand through receiveResult. The file-name test checks that Cancel leaves
 * the name from AppUtils unchanged and OK applies the toggled parts.
 */
package com.dalmerix.apkextractor;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import com.dailyapptech.apkextractor.R;
import com.dalmerix.apkextractor.g.AppUtils;
import com.dalmerix.apkextractor.setting.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppHarness {
    /**
     * Intent that main started for the settings screen, kept so its result can be fed back to
     * main.
     */
    private IntentForResult request;
    /**
     * Activity built from that intent by the latest openSettings call.
     */
    private SettingsActivity settings;

    /**
     * Each call opens settings afresh and replaces request and settings. Key 0 picks the about
     * preference, whose key is a literal rather than a string resource.
     */
    private Preference openSettings(int key) {
        shadowOf(main).clickMenuItem(R.id.action_setting);
        request = shadowOf(main).getNextStartedActivityForResult();
        settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        BasePreferenceFragment fragment = (BasePreferenceFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(key == 0 ? "pref_key_about" : app.getString(key));
    }

    @Test
    public void settingsSwitchNightModeAndAbout() throws Exception {
        install("com.example.user", "User", false);
        install("com.example.system", "System", true);
        startMain();
        openSettings(R.string.pref_key_app_type).performClick();
        // Hands the settings result code back to main as the answer to the recorded request;
        // without it main never sees the app-type change.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        // After one click on app type, the list shows the user app and hides the system one.
        assertTrue(shown().contains("User"));
        assertFalse(shown().contains("System"));

        openSettings(0).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Changing night mode to "night" must be accepted, set RESULT_OK for main and switch the
        // app-wide default to night.
        assertTrue(openSettings(R.string.key_lock_nightmode).callChangeListener("night"));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aboutShowsVersionAndAddressAndUpCloses() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("v1.2.2", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("support@mail.example", ((TextView) about.findViewById(R.id.tvEmail)).getText().toString());
        // The Up arrow arrives as the home menu item and must finish the activity.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    private ListView fileNameParts(Preference preference) {
        preference.performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Presses a button of the latest dialog, then calls idle() before anything is asserted.
     */
    private static void close(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void fileNamePartsKeepOneCheckedAndApplyOnlyOnOk() throws Exception {
        PackageInfo alpha = install("com.example.alpha", "Alpha", false);
        startMain();
        Preference parts = openSettings(R.string.pref_key_file_name);
        ListView list = fileNameParts(parts);
        // Cancel drops the items toggled here, so the name stays Alpha_1.0.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        assertTrue(list.isItemChecked(2));
        close(BUTTON_NEGATIVE);
        assertEquals("Alpha_1.0.apk", AppUtils.instance.buildFileName(alpha, app));

        // Reopening builds a new dialog, so its list is fetched again; after OK the toggled parts
        // give com.example.alpha_1.0_7.
        list = fileNameParts(parts);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 3, 3);
        close(BUTTON_POSITIVE);
        assertEquals("com.example.alpha_1.0_7.apk", AppUtils.instance.buildFileName(alpha, app));
    }
}
