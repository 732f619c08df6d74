package com.ralvera.ilovevideo.activity;

import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

import unnamed.ConfirmDialog;
import unnamed.ToggleListener;

/**
 * Holds the views shared between the share listeners, so each listener works on the same widgets.
 */
public final class ShareActivityViews {
    public Display display;
    public RelativeLayout rootLayout;
    public LinearLayout contentLayout;
    LinearLayout shareLayout;
    SmartImageView gameImage;
    LinearLayout infoLayout;
    TextView titleText;
    View divider;
    ImageView iconImage;
    /**
     * Starts at 0.
     */
    int selectedIndex = 0;
    LinearLayout buttonLayout;
    EditText nameInput;
    EditText commentInput;
    ImageView sinaButton;
    /**
     * Set from outside; ShareActivityHandler calls it on message 1000.
     */
    ToggleListener sinaCallback;
    ImageView tencentButton;
    /**
     * Set from outside; ShareActivityHandler calls it on message 1010.
     */
    ToggleListener tencentCallback;
    Button submitButton;
    TextView statusText;
    TextView hintText;
    ConfirmDialog progressDialog;

    /**
     * Forgets the dismissed progress dialog.
     */
    void dismissProgress() {
        progressDialog = null;
    }
}
