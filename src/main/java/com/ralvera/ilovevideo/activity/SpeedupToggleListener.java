/*
 * Toggles the speed-up setting on each click, so the icon and the saved preference always match
 * the new value. When PrefsKeys says a prompt is still due, it records the prompt and opens a type
 * 2 popup, with one image for on and another for off. Otherwise only a short toast confirms the
 * change.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.R;

import unnamed.PrefsKeys;

final class SpeedupToggleListener implements View.OnClickListener {

	final MainActivity activity;
	
	SpeedupToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.speedupOn = !activity.speedupOn;
		if(activity.speedupOn) {
			activity.imgSpeedup.setImageResource(R.drawable.speedup_sel);
			PrefsKeys.setSpeedupEnabled(activity, true);
		} else {
			activity.imgSpeedup.setImageResource(R.drawable.speedup);
			PrefsKeys.setSpeedupEnabled(activity, false);
		}
		if(PrefsKeys.shouldPromptSpeedup(activity)) {
			PrefsKeys.markSpeedupPrompted(activity);
			if(activity.speedupOn) {
				activity.showPopup(R.id.img_alert3, 2);
			} else {
				activity.showPopup(R.id.img_alert4, 2);
			}
		} else {
			if(activity.speedupOn) {
				activity.showToast(R.string.toast_speedupon);
			} else {
				activity.showToast(R.string.toast_speedupoff);
			}
		}
	}

}
