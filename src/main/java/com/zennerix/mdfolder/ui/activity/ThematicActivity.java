/*
 * Base activity that applies a light or dark main theme, chosen by a stored preference read
 * through ThemeHelper. The theme is set before super.onCreate, and on each resume the preference
 * is read again; if it changed since the last read, the new theme is set and the activity is
 * recreated shortly after.
 */
package com.zennerix.mdfolder.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zennerix.library.ui.BaseActivity;
import com.zennerix.mdfolder.util.ThemeHelper;

/**
 * 界面主题的活动
 */
public abstract class ThematicActivity extends BaseActivity {

    private ThemeHelper themeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeHelper = new ThemeHelper(this);
        // setTheme must come before super.onCreate so the theme applies to the views built during
        // creation.
        setTheme(themeHelper.getMainThemeRes());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (themeHelper.updateTheme()) {
            setTheme(themeHelper.getMainThemeRes());
            recreateDelayed();
        }
    }

    public void recreateDelayed() {
        // Recreation is posted to the main looper with a 1 ms delay, so it runs after the current
        // callback has returned rather than inside it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                recreate();
            }
        }, 1);
    }

    /**
     * Rereads the preference and reports a change; it also stores the new value, so a later
     * onResume will not see the same change again.
     */
    protected boolean checkThemeChanged() {
        return themeHelper.updateTheme();
    }

    public boolean isDarkTheme() {
        return themeHelper.isDarkTheme();
    }

}
