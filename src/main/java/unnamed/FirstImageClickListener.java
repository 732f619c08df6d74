/*
 * Logs a click on a row's first tile, then passes the pair's first item to listener.onItemOpen if
 * one is set when the click happens.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.ralvera.ilovevideo.model.MediaPair;

final class FirstImageClickListener
    implements android.view.View.OnClickListener
{

    FirstImageClickListener(VideoListAdapter videolistadapter, MediaPair mediapair)
    {
        adapter = videolistadapter;
        row = mediapair;
    }

    @Override
    public final void onClick(View view)
    {
        Log.i("VideoListAdapter", "---------------img1 click");
        if(adapter.listener != null)
            adapter.listener.onItemOpen(row.first);
    }

    final VideoListAdapter adapter;
    final MediaPair row;
}
