/*
 * Flips the SMS setting on click, updating its icon and the stored preference together. While
 * PrefsKeys reports that a prompt is due, it marks the prompt and shows a type 3 popup that
 * differs for on and off. Otherwise a toast reports the new state.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.R;

import unnamed.PrefsKeys;

final class SmsToggleListener implements View.OnClickListener {

	final MainActivity activity;
	
	SmsToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.smsOn = !activity.smsOn;
		if(activity.smsOn) {
			activity.imgSms.setImageResource(R.drawable.sms_sel);
			PrefsKeys.setSmsEnabled(activity, true);
		} else {
			activity.imgSms.setImageResource(R.drawable.sms);
			PrefsKeys.setSmsEnabled(activity, false);
		}
		if(PrefsKeys.shouldPromptSms(activity)) {
			PrefsKeys.markSmsPrompted(activity);
			if(activity.smsOn) {
				activity.showPopup(R.id.img_alert5, 3);
			} else {
				activity.showPopup(R.id.img_alert6, 3);
			}
		} else {
			if(activity.smsOn) {
				activity.showToast(R.string.toast_smson);
			} else {
				activity.showToast(R.string.toast_smsoff);
			}
		}
	}
}
