/*
 * Used for the cancel button: it dismisses the confirm dialog first, then runs the wrapped cancel
 * listener with the clicked view.
 */
package unnamed;

import android.view.View;

final class DismissThenClickListenerAlt implements View.OnClickListener {
	final ConfirmDialog dialog;

	final View.OnClickListener listener;

	DismissThenClickListenerAlt(ConfirmDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listener.onClick(v);
	}
}
