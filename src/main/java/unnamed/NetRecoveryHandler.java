/*
 * Polling loop behind NetRecoveryDialog's modes 2 and 5. Each button1 or button2 message checks
 * first for a timeout and then for a ready network; otherwise it reposts itself after 1,000 ms
 * with the same what and clicked view. When the network is ready it dismisses the dialog and runs
 * the matching stored listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralvera.ilovevideo.R;

final class NetRecoveryHandler extends Handler {
    final NetRecoveryDialog owner;

    NetRecoveryHandler(NetRecoveryDialog netrecoverydialog) {
        owner = netrecoverydialog;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (owner.mode != 2 && owner.mode != 5)
        {
            return;
        }
        switch (message.what)
        {
        case R.id.button1:
        case R.id.button2:
            // On timeout the text changes and the buttons are enabled again, but the message is
            // still reposted, so polling goes on and a later connection still completes the
            // action.
            if (owner.isTimedOut())
            {
                owner.progressText.setText(R.string.timeout);
                owner.setButtonsEnabled(true);
                Message message1 = new Message();
                message1.what = message.what;
                message1.obj = message.obj;
                owner.handler.sendMessageDelayed(message1, 1000L);
                break;
            }
            if (owner.isNetworkReady())
            {
                if (message.what == R.id.button1)
                {
                    owner.dismiss();
                    owner.positiveListener.onClick((View)message.obj);
                } else
                if (message.what == R.id.button2)
                {
                    owner.dismiss();
                    owner.negativeListener.onClick((View)message.obj);
                }
                break;
            }
            Message message2 = new Message();
            message2.what = message.what;
            message2.obj = message.obj;
            owner.handler.sendMessageDelayed(message2, 1000L);
            break;

        default:
            break;
        }
    }
}
