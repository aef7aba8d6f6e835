/*
 * Supplies the row count, items and ids from dataList so a list view can ask for rows. The id of a
 * row is simply its position.
 */
package com.dradenix.airnut.activity.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list the subclass shows item by item; a null list counts as empty.
 * Subclasses read context and dataList directly and write only getView.
 */
public abstract class MJBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;

    public MJBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this has no null check. A list view asks only for positions below
        // getCount, so a null list is never read here.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
