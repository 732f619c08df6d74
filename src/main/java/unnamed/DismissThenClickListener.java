/*
 * Wraps a click listener so the confirm dialog is dismissed first, then the wrapped listener runs
 * with the clicked view.
 */
package unnamed;

import android.view.View;

final class DismissThenClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	final View.OnClickListener listener;

	DismissThenClickListener(ConfirmDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listener.onClick(v);
	}
}
