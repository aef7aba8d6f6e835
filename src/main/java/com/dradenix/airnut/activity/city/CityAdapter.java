/*
 * Lists the user's saved cities, with each row showing the name, a marker for the location city
 * and the current AQI, inside a swipe layout that reveals a delete button. Row taps and delete
 * taps both go to the adapter's own onClick, which reads the CityInfo stored in the tapped view's
 * tag. A delete removes the city from CityManager and from the list, then posts a DeleteCityEvent.
 * A content tap posts a CityItemClickEvent on the default EventBus. Every swipe layout created is
 * kept, so all of them can be closed after a delete, or all but one by closeOthers.
 */
package com.dradenix.airnut.activity.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.MJBaseAdapter;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.CityItemClickEvent;
import com.dradenix.airnut.eventbus.DeleteCityEvent;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.AqiTextView;
import com.dradenix.airnut.view.swipe.MJSwipeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityAdapter extends MJBaseAdapter<CityInfo> implements View.OnClickListener {

	/**
	 * Loaded lazily on first use and shared by every location row, with bounds set once to its
	 * intrinsic size.
	 */
	private Drawable	locationIcon;
	/**
	 * Gains one entry per inflated row and is never pruned, so it holds every swipe layout the
	 * list has created, including recycled ones.
	 */
	private List<MJSwipeLayout> swipeLayouts=new ArrayList<MJSwipeLayout>();

	public CityAdapter(Context context, List<CityInfo> list) {
		super(context, list);
	}

	private class CityViewHolder {
        private MJSwipeLayout swipeLayout;
		private TextView      nameText;
		private AqiTextView   aqiText;
		private ImageView     divider;
		private ImageView     deleteView;
		private LinearLayout contentView;

    }

	private static final String TAG = CityAdapter.class.getSimpleName();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_manage, parent, false);
			viewHolder.swipeLayout = (MJSwipeLayout) convertView.findViewById(R.id.swipe_view);
			// Marks the child that the swipe uncovers, here the row's bottom delete area.
			viewHolder.swipeLayout.setBottomView(R.id.city_bottom);
			swipeLayouts.add(viewHolder.swipeLayout);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.city_name);
			viewHolder.aqiText = (AqiTextView) convertView.findViewById(R.id.real_aqi);
			viewHolder.divider = (ImageView) convertView.findViewById(R.id.city_line);
			viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.city_delete);
			viewHolder.contentView = (LinearLayout) convertView.findViewById(R.id.city_contentView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityViewHolder) convertView.getTag();
		}
		MojiLog.debug(TAG, "getView "+position);
		viewHolder.nameText.setText(dataList.get(position).mCityName);
        // Fetched on every bind from the shared provider; a null info or a missing detail hides
        // the AQI text.
        AqiInfo aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(dataList.get(position).mCityId);
		if (dataList.get(position).isLocation()) {
			if (locationIcon == null) {
				locationIcon = context.getResources().getDrawable(R.drawable.ic_location);
				// setCompoundDrawables draws nothing without explicit bounds, unlike the
				// WithIntrinsicBounds variant.
				locationIcon.setBounds(0, 0, locationIcon.getIntrinsicWidth(), locationIcon.getIntrinsicHeight());
			}
			viewHolder.nameText.setCompoundDrawables(null, null, locationIcon, null);
		} else {
			viewHolder.nameText.setCompoundDrawables(null, null, null, null);
		}
        if(aqiInfo==null||aqiInfo.detail==null){
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not an AQI is
            // known.
            viewHolder.aqiText.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.aqiText.setVisibility(View.VISIBLE);
            viewHolder.aqiText.setAqiValue(aqiInfo.detail.aqi);
        }
		
		// Only the last row hides its divider; a recycled view is reset to visible for every other
		// position.
		if((position==(dataList.size()-1) ))
			viewHolder.divider.setVisibility(View.INVISIBLE);
		else
			viewHolder.divider.setVisibility(View.VISIBLE);
		
		// The CityInfo in the tag is what onClick reads back, and it is re-set on every bind
		// because recycled views are rebound to other positions.
		viewHolder.deleteView.setTag(dataList.get(position));
		viewHolder.deleteView.setOnClickListener(this);
		viewHolder.contentView.setTag(dataList.get(position));
		viewHolder.contentView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_delete:
			if(v.getTag()!=null&&v.getTag() instanceof CityInfo){
				CityInfo cityInfo=(CityInfo)v.getTag();
				CityManager.getInstance().removeCity(cityInfo.mCityId);
				// Removal matches through CityInfo.equals, and the adapter's list is already
				// refreshed when the delete event is posted.
				dataList.remove(cityInfo);
				notifyDataSetChanged();
				EventBus.getDefault().post(new DeleteCityEvent(cityInfo));
				EventManager.getInstance().track(EVENT_TAG.DELETE_CITY);
				// Every row is closed without animation, because the deleted row's view may now be
				// showing a different city.
				for(MJSwipeLayout layout:swipeLayouts){
					layout.close(false);
				}
			}
			break;
		case R.id.city_contentView:
			// Tracked before the tag check, so the event is counted even when no city is attached.
			EventManager.getInstance().track(EVENT_TAG.LEFT_CITY_ITEM_CLICK);
			if(v.getTag()!=null&&v.getTag() instanceof CityInfo){
				CityInfo cityInfo=(CityInfo)v.getTag();
				EventBus.getDefault().post(new CityItemClickEvent(cityInfo));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Animates every known swipe layout closed except the given one, which is compared by
	 * reference, so the swipe layout itself must be passed.
	 */
	public void closeOthers(View view){
		for(MJSwipeLayout layout:swipeLayouts){
			if(layout!=view){
				layout.closeSmoothly();
			}
		}
	}


}
