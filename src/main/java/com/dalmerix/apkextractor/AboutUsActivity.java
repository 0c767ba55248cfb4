/*
 * Shows an about screen. On create it lays out the page, titles the action bar and shows an up
 * arrow, then fills a version label and a contact label through a lazily built id-to-view cache.
 * Pressing up finishes the activity.
 */
package com.dalmerix.apkextractor;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dailyapptech.apkextractor.R;

import java.util.HashMap;

public final class AboutUsActivity extends BaseProgressActivity {
    private HashMap viewCache;

    /**
     * Each id is looked up once and the stored view is reused after that. A null result is stored
     * too, but because the map then returns null, that id is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.pref_title_about));
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        TextView textView = (TextView) findCachedView(R.id.tvVersion);
        textView.setText(String.format("v%s", "1.2.2"));
        TextView textView2 = (TextView) findCachedView(R.id.tvEmail);
        textView2.setText("support@mail.example");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up finishes the activity, but the item is still passed to the superclass and its result
        // is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
