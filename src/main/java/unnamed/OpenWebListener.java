/*
 * Opens WebActivity with a path decoded by AppUtils. The new-task flag lets startActivity work
 * when the given context is not an activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvera.ilovevideo.activity.WebActivity;

final class OpenWebListener
  implements View.OnClickListener
{
  final GameBarHandler handler;
  final Context context;

  OpenWebListener(GameBarHandler handler, Context context)
  {
    this.handler = handler;
    this.context = context;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.context, WebActivity.class);
    intent.putExtra("path", AppUtils.decodeString(""));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.context.startActivity(intent);
  }
}
