package com.dradenix.airnut.net.kernel;

/**
 * 业务请求回调
 */
public interface RequestCallback<T> {

    /**
     * 请求错误时调用
     */
    public void onRequestErr(Throwable e);

    /**
     * 请求成功时调用
     */
    public void onRequestSucceed(T resp);
}
