package com.ralvera.ilovevideo.net;

import android.content.Context;

import com.ralvera.ilovevideo.model.Game;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VideoRecordingDialog;
import unnamed.GameCaptureManager;
import unnamed.GameDatabase;

/**
 * A per-entry callback. Its game carries the package and game name that handleVideos read from the
 * database.
 */
final class UploadTask extends ResponseHandler {
	final UploadMonitor owner;
	final Context context;
	final Game game;

	UploadTask(UploadMonitor parent, Context ctx, Game gameObj) {
		this.owner = parent;
		this.context = ctx;
		this.game = gameObj;
	}

	@Override
	public final void onProgress(long videoId) {
		// Records a timed event for the id and shows the failure toast on the main thread.
		GameDatabase.insertTimedEvent(videoId);
		owner.mainHandler.post(new UploadFailToast(this));
	};

	@Override
	public final void onError(Throwable ex) {
		owner.mainHandler.post(new UploadFailToast(this));
	};

    @Override
    public final void onJsonResponse(JSONObject responseJson) {
        try {
            // snapshot, swfplayer and flv are required. If any is missing, control goes to the
            // catch below, which shows the failure toast alone.
            String snapshot = responseJson.getString("snapshot");
            String swfplayer = responseJson.getString("swfplayer");
            String flv = responseJson.getString("flv");
			// Posted once the required fields are read.
			owner.mainHandler.post(new UploadSuccessToast(this));
			// sns_template is optional: without it an empty template is stored.
			JSONObject snsTemplate = responseJson.optJSONObject("sns_template");
            int videoId = responseJson.optInt("video_id");
            GameDatabase.insertEvent(videoId, snsTemplate == null ? "" : snsTemplate.toString(), swfplayer, snapshot, flv);

            GameCaptureManager.getInstance();
            // The follow-up dialog upload runs only when the feature flag is set.
            if (GameCaptureManager.isFeatureEnabled()) {
				VideoRecordingDialog.startUploadThread(context, snapshot,
						swfplayer, game, GameCaptureManager.getInstance().rank, snsTemplate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            int videoId = responseJson.optInt("video_id");
			GameDatabase.insertTimedEvent(videoId);
			owner.mainHandler.post(new UploadFailToast(this));
        }
    }
}
