/*
 * Lists improvement items as text rows. getView inflates itemLayoutRes only for new rows and
 * caches the three child views in a ViewHolder tag. It then sets the title and description and
 * calls bindIcon, so subclasses decide the icon. Every row reports itself disabled, so the list
 * treats none as clickable.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.ImproveItem;

import java.util.List;

/**
 * 改善方案的adapter 基类
 *
 */
public class ImproveBaseListAdapter extends BaseAdapter {
    /**
     * Set by the (Context, List) constructor; with the no-argument constructor, context, items,
     * the layout and the view ids must be assigned before the list asks for rows.
     */
    protected Context context;
    protected List<ImproveItem> items;
    protected int itemLayoutRes, iconViewId, titleViewId, descViewId;

    public ImproveBaseListAdapter() {
    }

    public ImproveBaseListAdapter(Context context, List<ImproveItem> items) {
        this.context = context;
        this.items = items;
        this.itemLayoutRes = R.layout.item_improve;
        this.iconViewId = R.id.iv_improve_icon;
        this.titleViewId = R.id.tv_improve_title;
        this.descViewId = R.id.tv_improve_desc;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Together with areAllItemsEnabled returning false, every row is non-clickable and
     * non-selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so id lookups run only for freshly
        // inflated rows. The cast holds only if every row comes from this method.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(iconViewId);
            holder.titleText = (TextView) convertView.findViewById(titleViewId);
            holder.descText = (TextView) convertView.findViewById(descViewId);
            convertView.setTag(holder);
        }
        // getCount returns 0 for null items, so this line is reached only when a list is set.
        ImproveItem item = items.get(position);
        holder.titleText.setText(item.title);
        holder.descText.setText(item.desc);
        bindIcon(item, convertView, holder, position);
        return convertView;
    }

    /**
     * 绑定图标，由子class单独处理
     */
    protected void bindIcon(ImproveItem item, View convertView, ViewHolder holder, int position) {
        // Codes 12, 13, 21, 22 and 23 have their own hint drawable; any other code gets the
        // generic one.
        if (item.icon == 12) {
            holder.icon.setImageResource(R.drawable.ic_improve_hint_12);
        } else if (item.icon == 13) {
            holder.icon.setImageResource(R.drawable.ic_improve_hint_13);
        } else if (item.icon == 23) {
            holder.icon.setImageResource(R.drawable.ic_improve_hint_23);
        } else if (item.icon == 22) {
            holder.icon.setImageResource(R.drawable.ic_improve_hint_22);
        } else if (item.icon == 21) {
            holder.icon.setImageResource(R.drawable.ic_improve_hint_21);
        } else {
            holder.icon.setImageResource(R.drawable.ic_improve_hint_other);
        }
    }

    /**
     * Subclasses receive this holder in bindIcon to reach the row's icon view.
     */
    protected class ViewHolder {
        TextView titleText, descText;
        ImageView icon;
    }
}
