/*
 * Logs a click on a row's second tile, then passes the pair's second item to listener.onItemOpen
 * if one is set when the click happens.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.ralvera.ilovevideo.model.MediaPair;

final class SecondImageClickListener
    implements android.view.View.OnClickListener
{

    SecondImageClickListener(VideoListAdapter videolistadapter, MediaPair mediapair)
    {
        adapter = videolistadapter;
        row = mediapair;
    }

    @Override
    public final void onClick(View view)
    {
        Log.i("VideoListAdapter", "---------------img2 click");
        if(adapter.listener != null)
            adapter.listener.onItemOpen(row.second);
    }

    final VideoListAdapter adapter;
    final MediaPair row;
}
