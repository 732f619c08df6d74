/*
 * Key handler for NetRecoveryDialog that consumes every key event; only in mode 5 do Back and Home
 * also dismiss the dialog.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class NetRecoveryKeyListener implements android.view.View.OnKeyListener {
    final NetRecoveryDialog owner;

    NetRecoveryKeyListener(NetRecoveryDialog netrecoverydialog) {
        owner = netrecoverydialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        boolean flag = true;
        if (owner.mode == 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                owner.dismiss();
            }
            return flag;
        }
        return flag;
    }
}
