/*
 * List adapter for ranking rows: each RankBean shows its index, province, city and value, and the
 * row flagged as current is highlighted. The same list can be shown back to front without copying
 * it: toggleOrder flips a flag and redraws, and getView maps each position through that flag.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.AqiRank;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.view.AqiTextView;

import java.util.List;

public class AqiRankAdapter extends BaseAdapter {
    /**
     * Held by reference as given; getCount reads its size on every call.
     */
    private List<AqiRank.RankBean> rankList;
    private Context context;
    /**
     * false means list order. It is flipped only by toggleOrder.
     */
    private boolean reversed;

    public AqiRankAdapter(final List<AqiRank.RankBean> rankList, final Context context) {
        this.rankList = rankList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself rather than the RankBean.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated once and its child views are kept in a ViewHolder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_aqi_rank, parent, false);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
            holder.indexText = (TextView) convertView.findViewById(R.id.text_index);
            holder.provinceText = (TextView) convertView.findViewById(R.id.text_province);
            holder.cityText = (TextView) convertView.findViewById(R.id.text_city);
            holder.valueView = (AqiTextView) convertView.findViewById(R.id.text_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AqiRank.RankBean bean;
        if (reversed) {
            // Reverse mapping: with 10 rows, position 0 reads element 9 and position 2 reads
            // element 7.
            bean = rankList.get(rankList.size() - position - 1);
        } else {
            bean = rankList.get(position);
        }
        // Both branches set a colour, so a recycled row never keeps a previous row's highlight.
        if (bean.is_current == 1) {
            holder.rowLayout.setBackgroundColor(ResUtil.getColor(R.color.box_aqi));
        } else {
            holder.rowLayout.setBackgroundColor(ResUtil.getColor(R.color.white_background));
        }
        holder.indexText.setText(String.valueOf(bean.index));
        holder.provinceText.setText(bean.province_name);
        holder.cityText.setText(bean.city_name);
        holder.valueView.setAqiValue(bean.value);
        return convertView;
    }

    /**
     * notifyDataSetChanged makes every visible row run getView again with the new direction.
     */
    public void toggleOrder() {
        reversed = !reversed;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private LinearLayout rowLayout;
        private TextView indexText;
        private TextView provinceText;
        private TextView cityText;
        private AqiTextView valueView;

    }
}
