/*
 * Supplies reply rows to a list view from QuestionAnswering entries parsed out of JSON. addItems
 * appends the parsed entries and clearItems empties the list; neither notifies observers, so
 * callers call notifyDataSetChanged afterwards. getView reuses a QuestionViewHolder kept as the
 * view tag and fills the quote, shortened content, nickname, time and a 1-based index. It also
 * gives the reply button a FloorClickListener, which hands context, mode, tag and handler to
 * ReplyDialog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.QuestionAnswering;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class QuestionReplyAdapter extends BaseAdapter
{

    public QuestionReplyAdapter(Context context1, int i, String s, Handler handler1)
    {
        context = context1;
        mode = i;
        tag = s;
        handler = handler1;
        items = new ArrayList();
    }

    public final void clearItems()
    {
        items.clear();
    }

    public final void addItems(JSONArray jsonarray)
    {
        // An entry that fails to parse is skipped after its stack trace is printed, and the rest
        // are still added, so later entries move up one index.
        for(int i = 0; i < jsonarray.length(); i++)
            try
            {
                QuestionAnswering questionanswering = new QuestionAnswering(jsonarray.getJSONObject(i));
                items.add(questionanswering);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }

    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        QuestionAnswering questionanswering = (QuestionAnswering)items.get(i);
        QuestionViewHolder questionviewholder;
        if(view == null)
        {
            // Only new rows are inflated, with a null parent, and have their six views cached in
            // the holder; recycled rows take the holder from the tag.
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.question_answering_reply_item, null);
            questionviewholder = new QuestionViewHolder(this);
            questionviewholder.quotesView = (TextView)view.findViewById(R.id.qa_quotes);
            questionviewholder.contentView = (TextView)view.findViewById(R.id.qa_content);
            questionviewholder.nicknameView = (TextView)view.findViewById(R.id.user_nickname);
            questionviewholder.timeView = (TextView)view.findViewById(R.id.time);
            questionviewholder.indexView = (TextView)view.findViewById(R.id.reply_index);
            questionviewholder.replyView = (TextView)view.findViewById(R.id.qa_reply);
            view.setTag(questionviewholder);
        } else
        {
            questionviewholder = (QuestionViewHolder)view.getTag();
        }
        // Only an exactly empty quote hides the quote view; any other value makes it visible and
        // replaces its text.
        if("".equals(questionanswering.quotes))
        {
            questionviewholder.quotesView.setVisibility(View.GONE);
        } else
        {
            questionviewholder.quotesView.setVisibility(View.VISIBLE);
            questionviewholder.quotesView.setText(questionanswering.quotes);
        }
        // the preview shows at most 18 characters of the reply
        CharSequence spanned = Html.fromHtml(questionanswering.content);
        // The limit counts characters after the HTML is parsed, so tags do not count; a
        // 25-character reply keeps its first 18.
        if(spanned.length() > 18)
            spanned = spanned.subSequence(0, 18);
        questionviewholder.contentView.setText(spanned);
        questionviewholder.nicknameView.setText(questionanswering.user.getNick());
        questionviewholder.timeView.setText(questionanswering.time);
        // Position 0 is shown as floor 1, and the same number goes to FloorClickListener.
        int j = i + 1;
        questionviewholder.indexView.setText((new StringBuilder()).append(j).toString());
        // A new listener is set on every bind, so the button of a recycled row refers to the reply
        // it now shows.
        questionviewholder.replyView.setOnClickListener(new FloorClickListener(this, j, questionanswering));
        return view;
    }

    private ArrayList items;
    final Context context;
    /**
     * mode, tag and handler are package-private and are read by FloorClickListener when it opens
     * the dialog.
     */
    int mode;
    String tag;
    Handler handler;
}
