/*
 * Network-recovery prompt shown as a ClickableToast with up to three buttons and a mode that sets
 * its layout and behaviour. The constructor binds the views, hides any button without a listener
 * and wraps each listener in NetRecoveryButtonListener. In modes 2 and 5 a click on the first or
 * second button calls showConnecting, turns on mobile data or Wi-Fi, and lets NetRecoveryHandler
 * poll isNetworkReady and isTimedOut once per second. Once the network is ready the handler
 * dismisses the dialog and calls the stored positive or negative listener; dismiss cancels those
 * polls and removes the child views.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.view.ClickableToast;

public final class NetRecoveryDialog extends ClickableToast {
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout progressLayout;
    TextView progressText;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private TextView messageView;
    private LinearLayout alertLayout;
    private LinearLayout bottomAlertLayout;
    private CheckBox checkBox;
    Context context;
    /**
     * Kept so NetRecoveryHandler can call them once the network is back; the third listener is
     * held only by its button wrapper.
     */
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    /**
     * Sets the layout in the constructor and the window in createLayoutParams, and decides whether
     * clicks poll the network (2 and 5) or act at once.
     */
    int mode;
    private final int timeoutMs;
    private final int retryDelayMs;
    /**
     * Time of the last connecting click in milliseconds, or -1 when no attempt is being timed.
     */
    long lastClickTime;
    Handler handler;

    public NetRecoveryDialog(Context context1, String s, String s1, String s2, String s3, android.view.View.OnClickListener onclicklistener, android.view.View.OnClickListener onclicklistener1, android.view.View.OnClickListener onclicklistener2, int i) {
        // Delegates with a root height of 0, which leaves the layout's height unchanged.
        this(context1, s, s1, s2, s3, onclicklistener, onclicklistener1, onclicklistener2, i, 0);
    }

    public NetRecoveryDialog(Context context1, String s, String s1, String s2, String s3, android.view.View.OnClickListener onclicklistener, android.view.View.OnClickListener onclicklistener1, android.view.View.OnClickListener onclicklistener2, int i, int j) {
        super(context1);
        mode = 0;
        timeoutMs = 10000;
        retryDelayMs = 1000;
        lastClickTime = -1L;
        // Created before the buttons are wired, because NetRecoveryButtonListener posts to it.
        handler = new NetRecoveryHandler(this);
        setContentLayout(R.layout.netrecorvery_dialog);
        mode = i;
        setOnKeyListener(new NetRecoveryKeyListener(this));
        context = context1;
        positiveListener = onclicklistener;
        negativeListener = onclicklistener1;
        rootLayout = (RelativeLayout)findViewById(R.id.mdialog);
        contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
        progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
        progressText = (TextView)findViewById(R.id.progressText);
        messageView = (TextView)findViewById(R.id.msgcontent);
        firstButton = (Button)findViewById(R.id.button1);
        secondButton = (Button)findViewById(R.id.button2);
        thirdButton = (Button)findViewById(R.id.button3);
        checkBox = (CheckBox)findViewById(R.id.mcheckbox);
        alertLayout = (LinearLayout)findViewById(R.id.alertLayout);
        bottomAlertLayout = (LinearLayout)findViewById(R.id.bottomalertLayout);
        if (rootLayout != null) {
            android.view.ViewGroup.LayoutParams layoutparams = rootLayout.getLayoutParams();
            // The height override applies only when j > 0, so 0 or a negative value keeps the
            // layout's own height.
            if (layoutparams != null && j > 0) {
                layoutparams.height = j;
            }
        }
        messageView.setText(s3);
        Button button = firstButton;
        button.setText(s);
        if (onclicklistener != null) {
            button.setOnClickListener(new NetRecoveryButtonListener(this, button, onclicklistener));
        } else {
            // 8 is View.GONE, so a button without a listener takes no space; 0 further down is
            // View.VISIBLE.
            button.setVisibility(8);
        }
        button = secondButton;
        button.setText(s1);
        if (onclicklistener1 != null) {
            button.setOnClickListener(new NetRecoveryButtonListener(this, button, onclicklistener1));
        } else {
            button.setVisibility(8);
        }
        button = thirdButton;
        button.setText(s2);
        if (onclicklistener2 != null) {
            button.setOnClickListener(new NetRecoveryButtonListener(this, button, onclicklistener2));
        } else {
            button.setVisibility(8);
        }
        // Mode 3 shows both alert layouts and hides the check box; 1 hides the alerts and keeps
        // the check box, saving it through NetRecoveryCheckListener; 2, 4 and 5 hide all three;
        // other values change nothing.
        switch (i)
        {
        default:
            break;

        case 3:
            if (bottomAlertLayout != null) {
                bottomAlertLayout.setVisibility(0);
            }
            if (alertLayout != null) {
                alertLayout.setVisibility(0);
            }
            checkBox.setVisibility(8);
            break;

        case 1:
            if (bottomAlertLayout != null) {
                bottomAlertLayout.setVisibility(8);
            }
            if (alertLayout != null) {
                alertLayout.setVisibility(8);
            }
            checkBox.setOnCheckedChangeListener(new NetRecoveryCheckListener(this));
            break;

        case 2:
        case 5:
            if (bottomAlertLayout != null) {
                bottomAlertLayout.setVisibility(8);
            }
            if (alertLayout != null) {
                alertLayout.setVisibility(8);
            }
            checkBox.setVisibility(8);
            break;

        case 4:
            if (bottomAlertLayout != null) {
                bottomAlertLayout.setVisibility(8);
            }
            if (alertLayout != null) {
                alertLayout.setVisibility(8);
            }
            checkBox.setVisibility(8);
            break;
        }
    }

    /**
     * Enables or disables the three buttons and the check box together, skipping any that are
     * null.
     */
    public final void setButtonsEnabled(boolean flag) {
        if (firstButton != null) {
            firstButton.setEnabled(flag);
        }
        if (secondButton != null) {
            secondButton.setEnabled(flag);
        }
        if (thirdButton != null) {
            thirdButton.setEnabled(flag);
        }
        if (checkBox != null) {
            checkBox.setEnabled(flag);
        }
    }

    @Override
    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutparams = super.createLayoutParams();
        // Mode 5 fills the screen from the top and lets outside touches pass through; other modes
        // keep super's size, centred.
        if (mode == 5) {
            layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutparams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutparams.gravity = Gravity.TOP;
            layoutparams.verticalMargin = 0.0F;
            layoutparams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            layoutparams.gravity = Gravity.CENTER;
            layoutparams.verticalMargin = 0;
        }
        return layoutparams;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Pending poll messages are removed so the handler cannot call a listener after the dialog
        // is gone.
        handler.removeMessages(R.id.button1);
        handler.removeMessages(R.id.button2);
        int i = getChildCount();
        // Frees each child's drawing cache, then detaches all children.
        for (int j = 0; j < i; j++) {
            getChildAt(j).destroyDrawingCache();
        }

        removeAllViews();
    }

    /**
     * Returns true once, when more than 10,000 ms have passed since lastClickTime, and resets it
     * to -1 so later calls return false until a new click; a click at 1,000 checked at 11,001
     * times out.
     */
    public final boolean isTimedOut() {
        boolean flag = false;
        if (lastClickTime != -1L) {
            if (System.currentTimeMillis() - lastClickTime > 10000L) {
                lastClickTime = -1L;
                return true;
            }
        }
        return flag;
    }

    public final boolean isNetworkReady() {
        return PrefsKeys.isNetworkConnected(context);
    }

    public final void showConnecting() {
        // Swaps the message area for the progress area and locks input; the handler turns the
        // buttons back on only on timeout.
        contentLayout.setVisibility(8);
        setButtonsEnabled(false);
        progressLayout.setVisibility(0);
        progressText.setText(R.string.connecting);
    }
}
