/*
 * Shows a progress panel for one backup or restore run and starts its worker thread. The progress
 * bar, text, processed count and worker thread are static, so the handler and tasks always update
 * the newest toast's views. The constructor picks the task and the label from the action. It
 * starts a thread only when no run is in progress, and marks the global state as running before
 * the thread starts.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.view.ClickableToast;

public final class BackupRestoreToast extends ClickableToast {
	// 进度条
	static ProgressBar progressBar = null;
	// 快速通知条的文字内容
	static TextView contentText = null;
	// 备份或者恢复数据的总计条数
	static int processedCount = 0;
	// 耗时操作线程
	static Thread workerThread = null;
	
	/**
	 * "backup_application",备份数据 <br>
	 * "restore_application",恢复数据 <br>
	 */
	String action = null;
	// 快速通知条的文字内容
	String title = "";
	
	// 备份或者恢复数据
	String operationLabel = "";
	// 进度
	int progress = 0;
	// 操作结束时附加的结果提示
	String resultMessage = "";
	
	// 备份数据任务
	BackupTask backupTask = new BackupTask(this);
	// 恢复数据任务
	RestoreTask restoreTask = new RestoreTask(this);
	
	Handler handler;
	
	Behavior behavior;
	
	public BackupRestoreToast(Context context, String action, String packageName, Behavior behavior) {
		super(context);
		// The handler is created here, so messages from the tasks run on the constructing thread's
		// Looper. It must exist before any worker starts.
		handler = new BackupRestoreHandler(this);

		// The layout must be set before the findViewById calls below.
		setContentLayout(R.layout.game_backup);

		this.behavior = behavior;

		this.action = action;

		progressBar = (ProgressBar) findViewById(R.id.gamebackup_progress);
		progressBar.setProgress(progress);

		contentText = (TextView) findViewById(R.id.gamebackup_content);
		contentText.setText(title);

		if (this.action.equals("backup_application")) {
			this.backupTask.setPackageNames(packageName);
			this.backupTask.disableMoveToSd();
			this.operationLabel = getResources().getString(R.string.backup_gamedata);
		} else if (this.action.equals("restore_application")) {
			this.restoreTask.setPackageNames(packageName);
			this.operationLabel = getResources().getString(R.string.restore_gamedata);
		}

		// A second toast created while a run is active shows its panel but starts no worker.
		if (GameBackupUtil.gameBackupState != GameBackupState.GAMEBACKUP_RUNNING
				&& GameBackupUtil.gameBackupState != GameBackupState.GAMEBACKUP_RUNNING) {
			GameBackupUtil.gameBackupState = GameBackupState.GAMEBACKUP_RUNNING;
			if (this.action.equals("backup_application")) {
				workerThread = new Thread(this.backupTask);
				workerThread.start();
			} else if (this.action.equals("restore_application")) {
				workerThread = new Thread(this.restoreTask);
				workerThread.start();
			}
		}
	}
}
