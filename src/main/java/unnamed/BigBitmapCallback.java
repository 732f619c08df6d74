/*
 * Receives the top entry's big image, turns a portrait image to landscape, scales it to fit the
 * header space and shows it in the header; any exception is swallowed, so a failed image leaves
 * the header image unchanged.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralvera.ilovevideo.model.BitmapCallback;

final class BigBitmapCallback implements BitmapCallback 
{

	final DarenDialog owner;
	
	BigBitmapCallback(DarenDialog darenDialog)
	{
		owner = darenDialog;
	}

	public final void onBitmapLoaded(Bitmap bitmap, Countable countable) 
	{
		try
		{
		  if(bitmap != null)
		  {
			HeaderHolder holder =  (HeaderHolder) countable;
			if(bitmap.getHeight() > bitmap.getWidth())
			{
				bitmap = DarenDialog.rotateBitmap(bitmap);
			}
			
			// 压缩照片
			int w = DarenDialog.screenWidth;
			int h = DarenDialog.screenHeight - 120;
			
			// Wide layout fits within 53% of screenWidth by screenHeight minus 120; narrow fits
			// screenWidth at the bitmap's own height, so images only shrink. Example, wide on
			// 1000x600: 800x600 gives 640x480, clamped to 530x397.
			if(owner.wideLayout == true)
			{
				w = (int) (0.53F * DarenDialog.screenWidth);
			}
			else
			{
				h = bitmap.getHeight();
			}
			
			int bWidth = bitmap.getWidth();
			int bHeight =bitmap.getHeight();

			float ratio = (1.0f * bWidth) / bHeight;
			
			if(bWidth != w || bHeight != h)
			{
				float nW, nH;
				// 取宽度或者高度较小的，等比例缩放
				nW = ratio * h;
				nH = h;
				if(nW > w)
				{
					nW = w;
					nH = nW / ratio;
				}
				
				Bitmap resultImg = bitmap;
				resultImg = DarenDialog.scaleBitmap(resultImg, (int) nW, (int) nH);
				if(resultImg != null)
				{
					bitmap = resultImg;
				}
			}
			if(holder != null)
			{
				if(holder.bigImage != null)
				{
					holder.bigImage.setImageBitmap(bitmap);
				}
			}
		  }
		}
		catch(Exception e)
		{
			
		}
	 }

}
