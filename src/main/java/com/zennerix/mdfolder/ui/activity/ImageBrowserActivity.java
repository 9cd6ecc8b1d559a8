/*
 * Shows a pager of images whose strings come from the launching intent, opened at the requested
 * position. The intent keys are themselves string resources, so senders must put their extras
 * under the same resource strings.
 */
package com.zennerix.mdfolder.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.zennerix.library.mvp.IBaseView;
import com.zennerix.library.ui.BaseActivity;
import com.zennerix.mdfolder.R;
import com.zennerix.mdfolder.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class ImageBrowserActivity extends BaseActivity {

    @Bind(R.id.view_pager) ViewPager mViewPager;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browser;
    }

    @Override
    protected IBaseView getView() {
        // Returns null, so this activity supplies no IBaseView.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //获取图片
        final ArrayList<String> imageData = this.getIntent().getStringArrayListExtra(getString(R.string.image_list));
        // With no position extra the pager opens on the first page.
        final int position = this.getIntent().getIntExtra(getString(R.string.image_position),0);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this,imageData);
        mViewPager.setAdapter(adapter);
        // Runs after setAdapter, since the pager can only move to a page once it has an adapter.
        mViewPager.setCurrentItem(position);
    }
}
