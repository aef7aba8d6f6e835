/*
 * Abstract list adapter base that adds one helper, which shows a toast for a string resource
 * through ToastUtil.
 */
package com.dradenix.airnut.activity.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dradenix.airnut.util.ToastUtil;

public abstract class MojiBaseAdapter extends BaseAdapter {
    public void showToast(Context context, int resId) {
        ToastUtil.showToast(context, resId);
    }

}
