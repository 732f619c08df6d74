/*
 * Sets the timer text to a fixed color; posted half a second after each tick resets it to white,
 * it makes the text blink.
 */
package unnamed;

import android.widget.TextView;

final class TimerColorTask implements Runnable {
    final VideoRecordingDialog dialog;
    final TextView timerView;

    TimerColorTask(VideoRecordingDialog dialog, TextView timerView) {
        this.dialog = dialog;
        this.timerView = timerView;
    }

    @Override
    public final void run() {
        timerView.setTextColor(0xFFCC0000);
    }
}
