/*
 * Pages its children horizontally, one full-width page each, laid side by side. Horizontal drags
 * scroll the content directly. On release it snaps to the next or previous page on a fast fling,
 * or otherwise to the nearest page, animated through the Scroller in computeScroll. A PageListener
 * hears of page changes and of overscroll past the last page. Moves are not intercepted while
 * DragGridView.dragging is set, so grid item drags win over page swipes.
 */
package com.ralvera.ilovevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MyScrollLayout extends ViewGroup {
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private int currentPage;
	private float lastX;
	private int initialPage = 0;
	private int touchSlop;
	/**
	 * 0 means idle; 1 means a page scroll is in progress or a settling animation was caught.
	 */
	private int dragState = 0;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		scroller = new Scroller(context);
		currentPage = initialPage;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void snapToPage(int page) {
		// Clamps the target: with 3 children, page 5 becomes 2 and -1 becomes 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if (getScrollX() != (getWidth() * page)) {
			final int delta = (getWidth() * page) - getScrollX();
			// Duration is 2ms per pixel: moving one 480px page takes 960ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			// currentPage and the listener change only when the scroll position differs from the
			// target.
			currentPage = page;
			page = currentPage;
			if (pageListener != null)
				pageListener.onPageChanged(page);
			invalidate();
		}
	}

	private PageListener pageListener;

	public final void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Advances the snap animation one frame at a time, posting redraws until the scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		int action = event.getAction();
		// Once a scroll is under way, later moves are taken without re-checking the slop.
		if (action == MotionEvent.ACTION_MOVE && dragState != 0
				&& !DragGridView.dragging)
			return true;

		boolean intercept = false;

		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			// A down during a running snap starts in the scrolling state, so the finger catches
			// the moving pages.
			dragState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if ((int) Math.abs(lastX - x) > touchSlop)
				dragState = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		}

		if (dragState != 0 && !DragGridView.dragging)
			intercept = true;
		else
			intercept = false;

		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// GONE children take no space; each visible child starts where the previous one ended.
			if (childView.getVisibility() != View.GONE) {
				int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be exact because each child is measured with the same specs and
		// becomes one page.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Realigns the scroll to the current page after a size change.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The tracker is obtained on the first event and released on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = getScrollX();
			int xOffset = (int) (lastX - x);
			int xMax = getChildCount() - 1;
			// At the first page dragging right, or at the last page dragging left, the move is
			// refused; only the last-page case reports onOverScroll.
			if ((currentPage == 0 && dx <= 0 && xOffset < 0)
					|| (currentPage == xMax
							&& dx >= (xMax * getWidth()) && xOffset > 0)) {
				if (pageListener != null
						&& currentPage == getChildCount() - 1) {
					pageListener.onOverScroll(currentPage);
				}
				return false;
			}
			// lastX moves only when a scroll is applied, so each move scrolls by the finger's
			// change since the last applied step.
			lastX = x;
			scrollBy(xOffset, 0);
			break;
		case MotionEvent.ACTION_UP:
			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			// Velocity is in pixels per second; a positive value means the finger moved right,
			// toward the previous page.
			int velocityX = (int) velocityTracker.getXVelocity();

			if (velocityX > 600 && currentPage > 0) {
				snapToPage(currentPage - 1);
			}  else if (velocityX < -600
					&& currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				int pageWidth = getWidth();
				// Nearest page by rounding: width 480 and scrollX 700 give (700+240)/480 = 1.
				int newIndex = (getScrollX() + (pageWidth / 2)) / pageWidth;
				snapToPage(newIndex);
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}

			dragState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		}

		// result stays false in every branch, so the return value comes from
		// ViewGroup.onTouchEvent.
		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}
}
