package com.ralvera.ilovevideo.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import unnamed.ToastContent;

/**
 * A view shown in a window of its own through the WindowManager, over whatever app is in front.
 * Subclasses set their content with setContentLayout and adjust createLayoutParams.
 */
public class ClickableToast extends FrameLayout {
	public WindowManager windowManager;
	ToastContent contentView;
	/**
	 * The system-alert type lets this window sit above other apps. createLayoutParams reads this
	 * field, so a subclass must change it before show.
	 */
	int layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	/**
	 * True while no window is attached. show and dismiss check it so that addView and removeView
	 * each run at most once per showing.
	 */
	public boolean dismissed = true;

	public ClickableToast(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		contentView = new ToastContent(context);
		addView(contentView);
	}

	public void setContentLayout(int layout) {
		contentView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, contentView);
	}

	/**
	 * Wraps the content, centred a little above the middle, letting touches outside pass on.
	 */
	public WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.type = layoutType;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.CENTER;
		// The margin is a fraction of the screen, not pixels.
		params.verticalMargin = 0.1F;
		// Touches outside the window's bounds go on to the windows behind it, while touches inside
		// still reach this view.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return params;
	}

	public void show() {
		if (dismissed) {
			windowManager.addView(this, createLayoutParams());
			dismissed = false;
		}
	}

	/**
	 * Shows the window and dismisses it after the given milliseconds.
	 */
	public void showFor(int millis) {
		show();
		// Each call posts its own dismiss task on this view's thread, and an earlier task still
		// fires after its own delay.
		postDelayed(new ToastDismissTask(this), millis);
	}

	public void dismiss() {
		if (!dismissed) {
			// The flag is set before removeView, so a remove that throws still leaves the toast
			// marked dismissed and a later show adds it again.
			dismissed = true;
			try {
				windowManager.removeView(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
