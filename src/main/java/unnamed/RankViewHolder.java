/*
 * Holds the views of one ranking row for RankAdapter and is passed to the image loader as a
 * Countable; its getCount always returns 0.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

public final class RankViewHolder
    implements Countable
{

    @Override
    public final int getCount()
    {
        return 0;
    }

    public Button rankButton;
    public SmartImageView imageView;
    public TextView nameText;
    public TextView scoreText;
    public TextView dotTag;
    public LinearLayout rankLayout;
}
