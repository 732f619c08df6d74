/*
 * Stops the dialog's recording on a click; one instance serves the bar, the timer text and the
 * stop button.
 */
package unnamed;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
    final VideoRecordingDialog dialog;

    StopClickListener(VideoRecordingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.stopRecording();
    }
}
