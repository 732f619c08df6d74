/*
 * Wraps a dialog button's listener. Outside modes 2 and 5 it runs the listener and then dismisses.
 * In those two modes the third button does the same, while the first two switch to the connecting
 * view, turn on mobile data or Wi-Fi, and post a message that NetRecoveryHandler keeps polling
 * until the network is up.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.ralvera.ilovevideo.R;

final class NetRecoveryButtonListener implements android.view.View.OnClickListener {
    final NetRecoveryDialog owner;
    final Button button;
    final android.view.View.OnClickListener listener;

    NetRecoveryButtonListener(NetRecoveryDialog netrecoverydialog, Button button1, android.view.View.OnClickListener onclicklistener) {
        owner = netrecoverydialog;
        button = button1;
        listener = onclicklistener;
    }

    @Override
    public final void onClick(View view) {
        if (owner.mode != 2 && owner.mode != 5) {
            listener.onClick(view);
            owner.dismiss();
        } else {
            // Pending polls for either button are dropped, so only the latest click keeps polling.
            owner.handler.removeMessages(R.id.button1);
            owner.handler.removeMessages(R.id.button2);
            int i = button.getId();
            if (i != R.id.button3) {
                // Stamped before polling starts; isTimedOut measures its 10-second limit from this
                // time.
                owner.lastClickTime = System.currentTimeMillis();
                owner.showConnecting();
                if (i == R.id.button1) {
                    DeviceSettings.enableMobileData(owner.context);
                } else if (i == R.id.button2) {
                    DeviceSettings.setWifiEnabled(true, owner.context);
                }
                android.os.Message message = owner.handler.obtainMessage();
                message.obj = view;
                message.what = button.getId();
                owner.handler.sendMessage(message);
            } else {
                listener.onClick(view);
                owner.dismiss();
            }
        }
    }
}
