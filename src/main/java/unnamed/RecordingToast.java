/*
 * Builds the recording bar, shown at the bottom of the screen as a ClickableToast, with start,
 * return, microphone, camera and HD buttons. The constructor inflates the layout, picks toggle
 * icons by orientation, wires each button to its listener and draws each icon from
 * GameCaptureManager's flags. The toggle listeners flip those flags, save them and call back into
 * the update methods here to redraw. The start and return listeners pass control to the caller's
 * Handler. show and animateOut animate the inflated container, so setContentLayout must run first,
 * as the constructor does.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.view.ClickableToast;

public final class RecordingToast extends ClickableToast {

  /**
   * Index 0 is the enabled icon and index 1 the disabled one. videoIcons is the exception: index 1
   * is shown when hdRecording is true.
   */
  private int[] microphoneIcons;

  private int[] cameraIcons;

  private int[] cameraIconsHd;

  private int[] videoIcons;

  private LinearLayout container;

  private ImageView startRecordingButton;

  private ImageView microphoneButton;

  private LinearLayout cameraWrapper;

  private ImageView cameraButton;

  private ImageView returnButton;

  private LinearLayout fastRecordingWrapper;

  private ImageView fastRecordingButton;

  private LinearLayout showTouchesWrapper;

  private ImageView showTouchesButton;

  public RecordingToast(Context context, final Handler handler) {
    super(context);

    microphoneIcons = new int[] { R.drawable.btn_microphone, R.drawable.btn_no_microphone };
    cameraIcons = new int[] { R.drawable.btn_camera, R.drawable.btn_no_camera };
    cameraIconsHd = new int[] { R.drawable.btn_camera, R.drawable.btn_no_camera };
    videoIcons = new int[] { R.drawable.video_btn, R.drawable.video_btn_hd };

    // Must come before the findViewById calls below, because those buttons come from this layout.
    setContentLayout(R.layout.startrecording_dialog);

    // In landscape every toggle uses plain on/off images. videoIcons is reversed: index 1, shown
    // when HD is on, becomes the on image.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      microphoneIcons[0] = R.drawable.btn_on_toggle;
      microphoneIcons[1] = R.drawable.btn_off_toggle;
      cameraIcons[0] = R.drawable.btn_on_toggle;
      cameraIcons[1] = R.drawable.btn_off_toggle;
      videoIcons[0] = R.drawable.btn_off_toggle;
      videoIcons[1] = R.drawable.btn_on_toggle;
      cameraIconsHd[0] = R.drawable.btn_on_toggle;
      cameraIconsHd[1] = R.drawable.btn_off_toggle;
    }

    startRecordingButton = (ImageView)findViewById(R.id.btn_start_videorecording);
    startRecordingButton.setOnClickListener(new RecordingStartListener(this, handler));

    returnButton = (ImageView)findViewById(R.id.btn_return);
    returnButton.setOnClickListener(new RecordingReturnListener(this, handler));

    microphoneButton = (ImageView)findViewById(R.id.btn_open_microphone);
    microphoneButton.setOnClickListener(new MicrophoneToggleListener(this));
    // Draws the saved audioRecord state so the icon is correct before any click.
    updateMicrophoneIcon();

    cameraWrapper = (LinearLayout)findViewById(R.id.open_camera_wrapper);
    cameraButton = (ImageView)findViewById(R.id.btn_open_camera);
    // The camera option appears only above SDK 13. Older devices hide it and force cameraRecord to
    // false.
    if (Integer.parseInt(Build.VERSION.SDK) > 13) {
      cameraWrapper.setVisibility(View.VISIBLE);
      cameraButton.setOnClickListener(new CameraToggleListener(this));
      updateCameraIcon();
    } else {
      cameraWrapper.setVisibility(View.GONE);
      // Forcing false stops a saved true from enabling camera capture on devices where the option
      // is hidden.
      GameCaptureManager.getInstance().cameraRecord = false;
    }

    fastRecordingWrapper = (LinearLayout)findViewById(R.id.open_fast_recording_wrapper);
    fastRecordingButton = (ImageView)findViewById(R.id.btn_open_fast_recording);
    fastRecordingWrapper.setVisibility(View.VISIBLE);
    // The listener is on the wrapper, not on fastRecordingButton, so a tap anywhere in that row
    // toggles HD.
    fastRecordingWrapper.setOnClickListener(new HdToggleListener(this));
    updateHdIcon();

    showTouchesWrapper = (LinearLayout)findViewById(R.id.open_show_touches_wrapper);
    showTouchesButton = (ImageView)findViewById(R.id.btn_open_show_touches);
    // The show-touches row is hidden and gets no listener.
    showTouchesWrapper.setVisibility(View.GONE);

    // showTouches is cleared every time the bar is built.
    GameCaptureManager.getInstance().showTouches = false;
  }

  /**
   * Builds the task that RecordingStartListener posts after dismissing the bar. It is static so it
   * needs no bar instance, only a context and handler.
   */
  public static Runnable createRootCheckTask(Context context, Handler handler) {
    return new RootCheckTask(handler, context);
  }

  @Override
  public void setContentLayout(int layoutResID) {
    // Clearing first makes a second call replace the content instead of stacking it, and container
    // is reset to the new root.
    removeAllViews();

    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    container = (LinearLayout)inflater.inflate(layoutResID, null);
    addView(container);
  }

  @Override
  public WindowManager.LayoutParams createLayoutParams() {
    WindowManager.LayoutParams params = super.createLayoutParams();

    // Gravity
    params.width = WindowManager.LayoutParams.FILL_PARENT;
    // With full width, bottom gravity stretches the bar along the bottom edge of the screen.
    params.gravity = Gravity.BOTTOM;

    params.verticalMargin = 0.0F;

    // Options
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    // The flags are assigned, not added to, so FLAG_NOT_FOCUSABLE is the only flag and the bar
    // never takes key focus.
    return params;
  }

  /**
   * Shows audioRecord, which MicrophoneToggleListener saves as "isAudioRecord".
   */
  final void updateMicrophoneIcon() {

    // Index 0 is the enabled icon and index 1 the disabled one, as chosen in the constructor for
    // the orientation.
    if (GameCaptureManager.getInstance().audioRecord) {
      microphoneButton.setImageResource(microphoneIcons[0]);
    } else {
      microphoneButton.setImageResource(microphoneIcons[1]);
    }
  }

  public void animateOut() {
    // The exit animation runs on container, and the actual dismiss is posted 350 ms later so the
    // animation can play before the bar is removed.
    Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_left_top);

    container.startAnimation(fadeOut);

    postDelayed(new RecordingDismissTask(this), 350L);
  }

  @Override
  public void show() {
    // The enter animation starts on container before super.show attaches the window, so the bar
    // slides in from the left.
    Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_left);
    container.startAnimation(fadeIn);
    super.show();
  }

  /**
   * Shows cameraRecord, which CameraToggleListener saves as "isCameraRecord".
   */
  final void updateCameraIcon() {
    if (GameCaptureManager.getInstance().cameraRecord) {
      cameraButton.setImageResource(cameraIcons[0]);
    } else {
      cameraButton.setImageResource(cameraIcons[1]);
    }
  }

  final void updateHdIcon() {
    // This is reversed from the other toggles: true selects index 1. That is the HD video image in
    // portrait and the on image in landscape.
    if (GameCaptureManager.getInstance().hdRecording) {
      fastRecordingButton.setImageResource(videoIcons[1]);
    } else {
      fastRecordingButton.setImageResource(videoIcons[0]);
    }
  }

}
