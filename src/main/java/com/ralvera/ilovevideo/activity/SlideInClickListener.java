/*
 * Slides the share content panel into view on click: it reads the current orientation, loads the
 * matching slide animation, attaches a SlideInAnimationListener and starts it on the content
 * layout. The listener then shows the content and hides the expand bar once the motion ends, so
 * those visibility changes wait for the animation rather than happening on the click.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvera.ilovevideo.R;

final class SlideInClickListener implements View.OnClickListener {
    final Context context;
    final ShareActivityViews holder;

    SlideInClickListener(Context context, ShareActivityViews holder) {
        this.context = context;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int orientation = context.getResources()
                .getConfiguration().orientation;
        int animId;
        // In landscape the panel slides from the right; any other orientation slides from the
        // bottom.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            animId = R.anim.slide_from_right;
        } else {
            animId = R.anim.slide_from_bottom;
        }
        Animation animation = AnimationUtils.loadAnimation(context,
                animId);
        animation.setAnimationListener(new SlideInAnimationListener(this));
        holder.contentLayout.startAnimation(animation);
    }
}
