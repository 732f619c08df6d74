/*
 * Shows Game items in a grid whose cells can be long-pressed and dragged as a floating image. Each
 * ACTION_DOWN installs a DragStartListener, whose long-press handler builds the overlay window and
 * fills this view's package-visible fields. After that, onTouchEvent moves the overlay, swaps the
 * normal and grayscale images over the delete zone, and on release removes the overlay and reports
 * the item. Progress goes out as handler messages, so setHandler must be called before any drag.
 */
package com.ralvera.ilovevideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvera.ilovevideo.activity.MainActivity;
import com.ralvera.ilovevideo.model.Game;

import unnamed.GameGridAdapter;
import unnamed.ScreenMetrics;

public final class DragGridView extends GridView
{

    /**
     * Each ACTION_DOWN replaces the long-click listener with one holding that down event, so a
     * later long press knows where the finger went down; the decision to intercept stays with
     * GridView.
     */
    public final boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			setOnItemLongClickListener(new DragStartListener(this, motionevent));
			return super.onInterceptTouchEvent(motionevent);
		}
		return super.onInterceptTouchEvent(motionevent);
	}

	public final boolean onTouchEvent(MotionEvent motionevent) {
		int x, y;
		// Drag handling runs only while an overlay exists; otherwise GridView handles the event
		// normally.
		if ((dragView != null) && (dragPosition != -1))
			switch (motionevent.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				return dragging;
			case MotionEvent.ACTION_MOVE:
				x = (int) motionevent.getX();
				y = (int) motionevent.getY();
				// The offsets are taken only while offsetInitialized is false, but
				// DragStartListener already sets it, so on that path they keep their earlier
				// values (0 from construction).
				if (!offsetInitialized) {
					offsetX = x - downX;
					offsetY = y - downY;
					offsetInitialized = true;
				}
				if (dragView != null) {
					layoutParams.alpha = 0.8F;
					// Example: x=200, downX=150, offsetX=0, cell left=100, xOffset=3 gives an
					// overlay x of 153.
					layoutParams.x = ((x - downX) - offsetX)
							+ dragItemView.getLeft() + xOffset;
					layoutParams.y = ((y - downY) - offsetY)
							+ dragItemView.getTop() + yOffset + statusBarHeight;
					windowManager.updateViewLayout(dragView, layoutParams);
					// Example: a 480px-wide screen has dragViewWidth 100, so offset=190 and the
					// zone spans x 191..289 when the overlay bottom passes screenHeight-80; y<5
					// also counts.
					int offset = (ScreenMetrics.screenWidth - dragViewWidth) / 2;
					if (((y + dragView.getHeight()) > (ScreenMetrics.screenHeight - bottomMargin)
							&& x > offset && x < offset + dragViewWidth) || y < 5) {
						dragView.setImageBitmap(highlightBitmap);
						// Code 4 or 5 is sent on every move, not only when the zone changes.
						handler.sendEmptyMessage(4);
					} else {
						dragView.setImageBitmap(normalBitmap);
						handler.sendEmptyMessage(5);
					}
				}
				return dragging;
			case MotionEvent.ACTION_UP:
				// Release order: drop the overlay, send code 6 with the dragged item, then let the
				// adapter show selection again.
				removeDragView();
				Message message = handler.obtainMessage();
				message.obj = dragItem;
				message.what = 6;
				handler.sendMessage(message);
				dragItem = null;
				GameGridAdapter gamegridadapter = (GameGridAdapter) getAdapter();
				gamegridadapter.setShowSelected(true);
				gamegridadapter.notifyDataSetChanged();
				setAdapter(gamegridadapter);
				// dragging is static and also read by MyScrollLayout, so clearing it lets page
				// swipes be intercepted again.
				if (dragging) {
					dragging = false;
					return true;
				}
				return false;
			}
		return super.onTouchEvent(motionevent);
	}

	/**
	 * Does nothing when no overlay is shown; otherwise it detaches the overlay, recycles its
	 * drawing cache and clears the highlight reference, but keeps normalBitmap.
	 */
	final void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			Bitmap bitmap = dragView.getDrawingCache(true);
			if (bitmap != null)
				bitmap.recycle();
			dragView = null;
			if (highlightBitmap != null)
				highlightBitmap = null;
		}
	}

	/**
	 * Returns the item's pinned flag and stores the item in dragItem as a side effect; on any
	 * exception it logs and returns false, which DragStartListener reads as leave to start a drag.
	 */
	boolean isItemDraggable(int position) {
        try
        {
            this.dragItem = (Game)getAdapter().getItem(position);
            return this.dragItem.pinned;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Used to create the overlay ImageView.
	 */
	Context context;
	// 是否正在拖动
	public static boolean dragging;
	// 长按点X座标
	int downX;

	// 长按点Y座标
	int downY;

	// 拖动的位置
	int dragPosition;

	// 屏幕状态栏高度
	int statusBarHeight;

	/**
	 * Pixel nudges added to the cell position when the overlay is placed; yOffset is scaled by
	 * density in the constructor.
	 */
	int xOffset;

	int yOffset;
	// 正常的图片
	Bitmap normalBitmap;
	// 要删除的高亮图片
	Bitmap highlightBitmap;
	// 要拖动的图标
	ImageView dragView;
	Handler handler;
	// 底部外边距
	private int bottomMargin;

	/**
	 * Item under the current drag, set on long press and cleared after code 6 is sent.
	 */
	private Game dragItem;

	/**
	 * Width of the centred delete zone, not of the overlay itself.
	 */
	private int dragViewWidth;

	private int offsetX;

	private int offsetY;

	/**
	 * Window parameters of the overlay, rebuilt for each drag.
	 */
	WindowManager.LayoutParams layoutParams;

	ViewGroup dragItemView;

	/**
	 * Shared with DragStartListener, which sets it at the start of a drag.
	 */
	boolean offsetInitialized;

	// 窗体控制类
	WindowManager windowManager;

	public DragGridView(Context context) {
		super(context);
		dragView = null;
		bottomMargin = 70;
		dragViewWidth = 85;
		dragItemView = null;
		windowManager = null;
		layoutParams = null;
		offsetInitialized = false;
		xOffset = 3;
		yOffset = 45;
		this.context = context;
		// Narrow screens get a smaller delete zone: 53px margin and 85px width instead of 80 and
		// 100.
		if (ScreenMetrics.screenWidth < 480) {
			bottomMargin = 53;
			dragViewWidth = 85;
		} else {
			bottomMargin = 80;
			dragViewWidth = 100;
		}
		// The compound assignment truncates to int: at density 1.5, 45 becomes 67.
		yOffset *= ScreenMetrics.density;
		statusBarHeight = MainActivity.statusBarTop;
	}
}
