/*
 * Timer tied to HistoryDataChartActivity; onTick adds nothing to the parent's tick.
 */
package com.dradenix.airnut.activity.main;

class HistoryDataTimer extends HistoryDataTimerThread {
	final HistoryDataChartActivity activity;

	HistoryDataTimer(HistoryDataChartActivity activity, long interval, boolean tick) {
		super(interval, tick);
		this.activity = activity;
	}

	@Override
	public void onTick() {
		super.onTick();
	}
}
