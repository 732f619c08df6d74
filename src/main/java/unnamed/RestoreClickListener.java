/*
 * Handles a tap on the panel's restore button by recording a restore event of type 6 and asking
 * for confirmation. With a valid backup it closes the panel and shows a confirm dialog whose
 * listener starts the restore. Without one it shows a no-backup notice and leaves the panel open.
 * Either dialog is added to GameCaptureManager's toasts list.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Behavior;

import java.util.Calendar;

final class RestoreClickListener implements View.OnClickListener {
	final BackupRestoreDialog dialog;
	final String packageName;
	final Context context;
	
	RestoreClickListener(BackupRestoreDialog dialog, String packageName, Context context) {
		this.dialog = dialog;
		this.packageName = packageName;
		this.context = context;
	}
	
	@Override
	public final void onClick(View v) {
		Behavior behavior = new Behavior();
		behavior.type = 6;
		behavior.packageName = this.packageName;
		behavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		ConfirmDialog confirmDialog;
		if (GameBackupUtil.hasValidBackup(context, this.packageName)) {
			dialog.dismiss();
			confirmDialog = new ConfirmDialog(dialog.getContext(), RabbitState.RABBIT_LAUGH,
					null, Html.fromHtml("还原过程需要重启游戏。还原过程中请勿进行任何操作，稍后游戏自动打开。"),
					null, new RestoreConfirmListener(this, behavior));
		} else {
			confirmDialog = new ConfirmDialog(context, RabbitState.RABBIT_CRY, dialog.getContext().getResources().getString(R.string.no_backupdata));
		}
		confirmDialog.show();
		GameCaptureManager.getInstance().toasts.add(confirmDialog);
	}
}
