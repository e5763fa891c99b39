/*
 * Shows the automatic-delete preference screen from an XML resource and keeps the list
 * preference's title in step with its chosen entry. Once the base view exists, a change listener
 * is attached that stores the new value and rewrites the title as the base title plus the selected
 * entry in parentheses. The listener is then invoked once with the stored value, so the title is
 * right before any user change.
 */
package com.brisanor.android.lcmn.ui;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisanor.android.lcmn.R;

public class AutomaticDeleteSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_compat);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        final String customFooterHtml = "%s\n" + view.getResources().getString(R.string.AppSettings_AutomaticDelete_Footer);
        final String title = view.getResources().getString(R.string.AppSettings_AutomaticDelete_Title);
        // The preference is found by the key held in a string resource, and the cast requires that
        // key to name a ListPreference.
        final ListPreference automaticDeletePreference = (ListPreference) findPreference(view.getResources().getString(R.string.automatic_delete_key));
        if(automaticDeletePreference != null){
            automaticDeletePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The value is set before getEntry is read so the label matches the new
                    // choice, and returning true accepts the change.
                    automaticDeletePreference.setValue(newValue.toString());
                    // For example, title "Delete" and entry "Weekly" give "Delete (Weekly)".
                    String summary = title +" (" + automaticDeletePreference.getEntry() + ")";
                    automaticDeletePreference.setTitle(summary);
                    return true;
                }
            });
            // Invoked once with the stored value to set the title at start.
            automaticDeletePreference.callChangeListener(automaticDeletePreference.getValue());
        }

        return view;
    }
}
