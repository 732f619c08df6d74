package com.ralvera.ilovevideo.activity;

import java.io.File;
import java.io.FilenameFilter;

final class VideoFileFilter implements FilenameFilter {
    final VideoList list;

    VideoFileFilter(VideoList list) {
        this.list = list;
    }

    @Override
    public final boolean accept(File directory, String filename) {
        // Accepts .mp4 names in any letter case, only when the name passes isNonNumericId and is
        // not already recorded in the database (ensureVideoRecord records it otherwise).
        if (filename.toLowerCase().endsWith(".mp4")) {
            if (VideoList.isNonNumericId(filename)) {
                return !VideoList.ensureVideoRecord(
                        directory.getAbsolutePath(), filename);
            }
        }
        return false;
    }
}
