/*
 * Robolectric tests check that flipping the theme switch in settings rebuilds the settings screen,
 * and that a main screen stopped behind it comes back as a new light-theme instance. Coming back
 * without a change keeps the same main screen. Both tests start from launch(true), which the
 * asserts show gives the dark main theme.
 */
package com.zennerix.mdfolder.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.SwitchPreference;

import com.zennerix.mdfolder.MainScreenTestBase;
import com.zennerix.mdfolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends MainScreenTestBase {

    /**
     * Runs main-looper tasks due within 10 ms so that posted recreations finish before the asserts
     * compare instances.
     */
    private void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void themeSwitchRecreatesSettingsAndMainScreenWithTheOtherTheme() {
        launch(true);
        assertEquals(R.style.MainThemeDark, activity.getThemeResId());
        menu(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The main screen is stopped, not destroyed, so the later restart shows whether it
        // rebuilds itself on return.
        controller.pause().stop();

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        Activity before = settings.get();
        assertEquals(R.style.SettingsThemeDark, before.getThemeResId());
        SwitchPreference theme = (SwitchPreference) settings.get().findPreference("pref_theme");
        theme.performClick(settings.get().getPreferenceScreen());
        settle();
        assertFalse(theme.isChecked());
        // A different instance shows that the settings screen was recreated, not restyled in
        // place.
        assertNotSame(before, settings.get());
        assertEquals(R.style.SettingsTheme, settings.get().getThemeResId());

        settings.pause().stop().destroy();
        // Returning to the stopped main screen after the theme changed must give a new instance in
        // the light theme.
        controller.restart().start().resume();
        settle();
        assertNotSame(activity, controller.get());
        assertEquals(R.style.MainTheme, controller.get().getThemeResId());
    }

    @Test
    public void comingBackWithTheSameThemeKeepsTheScreen() {
        launch(true);
        controller.pause().stop().restart().start().resume();
        settle();

        assertSame(activity, controller.get());
        assertEquals(R.style.MainThemeDark, activity.getThemeResId());
    }
}
