/*
 * Opens the video page for the entry captured at construction; the header image and play icon
 * share one instance.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.RankData;

final class RankClickListener implements View.OnClickListener
{

	final DarenDialog owner;
	final RankData rankData;
	
	RankClickListener(DarenDialog dialog, RankData d)
	{
		owner = dialog;
		rankData = d;
	}

	public final void onClick(View view)
	{
		owner.openVideo(rankData);
	}

}
