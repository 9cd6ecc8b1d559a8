/*
 * Adapts the platform PreferenceActivity to AppCompat by routing view inflation, content views,
 * the menu inflater, titles, menu invalidation and lifecycle events through one lazily created
 * AppCompatDelegate. Subclasses keep the preference-screen machinery while getting AppCompat views
 * and styling. Lifecycle overrides call super first and then the delegate, except onCreate, where
 * the delegate is set up before super.
 */
package com.zennerix.mdfolder.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 使用AppCompatDelegate的PreferenceActivity
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created on first use by obtainDelegate and shared by every override below.
     */
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed before super.onCreate so that views inflated during
        // creation go through AppCompat's inflater; installing it later would not reach those
        // views.
        obtainDelegate().installViewFactory();
        obtainDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        obtainDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return obtainDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        obtainDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        obtainDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        obtainDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        obtainDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        obtainDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Passes the new title on so the title shown by the delegate follows the activity's title.
        obtainDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        obtainDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        obtainDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        obtainDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        obtainDelegate().invalidateOptionsMenu();
    }

    /**
     * Creates the delegate on first call with no callback, so any override can use it, even one
     * that runs before onCreate.
     */
    private AppCompatDelegate obtainDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

}
