/*
 * Static helpers used across the app. initUserInfo fills the client fields once per process
 * (package, version, channel, device id, cpu serial, guid) and refreshes the network name and
 * storage state on every call. onRequestFailed refreshes only the network name. The storage
 * helpers resolve a video directory under the external files directory, falling back to internal
 * files. downloadFile and startDownload save remote content. The rest are lookups against the
 * package and activity managers, toast posting, number and time formatting, and view-clearing
 * helpers that accept null.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.activity.VideoList;
import com.ralvera.ilovevideo.model.DownloadLocation;
import com.ralvera.ilovevideo.net.DownloadHandle;
import com.ralvera.ilovevideo.net.DownloadStatus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * App-wide helpers: device and client facts sent with every request, storage paths, toasts,
 * package lookups and small view and text helpers.
 */
public final class AppUtils {
    // Device facts known from the build; the chip checks in ScreenCapture read them before any request.
    public static String deviceBrand = String.valueOf(Build.BOARD);
    public static String hardwareId = String.valueOf(Build.CPU_ABI);
    public static String deviceModel = String.valueOf(Build.MODEL);
    public static String deviceSerial = String.valueOf(Build.DEVICE);
    public static String serialNumber = String.valueOf(Build.SERIAL);
    public static String osVersion = String.valueOf(Build.VERSION.SDK_INT);
    public static String cpuModel = String.valueOf(Build.HARDWARE);
    // Client facts, filled by initUserInfo.
    public static String appPackage = "";
    public static String versionCode = "";
    public static String metaChannel = "";
    public static String deviceId = "";
    public static String cpuId = "";
    public static String guid = "";
    public static String networkName = "";
    public static String sdCardAvailable = "";
    public static String runCount = "0";

    /**
     * Private so the class is used only through its static members.
     */
    private AppUtils() {
    }

    /** Hidden strings stay as given: see the project notes. */
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    /**
     * Refreshes the request base parameters. The network name is read again on every call.
     */
    public static synchronized void initUserInfo() {
        Context context = Application.getContext();
        // appPackage is empty only before the first call. The package, version, channel and id
        // lookups therefore run once, while the network and storage reads after this block run on
        // each call.
        if ("".equals(appPackage)) {
            appPackage = context.getPackageName();
            try {
                // The integer version from the package info is stored as text, so 12 becomes "12".
                versionCode = String.valueOf(context.getPackageManager().getPackageInfo(appPackage, 0).versionCode);
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
                // The channel is copied only when the manifest metadata has a channel entry.
                // Otherwise metaChannel keeps its earlier value, which is empty at first.
                if (info.metaData != null && info.metaData.get("channel") != null)
                    metaChannel = String.valueOf(info.metaData.get("channel"));
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves versionCode and metaChannel unchanged, and the id reads
                // below still run.
                e.printStackTrace();
            }
            // String.valueOf turns a null ANDROID_ID into the text "null" rather than storing
            // null.
            deviceId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            cpuId = readCpuSerial();
            guid = getGuid();
        }
        // Read again on every call so that a change of network since the last call is picked up.
        networkName = readNetworkName(context);
        // "1" only when external storage is mounted for read and write. It is "0" otherwise,
        // including when the media is mounted read-only.
        sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? "1" : "0";
    }

    /** A failed request may mean the network changed: the name sent next is read again. */
    public static void onRequestFailed() {
        networkName = readNetworkName(Application.getContext());
    }

