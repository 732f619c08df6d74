/*
 * Writes one cache entry to disk on the cache's writer thread, so UrlCache.put returns before the
 * file exists.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class CacheWriteTask implements Runnable {
    final UrlCache cache;
    final String key;
    final byte[] data;

    CacheWriteTask(UrlCache cache, String key, byte[] data) {
        this.cache = cache;
        this.key = key;
        this.data = data;
    }

    @Override
    public final void run() {
        // Checked when the task runs, not when it was queued, so nothing is written if disk
        // caching is off by then.
        if (this.cache.diskEnabled) {
            String path = this.cache.fileFor(this.key);
            File file = new File(path);
            BufferedOutputStream output = null;
            try {
                // Opening without append replaces any older file for the same key.
                FileOutputStream stream = new FileOutputStream(file);
                output = new BufferedOutputStream(stream, 2048);
                output.write(this.data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Stays null when the file could not be opened, so there is nothing to flush; a
                // failing close is ignored.
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException ignored) {}
                }
            }
        }
    }
}
