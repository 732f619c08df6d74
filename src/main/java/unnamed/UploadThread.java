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
    final JSONObject extra;
    final Game game;
    final String label;
    final String videoName;

    UploadThread(Context context, String filePath, JSONObject behaviorData, Game game,
            String deviceId, String videoUrl) {
        this.context = context;
        this.filePath = filePath;
        this.extra = behaviorData;
        this.game = game;
        this.label = deviceId;
        this.videoName = videoUrl;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            String videoDir = AppUtils.getOrCreateStorageDir(context);
            String videoFilename = filePath.substring(filePath.lastIndexOf("") + 1);
            String localPath = AppUtils.downloadFile(filePath, videoDir + videoFilename);

            if (WeiboManager.getInstance().isLoggedIn()) {
                String status = GameBar.getShareText(extra, 1);
                if (status == null) {
                    String deviceId = GameCaptureManager.getInstance().buildToastText(
                                    1, 2, game.getDisplayName(), label)
                            + " "
                            + context.getResources().getString(R.string.video_location)
                            + ""
                            + videoName
                            + ""
                            + context.getResources().getString(R.string.click_play);
                    status = deviceId;
                }
                if (GameCaptureManager.getInstance().label != null) {
                    String label = GameCaptureManager.getInstance().label + " " + status;
                    status = label;
                }
                RequestListener listener = new UploadRequestListener(this, handler);
                WeiboManager.getInstance().uploadStatus(status, localPath, listener);
            }

            try {
                if (TencentWeiboManager.getInstance().isLoggedIn()) {
                    String text = GameBar.getShareText(extra, 2);
                    if (text == null) {
                        String number = GameCaptureManager.getInstance().buildToastText(
                                        2, 2, game.getDisplayName(), label) + " "
                                + context.getResources().getString(R.string.video_location) + ""
                                + videoName + ""
                                + context.getResources().getString(R.string.click_play);
                        text = number;
                    }
                    String prefix = GameCaptureManager.getInstance().note;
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
            AppUtils.showToast(R.string.screenrecord_upload_fail);
        }
        GameCaptureManager.getInstance().label = null;
        GameCaptureManager.getInstance().note = null;
        GameCaptureManager.getInstance().rank = null;
    }
}
