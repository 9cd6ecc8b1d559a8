/*
 * Applies the same theme switching as ThematicActivity, but on top of the AppCompat preference
 * activity and with the settings style pair. The theme is chosen before super.onCreate and
 * rechecked on each resume, recreating the activity when the preference has changed.
 */
package com.zennerix.mdfolder.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zennerix.mdfolder.util.ThemeHelper;

/**
 * 主题设置活动
 */
public abstract class ThematicSettingsActivity extends AppCompatPreferenceActivity {

    private ThemeHelper themeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeHelper = new ThemeHelper(this);
        // Set before super.onCreate, which also sets up the AppCompat delegate, so the theme is in
        // place first.
        setTheme(themeHelper.getSettingsThemeRes());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (themeHelper.updateTheme()) {
            setTheme(themeHelper.getSettingsThemeRes());
            recreateDelayed();
        }
    }

    public void recreateDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                recreate();
            }
        }, 1);
    }
}
