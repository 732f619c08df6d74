/*
 * Full-screen share overlay, shown as a ClickableToast, for a game plus a request or media data.
 * The constructor inflates the share layout, builds views through ShareActivity, copies the inputs
 * into GameCaptureManager and renders them. With no game, or with neither request nor media data,
 * it dismisses at once. show and animateOut slide the content in and out by orientation, and
 * ShareCallback and ShareKeyListener route closing back here. dismiss releases the views and sends
 * message 50 to GameCaptureManager.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.activity.ShareActivity;
import com.ralvera.ilovevideo.activity.ShareActivityViews;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.MediaData;
import com.ralvera.ilovevideo.net.Request;
import com.ralvera.ilovevideo.view.ClickableToast;

public final class ShareToast extends ClickableToast {
  private MediaData mediaData;

  private Game game;

  private Request request;

  private boolean initialized;

  private ShareActivityViews shareActivity = null;

  public ShareToast(Context context, Request request, Game game, MediaData mediaData) {
    super(context);

    // For example, a game with both request and mediaData null dismisses here and leaves
    // shareActivity null, which show checks.
    if (game == null || (request == null && mediaData == null)) {
      dismiss();
    } else {
      removeAllViews();
      LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      View content = inflater.inflate(R.layout.share_dialog, null);
      addView(content);

      /**
       * Add this to receive touch events
       */
      setFocusable(true);
      setFocusableInTouchMode(true);

      setOnKeyListener(new ShareKeyListener(this));

      shareActivity = ShareActivity.createViews(this, getContext());

      // The inputs are copied into the shared GameCaptureManager singleton as well as kept in this
      // toast's fields.
      GameCaptureManager.getInstance().game = game;
      GameCaptureManager.getInstance().mediaData = mediaData;
      GameCaptureManager.getInstance().request = request;
      this.request = request;
      this.game = game;
      this.mediaData = mediaData;
      initialized = false;
      showShareView();
    }
  }

  /**
   * Renders from the current fields, so data stored by setShareData shows on the next render, for
   * example after a configuration change.
   */
  private void showShareView() {
    ShareActivity.renderShare(shareActivity, getContext(), true, new ShareCallback(this), request,
        game, mediaData, initialized);
  }

  @Override
  public void setContentLayout(int layoutResID) {
    removeAllViews();

    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    View content = inflater.inflate(layoutResID, null);
    addView(content);
  }

  /**
   * Stores new data and resets initialized but does not redraw; the next showShareView call uses
   * it.
   */
  public void setShareData(Request request, Game game, MediaData mediaData) {
    this.request = request;
    this.game = game;
    this.mediaData = mediaData;
    initialized = false;
  }

  @Override
  public WindowManager.LayoutParams createLayoutParams() {
    WindowManager.LayoutParams params = super.createLayoutParams();

    params.width = WindowManager.LayoutParams.FILL_PARENT;
    params.height = WindowManager.LayoutParams.FILL_PARENT;

    params.gravity = Gravity.TOP;
    params.verticalMargin = 0.0F;

    // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, while the
    // full-screen size covers the screen.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    return params;
  }

  @Override
  public void dismiss() {
    // The base dismissal runs first, then the share views are released and message 50 is sent to
    // GameCaptureManager.
    super.dismiss();

    ShareActivity.releaseResources(shareActivity);
    ShareActivity.doNothing();

    Message message = Message.obtain();
    message.what = 50;
    GameCaptureManager.getInstance().sendMessage(message);
  }

  @Override
  public void show() {
    // Guarded because a constructor that dismissed early leaves shareActivity null.
    if (shareActivity != null) {
      int animResId;
      // Landscape slides in from the right and portrait from the bottom; animateOut mirrors this.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        animResId = R.anim.slide_from_right;
      } else {
        animResId = R.anim.slide_from_bottom;
      }
      Animation fadeIn = AnimationUtils.loadAnimation(getContext(), animResId);
      shareActivity.contentLayout.startAnimation(fadeIn);
    }

    super.show();

  }

  /**
   * Unlike show, this assumes shareActivity is non-null.
   */
  public void animateOut() {
    int animResId;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      animResId = R.anim.slide_right;
    } else {
      animResId = R.anim.slide_down;
    }
    Animation fadeOut = AnimationUtils.loadAnimation(getContext(), animResId);

    shareActivity.contentLayout.startAnimation(fadeOut);

    // The 350 ms delay lets the exit animation play before ShareDismissTask removes the overlay.
    postDelayed(new ShareDismissTask(this), 350L);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // On a configuration change the share layout is inflated again and the views are rebuilt and
    // rendered again. This is skipped when the constructor dismissed early.
    if (shareActivity != null) {
      ShareActivity.doNothing();
      removeAllViews();

      LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      View content = inflater.inflate(R.layout.share_dialog, null);
      addView(content);

      shareActivity = ShareActivity.createViews(this, getContext());
      showShareView();
    }
  }

}
