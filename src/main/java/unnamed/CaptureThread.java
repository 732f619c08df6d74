/*
 * Shares one screenshot, on its own thread, to each logged-in microblog service, Sina first and
 * Tencent second, and posts every toast through a Handler on the main looper. The share text comes
 * from the share info, or else is built from the game label, title and tail, and any pending names
 * go in front of it. After both attempts, whatever their outcome, the pending names and rank kept
 * on GameCaptureManager are cleared.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;

import org.json.JSONObject;

final class CaptureThread extends Thread
{
  final String imagePath;
  final Context context;
  final JSONObject shareInfo;
  final Game game;
  final String title;
  final String tail;

  CaptureThread(String imagePath, Context context, JSONObject shareInfo, Game game, String title, String tail)
  {
    this.imagePath = imagePath;
    this.context = context;
    this.shareInfo = shareInfo;
    this.game = game;
    this.title = title;
    this.tail = tail;
  }

  @Override
  public final void run()
  {
    Handler handler = new Handler(Looper.getMainLooper());
    // path starts as the given image path and is replaced by the local file's path when the
    // download below runs.
    String path = this.imagePath;
    try
    {
      if (this.imagePath.indexOf("") == 0)
      {
        String storageDir = AppUtils.getOrCreateStorageDir(this.context);
        // The file keeps the last path segment: a/b/c.png is saved as c.png in the storage
        // directory, and a path with no slash is used whole.
        String fileName = this.imagePath.substring(this.imagePath.lastIndexOf("/") + 1);
        path = AppUtils.downloadFile(this.imagePath, storageDir + fileName);
      }
      if (WeiboManager.getInstance().isLoggedIn())
      {
        String text = GameBar.getShareText(this.shareInfo, 1);
        if (text == null)
          text = GameCaptureManager.getInstance().buildToastText(1, 1, this.game.getLabel(), this.title) + " " + this.tail;
        String status = GameCaptureManager.getInstance().sinaNames != null ? GameCaptureManager.getInstance().sinaNames + " " + text : text;
        // ShareRequestListener reports the Sina result with its own toast. An exception here or in
        // the download skips the Tencent attempt and ends in the outer catch.
        WeiboManager.getInstance().uploadStatus(status, path, new ShareRequestListener(this, handler));
      }
      // Tencent failures are caught apart from the outer block, so they toast the exception
      // message instead of the generic upload failure.
      try
      {
        if (TencentWeiboManager.getInstance().isLoggedIn())
        {
          String text = GameBar.getShareText(this.shareInfo, 2);
          if (text == null)
            text = GameCaptureManager.getInstance().buildToastText(2, 1, this.game.getLabel(), this.title) + " " + this.tail;
          String status = GameCaptureManager.getInstance().tencentNames != null ? GameCaptureManager.getInstance().tencentNames + " " + text : text;
          TencentWeiboManager.getInstance().postStatusWithPic(status, path);
          AppUtils.postToast(handler,
              "" + this.context.getResources().getString(R.string.screenshot_share_success));
        }
      }
      catch (Exception e)
      {
        AppUtils.postToast(handler,
            "" + this.context.getResources().getString(R.string.screenshot_share_fail)
            + "" + e.getMessage());
      }
    }
    catch (Exception e)
    {
      GameBar.showUploadFailure();
    }
    GameCaptureManager.getInstance().sinaNames = null;
    GameCaptureManager.getInstance().tencentNames = null;
    GameCaptureManager.getInstance().rank = null;
  }
}
