package com.ralvera.ilovevideo.activity;

import android.view.animation.Animation;

/**
 * Folds the bottom bar to its logo bar (state 2) when the collapse animation ends.
 */
final class BottomBarAnimationListener implements Animation.AnimationListener {
	
	final BottomBarFoldClickListener parent;
	BottomBarAnimationListener(BottomBarFoldClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onAnimationEnd(Animation anim) {
		parent.activity.updateBottomBar(2);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
	
}
