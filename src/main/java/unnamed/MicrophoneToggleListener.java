package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.CurrentUser;

final class MicrophoneToggleListener implements View.OnClickListener {
  final RecordingToast recordingToast;

  MicrophoneToggleListener(RecordingToast recordingToast) {
    this.recordingToast = recordingToast;
  }

  @Override
  public void onClick(View v) {
    // Flips audioRecord and saves it as "isAudioRecord" so the choice persists. The icon is then
    // redrawn from the new value.
    GameCaptureManager.getInstance().audioRecord = !GameCaptureManager.getInstance().audioRecord;
    CurrentUser.saveBoolean("isAudioRecord", GameCaptureManager.getInstance().audioRecord);
    recordingToast.updateMicrophoneIcon();
  }
}
