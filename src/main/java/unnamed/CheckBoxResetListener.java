/*
 * Click handler that unticks one check box and resets the owning dialog's ad-block state: both
 * checked flags become false and adblockSkip becomes true.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxResetListener implements android.view.View.OnClickListener {
    final GameNewDialog owner;
    final CheckBox checkBox;

    CheckBoxResetListener(GameNewDialog gamenewdialog, CheckBox checkbox) {
        owner = gamenewdialog;
        checkBox = checkbox;
    }

    @Override
    public final void onClick(View view) {
        checkBox.setChecked(false);
        owner.adblockChecked = false;
        owner.stopnetChecked = false;
        owner.adblockSkip = true;
    }
}
