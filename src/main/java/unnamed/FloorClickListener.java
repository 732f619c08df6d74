/*
 * Opens a ReplyDialog for one reply, using the adapter's context, mode, tag and handler. The text
 * passed to the dialog is the floor number, a space, the floor label, a colon and the raw reply
 * content. Example: floor 3 and content "hi" give "3 <label>: hi". Unlike the row, this uses the
 * unparsed content string.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.QuestionAnswering;

final class FloorClickListener
    implements android.view.View.OnClickListener
{

    FloorClickListener(QuestionReplyAdapter questionansweradapter2, int i, QuestionAnswering questionanswering)
    {
        adapter = questionansweradapter2;
        floor = i;
        answer = questionanswering;
    }

    @Override
    public final void onClick(View view)
    {
        int i = floor;
        String s = adapter.context.getString(R.string.floor);
        String s1 = answer.content;
        ReplyDialog replydialog = new ReplyDialog(adapter.context, adapter.mode, adapter.tag, adapter.handler, (new StringBuilder()).append(i).append(" ").append(s).append(": ").append(s1).toString());
        replydialog.show();
    }

    final QuestionReplyAdapter adapter;
    final int floor;
    final QuestionAnswering answer;
}
