/*
 * Runnable that calls launch on the given AppEntry with the given Context; launchAsync uses it to
 * launch off the caller's thread.
 */
package com.ralvera.ilovevideo.model;

import android.content.Context;

final class LaunchTask implements Runnable {
  final AppEntry outer;
  final Context context;
  
  LaunchTask(AppEntry appEntry, Context ctx) {
    outer = appEntry;
    context = ctx;
  }

  @Override
  public final void run() {
    this.outer.launch(this.context);
  }
}
