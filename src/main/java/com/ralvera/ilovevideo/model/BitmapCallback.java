/*
 * Callback that receives a loaded bitmap together with its Countable handle.
 */
package com.ralvera.ilovevideo.model;

import android.graphics.Bitmap;

import unnamed.Countable;

public interface BitmapCallback {
  void onBitmapLoaded(Bitmap image, Countable handle);
}
