package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.ralvera.ilovevideo.activity.QaActivity;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;

import java.util.ArrayList;

/**
 * Opens the thread of one question, handing the game and the question over in "infos". Page 2 is
 * the game detail screen, so going to the game from the thread just returns.
 */
final class QuestionOpenListener
    implements android.view.View.OnClickListener
{

    QuestionOpenListener(Context context, Game game, QuestionAnswering question)
    {
        this.context = context;
        this.game = game;
        this.question = question;
    }

    @Override
    public final void onClick(View view)
    {
        // Element 0 is the game, element 1 the question.
        ArrayList infos = new ArrayList();
        infos.add(game);
        infos.add(question);
        Intent intent = new Intent(context, QaActivity.class);
        // Needs Game and QuestionAnswering to be Parcelable, or putting the intent into a parcel
        // fails at startActivity.
        intent.putParcelableArrayListExtra("infos", (ArrayList<Parcelable>)infos);
        intent.putExtra("frompage", 2);
        context.startActivity(intent);
    }

    final Context context;
    final Game game;
    final QuestionAnswering question;
}
