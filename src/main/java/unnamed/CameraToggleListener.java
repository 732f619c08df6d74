package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.model.CurrentUser;

final class CameraToggleListener implements View.OnClickListener {
  final RecordingToast recordingToast;

  CameraToggleListener(RecordingToast recordingToast) {
    this.recordingToast = recordingToast;
  }

  @Override
  public void onClick(View v) {
    // Flips cameraRecord and saves it as "isCameraRecord" so the choice persists. The icon is then
    // redrawn from the new value.
    GameCaptureManager.getInstance().cameraRecord = !GameCaptureManager.getInstance().cameraRecord;
    CurrentUser.saveBoolean("isCameraRecord", GameCaptureManager.getInstance().cameraRecord);
    recordingToast.updateCameraIcon();
  }
}
