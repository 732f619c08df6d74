/*
 * Handles the start button. It dismisses the bar at once, then after 500 ms runs a RootCheckTask,
 * posted on the toast view, to decide whether capture can begin.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

final class RecordingStartListener implements View.OnClickListener {

  final RecordingToast toast;

  final Handler handler;

  RecordingStartListener(RecordingToast toast, Handler handler) {
    this.toast = toast;
    this.handler = handler;
  }

  @Override
  public void onClick(View v) {
    toast.dismiss();

    toast.postDelayed(RecordingToast.createRootCheckTask(toast.getContext(), handler), 500L);
  }
}
