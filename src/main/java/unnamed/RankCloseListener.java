/*
 * Closes the ranking dialog when its toggle button is clicked, releasing views and data.
 */
package unnamed;

import android.view.View;

final class RankCloseListener implements View.OnClickListener
{

	final DarenDialog owner;
	
	RankCloseListener(DarenDialog dialog)
	{
		owner = dialog;
	}

	public final void onClick(View v) 
	{
		owner.dismiss();
	}

}
