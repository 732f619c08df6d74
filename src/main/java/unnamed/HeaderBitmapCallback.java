/*
 * Shows a loaded avatar in the user's own rank row, whose holder comes back as the Countable; a
 * portrait image is rotated to landscape first, and any exception is dropped.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralvera.ilovevideo.model.BitmapCallback;

final class HeaderBitmapCallback implements BitmapCallback
{

	final DarenDialog owner;
	
	HeaderBitmapCallback(DarenDialog dialog)
	{
		owner = dialog;
	}

	public final void onBitmapLoaded(Bitmap bitmap, Countable countable)
	{		
		if(bitmap != null)
		{
			try
			{
		       RankViewHolder holder =  (RankViewHolder) countable;
			   if(bitmap.getHeight() > bitmap.getWidth())
			   {
				   holder.imageView.setImageBitmap(null);
				   bitmap = DarenDialog.rotateBitmap(bitmap);
			   }
			   
			    if(holder.imageView != null)
		        {
		    	    holder.imageView.setImageBitmap(bitmap);
		        }
			}
			catch(Exception e)
			{
				
			}
		}
	}

}
