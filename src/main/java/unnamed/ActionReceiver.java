/*
 * Listens for a broadcast and, when its string extra matches one fixed value, asks the manager to
 * pass message code 30 to the current game bar; any other value is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {

    final GameCaptureManager manager;

    ActionReceiver(GameCaptureManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra(AppUtils.decodeString("GKSs8IScm"));
        if (AppUtils.decodeString("QDDs9KBMNGQ==").equals(text))
            manager.sendWhat(30);
    }
}
