/*
 * Backs up each package in a "::"-separated list through a root shell on a worker thread,
 * reporting to the owning toast's handler. For each app it posts progress and waits until the
 * previous app's shell work has signalled through resume(). It then flushes with sync if the app
 * is running, copies the app's data and rewrites its JSON info file. A final wait followed by code
 * 4003 ends the run. Cancellation or failure instead sends 4000 or 4005 from the catch block.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.ralvera.ilovevideo.R;

import java.io.FileOutputStream;

import org.json.JSONObject;

final class BackupTask implements Runnable {
	final BackupRestoreToast owner;
	
	/**
	 * Holds a "::"-joined list; for example, "a.b::c.d" yields two packages.
	 */
	private String packageNames;
	/**
	 * When true, the APKs of non-system apps are also copied; disableMoveToSd() sets it to false.
	 */
	private boolean moveToSd;
	/**
	 * Set when an app's shell work begins and cleared by resume(). The loop reads, waits on and
	 * sets it under this object's monitor.
	 */
	private boolean paused;
	
	BackupTask(BackupRestoreToast owner) {
		this.owner = owner;
		packageNames = null;
		moveToSd = false;
		paused = false;
	}
	
	final void disableMoveToSd() {
		moveToSd = false;
	}
	
	final void setPackageNames(String packageNames) {
		this.packageNames = packageNames;
	}
	
	/**
	 * Clears the flag and wakes the waiting worker. A call made while not paused does nothing, so
	 * a stray resume is not remembered for later.
	 */
	public final void resume() {
		synchronized(this) {
			if (paused) {
				paused = false;
				notify();
			}
		}
	}
	
	@Override
	public final void run() {
		paused = false;
		try {
			RootShell conn = RootShell.getInstance();
			// Without root the panel's handler shows why and ends the task: this thread has no Looper
			// for a Toast of its own.
			if (conn == null) {
				owner.handler.obtainMessage(4005, owner.getContext().getString(R.string.require_root_permission)).sendToTarget();
			} else if (conn.running) {
				// An empty list gives a single empty entry; a null list throws and the catch block
				// reports it.
				String[] packages = packageNames.split("::");
				PackageManager pm = owner.getContext().getPackageManager();
				ApplicationInfo appInfo;
				PackageInfo pkgInfo;
				// Reset for each run; the handler reads this count on cancel to report how many
				// apps were finished.
				BackupRestoreToast.processedCount = 0;
				for (int i = 0; i < packages.length; i++) {
					if (packages[i] != "") {
						try {
							appInfo = pm.getApplicationInfo(packages[i], 0);
						} catch (Exception e) {
							// A package that is not installed is skipped, with no progress message
							// and no count.
							continue;
						}
						String appName = appInfo.loadLabel(pm).toString();

						if (GameBackupUtil.gameBackupState == GameBackupState.GAMEBACKUP_CANCEL) {
							throw new Exception("Operation Canceled!");
						} else {
							Message msg = new Message();
							Bundle s = new Bundle();
							// Gives the percentage done before this app, rounded down by integer
							// division. For example, the third of four apps gives 2*100/4 = 50.
							s.putInt("progress", i * 100 / packages.length);
							s.putInt("total", 100);
							s.putString("title", owner.getContext().getResources().getString(R.string.backuping)
									+ appName + "... " + (i + 1) + " / " + packages.length);
							msg.setData(s);
							msg.what = 4001;
							owner.handler.sendMessage(msg);
						}

						// 等待上一个应用的 shell 命令执行完毕
						synchronized (this) {
							while (paused == true)
								this.wait();
							// Marks this app as busy. The flag is cleared only when the echo
							// callback queued below leads to resume(), so the next app waits for
							// this app's shell commands.
							paused = true;
						}

						// A running app other than this one gets a sync and a short pause before
						// its data is copied.
						if (GameBackupUtil.getProcessPid(owner.getContext(), packages[i]) > 0
								&& !packages[i].equals(owner.getContext().getPackageName())) {
							conn.submit("sync");
							Thread.sleep(100);
						}

						String gameBackupPath = GameBackupUtil.getBackupDir(owner.getContext());
						GameBackupUtil.backupAppData(packages[i], gameBackupPath);

						JSONObject originalJSON = FileUtils.readJsonFile(gameBackupPath + "/" + packages[i] + ".json");
						JSONObject newJSON = GameBackupUtil.buildBackupInfo(owner.getContext(), packages[i]);

						// Copies the APK only when no earlier info file records the same version
						// code; otherwise the earlier SD-install value is carried over.
						if (moveToSd == true && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							pkgInfo = pm.getPackageInfo(packages[i], 0);
							boolean needBackup = false;
							if (originalJSON == null || !originalJSON.has("app_apk_version")
									|| originalJSON.getInt("app_apk_version") != pkgInfo.versionCode) {
								needBackup = true;
							}
							if (needBackup) {
								owner.getContext();
								boolean installToSd = GameBackupUtil.backupApk(packages[i], gameBackupPath);
								newJSON.put("app_install_sd", installToSd);
							} else {
								if (originalJSON.has("app_install_sd")) {
									newJSON.put("app_install_sd", originalJSON.getInt("app_install_sd"));
								}
							}
							newJSON.put("app_apk_version", pkgInfo.versionCode);
						} else {
							// Without APK copying, the version and SD flag are kept from the
							// earlier info file when it has them, so a data-only backup does not
							// lose them.
							if (originalJSON != null && originalJSON.has("app_apk_version")) {
								newJSON.put("app_apk_version", originalJSON.getInt("app_apk_version"));
							}
							if (originalJSON != null && originalJSON.has("app_install_sd")) {
								newJSON.put("app_install_sd", originalJSON.getBoolean("app_install_sd"));
							}
						}
						// Queued after this app's shell commands; its callback lets the wait
						// before the next app proceed.
						conn.submitWithCallback("echo '****END****'", owner.handler);

						// If writing the info file fails, the error is ignored and the app still
						// counts as backed up.
						try {
							FileOutputStream outJSON = new FileOutputStream(gameBackupPath + "/" + packages[i]
									+ ".json");
							outJSON.write(newJSON.toString().getBytes());
							outJSON.close();
						} catch (Exception e) {
						}

						BackupRestoreToast.processedCount++;
						Thread.sleep(20);

						// Thread.interrupted() clears the flag, so the final wait below still
						// blocks until the last callback arrives or a new interrupt occurs.
						if (Thread.interrupted()) {
							break;
						}
					}
				}

				// Waits for the last app's callback before reporting. If the thread is interrupted
				// while blocked, wait() throws and the catch block handles the exit.
				synchronized (this) {
					while (paused == true && !Thread.interrupted())
						this.wait();
					paused = true;
				}
				GameBackupUtil.backupChangeState = BackupChangeType.BACKUP_CNAGED_BACKUP_ADD;

				// A cancel detected here throws, so the catch block sends 4000 instead of 4003.
				if (GameBackupUtil.gameBackupState == GameBackupState.GAMEBACKUP_CANCEL) {
					throw new Exception("Operation Canceled!");
				} else {
					Message msg = new Message();
					Bundle s = new Bundle();
					s.putInt("progress", 100);
					s.putInt("total", 100);
					s.putString("title", owner.getContext().getResources().getString(R.string.backup_finished));
					msg.setData(s);
					msg.what = 4003;
					owner.handler.sendMessage(msg);
				}
			} else {
				// Reached when a shell instance exists but is not running.
				owner.handler.obtainMessage(4005, "没有系统授权使用root权限, 请到授权设置里进行修改 !").sendToTarget();
			}
		} catch (Exception e) {
			// Sending 4000 lets the handler interrupt the thread, report the partial count and
			// store the record.
			if (GameBackupUtil.gameBackupState == GameBackupState.GAMEBACKUP_CANCEL) {
				try {
					Message msg = new Message();
					Bundle s = new Bundle();
					s.putInt("progress", 0);
					s.putInt("total", 100);
					s.putString("title", "");
					msg.setData(s);
					msg.what = 4000;
					owner.handler.sendMessage(msg);
				} catch (Exception e1) {
				}
			} else {
				// Any other failure ends the panel too, so that a later backup can start.
				owner.handler.obtainMessage(4005, owner.operationLabel + "失败").sendToTarget();
			}
		}
	}
}
