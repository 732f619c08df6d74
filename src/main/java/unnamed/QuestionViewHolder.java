/*
 * Caches the six text views of one reply row, so QuestionReplyAdapter looks them up only when a
 * row is inflated.
 */
package unnamed;

import android.widget.TextView;

final class QuestionViewHolder
{

    QuestionViewHolder(QuestionReplyAdapter questionansweradapter)
    {
        owner = questionansweradapter;
    }

    TextView quotesView;
    TextView contentView;
    TextView nicknameView;
    TextView timeView;
    TextView indexView;
    TextView replyView;
    final QuestionReplyAdapter owner;
}
