/*
 * Dismisses the backup and restore panel when its hide button is tapped, without starting any
 * task.
 */
package unnamed;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
	final BackupRestoreDialog dialog;
	
	HideClickListener(BackupRestoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
