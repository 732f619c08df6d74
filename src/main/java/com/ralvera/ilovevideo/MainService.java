/*
 * A daemon thread started in onCreate scans the running processes once a second and runs any due
 * periodic tasks. Each scan does two jobs. A watched package seen with a new pid is announced to
 * every registered listener. The package set through the Watcher binder decides whether the
 * capture manager is started or stopped. checkProcesses, stopGame and the binder's watchProcess
 * and reset share the service monitor, so a scan never sees a package without its pid. Capture
 * manager calls are posted to the main looper rather than made on the worker thread.
 */
package com.ralvera.ilovevideo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.ResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import unnamed.GameCaptureManager;
import unnamed.GameDatabase;
import unnamed.MessageNotifier;
import unnamed.PackageAddedListener;
import unnamed.PeriodicTasks;
import unnamed.ProcessWatcherStub;
import unnamed.RecentGamesNotification;

/**
 * The app's service. It registers the user on a first start, keeps the recent-games notification,
 * the capture manager and the periodic tasks (message polling) alive, and watches processes: when the game handed to watchProcess runs,
 * the game bar is shown, and it is removed when that process ends.
 */
public class MainService extends Service {

	/**
	 * These are concurrent collections because binder threads change them while the worker thread
	 * iterates them.
	 */
	private final Set<String> watchedPackages = new CopyOnWriteArraySet<String>();
	private final List<PackageAddedListener> listeners = new CopyOnWriteArrayList<PackageAddedListener>();
	/** Package name to the pid seen for it, so each new process is reported once. */
	private final HashMap<String, Integer> knownPids = new HashMap<String, Integer>();
	/**
	 * This is written by binder threads and read by the worker. False silences only the listener
	 * announcements; the game bar logic still runs.
	 */
	private volatile boolean enabled = true;
	private volatile boolean running;
	/**
	 * A gamePid of 0 lets any process named gamePackage count. Otherwise only that exact pid
	 * counts.
	 */
	private volatile String gamePackage;
	private volatile int gamePid;
	private boolean barShown;
	private Handler mainHandler;
	private RecentGamesNotification notification;
	private final ProcessWatcherStub binder = new Watcher();

	@Override
	public void onCreate() {
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
		GameCaptureManager.getInstance();
		notification = new RecentGamesNotification(this);
		notification.start();
		PeriodicTasks.addTask(new MessageNotifier());
		Behavior.uploadPending(this);
		CurrentUser user = CurrentUser.getInstance();
		user.loadFromPreferences();
		if (!user.hasIdentity()) {
			// A first start registers; the answer's user data is kept for the next starts.
			ApiClient.sendWithDefaults(this, Endpoint.REGISTER, new ResponseHandler() {
				@Override
				public void onResponse(JSONObject json) {
					CurrentUser.getInstance().loadUserData(json);
				}
			});
		}
		// running is set before the thread starts so the loop is entered. onDestroy clears it, and
		// the loop then ends after at most one more sleep.
		running = true;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (running) {
					checkProcesses();
					PeriodicTasks.runTasksIfDue();
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						// An interrupt ends the worker thread for good.
						return;
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		running = false;
		notification.setRunning(false);
		stopForeground(true);
		super.onDestroy();
	}

	private synchronized void checkProcesses() {
		List<ActivityManager.RunningAppProcessInfo> processes =
				((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
		// When the list is null, the whole scan is skipped and the bar state stays as it was.
		if (processes == null)
			return;
		boolean gameRunning = false;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			String name = process.processName;
			// Example: a watched package first seen as pid 100 is announced and recorded, and
			// later scans that see pid 100 stay silent. If it restarts as pid 200, it is announced
			// again.
			if (enabled && watchedPackages.contains(name) && !Integer.valueOf(process.pid).equals(knownPids.get(name))) {
				knownPids.put(name, process.pid);
				for (PackageAddedListener listener : listeners) {
					try {
						listener.onPackageAdded(name);
					} catch (RemoteException e) {
						// A listener that throws is dropped. A CopyOnWriteArrayList allows removal
						// while it is being iterated.
						listeners.remove(listener);
					}
				}
			}
			if (name.equals(gamePackage) && (gamePid == 0 || gamePid == process.pid))
				gameRunning = true;
		}
		// barShown makes sure the start is posted only once per appearance of the game.
		if (gamePackage != null && gameRunning && !barShown) {
			barShown = true;
			// The package is copied because gamePackage can change before the posted runnable
			// runs.
			final String pkg = gamePackage;
			mainHandler.post(new Runnable() {
				public void run() {
					Game game = GameDatabase.getGameByName(pkg);
					GameCaptureManager.getInstance().start(game != null ? game : new Game(pkg), 0);
				}
			});
		} else if (barShown && !gameRunning) {
			// Once the game is gone, stopGame also clears the package, so the bar is not started
			// again.
			stopGame();
		}
	}

	private synchronized void stopGame() {
		// Package and pid are cleared even when no bar was shown.
		gamePackage = null;
		gamePid = 0;
		if (barShown) {
			barShown = false;
			mainHandler.post(new Runnable() {
				public void run() {
					GameCaptureManager.getInstance().stop();
				}
			});
		}
	}

	/** The binder handed to ServiceCallback.onServiceReady. */
	private final class Watcher extends ProcessWatcherStub {
		public void addWatchedPackage(String pkg) {
			watchedPackages.add(pkg);
		}

		public void removeWatchedPackage(String pkg) {
			watchedPackages.remove(pkg);
		}

		public void setEnabled(boolean enable) {
			enabled = enable;
		}

		public void registerListener(PackageAddedListener listener) {
			if (listener != null)
				listeners.add(listener);
		}

		public void watchProcess(String pkg, int pid) {
			// The old game's bar is removed first, and the new package and pid are then set under
			// the same lock as the scan.
			synchronized (MainService.this) {
				stopGame();
				gamePackage = pkg;
				gamePid = pid;
			}
		}

		public void stopWatching() {
			stopGame();
		}

		public void reset() {
			synchronized (MainService.this) {
				// With the map empty, every watched package that is still running is announced
				// again on the next scan.
				knownPids.clear();
			}
		}
	}
}
