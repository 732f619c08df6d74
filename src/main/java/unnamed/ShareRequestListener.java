/*
 * Receives the result of the Sina status upload started by CaptureThread and toasts it through
 * that thread's main-looper handler.
 */
package unnamed;

import android.os.Handler;

import com.ralvera.ilovevideo.R;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class ShareRequestListener
  implements RequestListener
{
  final CaptureThread task;
  final Handler handler;

  ShareRequestListener(CaptureThread task, Handler handler)
  {
    this.task = task;
    this.handler = handler;
  }

  @Override
  public final void onComplete(String response)
  {
    String success = this.task.context.getResources().getString(R.string.screenshot_share_success);
    AppUtils.postToast(this.handler, "" + success);
  }

  @Override
  public final void onError(WeiboException e)
  {
    String message = e.getMessage();
    String failure = this.task.context.getResources().getString(R.string.screenshot_share_fail);
    // Only the text after the last colon is shown: "a:b:c" gives "c", and a message with no colon
    // is shown whole.
    String detail = message.substring(message.lastIndexOf(":") + 1);
    AppUtils.postToast(this.handler, "" + failure + "" + detail);
  }

  /**
   * An I/O error produces no toast.
   */
  @Override
  public final void onIOException(IOException e)
  {
  }
}
