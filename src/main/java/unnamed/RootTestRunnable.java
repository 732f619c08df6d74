/*
 * Probes root access by queuing an echo command on the root shell, with the reply routed to
 * GameCaptureManager's handler as message 500 stamped with the queue time. A failure instead sends
 * 100000 to the dialog's handler with arg1 500 and the cannot-get-root text.
 */
package unnamed;

import android.os.Message;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.KeyValuePair;

final class RootTestRunnable implements Runnable {
    final GameNewDialog owner;

    RootTestRunnable(GameNewDialog gamenewdialog) {
        owner = gamenewdialog;
    }

    @Override
    public final void run() {
        try {
            RootCommand rootcommand = new RootCommand();
            rootcommand.command = "echo Hello";
            rootcommand.callback = Message.obtain(GameCaptureManager.getInstance().handler, 500, new KeyValuePair(Long.valueOf(System.currentTimeMillis()), null));
            RootShell.getInstance().enqueueRaw(rootcommand);
        } catch (Exception e) {
            e.printStackTrace();
            owner.handler.sendMessage(owner.handler.obtainMessage(100000, 500, 0, owner.getContext().getResources().getString(R.string.cannot_get_root)));
        }
    }
}
