package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the questions posted about one game. A tap on a row opens its thread.
 */
public final class QuestionAnswerAdapter extends BaseAdapter
{

    public QuestionAnswerAdapter(Context context1, Game game1)
    {
        context = context1;
        game = game1;
        items = new ArrayList();
    }

    public final void setGame(Game game1)
    {
        game = game1;
    }

    public final void clearItems()
    {
        items.clear();
    }

    /**
     * Appends to the current items; an element that fails to parse is logged and skipped.
     */
    public final void appendComments(JSONArray jsonarray)
    {
        for(int i = 0; i < jsonarray.length(); i++)
            try
            {
                QuestionAnswering questionanswering = new QuestionAnswering(jsonarray.getJSONObject(i));
                questionanswering.game = game;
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
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        QuestionAnswering questionanswering = (QuestionAnswering)items.get(i);
        TextViewHolder textviewholder;
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.question_answer_top, null);
            textviewholder = new TextViewHolder();
            textviewholder.titleText = (TextView)view.findViewById(R.id.qa_title);
            textviewholder.bodyText = (TextView)view.findViewById(R.id.qa_content);
            textviewholder.footerText = (TextView)view.findViewById(R.id.reply_num);
            view.setTag(textviewholder);
        } else
        {
            textviewholder = (TextViewHolder)view.getTag();
        }
        textviewholder.titleText.setText(questionanswering.getTitle());
        textviewholder.bodyText.setText(questionanswering.getPreview());
        textviewholder.footerText.setText(String.valueOf(questionanswering.replyCount));
        view.setOnClickListener(new QuestionOpenListener(context, game, questionanswering));
        return view;
    }

    private final Context context;
    private Game game;
    private ArrayList items;
}
