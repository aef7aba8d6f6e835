package com.dradenix.airnut.activity.main;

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
        // Codes 10 to 23 and 25 to 30 each have their own image. Code 24 and any unlisted code use
        // the fallback in the last branch. Every branch sets an image, so a recycled row never
        // keeps the icon of the item it showed before.
        if (item.icon == 10) {
            holder.icon.setImageResource(2130838400);
        } else if (item.icon == 11) {
            holder.icon.setImageResource(2130838401);
        } else if (item.icon == 12) {
            holder.icon.setImageResource(2130838402);
        } else if (item.icon == 13) {
            holder.icon.setImageResource(2130838403);
        } else if (item.icon == 14) {
            holder.icon.setImageResource(2130838404);
        } else if (item.icon == 15) {
            holder.icon.setImageResource(2130838405);
        } else if (item.icon == 16) {
            holder.icon.setImageResource(2130838406);
        } else if (item.icon == 17) {
            holder.icon.setImageResource(2130838407);
        } else if (item.icon == 18) {
            holder.icon.setImageResource(2130838408);
        } else if (item.icon == 19) {
            holder.icon.setImageResource(2130838409);
        } else if (item.icon == 20) {
            holder.icon.setImageResource(2130838410);
        } else if (item.icon == 21) {
            holder.icon.setImageResource(2130838411);
        } else if (item.icon == 22) {
            holder.icon.setImageResource(2130838412);
        } else if (item.icon == 23) {
            holder.icon.setImageResource(2130838413);
        } else if (item.icon == 25) {
            holder.icon.setImageResource(2130838415);
        } else if (item.icon == 26) {
            holder.icon.setImageResource(2130838416);
        } else if (item.icon == 27) {
            holder.icon.setImageResource(2130838417);
        } else if (item.icon == 28) {
            holder.icon.setImageResource(2130838418);
        } else if (item.icon == 29) {
            holder.icon.setImageResource(2130838419);
        } else if (item.icon == 30) {
            holder.icon.setImageResource(2130838420);
        } else {
            holder.icon.setImageResource(2130838414);
        }
    }
}
