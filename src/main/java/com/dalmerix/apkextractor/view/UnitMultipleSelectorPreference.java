/*
 * A settings entry that opens a multi-choice dialog of labels from string resources and saves the
 * checked values as a string set under its key. A click builds an OK/Cancel dialog whose buttons
 * both report back to this object. The dialog fills checkedStates from selectedValues, and each
 * row tap updates that array. Pressing OK turns the array into a new value set and persists it, so
 * checkedStates is the state the dialog and the button handler share.
 */
package com.dalmerix.apkextractor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.dailyapptech.apkextractor.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A preference that allows to select from a list of values.
 */
public class UnitMultipleSelectorPreference extends Preference implements DialogInterface.OnClickListener,
        Preference.OnPreferenceClickListener {

    /**
     * Labels shown in the dialog; entryValues holds the stored value for the label at the same
     * index, and the two must be the same length.
     */
    private final String[] entries;
    private final String[] entryValues;
    /**
     * Null until onSetInitialValue or the first dialog loads it from storage.
     */
    private Set<String> selectedValues;

    private SharedPreferences preferences;

    /**
     * One flag per entry, in entry order; empty until a dialog has been shown.
     */
    private boolean[] checkedStates = new boolean[0];

    public UnitMultipleSelectorPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.entries = context.getResources().getStringArray(R.array.pref_default_entries);
        this.entryValues = context.getResources().getStringArray(R.array.pref_values);
        String[] entryDefaultValues = context.getResources().getStringArray(R.array.pref_default_values);
        Set<String> entrySetDefaultValues = new HashSet<>(Arrays.asList(entryDefaultValues));
        // The default is the set of every string in pref_default_values.
        setDefaultValue(entrySetDefaultValues);

        preferences = getSharedPreferences();
        setOnPreferenceClickListener(this);
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Without storage, the click does nothing.
        if (preferences == null) {
            return;
        }
        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException("ListPreference requires an preEntries array and an entryValues array" + " which are both the same length");
        }
        if (selectedValues == null) {
            selectedValues = preferences.getStringSet(getKey(), new HashSet<String>());
        }
        // Example: three entries with {entryValues[0], entryValues[2]} stored give [true, false,
        // true].
        checkedStates = new boolean[this.entries.length];
        for (int i = 0; i < entries.length; i++) {
            checkedStates[i] = selectedValues.contains(entryValues[i]);
        }

        // Copies the labels into a real String[] so the cast in the adapter call succeeds.
        CharSequence[] entries = new String[this.entries.length];
        int j = 0;
        for (CharSequence name : this.entries) {
            entries[j] = name.toString();
            j++;
        }

        // The adapter's own click callback does nothing; selection is tracked by the list listener
        // set below.
        builder.setAdapter(new MultiChoiceAdapter(getContext(), (String[]) entries),
                (dialogInterface, which) -> {}
        );
        final AlertDialog dialog = builder.create();
        dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        dialog.getListView().setItemsCanFocus(false);
        // In multiple-choice mode the list toggles the row before this runs. If at least one row
        // is still checked, the new state is recorded. If the tap unchecked the last row, it is
        // checked again and its flag stays true, so at least one row is always selected.
        dialog.getListView().setOnItemClickListener((parent, view, i, id) -> {
            if (((ListView) parent).getCheckedItemCount() >= 1) {
                checkedStates[i] = ((ListView) parent).isItemChecked(i);
            }if (((ListView) parent).getCheckedItemCount() == 0) {
                ((ListView) parent).setItemChecked(i, true);
            }
        });
        dialog.show();
        // Copies each saved flag into the list after the dialog is shown.
        int i = 0;
        for (boolean checked : checkedStates) {
            dialog.getListView().setItemChecked(i, checked);
            i++;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Cancel, or a non-persistent preference, changes nothing here; the next dialog rebuilds
        // checkedStates from selectedValues.
        if (which == DialogInterface.BUTTON_POSITIVE && isPersistent()) {
            // User confirmed the choices
            selectedValues = new HashSet<>();
            for (int i = 0; i < checkedStates.length; i++) {
                if (checkedStates[i]) {
                    selectedValues.add(entryValues[i]);
                }
            }
            getSharedPreferences().edit().putStringSet(getKey(), selectedValues).apply();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Creates the dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // This object listens to both buttons, and onClick decides which button was pressed.
        builder.setTitle(getTitle())
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this);
        showDialog(builder);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
        super.onSetInitialValue(defaultValue);

        preferences = getSharedPreferences();
        // Falls back to an empty set when nothing is stored under the key.
        selectedValues = preferences.getStringSet(getKey(), new HashSet<String>());

        if (defaultValue == null) {
            return;
        }
        try {
            // The value is stored as a Set<String> and it should be the default
            selectedValues = (Set<String>) defaultValue;
            if (isPersistent()) {
                getSharedPreferences().edit().putStringSet(getKey(), selectedValues).apply();
            }
        } catch (ClassCastException e) {
            Log.e("ERROR_CAST", "Error casting the default value to Set<String>.");
        }
    }

    class MultiChoiceAdapter extends ArrayAdapter<String> {
        MultiChoiceAdapter(Context mContext, String[] names) {
            // The platform's checkable row layout draws the check marks.
            super(mContext, android.R.layout.simple_list_item_multiple_choice, names);
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

    }
}
