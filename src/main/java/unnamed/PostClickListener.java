/*
 * Checks and sends a post or reply typed into ReplyDialog. A title is required only when parentId
 * is 0, and content is always required. When both checks pass, it builds request parameters and
 * wraps the content in quote markers if a quote was given. It then sends the request to the QA
 * endpoint with a PostResponseHandler and closes the dialog without waiting for the result.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.net.ResponseHandler;

final class PostClickListener implements View.OnClickListener {

  private final ReplyDialog dialog;

  PostClickListener(ReplyDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    String title = dialog.titleEdit.getText().toString().trim();
    // An empty title stops only new topics, since replies hide the title field and send whatever
    // it holds.
    if (dialog.parentId == 0 && "".equals(title)) {
      Toast.makeText(dialog.getContext(), "请输入标题", Toast.LENGTH_LONG).show();
    } else {
      String content = dialog.contentEdit.getText().toString().trim();
      if ("".equals(content)) {
        Toast.makeText(dialog.getContext(), "请输入内容", Toast.LENGTH_LONG).show();
      } else {
        RequestParams params = new RequestParams();
        params.putParam("package_name", dialog.packageName);
        params.putParam("type", "add");
        params.putParam("parent_id", dialog.parentId + "");
        params.putParam("title", title);
        StringBuilder sb = new StringBuilder();
        // With quote "abc" and content "hi", the content sent is "[quotes]abc[/quotes]hi".
        if (dialog.quote != null) {
          sb.append("[quotes]").append(dialog.quote).append("[/quotes]");
        }
        sb.append(content);

        params.putParam("content", sb.toString());
        ResponseHandler responseHandler = new PostResponseHandler(dialog);
        ApiClient.send(dialog.getContext(), Endpoint.QA, params, responseHandler);
        // Closing here is safe for the result path, because PostResponseHandler reports through
        // the dialog's handler rather than its views.
        dialog.dismiss();
      }
    }
  }

}
