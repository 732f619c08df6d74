/*
 * Finishes the share panel's slide-out: at animation end it clears the animation from the content
 * layout and sets the layout to GONE, so it no longer takes space; start and repeat do nothing.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutAnimationListener implements Animation.AnimationListener {
    final SlideOutClickListener owner;

    SlideOutAnimationListener(SlideOutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.holder.contentLayout.clearAnimation();
        owner.holder.contentLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
