package com.dalmerix.apkextractor;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dailyapptech.apkextractor.R;

import java.util.Arrays;
import java.util.HashMap;

public final class AboutUsActivity extends BaseProgressActivity {
    private HashMap _$_findViewCache;

    /**
     * Looks up a view once and caches the result by id, including a null result, so later calls
     * skip findViewById.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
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
        // Views must be looked up after setContentView, otherwise the lookup returns null and
        // setText fails.
        TextView textView = (TextView) _$_findCachedViewById(R.id.tvVersion);
        Object[] objArr = {"1.2.2"};
        // Produces the label "v1.2.2" from the single format argument.
        String format = String.format("v%s", Arrays.copyOf(objArr, objArr.length));
        textView.setText(format);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tvEmail);
        textView2.setText("support@mail.example");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow finishes the activity; the call still falls through to the superclass,
        // whose result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
