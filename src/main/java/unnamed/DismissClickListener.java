/*
 * Click handler that dismisses its confirm dialog and ignores the clicked view.
 */
package unnamed;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	DismissClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
