/*
 * Holds the view and Context a presenter works with. attachView sets both before it calls the
 * subclass's init, so init can already use them. detachView unsubscribes everything gathered in
 * subscriptions.
 */
package com.zennerix.library.base;

import android.content.Context;

import com.zennerix.library.mvp.IBaseView;

import rx.subscriptions.CompositeSubscription;

/**
 * 业务基类：持有视图、上下文和订阅
 */
public abstract class BasePresenter<V extends IBaseView> {

    protected V view;
    protected Context context;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public abstract void init();

    public void attachView(V view, Context context) {
        this.view = view;
        this.context = context;
        init();
    }

    public void detachView() {
        subscriptions.unsubscribe();
    }
}
