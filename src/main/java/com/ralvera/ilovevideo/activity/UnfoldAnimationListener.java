package com.ralvera.ilovevideo.activity;

import android.view.animation.Animation;

/**
 * Ends the unfold animation of the bottom bar buttons, which unfoldBottomBar has already shown.
 */
final class UnfoldAnimationListener implements Animation.AnimationListener {

	final MainActivity activity;

	UnfoldAnimationListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Cleared so the finished animation is not drawn again over the shown buttons.
		activity.btnsLayout.clearAnimation();
	}

	/**
	 * Start and repeat need no handling; only the end of the animation matters.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
