/*
 * Fills the nested list of one event. Each EventItem row gets a name and unit chosen by its type
 * string, a green, orange or red tag background chosen by ln, and the v and lv strings as value
 * and level text. The row count follows event.item, and a null item list gives no rows.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.Event;
import com.dradenix.airnut.net.data.EventItem;

public class CheckEventEntityListAdapter extends BaseAdapter {
	private class EntityViewHolder {
		private LinearLayout background;
		private TextView nameText, valueText, unitText, levelText;

	}

	private Context context;
	private Event event;

	public CheckEventEntityListAdapter(Context context, Event event) {
		this.context = context;
		this.event = event;

	}

	@Override
	public int getCount() {
		return event.item != null ? event.item.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return event.item != null ? event.item.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read from event.item without a null check, which holds only because getCount
		// returns 0 for a null list.
		final EventItem item = event.item.get(position);
		EntityViewHolder holder;
		if (convertView == null) {
			holder = new EntityViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.action_entity_item, null);

			holder.background = (LinearLayout) convertView
					.findViewById(R.id.background);
			holder.unitText = (TextView) convertView.findViewById(R.id.unit);
			holder.valueText = (TextView) convertView.findViewById(R.id.value);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.levelText = (TextView) convertView
					.findViewById(R.id.acitons_lvl);
			convertView.setTag(holder);
		} else {
			holder = (EntityViewHolder) convertView.getTag();
		}
		// The known types are co2, pr, tp, pm and hu, with units ppm, hPa, ℃, μg/m³ and %. Any
		// other type leaves the name and unit from the row's previous use.
		if (item.type.equals("co2")) {
			holder.nameText.setText("CO₂");
			holder.unitText.setText("ppm");
		} else if (item.type.equals("pr")) {
			holder.nameText.setText(R.string.real_time_entity_pr);
			holder.unitText.setText("hPa");
		} else if (item.type.equals("tp")) {
			holder.nameText.setText(R.string.real_time_entity_tp);
			holder.unitText.setText("℃");
		} else if (item.type.equals("pm")) {
			holder.nameText.setText("PM2.5");
			holder.unitText.setText("μg/m³");
		} else if (item.type.equals("hu")) {
			holder.nameText.setText(R.string.real_time_entity_hu);
			holder.unitText.setText("%");
		}
		// An ln of 1 gives tag_green, 2 gives tag_orange and 3 gives tag_red; other values keep
		// the recycled row's background.
		if (item.ln.equals("1")) {
			holder.background.setBackgroundResource(R.drawable.tag_green);
		} else if (item.ln.equals("2")) {
			holder.background.setBackgroundResource(R.drawable.tag_orange);
		} else if (item.ln.equals("3")) {
			holder.background.setBackgroundResource(R.drawable.tag_red);
		}
		holder.valueText.setText(item.v);
		holder.levelText.setText(item.lv);
		return convertView;
	}
}
