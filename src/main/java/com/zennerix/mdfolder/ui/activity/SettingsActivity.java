/*
 * Shows the preferences screen and rebuilds it after a short delay whenever the theme preference
 * changes, so the new theme applies at once.
 */
package com.zennerix.mdfolder.ui.activity;

import android.os.Bundle;
import android.preference.Preference;

import com.zennerix.mdfolder.R;

/**
 * 设置界面：主题开关
 */
public class SettingsActivity extends ThematicSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // The new instance reads the changed preference and takes the other theme.
        findPreference("pref_theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                recreateDelayed();
                // True accepts the change, so the new value is saved for the recreated screen.
                return true;
            }
        });
    }
}
