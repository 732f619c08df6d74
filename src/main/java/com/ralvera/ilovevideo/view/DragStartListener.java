/*
 * Starts a drag on a long press. It snapshots the pressed grid cell, enlarges it 1.2 times, and
 * adds it as a translucent overlay window at the cell's position. It also stores the normal and
 * grayscale images and the touch point in the DragGridView's fields for onTouchEvent to use. The
 * original cell is hidden and code 3 is sent to the grid's handler.
 */
package com.ralvera.ilovevideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import unnamed.AppUtils;
import unnamed.GameGridAdapter;

final class DragStartListener implements android.widget.AdapterView.OnItemLongClickListener {

    public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
    {
        // Pinned items start no drag.
        if(gridView.isItemDraggable(position))
            return false;
        gridView.dragging = true;
        int x = (int)downEvent.getX();
        int y = (int)downEvent.getY();
        gridView.downX = x;
        gridView.downY = y;
        gridView.dragPosition = position;
        // getChildAt counts only visible cells, so the adapter position is shifted by the first
        // visible position.
        ViewGroup viewgroup = (ViewGroup)gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition());
        if(!gridView.offsetInitialized)
        {
            gridView.offsetInitialized = true;
        }
        gridView.dragItemView = viewgroup;
        // Destroying the cache first makes the snapshot reflect the cell as it looks now;
        // background 0 keeps it transparent.
        viewgroup.destroyDrawingCache();
        viewgroup.setDrawingCacheEnabled(true);
        viewgroup.setDrawingCacheBackgroundColor(0);
        Bitmap bitmap = Bitmap.createBitmap(viewgroup.getDrawingCache(true));
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 100x120 cell snapshot becomes 120x144.
        matrix.postScale(1.2F, 1.2F);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();
        gridView.normalBitmap = scaledBitmap;
        gridView.highlightBitmap = AppUtils.toGrayscale(scaledBitmap);
        // Removes any overlay still left from an earlier drag before a new one is added.
        gridView.removeDragView();
        gridView.layoutParams = new android.view.WindowManager.LayoutParams();
        // Top-left gravity makes x and y absolute offsets, which onTouchEvent recomputes on each
        // move.
        gridView.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        gridView.layoutParams.format = PixelFormat.RGBA_8888;
        gridView.layoutParams.x = gridView.dragItemView.getLeft() + gridView.xOffset;
        gridView.layoutParams.y = gridView.dragItemView.getTop() + gridView.yOffset + gridView.statusBarHeight;
        gridView.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        gridView.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        gridView.layoutParams.alpha = 0.8F;
        ImageView dragImage = new ImageView(gridView.context);
        dragImage.setImageBitmap(scaledBitmap);
        gridView.windowManager = (WindowManager)gridView.getContext().getSystemService(Context.WINDOW_SERVICE);
        gridView.windowManager.addView(dragImage, gridView.layoutParams);
        gridView.dragView = dragImage;
        ((GameGridAdapter)gridView.getAdapter()).setShowSelected(false);
        // INVISIBLE keeps the cell's space in the grid while the overlay stands in for it.
        viewgroup.setVisibility(View.INVISIBLE);
        gridView.handler.sendEmptyMessage(3);
        // Returning false leaves the long click unconsumed.
        return false;
    }

/**
 * The ACTION_DOWN event captured when this listener was installed; its coordinates become the drag
 * origin.
 */
final MotionEvent downEvent;
final DragGridView gridView;

    DragStartListener(DragGridView draggridview, MotionEvent motionevent)
    {
        super();
        gridView = draggridview;
        downEvent = motionevent;
    }
}
