/*
 * Closes the ranking dialog, then shows a guide toast using the dialog's context, which stays set
 * after dismiss.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.RankData;

final class SubmitClickListener implements View.OnClickListener
{

	final DarenDialog owner;
	final RankData rankData;
	
	SubmitClickListener(DarenDialog dialog, RankData d)
	{
		owner = dialog;
		rankData = d;
	}

	public final void onClick(View view)
	{
		owner.dismiss();
		new GuideToast(owner.context).show();
	}

}
