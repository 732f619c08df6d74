/*
 * Restores each package in a "::"-separated list on a worker thread, reporting to the owning
 * toast's handler. For each app it posts progress and waits until the previous app's shell work
 * has signalled through resume(). It then kills the app's process if it is running, restores its
 * data, and queues a sync plus an echo callback. After the last callback it sends 4004 and
 * launches the first package. Cancellation or failure exits through the catch block.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ralvera.ilovevideo.R;

final class RestoreTask implements Runnable {
	final BackupRestoreToast owner;
	
	private String packageNames;
	/**
	 * Set while an app's shell work is pending and cleared by resume(), both under this object's
	 * monitor.
	 */
	private boolean paused;
	
	RestoreTask(BackupRestoreToast owner) {
		this.owner = owner;
		packageNames = null;
		paused = false;
	}
	
	/**
	 * Only wakes a worker that is waiting; a resume() with nothing paused is dropped.
	 */
	public final void resume() {
		synchronized(this) {
			if (paused) {
				paused = false;
				notify();
			}
		}
	}
	
	final void setPackageNames(String packageNames) {
		this.packageNames = packageNames;
	}
	
	@Override
	public final void run() {
		try {
			// A null list throws at once, and the catch block reports the failure with 4005.
			String[] packages = packageNames.split("::");
			for (int i = 0; i < packages.length; i++) {

				if (GameBackupUtil.gameBackupState == GameBackupState.GAMEBACKUP_CANCEL) {
					throw new Exception("Operation Canceled!");
				} else {
					Message msg = new Message();
					Bundle s = new Bundle();
					s.putInt("progress", i * 100 / packages.length);
					s.putInt("total", 100);
					s.putString("title", owner.getContext().getResources().getString(R.string.restoring) + "... "
							+ (i + 1) + " / " + packages.length);
					msg.setData(s);
					msg.what = 4001;
					owner.handler.sendMessage(msg);
				}

				// 等待上一个应用的 shell 命令执行完毕
				synchronized (this) {
					while (paused == true)
						this.wait();
					paused = true;
				}

				int pid;
				if ((pid = GameBackupUtil.getProcessPid(owner.getContext(), packages[i])) > 0) {
					// The app running this code is never killed.
					if (!packages[i].equals(owner.getContext().getPackageName())) {
						GameBackupUtil.killProcess(pid);
					}
				}

				Thread.sleep(20);

				// Checked after the kill but before restoring, so an interrupted run leaves that
				// app's data untouched. The flag stays set, so the wait below does not block.
				if (Thread.currentThread().isInterrupted()) {
					break;
				}

				GameBackupUtil.restoreAppData(owner.getContext(), packages[i]);
				RootShell.getInstance().submit("sync");
				// The callback of this echo is what later clears paused, letting the next app or
				// the final wait proceed.
				RootShell.getInstance().submitWithCallback("echo '****END****'", owner.handler);
			}

			synchronized (this) {
				while (paused == true && !Thread.interrupted())
					this.wait();
				paused = false;
			}

			if (GameBackupUtil.gameBackupState == GameBackupState.GAMEBACKUP_CANCEL) {
				throw new Exception("Operation Canceled!");
			} else {
				Message msg = new Message();
				Bundle s = new Bundle();
				s.putInt("progress", 100);
				s.putInt("total", 100);
				s.putString("title", owner.getContext().getResources().getString(R.string.restore_finished));
				msg.setData(s);
				msg.what = 4004;
				owner.handler.sendMessage(msg);
			}

			// Launches the first package after the restore; for example, "a.b::c.d" opens a.b. An
			// app without a launch intent is left closed.
			Intent Intent = owner.getContext().getPackageManager().getLaunchIntentForPackage(packages[0]);
			if (Intent != null) {
				owner.getContext().startActivity(Intent);
			}
 
		} catch (Exception e) {
			// On cancellation, 4000 lets the handler interrupt the thread, dismiss the panel and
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
				// Any other failure ends the panel too, so that a later backup or restore can start.
				owner.handler.obtainMessage(4005, owner.operationLabel + "失败").sendToTarget();
			}
		}
	}
}
