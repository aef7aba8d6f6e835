/*
 * Fills a list of AQI monitoring stations, one row per AqiInfo.PointsBean, showing its name,
 * distance, AQI value and level. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.MJBaseAdapter;
import com.dradenix.airnut.net.data.AqiInfo;

import java.util.List;

public class AqiDetailAdapter extends MJBaseAdapter<AqiInfo.PointsBean> {
    /**
     * Read only when a row is inflated, so changing it through setShowDistance affects only rows
     * inflated later, not recycled ones.
     */
    private boolean showDistance;

    public AqiDetailAdapter(Context context, boolean showDistance, List<AqiInfo.PointsBean> data) {
        super(context, data);
        this.showDistance = showDistance;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.aqi_detail_station_item, parent,
                    false);
            holder = new ViewHolder();
            holder.nameView = (TextView) contentView.findViewById(R.id.station_name);
            holder.distanceView = (TextView) contentView.findViewById(R.id.station_distance);
            holder.aqiView = (TextView) contentView.findViewById(R.id.station_aqi);
            holder.levelView = (TextView) contentView.findViewById(R.id.station_level);
            if (!showDistance) {
                holder.distanceView.setVisibility(View.GONE);
            }
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Every field is set again on each call, because a recycled row still shows the previous
        // item's text.
        holder.nameView.setText(dataList.get(position).name);
        holder.distanceView.setText(dataList.get(position).distance);
        holder.aqiView.setText(String.valueOf(dataList.get(position).aqi));
        holder.levelView.setText(dataList.get(position).level);
        // Alternating stripes: position 0 gray, 1 C8, 2 gray. The background is set on every call
        // because recycled rows keep their old color.
        if (position % 2 == 0) {
            contentView.setBackgroundResource(R.color.gray);
        } else {
            contentView.setBackgroundResource(R.color.C8);
        }
        return contentView;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    private class ViewHolder {
        private TextView nameView;
        private TextView distanceView;
        private TextView aqiView;
        private TextView levelView;
    }
}
