/*
 * Top-anchored prompt built on ClickableToast that shows a task's title and content. A tap on the
 * title, the content or the prompt body runs one shared PromptClickListener with the task and
 * game. The close icon dismisses the prompt, showFor plays a slide-in animation, and each dismiss
 * sends message 11 to GameCaptureManager.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.GameTask;
import com.ralvera.ilovevideo.view.ClickableToast;

/**
 * Prompt bubble that slides in from the top of the screen.
 */
public final class PromptToast extends ClickableToast {
    private RelativeLayout wrapper;
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentText;

    public PromptToast(final Context context, GameTask gametask, final Game game1) {
        super(context);
        setContentLayout(R.layout.popdown_alpha);
        wrapper = (RelativeLayout)findViewById(R.id.prompt_wrapper);
        closeButton = (ImageView)findViewById(R.id.prompt_close);
        titleView = (TextView)findViewById(R.id.prompt_title);
        contentText = (TextView)findViewById(R.id.prompt_content);
        titleView.setText(gametask.title);
        contentText.setText(gametask.content);
        // One listener instance serves three targets, so any tap on the prompt does the same
        // thing.
        android.view.View.OnClickListener onclicklistener = new PromptClickListener(this, gametask, game1);
        titleView.setOnClickListener(onclicklistener);
        contentText.setOnClickListener(onclicklistener);
        setOnClickListener(onclicklistener);
        closeButton.setOnClickListener(new PromptCloseListener(this));
    }

    @Override
    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutparams = super.createLayoutParams();
        layoutparams.gravity = Gravity.TOP;
        layoutparams.verticalMargin = 0.0F;
        // Not focusable, so keys and input focus stay with the window beneath.
        layoutparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return layoutparams;
    }

    @Override
    public final void showFor(int i) {
        super.showFor(i);
        // Started after super.showFor, on the inner wrapper rather than the whole window.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_top);
        wrapper.startAnimation(animation);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Sent after super.dismiss, on every close path and not only the close icon.
        GameCaptureManager.getInstance().sendWhat(11);
    }
}