    /**
     * Returns "" when there is no active, connected network and "wifi" for Wi-Fi. Otherwise it
     * returns the lower-cased subtype name, so a subtype "LTE" gives "lte", and a null subtype
     * gives "null".
     */
    private static String readNetworkName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return "";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : String.valueOf(info.getSubtypeName()).toLowerCase();
    }

    /**
     * Scans /proc/cpuinfo for the first line that starts with Serial and returns the trimmed text
     * after its colon, so "Serial : 12345" gives "12345". Returns "" when no such line exists or
     * the file cannot be read.
     */
    private static String readCpuSerial() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Serial"))
                        return line.substring(line.indexOf(':') + 1).trim();
                }
            } finally {
                // Closing in finally releases the file even when the loop returns early with a
                // match.
                reader.close();
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    /** A random id made on first use and kept in the default preferences. */
    public static synchronized String getGuid() {
        SharedPreferences prefs = getDefaultPrefs();
        String id = prefs.getString("guid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned, and later
            // runs read the same value back.
            prefs.edit().putString("guid", id).commit();
        }
        // Also sets the static field, so calling this alone is enough to fill guid.
        guid = id;
        return id;
    }

    public static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getContext());
    }

    public static int parseIntSafe(String s) {
        try {
            // The text is trimmed before parsing, so " 42 " gives 42. Null, empty or non-numeric
            // text such as "4.2", and values outside int range, all give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel before truncation: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * Application.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Seconds as m:ss, for example 75 gives "01:15". */
    public static String formatDuration(int seconds) {
        // Minutes are not capped at 59, so 3725 gives "62:05". String.format uses the default
        // locale.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Returns null when the stream cannot be read. */
    public static byte[] readStreamBytes(InputStream in) {
        try {
            // Reads to the end of the stream in 4 KB chunks. The stream is not closed here, so the
            // caller keeps ownership, and a failure part way discards the bytes read so far.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static void showToast(final int resId) {
        // Posting to the main looper lets this be called from any thread. A new Handler is created
        // on each call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(Application.getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void postToast(Handler handler, final String text) {
        // The given handler decides which thread shows the toast.
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(Application.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The directory that recordings and screenshots go to, ending with "/". */
    public static String getOrCreateStorageDir(Context context) throws IOException {
        File dir = new File(getStoragePath(context, null));
        // An existing directory is reused. The IOException is raised only when mkdirs fails and
        // the path is still not a directory.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create " + dir);
        // The trailing slash lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }

    /** The storage directory, or the file of that name in it. */
    public static String getStoragePath(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and files then go
        // under the app's internal files directory.
        if (base == null)
            base = context.getFilesDir();
        File dir = new File(base, "video");
        // Only the path is built; nothing is created here. For example, name "a.mp4" gives the
        // base directory plus /video/a.mp4.
        return name == null ? dir.getAbsolutePath() : new File(dir, name).getAbsolutePath();
    }

    public static String buildFileName(Context context, String fileName) {
        // Same result as getStoragePath called with a name.
        return getStoragePath(context, fileName);
    }

    /** Fetches an http(s) address into localPath and returns it; a local path is returned as it is. */
    public static String downloadFile(String url, String localPath) throws IOException {
        // Any url not starting with "http" is returned unchanged and nothing is written. The
        // prefix test covers both http and https.
        if (!url.startsWith("http"))
            return url;
        InputStream in = new URL(url).openStream();
        OutputStream out = new FileOutputStream(localPath);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } finally {
            in.close();
            out.close();
        }
        // If the copy throws, the exception propagates and whatever was already written stays at
        // localPath.
        return localPath;
    }

    /**
     * Starts a download into the location's directory; null when there is nowhere to save it. A
     * download already completed is returned without starting again.
     */
    public static DownloadHandle startDownload(DownloadLocation location, Handler handler, boolean ignoreSaved) {
        // A location with no save directory cannot be downloaded, so callers must handle a null
        // result.
        if (location.saveDir == null)
            return null;
        DownloadHandle task = new DownloadHandle(Application.getContext(), location, handler, ignoreSaved);
        // The status is checked right after construction, so an already completed file is not
        // started again. GameActionButton checks the same status to decide whether to track the
        // task.
        if (task.getStatus() != DownloadStatus.DOWNLOAD_STATUS_COMPLETED)
            task.start();
        return task;
    }

    public static boolean isPackageInstalled(String packageName) {
        // Any exception, not only a missing package, counts as not installed.
        try {
            Application.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The installed app's label, or null when it is not installed. */
    public static String getAppLabel(String packageName) {
        try {
            PackageManager pm = Application.getContext().getPackageManager();
            // String.valueOf turns the CharSequence label into a String.
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return null;
        }
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem is in bytes, as ActivityManager.MemoryInfo reports it.
        return info.availMem;
    }

    public static Class getHomeActivity() {
        return VideoList.class;
    }

    /** True when this app's own screens lie under the current one in its task. */
    public static boolean isTargetApp() {
        Context context = Application.getContext();
        // getRunningTasks(1) asks for the top task only.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // True only when that task holds more than one activity and its base activity belongs to
        // this package.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities > 1
                && context.getPackageName().equals(tasks.get(0).baseActivity.getPackageName());
    }

    public static boolean isMiDevice() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation removes all color. The result is a new ARGB_8888 bitmap of the same
        // size, and the source bitmap is not modified.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }

    public static void clearImage(ImageView view) {
        // Each of the clear helpers does nothing when given a null view.
        if (view != null)
            view.setImageDrawable(null);
    }

    public static void clearText(TextView view) {
        if (view != null)
            view.setText("");
    }

    public static void clearChildViews(ViewGroup group) {
        if (group != null)
            group.removeAllViews();
    }
}
