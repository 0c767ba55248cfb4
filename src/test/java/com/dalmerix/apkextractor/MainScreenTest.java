package com.dalmerix.apkextractor;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;

import com.dailyapptech.apkextractor.R;
import com.dalmerix.apkextractor.ad.NoAdsActivity;
import com.dalmerix.apkextractor.extractor.MainActivity;
import com.dalmerix.apkextractor.g.PreferenceHelper;
import com.dalmerix.apkextractor.setting.SettingsActivity;
import com.dalmerix.apkextractor.splash.SplashScreenActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainScreenTest extends AppHarness {

    @Test
    public void splashAppliesNightModeAndHandsOverToMainScreen() {
        PreferenceHelper.instance.getPrefs().edit().putString(app.getString(R.string.key_lock_nightmode), "night").commit();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listShowsInstalledAppsSortedByNameWithBanner() throws Exception {
        install("com.example.beta", "beta", false);
        install("com.example.charlie", "Charlie", true);
        install("com.example.alpha", "alpha", false);
        startMain();
        assertEquals(Arrays.asList("alpha", "beta", "Charlie", "Package Saver"), shown());
        assertEquals("com.example.alpha", ((android.widget.TextView) row("alpha").findViewById(R.id.txtPackageName)).getText());
        assertTrue(((ViewGroup) main.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        install("com.example.alpha", "Alpha", false);
        install("com.example.beta", "Beta", false);
        startMain();
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("ALP", false);
        await(() -> shown().equals(Arrays.asList("Alpha")));
    }

    @Test
    public void splitShowsUserOrSystemAppsAndTheMenuSwitches() throws Exception {
        PreferenceHelper.instance.getPrefs().edit().putBoolean(app.getString(R.string.pref_key_app_type), false).commit();
        install("com.example.user", "User", false);
        install("com.example.system", "System", true);
        startMain();
        assertTrue(shown().contains("User"));
        assertFalse(shown().contains("System"));
        Menu menu = shadowOf(main).getOptionsMenu();
        assertFalse(menu.findItem(R.id.action_show_user_app).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_show_system_app);
        idle();
        assertEquals(Arrays.asList("System"), shown());
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_show_user_app).isVisible());
    }

    @Test
    public void tapExtractsTheApkAndStartsThePromptChain() throws Exception {
        grant();
        install("com.example.alpha", "Alpha", false);
        startMain();
        row("Alpha").performClick();
        File file = saved("Alpha_1.0.apk");
        await(() -> ShadowToast.showedToast("Extracted to " + file.getPath()));
        assertEquals("apk of com.example.alpha", new String(Files.readAllBytes(file.toPath())));
        assertEquals("Enjoying Package Saver?", message(dialog()));
        answer(BUTTON_POSITIVE);
        answer(BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.dailyapptech.apkextractor"), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(PreferenceHelper.instance.getPrefs().getBoolean(app.getString(R.string.pref_key_first_time), true));
    }

    @Test
    public void failedCopyOffersTheSecondTry() throws Exception {
        grant();
        PackageInfo alpha = install("com.example.alpha", "Alpha", false);
        new File(alpha.applicationInfo.sourceDir).delete();
        startMain();
        row("Alpha").performClick();
        await(() -> dialog() != null && app.getString(R.string.alert_root_body).equals(message(dialog())));
        answer(BUTTON_POSITIVE);
        await(() -> "Extraction failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void popup(String name, int item) {
        row(name).findViewById(R.id.ivMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void shareExtractsThenSendsTheFileUri() throws Exception {
        grant();
        install("com.example.alpha", "Alpha", false);
        startMain();
        popup("Alpha", R.id.share);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(saved("Alpha_1.0.apk").getPath(), uri.getPath());
        assertEquals("com.dailyapptech.apkextractor.contentprovider.FileProvider", uri.getAuthority());
        assertEquals("com.example.alpha", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void popupOpensTheAppItsInfoAndItsStorePage() throws Exception {
        install("com.example.alpha", "Alpha", false);
        ComponentName launcher = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        startMain();
        popup("Alpha", R.id.open);
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
        popup("Alpha", R.id.appinfo);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.alpha", info.getDataString());
        popup("Alpha", R.id.playstore_info);
        assertEquals("market://details?id=com.example.alpha", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void manySelectedAppsAreExtractedAtOnce() throws Exception {
        grant();
        install("com.example.alpha", "Alpha", false);
        install("com.example.beta", "Beta", false);
        PackageInfo gone = install("com.example.gone", "Gone", false);
        new File(gone.applicationInfo.sourceDir).delete();
        startMain();
        row("Alpha").performLongClick();
        assertEquals("1/4", title());
        row("Beta").performClick();
        assertEquals("2/4", title());
        shadowOf(main).clickMenuItem(R.id.action_select_all);
        assertEquals("4/4", title());
        shadowOf(main).clickMenuItem(R.id.action_download);
        answer(BUTTON_POSITIVE);
        String folder = saved("").getPath();
        await(() -> ShadowToast.showedToast("Apps extracted to " + folder));
        assertTrue(saved("Alpha_1.0.apk").isFile());
        assertTrue(saved("Beta_1.0.apk").isFile());
        assertFalse(saved("Gone_1.0.apk").exists());
        assertEquals("Package Saver", title());
    }

    private CheckBox selectBox() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (CheckBox) shadowOf(main).getOptionsMenu().findItem(R.id.action_select).getActionView();
    }

    @Test
    public void selectionTicksTheBoxOnlyWhenAllAreSelectedAndUpClearsIt() throws Exception {
        install("com.example.alpha", "Alpha", false);
        startMain();
        row("Alpha").performLongClick();
        assertFalse(selectBox().isChecked());
        row("Package Saver").performClick();
        assertTrue(selectBox().isChecked());
        row("Alpha").performClick();
        assertEquals("1/2", title());
        assertFalse(selectBox().isChecked());
        row("Package Saver").performClick();
        assertEquals("Package Saver", title());
        row("Alpha").performLongClick();
        CheckBox box = selectBox();
        box.setPressed(true);
        box.performClick();
        assertEquals("2/2", title());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals("Package Saver", title());
        assertEquals(0, adapter().getSelectedCount());
        assertFalse(adapter().getItems().get(0).isSelected());
    }

    private void filter(String text) {
        AtomicBoolean done = new AtomicBoolean();
        adapter().getFilter().filter(text, count -> done.set(true));
        await(done::get);
    }

    @Test
    public void filterMatchesNameOrPackageIgnoringCaseAndEmptyTextGivesAll() throws Exception {
        install("com.example.maps", "Atlas", false);
        install("org.sample.notes", "Notes", false);
        startMain();
        filter("aTL");
        assertEquals(Arrays.asList("Atlas"), shown());
        filter("SAMPLE");
        assertEquals(Arrays.asList("Notes"), shown());
        filter("");
        assertEquals(Arrays.asList("Atlas", "Notes", "Package Saver"), shown());
    }

    @Test
    public void deniedPermissionExplainsOnlyWhenTheRationaleIsDue() {
        startMain();
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        main.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        answer(BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dailyapptech.apkextractor", settings.getDataString());
    }

    @Test
    public void uninstalledAppLeavesTheListOnResume() throws Exception {
        install("com.example.alpha", "Alpha", false);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha"));
        Robolectric.buildActivity(MainActivity.class).create();
        for (BroadcastReceiver loading : shadowOf(app).getReceiversForIntent(removed)) {
            loading.onReceive(app, removed);
        }
        startMain();
        app.sendBroadcast(removed);
        idle();
        controller.pause().resume();
        assertEquals(Arrays.asList("Package Saver"), shown());
    }

    @Test
    public void menuRatesSharesAndOpensSettingsAndPremium() throws Exception {
        startMain();
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.dailyapptech.apkextractor", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent invite = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_text, "1.2.2", "com.dailyapptech.apkextractor"), invite.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).clickMenuItem(R.id.action_setting);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_no_ads);
        assertEquals(NoAdsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        startMain();
        main.onBackPressed();
        assertEquals("Want to Exit?", message(dialog()));
        answer(BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answer(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedPermissionCarriesOnThePendingExtract() throws Exception {
        install("com.example.alpha", "Alpha", false);
        startMain();
        assertArrayEquals(new String[]{STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        row("Alpha").performClick();
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        grant();
        main.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> saved("Alpha_1.0.apk").isFile());
    }
}
