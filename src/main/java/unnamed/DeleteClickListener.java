/*
 * Click listener for a tile's delete icon; it forwards the bound item to listener.onItemDelete,
 * and does so only if the adapter has a listener when the click happens.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.MediaInfo;

final class DeleteClickListener
    implements android.view.View.OnClickListener
{

    DeleteClickListener(VideoListAdapter videolistadapter, MediaInfo mediainfo)
    {
        adapter = videolistadapter;
        item = mediainfo;
    }

    @Override
    public final void onClick(View view)
    {
        if(adapter.listener != null)
            adapter.listener.onItemDelete(item);
    }

    final VideoListAdapter adapter;
    final MediaInfo item;
}
