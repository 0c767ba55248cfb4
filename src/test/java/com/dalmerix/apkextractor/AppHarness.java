package com.dalmerix.apkextractor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.dailyapptech.apkextractor.R;
import com.dalmerix.apkextractor.extractor.AppListAdapter;
import com.dalmerix.apkextractor.extractor.MainActivity;
import com.dalmerix.apkextractor.f.AppItem;
import com.dalmerix.apkextractor.g.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: installed packages with real APK files, the main screen as Android starts
 * it, and the dialogs that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity main;

    PackageInfo install(String packageName, String label, boolean system) throws Exception {
        File apk = tmp.newFile(packageName + ".apk");
        Files.write(apk.toPath(), ("apk of " + packageName).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.versionCode = 7;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** AppCompat keeps every activity's delegate in a static set, which outlives a test. */
    @Before
    public void forgetActivitiesOfEarlierTests() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    void grant() {
        shadowOf(app).grantPermissions(STORAGE);
    }

    MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        await(() -> !adapter().getAllApps().isEmpty());
        return main;
    }

    AppListAdapter adapter() {
        return (AppListAdapter) list().getAdapter();
    }

    RecyclerView list() {
        return main.findViewById(R.id.recyclerViewAppList);
    }

    List<String> shown() {
        List<String> names = new ArrayList<>();
        for (AppItem item : adapter().getItems()) {
            names.add(item.getAppName());
        }
        return names;
    }

    /** A row as the activity's own window laid it out. */
    View row(String name) {
        idle();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.txtAppName)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    File saved(String fileName) {
        return new File(AppUtils.instance.getSavePath(app), fileName);
    }

    String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks run. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The latest dialog while it is a showing alert; null while, say, the progress dialog is. */
    static AlertDialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Answers the latest dialog with one of its buttons. */
    static void answer(int which) {
        dialog().getButton(which).performClick();
        idle();
    }
}
