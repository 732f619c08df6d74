/*
 * Ends the share panel's slide-in: when the animation finishes it clears it from the content
 * layout and makes the layout visible; start and repeat events are ignored.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;
import android.view.animation.Animation;

final class SlideInAnimationListener implements Animation.AnimationListener {
    final SlideInClickListener owner;

    SlideInAnimationListener(SlideInClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing first lets the layout's own visibility decide what is drawn.
        owner.holder.contentLayout.clearAnimation();
        owner.holder.contentLayout.setVisibility(View.VISIBLE);
        // On slide-in end the content stays shown and the expand bar is hidden.
        owner.holder.expandBar.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
