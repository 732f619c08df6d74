/*
 * Pages a ViewPager through a list whose elements are the page views themselves; instantiateItem
 * adds an element to the pager and returns it as the key, so isViewFromObject compares by
 * identity.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ListPagerAdapter extends PagerAdapter
{
  public List items;

  public ListPagerAdapter(List items)
  {
    this.items = items;
  }

  /**
   * Removes by position from the current list, so the list must still hold that view at that
   * index.
   */
  public final void destroyItem(View view, int position, Object object)
  {
    ((ViewPager) view).removeView((View) items.get(position));
  }

  public final void finishUpdate(View view)
  {
  }

  public final int getCount()
  {
    return items.size();
  }

  public final Object instantiateItem(View view, int position)
  {
    ((ViewPager) view).addView((View) items.get(position));
    return items.get(position);
  }

  public final boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  public final void restoreState(Parcelable state, ClassLoader loader)
  {
  }

  public final Parcelable saveState()
  {
    return null;
  }

  public final void startUpdate(View view)
  {
  }
}
