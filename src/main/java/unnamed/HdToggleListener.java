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
    // Flips locked and saves it as "isHDRecording" so it persists. The icon is redrawn from the
    // new value.
    GameCaptureManager.getInstance().locked = !GameCaptureManager.getInstance().locked;
    CurrentUser.saveBoolean("isHDRecording", GameCaptureManager.getInstance().locked);
    recordingToast.updateHdIcon();
  }
}
