package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.ilovevideo.model.KeyValuePair;

/**
 * Holds the last message and retries it every second until a game bar can take it.
 */
final class PollingHandler extends Handler {

    final GameCaptureManager manager;

    PollingHandler(GameCaptureManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            
            // Message 600 is the internal polling tick. Other codes must not use 600, or they
            // would be treated as ticks.
            case 600:
                boolean pollAgain = true;
                Message pendingMessage = manager.pendingMessage;
                KeyValuePair pendingData = (KeyValuePair)pendingMessage.obj;
                // While no game bar is running and the stored timestamp is not earlier than this
                // run's start, polling continues. Otherwise the message goes to the bar if one
                // exists, or is dropped.
                boolean isRunning = manager.instance != null && (!manager.instance.finished);
                if (!isRunning && manager.startTime <= pendingData.getKey())
                    pollAgain = true;
                else {
                    if (manager.instance != null)
                        manager.instance.handler.sendMessage(pendingMessage);
                    pollAgain = false;
                }
                if (pollAgain)
                    sendEmptyMessageDelayed(600, 1000L); // Polling
                return;

            default:
                // Copies the incoming message, because the original is recycled after
                // handleMessage returns. A newer message replaces any older pending one, and a
                // polling chain already running carries it, so it is sent only once.
                manager.pendingMessage = Message.obtain();
                manager.pendingMessage.copyFrom(message);
                if (!hasMessages(600))
                    sendEmptyMessageDelayed(600, 1000L); // Polling
                break;
        }
    }
}
