/*
 * Generic list adapter that keeps its own item list and inflates one layout for every row. getView
 * gets a CommonViewHolder, either reused from the recycled view or newly inflated, and passes it
 * with the row's item to the abstract convert so a subclass can fill the row. It then returns the
 * holder's view. add and clear change the list and call notifyDataSetChanged so the attached list
 * view redraws.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 万能的Adapter，支持所有的ListView，GridView使用
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * The single layout resource inflated for every row; it is passed to CommonViewHolder.get.
     */
    protected final int layoutId;

    /**
     * Starts empty; add and clear are the only methods here that change it, and each notifies the
     * view afterwards.
     */
    protected List<T> items;

    public CommonAdapter( Context context, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.items = new ArrayList<>();
        this.layoutId = layoutId;
    }

    /**
     * 添加单个数据
     */
    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }


    /**
     * 清空数据
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = createViewHolder(position, convertView, parent);
        // getItem must succeed for position, so items must not shrink without a notify between the
        // count and this call.
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    private CommonViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId, position);
        return holder;
    }

    /**
     * Subclasses bind item into the row here, normally through helper.findView or helper.setText.
     */
    public abstract void convert(CommonViewHolder helper, T item, int position);
}
