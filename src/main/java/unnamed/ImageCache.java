package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ralvera.ilovevideo.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Files kept in the app's cache directory under a cache name (ImageLoader.toCacheName), and the
 * background fetches that fill it: image loads, preloads and fetches reported to a handler each
 * run on their own executor, which the screens reset to drop pending work.
 */
public final class ImageCache {
    /**
     * There are three executors so a screen can drop one kind of work without touching the others.
     * shutdownNow discards queued tasks.
     */
    private static ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
    private static ExecutorService preloadExecutor = Executors.newSingleThreadExecutor();
    private static ExecutorService handlerExecutor = Executors.newSingleThreadExecutor();

    private ImageCache() {
    }

    /**
     * Creates the images directory on every call. If mkdirs fails, that shows up later as a read
     * miss or a failed write.
     */
    private static File file(String name) {
        File dir = new File(Application.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The cached bytes, or null when there are none. */
    public static byte[] readCacheFile(String name) {
        File f = file(name);
        if (!f.isFile())
            return null;
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                return AppUtils.readStreamBytes(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeCacheFile(byte[] data, String name) {
        try {
            FileOutputStream out = new FileOutputStream(file(name));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readCacheAsString(String name) {
        byte[] data = readCacheFile(name);
        // Decoded with the platform default charset, the same one saveToCache encodes with.
        return data == null ? null : new String(data);
    }

    public static void saveToCache(String data, String name) {
        writeCacheFile(data.getBytes(), name);
    }

    /** Downloads the url into the cache unless it is there already; true when it is cached. */
    static boolean fetch(String url) {
        if (url == null || url.length() == 0)
            return false;
        String name = ImageLoader.toCacheName(url);
        byte[] data = readCacheFile(name);
        // A zero-length cached file counts as absent and is fetched again.
        if (data != null && data.length > 0)
            return true;
        data = ImageLoader.downloadBytes(url);
        // A failed download writes nothing. A failed write returns false even though the bytes
        // were fetched.
        return data != null && writeCacheFile(data, name);
    }

    private static Runnable fetchTask(final String url, final Handler handler) {
        return new Runnable() {
            public void run() {
                boolean ok = fetch(url);
                // This runs on the executor thread. The handler delivers the message on its own
                // looper.
                if (handler != null)
                    handler.sendEmptyMessage(ok ? 1 : 2);
            }
        };
    }

    public static void loadImage(Context context, String url) {
        // Shares the two-thread pool with downloadInBackground, so resetImageExecutor cancels
        // both.
        imageExecutor.execute(fetchTask(url, null));
    }

    public static void downloadInBackground(String url) {
        imageExecutor.execute(fetchTask(url, null));
    }

    public static void preloadImage(Context context, String url) {
        preloadExecutor.execute(fetchTask(url, null));
    }

    /** Sends 1 to the handler once the image is cached, 2 when it could not be fetched. */
    public static void fetchBytes(String url, Handler handler) {
        handlerExecutor.execute(fetchTask(url, handler));
    }

    public static synchronized void resetImageExecutor() {
        // Work queued before the reset is dropped. Later calls go to the new pool.
        imageExecutor.shutdownNow();
        imageExecutor = Executors.newFixedThreadPool(2);
    }

    public static synchronized void resetPreloadExecutor() {
        preloadExecutor.shutdownNow();
        preloadExecutor = Executors.newSingleThreadExecutor();
    }

    public static synchronized void resetHandlerExecutor() {
        handlerExecutor.shutdownNow();
        handlerExecutor = Executors.newSingleThreadExecutor();
    }
}
