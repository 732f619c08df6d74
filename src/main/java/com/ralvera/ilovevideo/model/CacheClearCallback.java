/*
 * Response handler that clears cached files from the app's internal files directory, deleting
 * every file whose name starts with "beh_" or "2012". Only a successful response also deletes the
 * database row for id; a failure leaves the row but still deletes the files.
 */
package com.ralvera.ilovevideo.model;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

import unnamed.GameDatabase;

import com.ralvera.ilovevideo.net.ResponseHandler;

final class CacheClearCallback extends ResponseHandler {
    final Long id;
    final Context context;

    CacheClearCallback(Long id, Context context) {
        this.id = id;
        this.context = context;
    }

    private void deleteCacheFiles(boolean record) {
        if (record) {
            GameDatabase.deleteById(id);
        }

        File[] files = context.getApplicationContext().getFilesDir().listFiles();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            // indexOf(...) == 0 is a prefix test, so a name that has the text only later in it is
            // kept.
            if (fileName.indexOf("beh_") == 0 || fileName.indexOf("2012") == 0) {
                files[i].delete();
            }
        }
    }

    @Override
    public final void onFailure(Throwable e) {
        deleteCacheFiles(false);
    }

    @Override
    public final void onResponse(JSONObject record) {
        deleteCacheFiles(true);
    }
}
