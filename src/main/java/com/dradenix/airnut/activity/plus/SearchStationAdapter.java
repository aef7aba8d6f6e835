/*
 * Feeds an AdapterView with one row per SearchStation in the list given at construction. getCount
 * and getItem read that list, and getView inflates or recycles a row, then binds an image, two
 * text fields and a visibility flag. It also makes a tap on the image open
 * StationCardMajorActivity. Rows are reused through a ViewHolder stored as the view's tag, so
 * every bind must reset each widget it touches.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.StationCardMajorActivity;
import com.dradenix.airnut.net.data.SearchStation;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchStationAdapter extends BaseAdapter {

    private Context mContext;

    private List<SearchStation> mStationList;

    public SearchStationAdapter(Context mContext, List<SearchStation> stationList) {
        this.mContext = mContext;
        this.mStationList = stationList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view asks getView for nothing.
        return mStationList != null ? mStationList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStationList != null ? mStationList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so they change whenever the list changes order or size.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder contentHolder;
        // A null view means no recycled row is available, so the row is inflated once and its
        // child lookups are cached in a ViewHolder tag so later binds skip findViewById.
        if (view == null) {
            contentHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_station_list_item, null);
            contentHolder.iv_search_station_head = (RoundImageView) view.findViewById(R.id.iv_search_station_head);
            contentHolder.tv_search_station_name = (TextView) view.findViewById(R.id.tv_search_station_name);
            contentHolder.tv_search_station_location = (TextView) view.findViewById(R.id.tv_search_station_location);
            contentHolder.tv_search_follow_status = (TextView) view.findViewById(R.id.tv_search_follow_status);
            view.setTag(contentHolder);

        } else {
            contentHolder = (ViewHolder) view.getTag();
        }

        final SearchStation station = mStationList.get(position);

        ImageLoader.getInstance().
                displayImage(station.si
                        , contentHolder.iv_search_station_head, ImageLoaderUtil.getDefaultOptions(mContext));

        // A fresh listener is set on every bind so a recycled row never keeps the previous
        // station's target. On tap it reads the list again by the captured position, converts sid
        // to text by string concatenation, and sends it as USER_SNSID with nn as USER_NICK.
        contentHolder.iv_search_station_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = "" + mStationList.get(position).sid;
                Intent intent = new Intent(mContext, StationCardMajorActivity.class);
                intent.putExtra("USER_SNSID", str);
                intent.putExtra("USER_NICK", mStationList.get(position).nn);
                mContext.startActivity(intent);
            }
        });

        contentHolder.tv_search_station_name.setText(station.sn);

        contentHolder.tv_search_station_location.setText(station.lo);

        // Both branches are needed because a recycled row may still carry the visibility from its
        // previous station.
        if(station.f){
            contentHolder.tv_search_follow_status.setVisibility(View.VISIBLE);
        }else {
            contentHolder.tv_search_follow_status.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        private RoundImageView iv_search_station_head;
        private TextView tv_search_station_name;
        private TextView tv_search_station_location;
        private TextView tv_search_follow_status;
    }
}
