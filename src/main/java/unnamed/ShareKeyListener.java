/*
 * Dismisses the share overlay on the back or home key. It returns false, so the key event still
 * reaches other handlers.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class ShareKeyListener implements View.OnKeyListener {

  final ShareToast toast;

  ShareKeyListener(ShareToast toast) {
    this.toast = toast;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      toast.dismiss();
    }
    return false;
  }
}
