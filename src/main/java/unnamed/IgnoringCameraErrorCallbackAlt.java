/*
 * Camera error callback for the back camera fallback that takes no action on reported errors.
 */
package unnamed;

import android.hardware.Camera;

final class IgnoringCameraErrorCallbackAlt implements Camera.ErrorCallback {
	final CameraDialog dialog;

	IgnoringCameraErrorCallbackAlt(CameraDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onError(int error, Camera camera) {

	}
}
