package com.ralvera.ilovevideo;

import android.content.Context;
import android.content.Intent;

import com.ralvera.ilovevideo.model.UseCounter;
import com.ralvera.ilovevideo.net.DownloadHandle;

import unnamed.AppUtils;
import unnamed.PackageHelper;

/**
 * The application class: the process-wide context, the package helper, and the way to reach the
 * running MainService.
 */
public class Application extends android.app.Application {

	/**
	 * Set in onCreate. Until then the static getters return null, and connectService would fail.
	 */
	private static Application instance;
	private static PackageHelper packageHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		packageHelper = new PackageHelper(this);
		DownloadHandle.setContext(this);
		// Counts this process start and keeps the new count as text in AppUtils.runCount.
		AppUtils.runCount = String.valueOf(new UseCounter("run_count", "run_time").increment());
		startService(new Intent(this, MainService.class));
	}

	public static Application getContext() {
		return instance;
	}

	public static Application getInstance() {
		return instance;
	}

	public static PackageHelper getPackageHelper() {
		return packageHelper;
	}

	/**
	 * Starts MainService if needed and binds it; the callback gets its process watcher.
	 */
	public static void connectService(ServiceCallback callback) {
		Intent intent = new Intent(instance, MainService.class);
		// Starting before binding keeps the service running after ServiceCallback unbinds again.
		instance.startService(intent);
		instance.bindService(intent, callback, Context.BIND_AUTO_CREATE);
	}
}
