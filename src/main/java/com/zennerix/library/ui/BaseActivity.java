/*
 * Runs a fixed start-up order for subclasses: set the layout, bind views with ButterKnife, then
 * call initView. ButterKnife needs the inflated views to bind, and initView needs the bound
 * fields, so the order must stay. The views are unbound again on destroy.
 */
package com.zennerix.library.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zennerix.library.mvp.IBaseView;

/**
 * 活动基类：设置布局、绑定视图，再初始化界面
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract IBaseView getView();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unbound before super.onDestroy, so the subclass's bound fields are released while the
        // activity is being torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
