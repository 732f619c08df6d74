/*
 * Turns messages from the backup and restore worker threads into UI changes on the owning toast's
 * thread. Progress codes update the shared static text and progress bar. The end codes show a
 * result Toast, set the global backup state to stopped, dismiss the toast and store the behavior
 * record with its end time. The tasks give this handler to the shell callback and block after each
 * app until code 100001 resumes the task that matches the action.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;

import java.util.Calendar;

/**
 * Runs on the thread that created the toast; message codes 4000 cancel, 4001/4002 progress, 4003
 * backup done, 4004 restore done, 4005 failed (the text to show in obj), 4013 error, 100001 resume
 * the paused task.
 */
final class BackupRestoreHandler extends Handler {
	final BackupRestoreToast owner;
	
	BackupRestoreHandler(BackupRestoreToast owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 4000 : {
				// Interrupting the worker ends a pending wait() with InterruptedException, or
				// stops its loop at the next interrupt check.
				if (BackupRestoreToast.workerThread != null) {
					BackupRestoreToast.workerThread.interrupt();
				}

				// The partial count is appended only when at least one app was handled. For
				// example, 3 finished backups add a note with 3, while 0 leaves resultMessage
				// unchanged.
				if (owner.action.equals("backup_application") && BackupRestoreToast.processedCount > 0) {
					owner.resultMessage = "已经备份了 " + BackupRestoreToast.processedCount + " 个应用";
				} else if (owner.action.equals("restore_application") && BackupRestoreToast.processedCount > 0) {
					owner.resultMessage = "已经恢复了 " + BackupRestoreToast.processedCount + " 个应用";
				}

				Toast.makeText(owner.getContext(), owner.operationLabel + "操作已经取消!" + owner.resultMessage,
						Toast.LENGTH_LONG).show();
				GameBackupUtil.gameBackupState = GameBackupState.GAMEBACKUP_STOP;
				owner.dismiss();

				owner.behavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000;
				GameDatabase.insertBehavior(owner.behavior);
				break;
			}
			
			case 4001 : {
				Bundle datas = msg.getData();
				if (datas != null) {
					// Progress is a percentage: the third of five apps arrives as 2*100/5 = 40.
					// Code 4001 keeps the previous title when the bundle has none.
					owner.progress = datas.getInt("progress");
					if (datas.getString("title") != null) {
						owner.title = datas.getString("title");
					}
					BackupRestoreToast.contentText.setText(owner.title);
					BackupRestoreToast.progressBar.setProgress(owner.progress);
				}
				break;
			}

			case 4002 : {
				Bundle datas = msg.getData();
				if (datas != null) {
					owner.progress = datas.getInt("progress");
					// Unlike 4001, this code always overwrites the title, so a bundle without one
					// sets it to null.
					owner.title = datas.getString("title");
					BackupRestoreToast.contentText.setText(owner.title);
					BackupRestoreToast.progressBar.setProgress(owner.progress);
				}
				break;
			}

			case 4003 : {
				// A sync download ends without a Toast, but the state reset and the behavior
				// record still happen.
				if (!owner.action.equals("sync_application_download")) {
					Toast.makeText(
							owner.getContext(),
							owner.operationLabel
									+ owner.getContext().getResources().getString(R.string.operation_finished)
									+ owner.resultMessage, Toast.LENGTH_LONG).show();
				}
				GameBackupUtil.gameBackupState = GameBackupState.GAMEBACKUP_STOP;
				owner.dismiss();
				owner.behavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000;
				GameDatabase.insertBehavior(owner.behavior);
				break;
			}

			case 4004 : {
				Toast.makeText(
						owner.getContext(),
						owner.operationLabel
								+ owner.getContext().getResources().getString(R.string.operation_finished)
								+ owner.resultMessage, Toast.LENGTH_LONG).show();
				GameBackupUtil.gameBackupState = GameBackupState.GAMEBACKUP_STOP;
				owner.dismiss();
				owner.behavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000;
				GameDatabase.insertBehavior(owner.behavior);
				break;
			}

			case 4005 : {
				// A task that could not go on: its reason is shown and the panel ends as above.
				Toast.makeText(owner.getContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				GameBackupUtil.gameBackupState = GameBackupState.GAMEBACKUP_STOP;
				owner.dismiss();
				owner.behavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000;
				GameDatabase.insertBehavior(owner.behavior);
				break;
			}

			case 4013 : {
				Bundle datas = msg.getData();
				if (datas != null) {
					String errorString = datas.getString("title");

					// Unlike 4000 and 4003 to 4005, this code leaves gameBackupState unchanged.
					Toast.makeText(owner.getContext(), errorString + ", 请等待网络正常后再选择", Toast.LENGTH_LONG).show();
					owner.dismiss();
					owner.behavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000;
					GameDatabase.insertBehavior(owner.behavior);
				}
				break;
			}

			case 100001 : {
				// Resumes only the task that matches the action; for any other action the message
				// has no effect.
				if (owner.action.equals("backup_application")) {
					owner.backupTask.resume();
				} else if (owner.action.equals("restore_application")) {
					owner.restoreTask.resume();
				}
				break;
			}

			default :
				break;
		}
	}
}
