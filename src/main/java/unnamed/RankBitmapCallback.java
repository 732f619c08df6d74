/*
 * Places a loaded ranking image in the image view of the RankViewHolder it came with. A bitmap
 * taller than it is wide goes through DarenDialog.rotateBitmap first. A null bitmap changes
 * nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralvera.ilovevideo.model.BitmapCallback;

final class RankBitmapCallback
    implements BitmapCallback
{

    RankBitmapCallback(RankAdapter rankadapter)
    {
        adapter = rankadapter;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap1, Countable countable)
    {
        if(bitmap1 != null)
        {
            // The cast requires the Countable to be a RankViewHolder, which is what RankAdapter
            // supplies.
            RankViewHolder rankviewholder = (RankViewHolder)countable;
            Bitmap bitmap = bitmap1;
            if(bitmap1.getHeight() > bitmap1.getWidth())
                bitmap = DarenDialog.rotateBitmap(bitmap);
            if(rankviewholder != null && rankviewholder.imageView != null)
            {
                rankviewholder.imageView.setImageBitmap(null);
                rankviewholder.imageView.setImageBitmap(bitmap);
            } else
            {
                // With no view to show it in, the bitmap chosen for display is recycled.
                bitmap.recycle();
            }
        }
    }

    final RankAdapter adapter;
}
