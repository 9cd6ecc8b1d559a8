/*
 * Keeps whether the dark theme is on, read from the default shared preferences key pref_theme,
 * which defaults to true, and maps it to main and settings style resources. updateTheme reads the
 * preference again and reports whether it differs from the last read.
 */
package com.zennerix.mdfolder.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zennerix.mdfolder.R;

/**
 * 主题帮助类
 */
public class ThemeHelper {

    private boolean darkTheme;
    private Context context;

    public ThemeHelper(Activity activity) {
        context = activity;
        // Loads the current value; the change result is ignored here.
        updateTheme();
    }

    public boolean updateTheme() {
        boolean newDarkTheme = readThemePreference(context);
        // Example: last value false, preference now true, this returns true once and the next call
        // returns false.
        boolean changed = darkTheme != newDarkTheme;
        darkTheme = newDarkTheme;
        return changed;
    }

    private boolean readThemePreference(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_theme", true);
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public int getMainThemeRes() {
        return darkTheme ? R.style.MainThemeDark : R.style.MainTheme;
    }

    public int getSettingsThemeRes() {
        return darkTheme ? R.style.SettingsThemeDark : R.style.SettingsTheme;
    }

}
