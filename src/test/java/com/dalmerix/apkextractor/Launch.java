package com.dalmerix.apkextractor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dailyapptech.apkextractor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints what the main screen
 * shows. Run by the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launcher);
        // The splash hands over after 80 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        AppCompatActivity main = (AppCompatActivity) start(shadowOf(splash).getNextStartedActivity());
        RecyclerView list = main.findViewById(R.id.recyclerViewAppList);
        // The app list loads on a background thread.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The window lays the rows out on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(main.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtAppName);
            TextView packageName = list.getChildAt(i).findViewById(R.id.txtPackageName);
            System.out.println("  " + name.getText() + "  (" + packageName.getText() + ")");
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
