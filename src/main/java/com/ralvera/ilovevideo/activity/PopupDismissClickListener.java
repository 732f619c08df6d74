/*
 * Click handler that closes the activity's open popup through dismissPopup.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	PopupDismissClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Passes true only while popupType is 5.
		activity.dismissPopup(activity.popupType == 5);
	}

}
