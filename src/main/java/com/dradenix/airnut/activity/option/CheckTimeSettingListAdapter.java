/*
 * Renders each interval label as a list row, with a check icon visible only on rows whose label
 * equals the selected value given at construction. Row views are recycled through a holder kept in
 * the view's tag. The selection is fixed for the adapter's lifetime, so changing it needs a new
 * adapter.
 */
package com.dradenix.airnut.activity.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;

public class CheckTimeSettingListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final String selectedValue;
	private final String[] values;

	public CheckTimeSettingListAdapter(Context context, String selectedValue,
			String[] values) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedValue = selectedValue;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the label string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckTimeItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.check_time_setting_item_layout, parent, false);
			holder = new CheckTimeItemViewHolder();
			// The label view uses the id day_interval_value inside the item layout.
			holder.label = (TextView) convertView
					.findViewById(R.id.day_interval_value);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.check_icon);
			convertView.setTag(holder);
		} else {
			holder = (CheckTimeItemViewHolder) convertView.getTag();
		}

		// Uses string equality, so duplicate labels would all be checked. INVISIBLE keeps the
		// icon's space so labels stay aligned.
		if (values[position].equals(selectedValue)) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		holder.label.setText(values[position]);
		return convertView;
	}

	private static class CheckTimeItemViewHolder {
		public ImageView checkIcon;
		public TextView label;
	}

}
