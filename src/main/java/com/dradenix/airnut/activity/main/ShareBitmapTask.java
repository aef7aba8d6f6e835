/*
 * Background task that writes the chart activity's drawing cache to a fixed JPEG file under the SD
 * card path, then frees that bitmap.
 */
package com.dradenix.airnut.activity.main;

import android.os.AsyncTask;

import com.dradenix.airnut.util.SDCardUtil;

class ShareBitmapTask extends AsyncTask<Object, Object, Object> {
	final HistoryDataChartActivity activity;

	ShareBitmapTask(HistoryDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String sharePath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg";
		// The save must come before recycle, since a recycled bitmap can no longer be drawn.
		SDCardUtil.saveBitmap(activity.drawingCache, sharePath);
		// The cache is recycled only if it is present and not already recycled. It is then set to
		// null so later code sees it as gone.
		if (activity.drawingCache != null && !(activity.drawingCache.isRecycled())) {
			activity.drawingCache.recycle();
			activity.drawingCache = null;
		}
		return null;
	}
}
