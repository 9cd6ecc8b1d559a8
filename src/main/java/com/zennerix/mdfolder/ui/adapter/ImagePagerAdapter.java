/*
 * Pages through image files: each page is an ImageView decoded on demand from the path at its
 * position, added to the pager and removed again when the pager drops it.
 */
package com.zennerix.mdfolder.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 图片浏览的分页适配器，每页一张图片
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> paths;

    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Decodes the whole file at full size each time the page is built. An undecodable file
        // gives null, which leaves the page blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }
}
