/*
 * A Runnable posted 500 ms after a remote tile is bound. It calls imageLoader.load with the row
 * position, the item's title and drawableCallback, into the ImageView captured at bind time. If
 * the row is reused within that delay, the load still targets that same view.
 */
package unnamed;

import android.widget.ImageView;

import com.ralvera.ilovevideo.model.MediaInfo;

final class ImageReloadTask
    implements Runnable
{

    ImageReloadTask(VideoListAdapter videolistadapter, int i, MediaInfo mediainfo, ImageView imageview)
    {
        adapter = videolistadapter;
        position = i;
        item = mediainfo;
        imageView = imageview;
    }

    @Override
    public final void run()
    {
        adapter.imageLoader.load(Integer.valueOf(position), item.title, adapter.drawableCallback, imageView, false, -1);
    }

    final VideoListAdapter adapter;
    final int position;
    final MediaInfo item;
    final ImageView imageView;
}
