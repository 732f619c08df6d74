/*
 * Closes the ranking dialog on Back or Home; returning false leaves the key event unconsumed, so
 * other handlers still receive it.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class RankKeyListener implements View.OnKeyListener
{
	
	final DarenDialog owner;

	RankKeyListener(DarenDialog darenDialog)
	{
		owner = darenDialog;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) 
	{ 
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) 
		{
			owner.dismiss(); 
		}
		return false;
	}

}
