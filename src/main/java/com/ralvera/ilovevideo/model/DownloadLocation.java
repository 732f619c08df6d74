package com.ralvera.ilovevideo.model;

import android.os.Environment;

import java.io.File;

/**
 * A download target. saveDir is the public Downloads directory when external storage is mounted,
 * and null otherwise.
 */
public final class DownloadLocation {
    public String downloadUrl;
    public String saveDir;
    public String iconUrl;
    public String packageName;
    public String appName;

    public DownloadLocation(String downloadUrl, String packageName, String appName, String iconUrl) {
        this.downloadUrl = downloadUrl;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.appName = appName;

        File location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (location.exists()) {
                saveDir = location.getAbsolutePath();
            } else {
                try {
                    // saveDir is still set if mkdirs fails without throwing, so the directory may
                    // not exist afterwards.
                    location.mkdirs();
                    saveDir = location.getAbsolutePath();
                } catch (Exception e) {
                    // ignore
                }
            }
        } else {
            saveDir = null;
        }
    }
}
