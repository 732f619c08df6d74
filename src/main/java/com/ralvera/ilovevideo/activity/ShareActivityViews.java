/*
 * Holds the share screen's views, platform toggle listeners and progress dialog in one object, so
 * the slide panel listeners, the submit and upload tasks and the message handler all reach the
 * same widgets through one shared reference.
 */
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

public final class ShareActivityViews {
    public Display display;
    public RelativeLayout expandBar;
    public LinearLayout contentLayout;
    LinearLayout previewLayout;
    SmartImageView previewImage;
    LinearLayout videoLayout;
    TextView durationText;
    View foldArea;
    ImageView foldButton;
    /**
     * 1 when the game takes a score. Starts at 0.
     */
    int scoreFlag = 0;
    LinearLayout scoreLayout;
    EditText scoreInput;
    EditText commentInput;
    ImageView sinaButton;
    /**
     * ShareActivityHandler calls onToggle on this for message 1000 with the Sina login state.
     */
    ToggleListener sinaCallback;
    ImageView tencentButton;
    /**
     * Same role as sinaCallback, driven by message 1010 and the Tencent button.
     */
    ToggleListener tencentCallback;
    Button mentionButton;
    TextView cancelButton;
    TextView shareButton;
    ConfirmDialog progressDialog;

    /**
     * Forgets the dismissed progress dialog.
     */
    void dismissProgress() {
        progressDialog = null;
    }
}
