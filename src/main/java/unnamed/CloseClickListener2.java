package unnamed;

import android.view.View;

/**
 * Closes the dialog when the toggle icon is tapped.
 */
final class CloseClickListener2 implements View.OnClickListener
{

	final DarenDialog owner;
	
	CloseClickListener2(DarenDialog dialog)
	{
		owner = dialog;
	}

	public final void onClick(View v) 
	{
		owner.dismiss();
	}

}
