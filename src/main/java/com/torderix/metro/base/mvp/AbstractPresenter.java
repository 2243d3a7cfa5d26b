/*
 * Presenter base that holds a view between attachView and detachView, plus the Rx subscriptions
 * added meanwhile. detachView disposes those subscriptions and clears the view, so getView then
 * returns null.
 */
package com.torderix.metro.base.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 持有 attachView 与 detachView 之间的视图，以及这期间的订阅；detachView 时全部取消。
 */
public abstract class AbstractPresenter<V extends BaseView> {

    private V mView;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        // clear() disposes every added subscription but keeps the container usable for a later
        // attachView.
        mDisposables.clear();
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.add(disposable);
        }
    }

    public void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.remove(disposable);
        }
    }
}
