/*
 * Reports the result of a ReplyDialog post. A failure shows a toast. A response with code 0 sends
 * the dialog's handler a message whose what is postType and whose arg1 is the returned id.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class PostResponseHandler extends ResponseHandler {
  private final ReplyDialog dialog;

  PostResponseHandler(ReplyDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onFailure(Throwable throwable) {
    Toast.makeText(dialog.getContext(), "发送失败", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onJsonResponse(JSONObject json) {
    try {
      // A nonzero code is ignored, and a missing code or id key ends in the catch, so no message
      // is sent.
      if (json.getInt("code") == 0) {
        Message msg = dialog.handler.obtainMessage(dialog.postType, json.getInt("id"), 0);
        dialog.handler.sendMessage(msg);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }
}
