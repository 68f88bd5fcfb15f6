package com.galnero.ui.base;

/**
 * A presenter holds its view while attached; mView is null before attach and after dettach.
 */
public abstract class BasePresenter<V extends BaseView> {
    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void dettach() {
        mView = null;
    }
}
