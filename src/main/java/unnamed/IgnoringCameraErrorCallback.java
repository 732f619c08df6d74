/*
 * Camera error callback for the front camera that takes no action, so errors reported through it
 * are dropped.
 */
package unnamed;

import android.hardware.Camera;

final class IgnoringCameraErrorCallback implements Camera.ErrorCallback {
	final CameraDialog dialog;

	IgnoringCameraErrorCallback(CameraDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onError(int error, Camera camera) {

	}
}
