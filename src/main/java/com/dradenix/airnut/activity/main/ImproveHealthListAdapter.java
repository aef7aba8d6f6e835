/*
 * Health-tip rows keep the base adapter's layout and text binding and replace only the icon
 * choice, using the ic_health_tip drawables instead of the improve-hint ones.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.R;
import android.content.Context;
import android.view.View;

import com.dradenix.airnut.net.data.ImproveItem;

import java.util.List;

/**
 * 改善方案的adapter 健康方案有图标
 *
 */
public class ImproveHealthListAdapter extends ImproveBaseListAdapter {
    public ImproveHealthListAdapter() {
        super();
    }

    public ImproveHealthListAdapter(Context context, List<ImproveItem> items) {
        super(context, items);
    }

    @Override
    public void bindIcon(ImproveItem item, View convertView, ViewHolder holder, int position) {
        // Each code from 10 to 23 and from 25 to 30 picks the drawable with the same number. Code
        // 24 and every unlisted code, such as 0 or 31, fall back to ic_health_tip_24, so a new
        // code with its own image needs its own branch here.
        if (item.icon == 10) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_10);
        } else if (item.icon == 11) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_11);
        } else if (item.icon == 12) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_12);
        } else if (item.icon == 13) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_13);
        } else if (item.icon == 14) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_14);
        } else if (item.icon == 15) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_15);
        } else if (item.icon == 16) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_16);
        } else if (item.icon == 17) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_17);
        } else if (item.icon == 18) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_18);
        } else if (item.icon == 19) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_19);
        } else if (item.icon == 20) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_20);
        } else if (item.icon == 21) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_21);
        } else if (item.icon == 22) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_22);
        } else if (item.icon == 23) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_23);
        } else if (item.icon == 25) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_25);
        } else if (item.icon == 26) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_26);
        } else if (item.icon == 27) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_27);
        } else if (item.icon == 28) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_28);
        } else if (item.icon == 29) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_29);
        } else if (item.icon == 30) {
            holder.icon.setImageResource(R.drawable.ic_health_tip_30);
        } else {
            holder.icon.setImageResource(R.drawable.ic_health_tip_24);
        }
    }
}
