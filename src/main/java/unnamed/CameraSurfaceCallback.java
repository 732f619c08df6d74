/*
 * Starts the dialog's camera preview once its surface has a size: it attaches previewHolder as the
 * display, then calls startPreview. If the start fails, it releases the camera and clears
 * dialog.camera, so dismiss will not release it again.
 */
package unnamed;

import android.util.Log;
import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
	final CameraDialog dialog;

	CameraSurfaceCallback(CameraDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			this.dialog.camera.setPreviewDisplay(this.dialog.previewHolder);
		} catch (Throwable t) {
			// Without a display there is nothing to show, so the preview is not started.
			Log.e("CameraDialog", "Camera setPreviewDisplay failed:" + t.toString());
			return;
		}
		try {
			this.dialog.camera.startPreview();
		} catch (Exception e) {
			Log.e("CameraDialog", "Camera startPreview failed:");
			e.printStackTrace();
			try {
				this.dialog.camera.release();
			} catch (Exception e1) {
				Log.e("CameraDialog", "Camera release faild:" + e.toString());
			}
			this.dialog.camera = null;
		}
	}
}
