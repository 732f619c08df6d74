/*
 * Advances the recording dialog's seconds counter once a second, shows it as minutes and seconds,
 * and saves the count with the current output path to the state file that stopRecording reads
 * back.
 */
package unnamed;

import android.widget.TextView;

import com.ralvera.ilovevideo.Application;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

final class TimerTickTask implements Runnable {
    final VideoRecordingDialog dialog;
    final TextView timerView;
    final Runnable colorTask;

    TimerTickTask(VideoRecordingDialog dialog, TextView timerView, Runnable colorTask) {
        this.dialog = dialog;
        this.timerView = timerView;
        this.colorTask = colorTask;
    }

    @Override
    public final void run() {
        dialog.elapsedSeconds++;
        String minutes = String.valueOf(dialog.elapsedSeconds / 60);
        // Pads to two digits: 65 seconds gives "01" and "05", shown as "REC 01:05 "; 100 minutes
        // or more shows three digits.
        if (dialog.elapsedSeconds / 60 < 10) {
            minutes = "0" + minutes;
        }
        String seconds = String.valueOf(dialog.elapsedSeconds % 60);
        if (dialog.elapsedSeconds % 60 < 10) {
            seconds = "0" + seconds;
        }
        String display = "REC " + minutes + ":" + seconds + " ";
        timerView.setText(display);
        timerView.setTextColor(0xFFFFFFFF);
        try {
            // Overwrites the file on each tick with a 4-byte int followed by the path bytes in the
            // default charset.
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(Application
                    .getContext().getFilesDir() + ""));
            dos.writeInt(dialog.elapsedSeconds);
            dos.write(MediaEncoder.currentPath.getBytes());
            dos.flush();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.handler.postDelayed(colorTask, 500);
        // Reposts itself from the end of run, so ticks drift slightly past one second;
        // stopRecording removes it.
        dialog.handler.postDelayed(this, 1000);
    }
}
