/*
 * Click listener for a not-uploaded tile's status text and icon; it passes the item to
 * listener.onItemShare if a listener is set when the click happens.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.MediaInfo;

final class UnuploadClickListener
    implements android.view.View.OnClickListener
{

    UnuploadClickListener(VideoListAdapter videolistadapter, MediaInfo mediainfo)
    {
        adapter = videolistadapter;
        item = mediainfo;
    }

    @Override
    public final void onClick(View view)
    {
        if(adapter.listener != null)
            adapter.listener.onItemShare(item);
    }

    final VideoListAdapter adapter;
    final MediaInfo item;
}
