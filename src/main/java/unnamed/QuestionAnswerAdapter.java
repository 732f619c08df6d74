/*
 * Shows a list of QuestionAnswering items built from JSON. appendComments parses each element and
 * tags it with the current game, and getView fills a reused row from one item and attaches a
 * listener that opens that question. Neither clearItems nor appendComments notifies the list view
 * of the change.
 */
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

    public QuestionAnswerAdapter(Context context, Game game)
    {
        this.context = context;
        this.game = game;
        items = new ArrayList();
    }

    public final void setGame(Game game)
    {
        // Affects only items appended later and the click listeners bound from now on; questions
        // already in the list keep the game they were given.
        this.game = game;
    }

    public final void clearItems()
    {
        items.clear();
    }

    /**
     * Appends to the current items; an element that fails to parse is logged and skipped.
     */
    public final void appendComments(JSONArray comments)
    {
        for(int i = 0; i < comments.length(); i++)
            try
            {
                QuestionAnswering question = new QuestionAnswering(comments.getJSONObject(i));
                // Each question keeps the game that was current when it was parsed.
                question.game = game;
                items.add(question);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Uses the position as the id, so ids are not stable across clearItems and appendComments.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        QuestionAnswering question = (QuestionAnswering)items.get(position);
        TextViewHolder holder;
        // Inflates only when no recycled row is given; the holder in the tag saves repeated
        // findViewById calls when a row is reused.
        if(view == null)
        {
            // A null parent means the layout's root layout_ attributes are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.question_answer_top, null);
            holder = new TextViewHolder();
            holder.titleText = (TextView)view.findViewById(R.id.qa_title);
            holder.bodyText = (TextView)view.findViewById(R.id.qa_content);
            holder.footerText = (TextView)view.findViewById(R.id.reply_num);
            view.setTag(holder);
        } else
        {
            holder = (TextViewHolder)view.getTag();
        }
        holder.titleText.setText(question.getTitle());
        holder.bodyText.setText(question.getPreview());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        holder.footerText.setText(String.valueOf(question.replyCount));
        // Replaced on every bind because a recycled row may now show another question.
        view.setOnClickListener(new QuestionOpenListener(context, game, question));
        return view;
    }

    private final Context context;
    private Game game;
    private ArrayList items;
}
