/*
 * Opens HistoryDataChartActivity for the clicked action row of one event, passing the row's type
 * code, the adapter's station id, the event's time and fixed enter and station-type values as
 * extras.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.airnut.data.enumdata.ENTER_TYPE;
import com.dradenix.airnut.net.data.Event;

class EventActionItemClickListener implements AdapterView.OnItemClickListener {
	final CheckEventActionListAdapter adapter;
	final Event parent;

	EventActionItemClickListener(
			CheckEventActionListAdapter adapter,
			Event parent) {
		this.adapter = adapter;
		this.parent = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(adapter.context,
				HistoryDataChartActivity.class);
		// this.parent is the Event, while plain parent is the AdapterView; position indexes the
		// event's item list, and the type code and dt must parse as numbers or
		// NumberFormatException is thrown.
		intent.putExtra("show-id", Integer.parseInt(adapter
				.typeToCode(this.parent.item.get(position).type)));
		intent.putExtra("station-id", adapter.stationId);
		intent.putExtra("enter-id", "1");
		intent.putExtra("detectEventTime", Long.parseLong(this.parent.dt));
		intent.putExtra("station-type", ENTER_TYPE.MY_IN.name());
		adapter.context
				.startActivity(intent);
	}
}
