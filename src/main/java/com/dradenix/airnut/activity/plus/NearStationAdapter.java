/*
 * Binds a list of NearStation records to list rows, inflating layout_near_station_list_item only
 * when no recycled row is offered and caching its child views in a ViewHolder kept as the row's
 * tag. Each bind loads si into the round image through the shared ImageLoader, shows or hides the
 * follow status view from f, and prints sn and lo. It also formats dis as either a plain count or
 * a count rounded to thousands, each with its own unit text. Tapping the image opens
 * StationCardMajorActivity with the row's sid and sn as extras.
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
import com.dradenix.airnut.net.data.NearStation;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NearStationAdapter extends BaseAdapter{
	/**
	 * The caller's list itself, not a copy, so rows change only after the caller edits it and
	 * calls notifyDataSetChanged.
	 */
	private List<NearStation> mStationList;
	private Context mContext;
	public NearStationAdapter(Context context,List<NearStation> stationList){
		mContext = context;
		mStationList = stationList;
	}
	@Override
	public int getCount() {
		return mStationList != null ? mStationList.size() : 0;
	}

	 @Override
	public Object getItem(int position) {
		return mStationList != null ? mStationList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the slot rather than the station in
		// it.
		return position;
	}
	
	/**
	 * Holds the row's child views so findViewById runs once per inflated row instead of on every
	 * rebind.
	 */
	private class ViewHolder{
		private TextView tv_near_station_name;
		private TextView tv_near_station_distance;
		private TextView tv_near_station_unit;
		private TextView tv_near_station_location;
		private TextView tv_near_follow_status;
		private RoundImageView iv_near_station_heads;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder stored in
		// the tag by this first branch is reused.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_near_station_list_item, null);
			holder.tv_near_station_name = (TextView)convertView.findViewById(R.id.tv_near_station_name);
			holder.tv_near_station_distance = (TextView)convertView.findViewById(R.id.tv_near_station_distance);
			holder.tv_near_station_unit = (TextView)convertView.findViewById(R.id.tv_near_station_unit);
			holder.tv_near_station_location = (TextView)convertView.findViewById(R.id.tv_near_station_location);
			holder.tv_near_follow_status = (TextView)convertView.findViewById(R.id.tv_near_follow_status);
			holder.iv_near_station_heads = (RoundImageView)convertView.findViewById(R.id.iv_near_station_heads);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		NearStation station = mStationList.get(position);
		holder.iv_near_station_heads.setTag(mStationList.get(position).si);
		ImageLoader.getInstance().displayImage(mStationList.get(position).si,holder.iv_near_station_heads, ImageLoaderUtil.getDefaultOptions(mContext));
		// A fresh listener is set on every bind so a recycled row opens the entry at its current
		// position; position is final so the anonymous class can capture it.
		holder.iv_near_station_heads.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,StationCardMajorActivity.class);
				// Concatenating onto an empty string stores the extra as a String whatever type
				// sid has.
				intent.putExtra("USER_SNSID","" + mStationList.get(position).sid);
				intent.putExtra("USER_NICK",mStationList.get(position).sn);
				mContext.startActivity(intent);				
			}
			
		});
		if (station.f) {
			holder.tv_near_follow_status.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the status view's space, so the row layout stays the same whether or
			// not f is set.
			holder.tv_near_follow_status.setVisibility(View.INVISIBLE);
		}
		holder.tv_near_station_name.setText(station.sn);
		
		int distance = station.dis;
		// distances from 1000 m on are shown in whole kilometres, rounded half up
		if(distance >= 1000){
			// Only the hundreds digit decides the rounding: 1450 gives intpart 1 and decpart 4 and
			// shows 1, 1500 gives decpart 5 and shows 2, and 1499 also shows 1 because the tens
			// are ignored.
			int intpart = distance/1000;
			int decpart = distance/100%10;
			if(decpart > 4){
				holder.tv_near_station_unit.setText("千米");
				holder.tv_near_station_distance.setText("" + (intpart+1) );
			}else{
				holder.tv_near_station_unit.setText("千米");
				holder.tv_near_station_distance.setText("" +  intpart);
			}
		}else{
			// Below 1000 the value is shown unchanged with the other unit text, e.g. 850 shows as
			// 850.
			holder.tv_near_station_unit.setText("米");
			holder.tv_near_station_distance.setText("" + distance);			
		}
		holder.tv_near_station_location.setText(station.lo);
		return convertView;
	}

}
