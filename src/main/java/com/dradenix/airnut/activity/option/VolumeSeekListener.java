/*
 * Copies the seek bar's position into VolumeSettingActivity's volume field only when the user
 * releases the thumb, so positions passed during a drag are never recorded. The other two
 * callbacks do nothing.
 */
package com.dradenix.airnut.activity.option;

import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final VolumeSettingActivity activity;
	
	VolumeSeekListener(VolumeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.volume = seekBar.getProgress();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
}
