/*
 * Binds the RankStation list, filled and sorted by RankStationActivity, to rows built from
 * layout_rank_station_list_item, caching child views in a ViewHolder kept as the row's tag. Each
 * bind loads si into the round image, prints sn, lo and sc, shows the rank as position plus one,
 * and shows or removes the follow status view from f. Tapping the image opens
 * StationCardMajorActivity with sid and nn as extras.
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
import com.dradenix.airnut.net.data.RankStation;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankStationAdapter extends BaseAdapter {
	/**
	 * The activity's list itself, so the sort done there before notifyDataSetChanged decides both
	 * row order and the ranks shown.
	 */
	private List<RankStation> mStationList;
	private Context mContext;

	public RankStationAdapter(Context context, List<RankStation> stationList) {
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
		// Position as id, so an id names a rank slot rather than a station.
		return position;
	}

	private class ViewHolder {
		public RoundImageView ivFace;
		public TextView tvName;
		public TextView tvAddress;
		public TextView tvFollow;
		public TextView tvRank;
		public TextView tvFollowStatus;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_rank_station_list_item, null);
			holder.ivFace = (RoundImageView) convertView
					.findViewById(R.id.iv_face);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tvFollow = (TextView) convertView
					.findViewById(R.id.tv_follow);
			holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.tvFollowStatus = (TextView) convertView.findViewById(R.id.tv_follow_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankStation station = mStationList.get(position);
		ImageLoader.getInstance().displayImage(station.si, holder.ivFace,
				ImageLoaderUtil.getDefaultOptions(mContext));
		// Set on every bind, and it reads the list when tapped, so it opens whatever entry is at
		// that position at that moment.
		holder.ivFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						StationCardMajorActivity.class);
				intent.putExtra("USER_SNSID", ""
						+ mStationList.get(position).sid);
				intent.putExtra("USER_NICK", mStationList.get(position).nn);
				mContext.startActivity(intent);
			}
		});
		holder.tvName.setText(station.sn);
		holder.tvAddress.setText(station.lo);
		holder.tvFollow.setText("" + station.sc);
		// The rank is not stored but derived from the position: position 0 shows 1, so the numbers
		// hold only because the list is sorted first.
		holder.tvRank.setText("" + (position + 1));
		if (station.f) {
			holder.tvFollowStatus.setVisibility(View.VISIBLE);
		} else {
			// GONE takes the status view out of the layout, unlike INVISIBLE, so the other views
			// can use its space.
			holder.tvFollowStatus.setVisibility(View.GONE);
		}
		return convertView;
	}

}
