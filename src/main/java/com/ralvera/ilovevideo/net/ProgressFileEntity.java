/*
 * Supplies a file as an HTTP request body for the Apache HTTP client, copying it in 512 KB chunks
 * and able to post progress messages with code 1000 to a Handler after each chunk. The entity is
 * repeatable and not streaming because getContent and writeTo each open the file anew. Its length
 * is the file's current size, and totalBytes holds the size seen at construction.
 */
package com.ralvera.ilovevideo.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

final public class ProgressFileEntity extends AbstractHttpEntity implements Cloneable {
    protected final File file;
    private long bytesWritten;
    private final Handler handler;
    private long totalBytes;

    public ProgressFileEntity(File file, String contentType) {
        if (file == null)
            throw new IllegalArgumentException("File may not be null");
        this.file = file;
        this.handler = null;
        this.bytesWritten = 0L;
        // getContentLength reads file.length(), which gives 0 for a file that does not exist.
        this.totalBytes = getContentLength();
        setContentType(contentType);
    }

    public final Object clone() {
        try {
            Object copy = super.clone();
            return copy;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final InputStream getContent() {
        try {
            FileInputStream stream = new FileInputStream(this.file);
            return stream;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final long getContentLength() {
        return this.file.length();
    }

    public final boolean isRepeatable() {
        return true;
    }

    public final boolean isStreaming() {
        return false;
    }

    /**
     * bytesWritten is kept across calls rather than reset, and exceptions, checked ones included,
     * leave through rethrow unwrapped.
     */
    public final void writeTo(OutputStream outstream) {
        try {

            if (outstream == null)
                throw new IllegalArgumentException(
                        "Output stream may not be null");
            FileInputStream input = new FileInputStream(file);
            try {
                byte buffer[] = new byte[524288];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    outstream.write(buffer, 0, count); // write to output stream
                    this.bytesWritten += count;
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 1000;
                        Bundle progress = new Bundle();
                        progress.putLong("completed", this.bytesWritten);
                        progress.putLong("total", this.totalBytes);
                        message.setData(progress);
                        handler.sendMessage(message);
                    }

                }

                outstream.flush();
            } finally {
                input.close();
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave methods that do not declare it;
        // the RuntimeException return type is never produced, and only lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }
}
