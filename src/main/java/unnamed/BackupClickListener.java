/*
 * Handles a tap on the panel's backup button. It records a backup event of type 5 for the package,
 * starts a progress toast with the "backup_application" action, and closes the panel.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.Behavior;

import java.util.Calendar;

final class BackupClickListener implements View.OnClickListener {
	final BackupRestoreDialog dialog;
	final String packageName;

	BackupClickListener(BackupRestoreDialog dialog, String packageName) {
		this.dialog = dialog;
		this.packageName = packageName;
	}
	
	@Override
	public final void onClick(View v) {
		Behavior behavior = new Behavior();
		behavior.type = 5;
		behavior.packageName = this.packageName;
		// The timestamp is in seconds since the epoch, the same unit the handler later uses for
		// endTime.
		behavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		BackupRestoreToast toast = new BackupRestoreToast(dialog.getContext(), "backup_application", packageName, behavior);
		toast.show();
		dialog.dismiss();
	}
}
