package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.CurrentUser;

final class HdToggleListener implements View.OnClickListener {
  final RecordingToast recordingToast;

  HdToggleListener(RecordingToast recordingToast) {
    this.recordingToast = recordingToast;
  }

  @Override
  public void onClick(View v) {
    // Flips hdRecording and saves it as "isHDRecording" so it persists. The icon is redrawn from the
    // new value.
    GameCaptureManager.getInstance().hdRecording = !GameCaptureManager.getInstance().hdRecording;
    CurrentUser.saveBoolean("isHDRecording", GameCaptureManager.getInstance().hdRecording);
    recordingToast.updateHdIcon();
  }
}
