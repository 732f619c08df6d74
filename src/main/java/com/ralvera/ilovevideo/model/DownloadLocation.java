package com.ralvera.ilovevideo.model;

import android.os.Environment;

import java.io.File;

/**
 * A download target. path is the public Downloads directory when external storage is mounted, and
 * null otherwise.
 */
public final class DownloadLocation {
    public String name;
    public String path;
    public String title;
    public String url;
    public String fileName;

    public DownloadLocation(String name, String url, String fileName, String title) {
        this.name = name;
        this.title = title;
        this.url = url;
        this.fileName = fileName;

        File location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (location.exists()) {
                path = location.getAbsolutePath();
            } else {
                try {
                    // The path is still set if mkdirs fails without throwing, so the directory may
                    // not exist afterwards.
                    location.mkdirs();
                    path = location.getAbsolutePath();
                } catch (Exception e) {
                    // ignore
                }
            }
        } else {
            path = null;
        }
    }
}
