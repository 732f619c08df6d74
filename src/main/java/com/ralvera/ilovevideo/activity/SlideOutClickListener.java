package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvera.ilovevideo.R;

final class SlideOutClickListener implements View.OnClickListener {
    final Context context;
    final ShareActivityViews holder;

    SlideOutClickListener(Context context, ShareActivityViews holder) {
        this.context = context;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int orientation = context.getResources()
                .getConfiguration().orientation;
        int animId;
        // Landscape slides out to the right; any other orientation slides down.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            animId = R.anim.slide_right;
        } else {
            animId = R.anim.slide_down;
        }
        Animation animation = AnimationUtils.loadAnimation(context,
                animId);
        animation.setAnimationListener(new SlideOutAnimationListener(this));
        // The expand bar is made visible before the content animates out, so the two panels never both
        // disappear.
        holder.expandBar.setVisibility(View.VISIBLE);
        holder.contentLayout.startAnimation(animation);
    }
}
