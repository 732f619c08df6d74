/*
 * Callbacks from MyScrollLayout: a snap toward a page, or a swipe past the last page.
 */
package com.ralvera.ilovevideo.view;

public interface PageListener
{

	public abstract void onPageChanged(int i);

	public abstract void onOverScroll(int i);
}
