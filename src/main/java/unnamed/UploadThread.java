/*
 * Runs a share off the main thread: it downloads the video at filePath into the app storage
 * directory, then posts a status with that local file to each service the user is logged into,
 * first through WeiboManager and then through TencentWeiboManager. Each status text comes from the
 * share template or, when that gives none, from a built toast text plus the video URL, with any
 * saved mention names put in front. Results are reported as toasts, and the shared names and rank
 * on GameCaptureManager are cleared at the end.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

final class UploadThread extends Thread {
    final Context context;
    final String filePath;
    final JSONObject template;
    final Game game;
    final String description;
    final String videoUrl;

    UploadThread(Context context, String filePath, JSONObject template, Game game,
            String description, String videoUrl) {
        this.context = context;
        this.filePath = filePath;
        this.template = template;
        this.game = game;
        this.description = description;
        this.videoUrl = videoUrl;
    }

    @Override
    public final void run() {
        // Created on the main looper so toasts can be posted from this worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            String videoDir = AppUtils.getOrCreateStorageDir(context);
            String videoFilename = filePath.substring(filePath.lastIndexOf("") + 1);
            // Both services upload this local copy; an exception here skips both of them.
            String localPath = AppUtils.downloadFile(filePath, videoDir + videoFilename);

            if (WeiboManager.getInstance().isLoggedIn()) {
                String status = GameBar.getShareText(template, 1);
                // Falls back to the built text only when getShareText returns null.
                if (status == null) {
                    status = GameCaptureManager.getInstance().buildToastText(
                                    1, 2, game.getDisplayName(), description)
                            + " "
                            + context.getResources().getString(R.string.video_location)
                            + ""
                            + videoUrl
                            + ""
                            + context.getResources().getString(R.string.click_play);
                }
                if (GameCaptureManager.getInstance().sinaNames != null) {
                    status = GameCaptureManager.getInstance().sinaNames + " " + status;
                }
                RequestListener listener = new UploadRequestListener(this, handler);
                // Asynchronous: its toast comes from UploadRequestListener, and an exception
                // thrown in this block goes to the outer catch and skips the second service.
                WeiboManager.getInstance().uploadStatus(status, localPath, listener);
            }

            // Its own catch reports a failure of this service with the exception message,
            // separately from the first service.
            try {
                if (TencentWeiboManager.getInstance().isLoggedIn()) {
                    String text = GameBar.getShareText(template, 2);
                    if (text == null) {
                        text = GameCaptureManager.getInstance().buildToastText(
                                        2, 2, game.getDisplayName(), description) + " "
                                + context.getResources().getString(R.string.video_location) + ""
                                + videoUrl + ""
                                + context.getResources().getString(R.string.click_play);
                    }
                    String prefix = GameCaptureManager.getInstance().tencentNames;
                    if (prefix != null) {
                        text = prefix + " " + text;
                    }
                    TencentWeiboManager.getInstance().postStatusWithPic(text, localPath);
                    AppUtils.postToast(handler, ""
                            + context.getString(R.string.screenrecord_upload_success));
                }
            } catch (Exception e) {
                AppUtils.postToast(handler,
                        ""
                                + context.getString(R.string.screenrecord_upload_fail)
                                + ""
                                + e.getMessage());
            }
        } catch (Exception e) {
            // Unlike the other failures, this calls showToast directly on this worker thread
            // instead of posting through the handler.
            AppUtils.showToast(R.string.screenrecord_upload_fail);
        }
        // Reached after success or failure alike, once both services were tried or skipped.
        GameCaptureManager.getInstance().sinaNames = null;
        GameCaptureManager.getInstance().tencentNames = null;
        GameCaptureManager.getInstance().rank = null;
    }
}
