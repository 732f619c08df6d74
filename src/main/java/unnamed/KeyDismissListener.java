/*
 * Dismisses the given toast on Back or Home and returns false, so the key event is not consumed
 * and still reaches other handlers.
 */
package unnamed;

import com.ralvera.ilovevideo.view.ClickableToast;

import android.view.KeyEvent;
import android.view.View;

final class KeyDismissListener implements View.OnKeyListener {
	final ClickableToast dialog;

	KeyDismissListener(ClickableToast dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			dialog.dismiss();
		}
		return false;
	}
}
