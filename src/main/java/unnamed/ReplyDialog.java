/*
 * Dialog for writing a question-and-answer post about a package. A parentId of 0 means a new topic
 * with a title, and any other value means a reply to that parent. It holds the inputs that
 * PostClickListener reads, plus postType, which PostResponseHandler uses as its message what.
 * onCreate must run before a click, because it binds the edit fields the listener reads.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvera.ilovevideo.R;

public final class ReplyDialog extends Dialog {

  private Button postButton;

  EditText contentEdit;

  EditText titleEdit;

  long parentId;

  Handler handler;

  String packageName;

  int postType;

  String quote;

  public ReplyDialog(Context context, long parentId, String packageName, Handler handler) {
    // With a null quote, PostClickListener adds no quote markers before the content.
    this(context, parentId, packageName, handler, null);
  }

  public ReplyDialog(Context context, long parentId, String packageName, Handler handler,
      String quote) {
    super(context, R.style.DialogTheme);

    this.parentId = parentId;
    this.packageName = packageName;
    this.handler = handler;
    this.quote = quote;

    // 1 = new post, 2 = reply
    if (this.parentId == 0) {
      postType = 1;
    } else {
      postType = 2;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qa_post_dialog);

    titleEdit = (EditText)findViewById(R.id.txt_gc_title);
    contentEdit = (EditText)findViewById(R.id.txt_gc_content);
    postButton = (Button)findViewById(R.id.btn_gc_post);

    // The title field is visible only for new topics, matching the title check in
    // PostClickListener.
    if (parentId == 0) {
      titleEdit.setVisibility(View.VISIBLE);
    } else {
      titleEdit.setVisibility(View.GONE);
    }

    postButton.setOnClickListener(new PostClickListener(this));
  }

}
