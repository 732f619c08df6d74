package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.R;

import unnamed.PrefsKeys;

/**
 * The sound toggle of the bottom bar, alike to the speed-up and sms ones; its hint popup is type 1.
 */
final class MainSoundToggleListener implements View.OnClickListener {

	/**
	 * The click handler reads and writes soundOn through this reference, so it must be the live
	 * activity.
	 */
	final MainActivity activity;

	MainSoundToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Flipped first, so the icon, the saved setting and the hint chosen below all follow the
		// new state.
		activity.soundOn = !activity.soundOn;
		if(activity.soundOn) {
			activity.imgSoundoff.setImageResource(R.drawable.soundoff_sel);
			PrefsKeys.setSoundEnabled(activity, true);
		} else {
			activity.imgSoundoff.setImageResource(R.drawable.soundoff);
			PrefsKeys.setSoundEnabled(activity, false);
		}
		// The first change shows an image hint; later ones only a toast.
		if(PrefsKeys.shouldPromptSound(activity)) {
			PrefsKeys.markSoundPrompted(activity);
			// img_alert1 is shown when sound turns on, and img_alert2 when it turns off.
			activity.showPopup(activity.soundOn ? R.id.img_alert1 : R.id.img_alert2, 1);
		} else {
			activity.showToast(activity.soundOn ? R.string.toast_soundon : R.string.toast_soundoff);
		}
	}
}
