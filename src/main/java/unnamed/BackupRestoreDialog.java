/*
 * Builds a floating panel anchored to the top of the screen, with backup, restore and hide buttons
 * for one package. The constructor replaces the base layout with the panel layout and picks a
 * portrait background when the display is taller than it is wide. It wires each button, and the
 * Back and Home keys, to listeners that share this panel and dismiss it. show() then slides the
 * panel's wrapper in from the top.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.view.ClickableToast;

public final class BackupRestoreDialog extends ClickableToast {
	private RelativeLayout wrapper;
	
	public BackupRestoreDialog(Context context, String packageName) {
		super(context);

		// Clears whatever the base toast added before this panel's own layout is inflated.
		removeAllViews();
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.backup_restore_dialog, null);
		addView(view);

		wrapper = (RelativeLayout) findViewById(R.id.backup_restore_wrapper);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		// Compares raw display size. For example, 1080x1920 uses the vertical background, while a
		// landscape display keeps the layout's default background.
		if (d.getHeight() > d.getWidth())
			wrapper.setBackgroundResource(R.drawable.backup_restore_vertical);

		ImageView btnBackupLocal = (ImageView) findViewById(R.id.btn_backup);
		btnBackupLocal.setOnClickListener(new BackupClickListener(this, packageName));

		ImageView btnRestore = (ImageView) findViewById(R.id.btn_restore);
		btnRestore.setOnClickListener(new RestoreClickListener(this, packageName, context));

		ImageView hideButton = (ImageView) findViewById(R.id.btn_hide);
		hideButton.setOnClickListener(new HideClickListener(this));

		setOnKeyListener(new KeyDismissListener(this));
		// The panel needs focus so the key listener receives Back and Home presses.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public final void setContentLayout(int layout) {
		removeAllViews();
		addView(((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null));
	}
	
	@Override
	public final WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = super.createLayoutParams();
		params.gravity = Gravity.TOP;
		params.verticalMargin = 0.0f;
		// Replaces the base flags instead of adding to them, so only FLAG_NOT_TOUCH_MODAL is set
		// and touches outside the panel reach the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return params;
	}
	
	@Override
	public final void show() {
		super.show();
		Animation topAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_top);
		wrapper.startAnimation(topAnimation);
	}
}
