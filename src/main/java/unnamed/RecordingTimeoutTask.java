/*
 * Stops the dialog's recording when run; the dialog posts it with a 59-minute delay.
 */
package unnamed;

final class RecordingTimeoutTask implements Runnable {
    final VideoRecordingDialog dialog;

    RecordingTimeoutTask(VideoRecordingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.stopRecording();
    }
}
