/*
 * Click handler that asks the activity to show its popup for R.id.helpImg with popup type 4.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.R;

final class HelpClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	HelpClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showPopup(R.id.helpImg, 4);
	}

}
