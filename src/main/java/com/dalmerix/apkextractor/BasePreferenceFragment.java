/*
 * Base for preference screens that supplies a custom list adapter and a cleanup hook that runs
 * after the view is destroyed. The adapter calls back into the fragment to zero the start padding
 * of category rows.
 */
package com.dalmerix.apkextractor;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    public abstract void cleanUp();

    @Override
    protected RecyclerView.Adapter<?> onCreateAdapter(PreferenceScreen preferenceScreen) {
        // The same screen object is passed as both screen arguments. The adapter keeps the
        // fragment so it can call clearStartPadding.
        return new CategoryIconAdapter(this, preferenceScreen, preferenceScreen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanUp();
    }

    /**
     * Static entry point through which the adapter reaches the private recursive helper.
     */
    public static final void clearStartPadding(BasePreferenceFragment fragment, View view) {
        fragment.clearStartPaddingRecursively(view);
    }

    // Clears the start padding of every view group in the hierarchy.
    private final void clearStartPaddingRecursively(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            // Children are handled depth first. A group's own start padding is set to zero inside
            // this loop, so a group with no children keeps its padding; top, end and bottom stay
            // as they were.
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                clearStartPaddingRecursively(childAt);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(0, viewGroup.getPaddingTop(), viewGroup.getPaddingEnd(), viewGroup.getPaddingBottom());
                } else {
                    view.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
                }
            }
        }
    }
}
