/*
 * Adapter for the outer event list. Each Event becomes a row with a type label, a relative time
 * from dt, and a nested ScrollListView whose own CheckEventEntityListAdapter lists the event's
 * items. The list passed in is kept, not copied, so rows follow what the owner puts into it. The
 * header view shows only on the first row, and clicks on a nested item go to
 * EventActionItemClickListener with that row's event.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.Event;
import com.dradenix.airnut.util.AirNutDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.view.ScrollListView;

import java.util.List;

/**
 * 
 * 父层listview
 * 
 */
public class CheckEventActionListAdapter extends BaseAdapter {
	private class ActionViewHolder {
		private ScrollListView entityList;
		private TextView typeText, dateText, headerText;

	}

	Context context;
	private List<Event> events;
	long stationId;

	public CheckEventActionListAdapter(Context context, List<Event> events,
			long stationId) {
		this.context = context;
		this.events = events;
		this.stationId = stationId;
	}

	@Override
	public int getCount() {

		return events != null ? events.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return events != null ? events.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Event event = events.get(position);
		ActionViewHolder holder;
		if (convertView == null) {
			holder = new ActionViewHolder();
			// Inflated without a parent, so the layout params of the row layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.action_item, null);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.header);
			holder.entityList = (ScrollListView) convertView
					.findViewById(R.id.entity_list);
			holder.typeText = (TextView) convertView.findViewById(R.id.type);
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.headerText.setVisibility(View.VISIBLE);
		} else {
			holder.headerText.setVisibility(View.GONE);
		}

		// A new nested adapter and click listener are made on every bind, so a recycled row never
		// keeps the previous event's items.
		holder.entityList.setOnItemClickListener(new EventActionItemClickListener(this,event));
		holder.entityList.setAdapter(new CheckEventEntityListAdapter(context, event));
		// dt must be a decimal number string; anything else makes parseLong throw
		// NumberFormatException.
		String date = AirNutDateUtil.formatRelativeTime(Long
				.parseLong(event.dt));
		holder.dateText.setText(date);

		// t codes 1 to 7 pick the label; any other code leaves the text from the row's last use.
		if (event.t.equals("1")) {
			holder.typeText.setText(ResUtil.getString(R.string.event_co2));
		} else if (event.t.equals("2")) {
			holder.typeText.setText(ResUtil.getString(R.string.event_pm));
		} else if (event.t.equals("3")) {
			holder.typeText.setText(ResUtil.getString(R.string.event_tp));
		} else if (event.t.equals("4")) {
			holder.typeText.setText(ResUtil.getString(R.string.event_hu));
		} else if (event.t.equals("5")) {
			holder.typeText.setText(ResUtil.getString(R.string.event_pr));
		} else if (event.t.equals("6")) {
			holder.typeText.setText(ResUtil.getString(R.string.event_optimal));
		} else if (event.t.equals("7")) {
			holder.typeText.setText(ResUtil.getString(R.string.event_keep_low));
		}

		return convertView;
	}

	/**
	 * Maps co2, pm, tp and hu to 1–4. Every other string, including pr, gives 5, and a null type
	 * throws.
	 */
	final String typeToCode(String type) {
		return type.equals("co2") ? "1" : (type.equals("pm") ? "2" : (type
				.equals("tp") ? "3" : (type.equals("hu") ? "4" : "5")));
	}
}
