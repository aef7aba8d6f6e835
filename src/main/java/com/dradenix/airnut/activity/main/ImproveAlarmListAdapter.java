/*
 * Alarm-plan rows reuse the base adapter's inflation and text binding but hide the icon view with
 * GONE, so the row keeps no space for it.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.view.View;

import com.dradenix.airnut.net.data.ImproveItem;

import java.util.List;

/**
 * 改善方案的adapter 报警方案无图标
 *
 */
public class ImproveAlarmListAdapter extends ImproveBaseListAdapter {

    public ImproveAlarmListAdapter() {
        super();
    }

    public ImproveAlarmListAdapter(Context context, List<ImproveItem> items) {
        super(context, items);
    }

    @Override
    public void bindIcon(ImproveItem item, View convertView, ViewHolder holder, int position) {
        holder.icon.setVisibility(View.GONE);
    }
}
