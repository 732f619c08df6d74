/*
 * Feeds the splash ViewPager from the activity's pageViews list: instantiateItem adds the page's
 * view and returns that same view as the key, so isViewFromObject can compare by identity, and
 * destroyItem removes it again. No adapter state is saved or restored.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class SplashPagerAdapter extends PagerAdapter {
    final SplashActivity activity;

    SplashPagerAdapter(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(View container, int position,
                                  Object object) {
        ((ViewPager) container).removeView(activity.pageViews
                .get(position));
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final int getCount() {
        // A null list counts as zero pages rather than failing.
        if (activity.pageViews == null) {
            return 0;
        }
        return activity.pageViews.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(activity.pageViews
                .get(position));
        return activity.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable parcelable,
                                   ClassLoader classloader) {
    }

    @Override
    public final Parcelable saveState() {
        // Null here means no adapter state is saved.
        return null;
    }

    @Override
    public final void startUpdate(View container) {
    }
}
