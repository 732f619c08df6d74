/*
 * Shows the camera preview in a small floating window that the user can drag and that snaps to the
 * top or bottom screen edge on release. The constructor opens the front camera, or the back one if
 * that fails, and sets the display orientation from the screen rotation. It then picks a small
 * preview size and sizes the SurfaceView. CameraSurfaceCallback starts the preview later through
 * the shared camera and previewHolder fields. createLayoutParams sizes the window with the same
 * rule, and it must run before any touch, because onTouchEvent moves the window through the params
 * it stores. dismiss releases the camera before closing the window.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.view.ClickableToast;

import java.io.IOException;
import java.util.List;

public final class CameraDialog extends ClickableToast {
	/**
	 * Package-private so CameraSurfaceCallback can attach it as the preview display.
	 */
	SurfaceHolder previewHolder;

	/**
	 * Null when no camera could be opened, after dismiss, or after CameraSurfaceCallback fails to
	 * start the preview and releases it.
	 */
	Camera camera;

	private FrameLayout previewWrapper;

	private SurfaceView previewSurface;

	private WindowManager.LayoutParams windowManagerLayoutParams;

	private int screenHeight;

	private int screenWidth;

	private Size previewSize;

	/**
	 * Touch offset inside the view at ACTION_DOWN; moveWindow subtracts it so the grabbed point
	 * stays under the finger.
	 */
	private float downX;

	private float downY;

	/**
	 * Screen coordinates at ACTION_DOWN, used only to ignore small movements.
	 */
	private float downRawX;

	private float downRawY;

	/**
	 * True when the preview is turned 90 or 270 degrees, so its width and height are swapped
	 * before sizing the surface and window.
	 */
	private boolean swapDimensions;

	public CameraDialog(Context context) {
		super(context);
		this.setContentLayout(R.layout.camera_dialog);
		Display display = windowManager.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		previewWrapper = (FrameLayout) this.findViewById(R.id.camera_dialog_wrapper);

		//1 . Init Camera
		try {
			this.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			this.camera.setErrorCallback(new IgnoringCameraErrorCallback(this));
		} catch (RuntimeException exe) {
			try {
				//如果找不到先置的摄像头，就默认开一个吧
				this.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				this.camera.setErrorCallback(new IgnoringCameraErrorCallbackAlt(this));
			} catch (RuntimeException exe2) {
				Log.e("CameraRecording", "Camera Open failed" + exe2.toString());
				// With no camera, previewSize stays null, so no preview surface is set up and
				// createLayoutParams keeps the default window size.
				this.camera = null;
			}
		}
		if (this.camera != null) {
			//设置 Display Orientation
			switch (windowManager.getDefaultDisplay().getRotation()) {
			// Natural portrait: the preview is turned 90 degrees, so a landscape preview size
			// fills a portrait view.
			case Surface.ROTATION_0:
				camera.setDisplayOrientation(90);
				swapDimensions = true;
				break;
			case Surface.ROTATION_90:
				camera.setDisplayOrientation(0);
				swapDimensions = false;
				break;
			case Surface.ROTATION_180:
				camera.setDisplayOrientation(270);
				swapDimensions = true;
				break;
			case Surface.ROTATION_270:
				camera.setDisplayOrientation(180);
				swapDimensions = false;
				break;
			}
			//3 . Setting Camera Params
			try {
				Camera.Parameters params = this.camera.getParameters();
				//Setting preview format
				params.setPreviewFormat(ImageFormat.NV21);
				//列出可用的预览大小，并选择符合条件的一个
				//选择大小的原则是选择最小的那个就行了
				List<Size> previewSizeList = params.getSupportedPreviewSizes();
				// Picks the supported size with the smallest height below 480; for sizes 640x480,
				// 352x288 and 176x144 it ends at 176x144. If no height is below 480, 640x480 is
				// requested.
				int size = 480;
				int previewWidth = 640;
				int previewHeight = 480;
				for (Size previewSize : previewSizeList) {
					Log.v("CameraRecording", "supportedPreviewSize.width = " + previewSize.width + ", supportedPreviewSize.height = " + previewSize.height);
					if (previewSize.height < size) {
						previewWidth = previewSize.width;
						previewHeight = previewSize.height;
						size = previewSize.height;
					}
				}
				params.setPreviewSize(previewWidth, previewHeight);
				this.camera.setParameters(params);
			} catch (Exception e) {
				Log.e("CameraRecording", "Camera setParameters failed:" + e.toString());
			}
			// Read back from the camera, so it holds the size actually in use even when
			// setParameters failed.
			previewSize = this.camera.getParameters().getPreviewSize();
		}

		//2. Setting preview
		previewSurface = (SurfaceView) this.findViewById(R.id.video_capture_surface);
		// previewSize is null when no camera opened: then there is no preview to set up.
		if (null != previewSurface && null != previewSize) {
			ViewGroup.LayoutParams lp = previewSurface.getLayoutParams();
			int[] computedSurfaceSize;
			if (swapDimensions) {
				computedSurfaceSize = computeSurfaceSize(windowManager.getDefaultDisplay(), previewSize.height, previewSize.width);
			} else {
				computedSurfaceSize = computeSurfaceSize(windowManager.getDefaultDisplay(), previewSize.width, previewSize.height);
			}
			lp.width = computedSurfaceSize[0];
			lp.height = computedSurfaceSize[1];
			previewSurface.setLayoutParams(lp);

			previewSurface.setZOrderMediaOverlay(true);
			previewSurface.setVisibility(View.VISIBLE);
			previewHolder = previewSurface.getHolder();
			// Push buffers are needed for camera preview on older Android versions and are ignored
			// on newer ones.
			previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			previewHolder.addCallback(new CameraSurfaceCallback(this));
			previewSurface.postInvalidate();
		}
	}

	/**
	 * Caps the width at 3/10 of the display width and scales the height to keep the aspect ratio,
	 * with integer division. Example: on a 1080-wide display, 480x640 becomes 324x432, while
	 * 288x352 stays as it is.
	 */
	private static int[] computeSurfaceSize(Display display, int width, int height) {
		int[] computedSize = new int[2];
		if (width > display.getWidth() * 3 / 10) {
			computedSize[0] = display.getWidth() * 3 / 10;
			computedSize[1] = computedSize[0] * height / width;
		} else {
			computedSize[0] = width;
			computedSize[1] = height;
		}
		return computedSize;

	}

	/**
	 * With LEFT|TOP gravity, x and y are the window's top-left corner, found from the raw touch
	 * point minus the offset at ACTION_DOWN.
	 */
	private void moveWindow(float rawX, float rawY) {
		windowManagerLayoutParams.x = (int) (rawX - downX);
		windowManagerLayoutParams.y = (int) (rawY - downY);
		windowManager.updateViewLayout(this, windowManagerLayoutParams);
	}

	/**
	 * Stores the params for moveWindow and onTouchEvent. The flags are replaced by
	 * FLAG_NOT_FOCUSABLE alone, so the window never takes key focus.
	 */
	@Override
	public final WindowManager.LayoutParams createLayoutParams() {
		this.windowManagerLayoutParams = super.createLayoutParams();
		this.windowManagerLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		this.windowManagerLayoutParams.verticalMargin = 0F;
		this.windowManagerLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (previewSize != null) {
			int[] computedSurfaceSize;
			if (swapDimensions) {
				computedSurfaceSize = computeSurfaceSize(windowManager.getDefaultDisplay(), previewSize.height, previewSize.width);
			} else {
				computedSurfaceSize = computeSurfaceSize(windowManager.getDefaultDisplay(), previewSize.width, previewSize.height);
			}
			this.windowManagerLayoutParams.width = computedSurfaceSize[0];
			this.windowManagerLayoutParams.height = computedSurfaceSize[1];
		}

		return this.windowManagerLayoutParams;
	}

	/**
	 * Stops the preview and detaches the surface and callback before release. The exceptions are
	 * swallowed so super.dismiss still runs.
	 */
	@Override
	public final void dismiss() {
		//l1. Release camera resources
		if (null != this.camera) {
			this.camera.stopPreview();
			try {
				this.camera.setPreviewDisplay(null);
			} catch (IOException e) {
			}
			this.camera.setPreviewCallbackWithBuffer(null);
			try {
				this.camera.release();
			} catch (Exception e) {
			}
		}
		//2. Null references.
		if (null != this.previewHolder) {
			this.previewHolder = null;
		}
		if (null != this.previewSurface) {
			this.previewSurface = null;
		}
		this.camera = null;
		super.dismiss();
	}

	@Override
	public final void show() {
		super.show();
	}

	/**
	 * Always returns true, so the window keeps getting the rest of the gesture after ACTION_DOWN.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean toReturn = true;
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moves of less than 8 pixels from the down point on both axes are ignored as jitter.
			if ((((downRawX - rawX) > -8) && ((downRawX - rawX) < 8) && ((downRawY - rawY) > -8) && ((downRawY - rawY) < 8))) {
			} else {
				this.moveWindow(rawX, rawY);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a release more than 10 pixels away on some axis moves the window first.
			if (((downRawX - rawX) > -10) && ((downRawX - rawX) < 10) && ((downRawY - rawY) > -10) && ((downRawY - rawY) < 10)) {
			} else {
				this.moveWindow(rawX, rawY);
			}
			// Keep the horizontal position, snap to the top or bottom edge
			float left = windowManagerLayoutParams.x;
			float top;
			// With screenHeight 1920, a window at y 1000 snaps to 1920 and one at y 900 snaps to
			// 0.
			if (windowManagerLayoutParams.y < screenHeight / 2) {
				top = 0F;
			} else {
				top = screenHeight;
			}
			windowManagerLayoutParams.x = (int) left;
			windowManagerLayoutParams.y = (int) top;
			windowManager.updateViewLayout(this, windowManagerLayoutParams);
			this.downRawX = downX = 0F;
			this.downRawY = downY = 0F;
			break;
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			downRawX = rawX;
			downRawY = rawY;
			downX = event.getX();
			downY = event.getY();
			break;
		}
		return toReturn;
	}

}
