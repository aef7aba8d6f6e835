/*
 * Handles the confirm button of the add-location dialog: trims the text in the activity's
 * positionEdit and, if positionAdapter lacks it, adds it to the adapter and to positions. It then
 * posts a runnable to the UI thread that checks either the new last row or the existing matching
 * row in positionList.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.DialogInterface;

import com.dradenix.airnut.util.log.MojiLog;

/**
 * 添加位置点击事件
 */
class AddPositionClickListener implements DialogInterface.OnClickListener {
  final SetDeviceNameActivity activity;

  AddPositionClickListener(SetDeviceNameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      if (activity.positionEdit != null && activity.positionEdit.length() > 0) {
        String name = activity.positionEdit.getText().toString().trim();
        int idx = activity.positionAdapter.indexOf(name);
        if (idx == -1) {
          activity.positionAdapter.add(activity.positionEdit.getText().toString().trim());
          activity.positions.add(name);
          activity.runOnUiThread(new SelectLastItemRunnable(this));
        } else {
          activity.runOnUiThread(new SelectItemRunnable(this, name));
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      MojiLog.error(SetDeviceNameActivity.TAG, "addPos_Ex: " + ex.getMessage());
    }
    // Sits after the try/catch, so the dialog closes even when adding failed.
    dialog.cancel();
  }
}
