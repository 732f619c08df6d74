/*
 * Handles messages for a recording dialog on the looper it was created on; what 100 stops the
 * recording and any other value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {
    final VideoRecordingDialog dialog;

    DialogHandler(VideoRecordingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                dialog.stopRecording();
                break;
        }
    }
}
