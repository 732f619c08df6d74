/*
 * Handles the return button by starting the bar's delayed exit animation and sending message 401
 * to the handler the caller supplied.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RecordingReturnListener implements View.OnClickListener {

  final RecordingToast toast;

  final Handler handler;

  RecordingReturnListener(RecordingToast toast, Handler handler) {
    this.toast = toast;
    this.handler = handler;
  }

  @Override
  public void onClick(View v) {
    toast.animateOut();
    Message.obtain(handler, 401).sendToTarget();
  }
}
