/*
 * Saves the fragment's screenshot bitmap to a fixed share image file on a background thread, then
 * posts a DisableDrawingCacheRunnable to the UI thread. The fragment's screenshot must be set
 * before the task is executed.
 */
package com.dradenix.airnut.activity.main;

import android.os.AsyncTask;

import com.dradenix.airnut.util.SDCardUtil;

class SaveAttentionShareImageTask extends AsyncTask<Object, Object, Object> {
    /**
     * The fragment must stay attached until doInBackground ends, because getActivity() returns
     * null once it is detached.
     */
    final MapViewAirNutDetailFragment fragment;

    SaveAttentionShareImageTask(MapViewAirNutDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The path is fixed, so each save overwrites the previous share image.
        String shareImagePath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_attention.jpg";
        SDCardUtil.saveBitmap(fragment.screenshot, shareImagePath);
        // Views may only be changed on the UI thread, so the cache reset is posted there after the
        // file is written.
        fragment.getActivity().runOnUiThread(new DisableDrawingCacheRunnable(this));
        return null;
    }
}
