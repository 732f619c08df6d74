/*
 * Backs up and restores an installed app's private data and its APK with root. Shell commands go
 * to a RootShell instance when one exists; otherwise they run through su with the busybox path.
 * Package uids and code paths are read by regex from the system packages.xml, and backup files
 * live in the external-storage folder returned by getBackupDir. buildBackupInfo builds a JSON
 * record that includes app_version_code. restoreAppData and hasValidBackup read <package>.json
 * from the backup folder and require that value to match the installed versionCode. Static fields
 * hold status shared by all callers.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameBackupUtil {
	/**
	 * Set to true by restoreAppData when no uid is found, and nothing in this class clears it.
	 */
	public static boolean uidNotFound = false;
	public static BackupChangeType backupChangeState;
	public static GameBackupState gameBackupState;

	static {
		backupChangeState = BackupChangeType.BACKUP_CHANGED_NONE;
		gameBackupState = GameBackupState.GAMEBACKUP_STOP;
	}

	public static int getProcessPid(Context context, String processName) {
		int pid = -1;
		List processes = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		// Returns the pid of the first running process whose name equals processName, or -1 if
		// none does. Non-matching entries continue the loop, which returns on the first match or
		// once the list is used up.
		for (int i = 0;; i++) {
			if (i < processes.size()) {
				if (!((ActivityManager.RunningAppProcessInfo) processes.get(i)).processName
						.equals(processName))
					continue;
				pid = ((ActivityManager.RunningAppProcessInfo) processes.get(i)).pid;
			}
			return pid;
		}
	}

	private static int getUidFromPackages(String pName) {
		int result = -1;
		String xmlPath = findPackagesXmlPath();
		if (xmlPath != null) {
			Matcher localMatcher;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(xmlPath);
				StringBuilder buffer = new StringBuilder();
				byte[] bytes = new byte[0x4000];
				int len = 0;
				boolean brk = false;
				// Reads the whole file in 16 KiB chunks and decodes each chunk with the default
				// charset.
				while (!brk) {
					len = fis.read(bytes, 0, 0x4000);
					if (len <= 0) {
						brk = true;
					} else {
						buffer.append(new String(bytes, 0, len));
					}
				}
				// The greedy .* without DOTALL stays on the package's line and takes the last
				// userId or sharedUserId attribute there; group 2 is its number. A non-numeric
				// value throws, the exception is swallowed, and the result stays -1.
				localMatcher = Pattern.compile(
						"package name=\\\"" + Pattern.quote(pName)
								+ "\\\".*(sharedUserId|userId)=\\\"(.*?)\\\"")
						.matcher(buffer.toString());
				if (localMatcher.find()) {
					result = Integer.parseInt(localMatcher.group(2));
				}
			} catch (Exception ex2) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException localIOException3) {
					}
				}
			}
		}

		return result;
	}

	/**
	 * Wraps arg in single quotes for the shell and turns each embedded quote into '\'' (close,
	 * escaped quote, reopen). Example: it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * Returns the path of whichever of the two known packages.xml locations exists first, or null
	 * if neither exists.
	 */
	private static String findPackagesXmlPath() {
		File f = new File("/data/system/packages.xml");
		if (f.exists()) {
			return f.getAbsolutePath();
		} else {
			f = new File("/dbdata/system/packages.xml");
			if (f.exists()) {
				return f.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Returns <external storage>/<package>/application, creating it and its parent folder if they
	 * are missing, or null when external storage is not mounted.
	 */
	public static String getBackupDir(Context context) {
		String appBackupDir = null;
		String sdcard = "mounted";
		if (sdcard.equals(Environment.getExternalStorageState())) {
			sdcard = Environment.getExternalStorageDirectory().getPath();
			File localFile = new File(sdcard + "/"
					+ context.getApplicationContext().getPackageName() + "/");
			if (localFile.exists()) {
				appBackupDir = localFile.getPath();
			} else {
				try {
					String message = "Environment.getExternalStorageDirectory().getPath() = "
							+ localFile.getAbsolutePath();
					FileUtils.noop();
					localFile.mkdirs();
					appBackupDir = localFile.getPath();
				} catch (Exception ex) {
					FileUtils.noop();
				}
			}
			// This second path overwrites the first one, so callers get the application subfolder.
			File file = localFile = new File(sdcard
					+ "/"
					+ context.getApplicationContext().getPackageName()
					+ "/application");
			if (file.exists()) {
				appBackupDir = localFile.getPath();
			} else {
				try {
					localFile.mkdirs();
					appBackupDir = localFile.getPath();
				} catch (Exception ex) {
					FileUtils.noop();
				}
			}
		}
		return appBackupDir;
	}

	public static void killProcess(int pid) throws IOException,
			InterruptedException {
		// Pids of zero or below are ignored. Otherwise it waits a second, flushes filesystem
		// buffers with sync, waits again, then sends kill -9, so data the process already wrote
		// reaches storage first. Without a RootShell the same commands run through su, each
		// awaited; with neither a shell nor a busybox path, nothing happens.
		if (pid > 0) {
			RootShell rootShell = RootShell.getInstance();
			Thread.sleep(1000);
			if (rootShell != null) {
				rootShell.submit(RootShell.busyboxPath + " sync");
				Thread.sleep(1000);
				rootShell.submit(RootShell.busyboxPath + " kill -9 " + pid);
			} else if (RootShell.busyboxPath != null) {
				Runtime runTime = Runtime.getRuntime();
				Process localProcess = runTime.exec(new String[] { "su", "-c",
						RootShell.busyboxPath + " sync" });
				localProcess.waitFor();
				Thread.sleep(1000);
				localProcess = runTime.exec(new String[] { "su", "-c",
						RootShell.busyboxPath + " kill -9 " + pid });
				localProcess.waitFor();
				Thread.sleep(100);
			}
		}
	}

	public static void backupAppData(String packageName, String backupDir)
			throws IOException, InterruptedException {
		// Pipes a tar of /data/data/<package> into gzip and writes <backupDir>/<package>.tar.gz. A
		// null backupDir does nothing.
		if (backupDir != null) {
			final String PACKAGE_PATH = "/data/data/" + packageName;

			final String BACKUP_OUTPUT_FILE = backupDir + "/" + packageName
					+ ".tar.gz";

			RootShell rootShell = RootShell.getInstance();
			if (rootShell != null) {
				// The root-shell command also excludes assets and lib, while the su command below
				// excludes only cache.
				String cmd = RootShell.busyboxPath + " tar cvf  - "
						+ shellQuote(PACKAGE_PATH)
						+ " --exclude=cache --exclude=assets "
						+ "--exclude=lib | " + RootShell.busyboxPath
						+ " gzip -c > " + shellQuote(BACKUP_OUTPUT_FILE);
				rootShell.submit(cmd);
			} else if (RootShell.busyboxPath != null) {
				String cmd = RootShell.busyboxPath + " tar cvf - "
						+ shellQuote(PACKAGE_PATH) + " --exclude=cache | "
						+ RootShell.busyboxPath + " gzip -c > "
						+ shellQuote(BACKUP_OUTPUT_FILE);
				Process localProcess = Runtime.getRuntime().exec(
						new String[] { "su", "-c", cmd });
				localProcess.waitFor();
			}
		}
	}

	public static void restoreAppData(Context context, String packageName)
			throws PackageManager.NameNotFoundException, FileNotFoundException,
			JSONException {
		final int ROOT_TIMEOUT = 10;
		RootShell rootShell = RootShell.getInstance();
		// Needs both a root shell and a busybox path, and returns without doing anything
		// otherwise.
		if ((rootShell != null) && (RootShell.busyboxPath != null)) {
			File restoreFile = new File(getBackupDir(context) + "/"
					+ packageName + ".tar.gz");
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			JSONObject json = FileUtils.readJsonFile(getBackupDir(context)
					+ "/" + packageName + ".json");
			// Restores only when the saved app_version_code equals the installed versionCode.
			// getPackageInfo throws if the package is not installed.
			if ((json != null)
					&& (json.has("app_version_code"))
					&& (json.getInt("app_version_code") == packageInfo.versionCode)) {
				int i = ROOT_TIMEOUT;
				int pkgUid = -1;
				// Polls packages.xml up to ROOT_TIMEOUT (10) times, with 100 ms pauses, until a
				// uid is found.
				while ((pkgUid == -1) && (i > 0)) {
					pkgUid = getUidFromPackages(packageName);
					i--;
					try {
						Thread.sleep(100);
					} catch (Exception localException) {
					}
				}
				if (pkgUid == -1)
					uidNotFound = true;
				else if (restoreFile.exists()) {
					// Extracts relative to /, so the paths stored by backupAppData land back under
					// /data/data.
					String cmd = RootShell.busyboxPath + " gzip -dc "
							+ shellQuote(restoreFile.getAbsolutePath()) + " | "
							+ RootShell.busyboxPath + " tar xv --directory=/";
					rootShell.submit(cmd);
					// Gives the extracted files the package's uid as owner and group instead of
					// the shell that extracted them. A uid of 0 skips both the ownership and the
					// mode change.
					if (pkgUid > 0) {
						cmd = RootShell.busyboxPath + " chown -R " + pkgUid
								+ "." + pkgUid + " "
								+ shellQuote("/data/data/" + packageName + "/")
								+ " ";
						rootShell.submit(cmd);
						// Owner and group only: the app's data stays private to it.
						cmd = RootShell.busyboxPath + " chmod -R 770 "
								+ shellQuote("/data/data/" + packageName + "/");
						rootShell.submit(cmd);
					}
				}
			}
		}
	}

	/**
	 * Returns true only when a code path was found outside /data/app and /system/app. The result
	 * is false when there is no root shell, no packages.xml, no match, or an exception.
	 */
	public static boolean backupApk(String packageName, String backupDir)
			throws FileNotFoundException {
		boolean hasCodePath = false;
		RootShell rootShell = RootShell.getInstance();
		if (rootShell != null) {
			String xmlPath = findPackagesXmlPath();
			if (xmlPath != null) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(xmlPath);

					StringBuilder sb = new StringBuilder();
					int len = 0;
					byte[] bytes = new byte[0x4000];
					boolean breked = false;
					while (!breked) {
						len = fis.read(bytes, 0, 0x4000);
						if (len <= 0) {
							breked = true;
						} else {
							sb.append(new String(bytes, 0, len));
						}
					}
					// The regex needs codePath to follow the package name attribute directly,
					// separated by one space.
					Matcher localMatcher = Pattern.compile(
							"package name=\\\"" + Pattern.quote(packageName)
									+ "\\\" codePath=\\\"(.*?)\\\"").matcher(
							sb.toString());
					if ((localMatcher.find())
							&& (rootShell != null)
							&& (RootShell.busyboxPath != null)) {
						if ((localMatcher.group(1).startsWith("/data/app"))
								|| (localMatcher.group(1)
										.startsWith("/system/app"))) {
							hasCodePath = false;
						} else {
							hasCodePath = true;
						}
						String BACKUP_OUTPUT_FILE = backupDir + "/"
								+ packageName + ".apk.gz";
						// Compresses the APK at the matched code path into
						// <backupDir>/<package>.apk.gz, wherever that code path is.
						rootShell.submit(RootShell.busyboxPath + " gzip -c "
								+ shellQuote(localMatcher.group(1)) + " > "
								+ shellQuote(BACKUP_OUTPUT_FILE));
					}
				} catch (Exception ex2) {
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException localIOException3) {
						}
					}
				}
			}
		}
		return hasCodePath;
	}

	@SuppressLint("SimpleDateFormat")
	public static JSONObject buildBackupInfo(Context context, String packageName) {
		JSONObject infoObj = new JSONObject();
		// Keys are filled in order, and any exception stops the filling and is swallowed, so the
		// object keeps only the keys set before it. Example: an icon with no intrinsic size makes
		// createBitmap throw, which leaves just the sys_ keys.
		try {
			// add system info
			infoObj.put("sys_ro.build.version.release",
					SystemPropertyUtil.getSystemProperty("ro.build.version.release"));
			infoObj.put("sys_ro.build.date.utc",
					SystemPropertyUtil.getSystemProperty("ro.build.date.utc"));
			infoObj.put("sys_ro.product.model",
					SystemPropertyUtil.getSystemProperty("ro.product.model"));
			infoObj.put("sys_ro.serialno",
					SystemPropertyUtil.getSystemProperty("ro.serialno"));
			infoObj.put("sys_ro.build.description",
					SystemPropertyUtil.getSystemProperty("ro.build.description"));

			// add application info
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			// Any icon, not only a bitmap one, is drawn into a bitmap for the PNG.
			Drawable icon = appInfo.loadIcon(pm);
			Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
					icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			icon.draw(new Canvas(bitmap));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so quality 100 does not change the output, and the bytes are stored
			// as Base64 text.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			String strBase64 = new String(Base64Codec.encode(out.toByteArray()));
			infoObj.put("app_icon", strBase64);
			out.close();
			infoObj.put("app_title", appInfo.loadLabel(pm));
			// Stored as 1 for system apps and 0 otherwise.
			infoObj.put("app_is_system",
					((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) ? 0 : 1);
			PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
			infoObj.put("app_package", pkgInfo.packageName);
			infoObj.put("app_version_code", pkgInfo.versionCode);
			infoObj.put("app_version_name", pkgInfo.versionName);

			// The timestamp is formatted in the device's default time zone.
			SimpleDateFormat simpleDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			infoObj.put("backuptime", simpleDate.format(new Date()));
		}

		catch (Exception e) {
		}

		return infoObj;
	}

	/**
	 * Applies restoreAppData's version check without needing root. Returns true only when
	 * <package>.json holds the installed versionCode and the .tar.gz exists. Any exception, such
	 * as the package not being installed, gives false.
	 */
	public static boolean hasValidBackup(Context context, String packageName) {
		boolean hasValidBackup = false;
		try {
			File restoreFile = new File(getBackupDir(context) + "/"
					+ packageName + ".tar.gz");
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			JSONObject json = FileUtils.readJsonFile(getBackupDir(context)
					+ "/" + packageName + ".json");
			if ((json != null) && (json.has("app_version_code"))
					&& (json.getInt("app_version_code") == packageInfo.versionCode)
					&& restoreFile.exists()) {
				hasValidBackup = true;
			}
		} catch (Exception localException) {
		}

		return hasValidBackup;
	}
}
