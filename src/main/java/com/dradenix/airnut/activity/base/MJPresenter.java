/*
 * Base presenter holding a Context for subclasses and a private callback typed by the empty
 * ICallback marker.
 */
package com.dradenix.airnut.activity.base;

import android.content.Context;

/**
 * Presenter 基类
 */
public class MJPresenter<C extends MJPresenter.ICallback> {

    protected Context context;

    private C callback;

    public MJPresenter(Context context, C callback) {
        super();
        this.context = context;
        this.callback =  callback;
    }


    public interface ICallback {
    }

}
