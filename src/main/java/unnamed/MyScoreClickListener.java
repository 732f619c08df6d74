/*
 * Opens the video page for the user's own rank entry when the score row is clicked.
 */
package unnamed;

import android.view.View;

final class MyScoreClickListener implements View.OnClickListener
{

	final DarenDialog owner;
	
	MyScoreClickListener(DarenDialog dialog)
	{
		owner = dialog;
	}

	public final void onClick(View view)
	{
		owner.openVideo(owner.userRank);
	}

}
