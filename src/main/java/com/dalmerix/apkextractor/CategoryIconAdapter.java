/*
 * Preference list adapter that adjusts each row after the default binding. Category rows get their
 * start padding zeroed through the owning fragment, and other rows show or hide their icon frame.
 */
package com.dalmerix.apkextractor;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.ktx.R;

public final class CategoryIconAdapter extends PreferenceGroupAdapter {
    final BasePreferenceFragment fragment;

    CategoryIconAdapter(BasePreferenceFragment basePreferenceFragment, PreferenceScreen preferenceScreen, PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
        this.fragment = basePreferenceFragment;
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder, int i) {
        super.onBindViewHolder(preferenceViewHolder, i);
        Preference item = getItem(i);
        if (item instanceof PreferenceCategory) {
            // Returning here skips the icon-frame step for categories.
            BasePreferenceFragment.clearStartPadding(this.fragment, preferenceViewHolder.itemView);
            return;
        }
        // Hide the icon space for preferences without an icon.
        View findViewById = preferenceViewHolder.itemView.findViewById(R.id.icon_frame);
        if (findViewById != null) {
            // Rows are recycled, so visibility is set on both branches. For example, a row reused
            // from a preference with an icon for one without goes from VISIBLE to GONE.
            findViewById.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
        }
    }
}
