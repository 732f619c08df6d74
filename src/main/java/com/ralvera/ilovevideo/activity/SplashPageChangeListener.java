/*
 * Moves the splash page indicator when a new page is selected; scroll and scroll-state events are
 * ignored.
 */
package com.ralvera.ilovevideo.activity;

import android.support.v4.view.ViewPager;

import com.ralvera.ilovevideo.R;

final class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
    final SplashActivity activity;

    SplashPageChangeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions at or past dots.length leave the indicators and currentPage unchanged, which
        // also keeps the dots index in range.
        if (position < activity.dots.length) {
            activity.dots[activity.currentPage]
                    .setBackgroundResource(R.drawable.guide_nor);
            activity.dots[position]
                    .setBackgroundResource(R.drawable.guide_sel);
            // Stored so the next selection knows which dot to reset.
            activity.currentPage = position;
        }
    }
}
