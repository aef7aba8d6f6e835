/*
 * Abstract view control whose constructor hands MJViewControl a null Context.
 */
package com.dradenix.viewcontrol;

/**
 * 预加载的ViewControl，创建时不传入Context
 */
public abstract class MJPreloadViewControl<T> extends MJViewControl<T> {

    protected MJPreloadViewControl() {
        super(null);
    }
}
