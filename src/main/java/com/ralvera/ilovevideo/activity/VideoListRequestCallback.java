package com.ralvera.ilovevideo.activity;

import org.json.JSONObject;

import com.ralvera.ilovevideo.net.ResponseHandler;

final class VideoListRequestCallback extends ResponseHandler {
    final VideoList list;
    final boolean append;

    VideoListRequestCallback(VideoList list, boolean append) {
        this.list = list;
        this.append = append;
    }

    /**
     * append chooses which failure message goes out: 4 for an appended page, 5 for a first load.
     */
    private void sendFailureMessage() {
        if (append) {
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
        // A page that fails to parse goes down the failure path and leaves page unchanged.
        if (list.parseHotPage(object)) {
            if (append) {
                // 2 for an appended page, 3 for a first load.
                list.handler
                        .sendEmptyMessage(2);
            } else {
                list.handler
                        .sendEmptyMessage(3);
            }
            // The page is advanced after the message is sent, and only on success.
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
