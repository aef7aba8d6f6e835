/*
 * Row holder for CommonAdapter. get either inflates a new row and stores the holder in the row's
 * tag, or reads the holder back from a recycled row's tag. findView looks a child up by id once
 * and then serves it from a SparseArray cache, and setText builds on that and returns the holder
 * so calls can be chained.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CommonViewHolder {

    /**
     * Cache of child views keyed by view id, filled lazily by findView.
     */
    private SparseArray<View> views;
    private View convertView;
    private int position;
    private WeakReference<Context> contextRef;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.contextRef = new WeakReference<Context>(context);
        this.position = position;
        this.views = new SparseArray<View>();

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get recover it when the list hands the row
        // back as convertView.
        convertView.setTag(this);
    }

    /**
     * 创建使用CommonViewHolder
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId, position);
        } else {
            // Expects every recycled view to come from this class; a view with another tag makes
            // the cast throw.
            holder = (CommonViewHolder) convertView.getTag();
        }
        return holder;
    }

    /**
     * 获取 ConvertView
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A miss costs one findViewById, and the result is stored so later calls for the same id
        // skip the tree search.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; a wrong declared type throws ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    /**
     * Fails with an exception if textViewId does not name a TextView in the row.
     */
    public CommonViewHolder setText(int textViewId, String text) {
        TextView textView = findView(textViewId);
        textView.setText(text);
        return this;
    }
}
