/*
 * Starts a toast with the "restore_application" action for the parent listener's package when
 * clicked. It reuses the behavior record made at the first tap, so the stored end time covers the
 * whole restore.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.Behavior;

final class RestoreConfirmListener implements View.OnClickListener {
	final RestoreClickListener parent;
	
	final Behavior behavior;
	
	RestoreConfirmListener(RestoreClickListener parent, Behavior behavior) {
		this.parent = parent;
		this.behavior = behavior;
	}
	
	@Override
	public final void onClick(View v) {
		BackupRestoreToast toast = new BackupRestoreToast(parent.dialog.getContext(), "restore_application", parent.packageName, behavior);
		toast.show();
	}
}
