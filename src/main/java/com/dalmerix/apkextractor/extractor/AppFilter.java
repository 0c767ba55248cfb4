package com.dalmerix.apkextractor.extractor;

import android.widget.Filter;

import com.dalmerix.apkextractor.f.AppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Narrows the adapter's apps to those whose name or package name holds the typed text, ignoring
 * case; empty text gives all of them back.
 */
public final class AppFilter extends Filter {
    private final AppListAdapter adapter;

    public AppFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<AppItem> allApps = adapter.getAllApps();
        List<AppItem> matches = allApps;
        if (constraint != null && constraint.length() > 0) {
            String text = constraint.toString().toLowerCase(Locale.ROOT);
            matches = new ArrayList<>();
            for (AppItem app : allApps) {
                if (app.getAppName().toLowerCase(Locale.ROOT).contains(text)
                        || app.getPackageName().toLowerCase(Locale.ROOT).contains(text)) {
                    matches.add(app);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setItems((List<AppItem>) results.values);
        adapter.notifyDataSetChanged();
    }
}
