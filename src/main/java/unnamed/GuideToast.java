/*
 * Top-anchored guide overlay built on ClickableToast. The constructor inflates the guide layout,
 * picks a portrait or landscape image from the display size, and wires the key, check box and OK
 * listeners. Ticking the check box writes the showguide flag through saveShowGuide, and OK, Back
 * or Home dismiss the overlay.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.view.ClickableToast;

/**
 * Guide overlay shown at the top of the screen.
 */
public final class GuideToast extends ClickableToast {
    /**
     * Total horizontal margin in pixels, 25 dp on each side, subtracted from the display width
     * before it is compared with the height.
     */
    private int margin = AppUtils.dpToPx(25) * 2;
    private CheckBox guideCheckBox;
    private Button okButton;
    Context context;

    public GuideToast(Context context1) {
        super(context1);
        context = context1;
        setContentLayout(R.layout.guide);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(new GuideKeyListener(this));
        setFocusable(true);
        setFocusableInTouchMode(true);
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int i = display.getHeight();
        int j = display.getWidth() - margin;
        ImageView imageview = (ImageView)findViewById(R.id.guideimg);
        // The portrait image is chosen only when the usable width is strictly less than the
        // height; with a 100 px margin, a 720 by 1280 display gives 620 < 1280, so portrait.
        if (j < i) {
            imageview.setImageResource(R.drawable.guide_img);
        } else {
            imageview.setImageResource(R.drawable.guide_img_land);
        }
        guideCheckBox = (CheckBox)findViewById(R.id.checkbox);
        guideCheckBox.setOnCheckedChangeListener(new GuideCheckListener(this));
        okButton = (Button)findViewById(R.id.okbtn);
        okButton.setOnClickListener(new GuideOkListener(this));
    }

    static void saveShowGuide(GuideToast toast, boolean flag) {
        // Written synchronously with commit into the private guideshowflag preferences file.
        SharedPreferences.Editor editor = toast.context.getSharedPreferences("guideshowflag", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showguide", flag);
        editor.commit();
    }

    @Override
    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutparams = super.createLayoutParams();
        layoutparams.gravity = Gravity.TOP;
        layoutparams.verticalMargin = 0.0F;
        // These flags replace the defaults from super: outside touches are reported, and touches
        // outside the window pass through to what lies beneath.
        layoutparams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return layoutparams;
    }
}
