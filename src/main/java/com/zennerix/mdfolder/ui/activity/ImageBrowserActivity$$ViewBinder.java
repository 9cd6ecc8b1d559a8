/*
 * Binds and unbinds the view pager of ImageBrowserActivity for ButterKnife: bind looks up
 * view_pager in the source, failing if it is absent, casts it to ViewPager and stores it in
 * mViewPager, and unbind clears that field again.
 */
package com.zennerix.mdfolder.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.zennerix.mdfolder.R;

public class ImageBrowserActivity$$ViewBinder<T extends com.zennerix.mdfolder.ui.activity.ImageBrowserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
  }
}
