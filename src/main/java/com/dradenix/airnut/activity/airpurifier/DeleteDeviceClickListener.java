/*
 * Forwards a click straight to the activity's deleteDevice.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.view.View;

class DeleteDeviceClickListener implements View.OnClickListener {
  final SetDeviceNameActivity activity;

  DeleteDeviceClickListener(SetDeviceNameActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.deleteDevice();
  }
}
