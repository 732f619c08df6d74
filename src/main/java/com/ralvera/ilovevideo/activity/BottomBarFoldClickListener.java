/*
 * Collapses the bottom bar on click: it runs an animation on the buttons layout and hides the
 * bottom image, and BottomBarAnimationListener switches the bar to state 2 when the animation
 * ends.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvera.ilovevideo.R;

final class BottomBarFoldClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	BottomBarFoldClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Animation closeAnim = AnimationUtils.loadAnimation(
				activity, R.anim.bottombar_expand);
		activity.btnsLayout.startAnimation(closeAnim);
		activity.bottomImg.setVisibility(View.GONE);
		closeAnim.setAnimationListener(
				new BottomBarAnimationListener(this));
	}

}
