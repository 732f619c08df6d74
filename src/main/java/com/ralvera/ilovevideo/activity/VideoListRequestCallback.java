/*
 * Handles the reply for a page of the video list: a reply that parseHotPage accepts posts a
 * success message and advances the page counter, while a network failure or a rejected reply posts
 * a failure message; refresh tells a first load from an appended page.
 */
package com.ralvera.ilovevideo.activity;

import org.json.JSONObject;

import com.ralvera.ilovevideo.net.ResponseHandler;

final class VideoListRequestCallback extends ResponseHandler {
    final VideoList list;
    final boolean refresh;

    VideoListRequestCallback(VideoList list, boolean refresh) {
        this.list = list;
        this.refresh = refresh;
    }

    /**
     * refresh chooses which failure message goes out: 4 for a first load, 5 for an appended page.
     */
    private void sendFailureMessage() {
        if (refresh) {
            list.handler
                    .sendEmptyMessage(4);
        } else {
            list.handler
                    .sendEmptyMessage(5);
        }
    }

    @Override
    public final void onFailure(Throwable e) {
        sendFailureMessage();
    }

    @Override
    public final void onSuccess(JSONObject object) {
        if (list.parseHotPage(object)) {
            if (refresh) {
                // 2 for a first load, 3 for an appended page.
                list.handler
                        .sendEmptyMessage(2);
            } else {
                list.handler
                        .sendEmptyMessage(3);
            }
            // The counter moves only after a parsed page, so a failed request leaves page
            // unchanged.
            list.page++;
        } else {
            sendFailureMessage();
        }
    }

    @Override
    public final void onJsonResponse(JSONObject object) {
        this.onSuccess(object);
    }
}
