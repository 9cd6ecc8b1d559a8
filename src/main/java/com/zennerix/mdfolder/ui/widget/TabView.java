/*
 * Shows a horizontally scrolling row of text tabs that grows and shrinks only at its end. init
 * builds the single horizontal LinearLayout that holds the tabs. addTab appends a tab and scrolls
 * to reveal it, while removeLastTab and clearTabs take tabs away. Each tab's text view carries its
 * position as a tag, which stays equal to its index because tabs leave only from the end or all at
 * once.
 */
package com.zennerix.mdfolder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.mdfolder.R;
import com.zennerix.mdfolder.util.DimenUtils;

public class TabView extends HorizontalScrollView {
    private LinearLayout tabContainer;
    private LayoutInflater inflater;

    public TabView(Context context) {
        super(context);
        init();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        inflater = LayoutInflater.from(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DimenUtils.dpToPx(30) + DimenUtils.spToPx(14));

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, params);
    }

    public void addTab(final String tab, OnClickListener listener) {
        View tabView = inflater.inflate(R.layout.item_tab_text, tabContainer, false);
        TextView tv_name = (TextView) tabView.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(listener);
        tv_name.setText(tab);
        tv_name.setTag(R.id.tab_tag, tabContainer.getChildCount());
        // The previous last tab switches to the dark text color so only the newest keeps its own
        // color; the first tab hides its arrow.
        if (tabContainer.getChildCount() > 0)
            ((TextView) tabContainer.getChildAt(tabContainer.getChildCount() - 1)
                    .findViewById(R.id.tv_name)).setTextColor(getContext().getResources().getColor(R.color.colorPrimaryTextDark));
        else tabView.findViewById(R.id.arrow).setVisibility(View.GONE);
        tabContainer.addView(tabView, tabContainer.getChildCount());

        // Posted with a short delay so the scroll runs after the new tab is laid out; scrolling
        // 1000 pixels is cut off at the far right end.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollBy(1000, 0);
            }
        }, 5);
    }

    public boolean removeLastTab() {
        boolean rt;
        // The first tab is never removed: with one tab left the call only hides its arrow and
        // returns false. Otherwise the new last tab turns white.
        if (tabContainer.getChildCount() > 1) {
            tabContainer.removeViewAt(tabContainer.getChildCount() - 1);
            ((TextView) tabContainer.getChildAt(tabContainer.getChildCount() - 1)
                    .findViewById(R.id.tv_name)).setTextColor(getResources().getColor(android.R.color.white));
            rt = true;
        } else {
            if (tabContainer.getChildCount() == 1) tabContainer
                    .getChildAt(tabContainer.getChildCount() - 1)
                    .findViewById(R.id.arrow).setVisibility(View.GONE);
            rt = false;
        }
        return rt;
    }

    public void clearTabs() {
        if (tabContainer.getChildCount() > 0)
            tabContainer.removeAllViews();
    }
}
