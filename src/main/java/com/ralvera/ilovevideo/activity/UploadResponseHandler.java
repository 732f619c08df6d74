/*
 * Interprets the upload server's reply: code 0 shows a success toast and, when the capture feature
 * is enabled, starts a GameBar capture with the returned url, the task's preview path and game,
 * the current rank and the optional sns_template. Any other code, a parsing exception or a network
 * failure shows the upload failure message instead.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GameBar;
import unnamed.GameCaptureManager;

final class UploadResponseHandler extends ResponseHandler {
    final UploadThread thread;

    UploadResponseHandler(UploadThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onFailure(Throwable e) {
        GameBar.showUploadFailure();
    }

    @Override
    public final void onSuccess(JSONObject object) {
        try {
            // getInt throws when code is missing or not a number, which lands in the catch and
            // then the failure message.
            int code = object.getInt("code");
            if (code == 0) {
                AppUtils.showToast(R.string.screenshot_upload_success);
                // optString and optJSONObject do not throw: a missing url gives an empty string
                // and a missing template gives null.
                String url = object.optString("url", "");
                JSONObject snsTemplate = object.optJSONObject("sns_template");
                if (GameCaptureManager.getInstance()
                        .isFeatureEnabled()) {
                    GameBar
                            .startCapture(
                                    thread.task.context,
                                    thread.task.previewPath,
                                    url,
                                    thread.task.game,
                                    GameCaptureManager
                                            .getInstance().rank,
                                    snsTemplate);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameBar.showUploadFailure();
    }

    @Override
    public final void onJsonResponse(JSONObject object) {
        // The segment uploader hands the finished upload's JSON here.
        this.onSuccess(object);
    }
}
