/*
 * Shows a share dialog for a screenshot, a video or plain text and sends it, optionally also
 * posting to Sina or Tencent Weibo. onCreate checks the intent and stores the game, media data or
 * a pending Request in the GameCaptureManager singleton. It may then start a Weibo login or the
 * friend picker before calling renderShare. renderShare picks the preview and the task behind the
 * share button, either from MediaData when there is no request or from the request's endpoint and
 * "sns-" params, and wires the fold, Weibo, mention and cancel buttons. saveShareText writes the
 * typed message and score back into the singleton's request, and the static mediaType carries the
 * media kind between these static helpers.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.MediaData;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.Request;

import unnamed.ActionCallback;
import unnamed.AppUtils;
import unnamed.GameCaptureManager;
import unnamed.GameDatabase;
import unnamed.ScreenCapture;
import unnamed.ToggleListener;
import unnamed.TencentWeiboManager;
import unnamed.WeiboManager;

public class ShareActivity extends Activity {
    // 1 when sharing a screenshot, 2 when sharing a video
    static int mediaType;
    /**
     * Passed to the Sina login and the Tencent authorization handling so their results come back
     * to this activity.
     */
    private Handler handler = new ShareActivityHandler(this);
    private boolean fromRecommend = false;

    //成员变量
    ShareActivityViews views;

    public static void doNothing(){}

    /**
     * Gathers every dialog view found under the given decor view into one ShareActivityViews. It
     * also stores the default display, which is used later to undo screen rotation on the preview,
     * and gives the score field the DS-DIGIB.TTF font from the app assets.
     */
    public static ShareActivityViews createViews(View decorView, Context context) {
        ShareActivityViews views = new ShareActivityViews();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        views.display = windowManager.getDefaultDisplay();
        views.expandBar = (RelativeLayout) decorView.findViewById(R.id.max_wrapper);
        views.contentLayout = (LinearLayout) decorView.findViewById(R.id.upload_wrapper);
        views.previewLayout = (LinearLayout) decorView.findViewById(R.id.preview_wrapper);
        views.previewImage = (SmartImageView) decorView.findViewById(R.id.preview);
        views.videoLayout = (LinearLayout) decorView.findViewById(R.id.video_wrap);
        views.durationText = (TextView) decorView.findViewById(R.id.txt_video_duration);
        views.foldArea = decorView.findViewById(R.id.btn_min_border);
        views.foldButton = (ImageView) decorView.findViewById(R.id.btn_min_toggle);
        views.scoreLayout = (LinearLayout) decorView.findViewById(R.id.score_wrap);
        views.scoreInput = (EditText) decorView.findViewById(R.id.txt_score);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "DS-DIGIB.TTF");
        views.scoreInput.setTypeface(typeface);
        views.commentInput = (EditText) decorView.findViewById(R.id.upload_message);

        views.sinaButton = (ImageView) decorView.findViewById(R.id.btn_sinaweibo);
        views.tencentButton = (ImageView) decorView.findViewById(R.id.btn_tencentweibo);
        views.mentionButton = (Button) decorView.findViewById(R.id.btn_at);
        views.cancelButton = (TextView) decorView.findViewById(R.id.upload_hide);
        views.shareButton = (TextView) decorView.findViewById(R.id.btn_done);
        return views;
    }

    /**
     * Switches the dialog to the video layout, where a tap plays previewPath. A length of 0 hides
     * the duration label, which the local-media path always passes; a nonzero length is shown
     * through AppUtils.formatDuration.
     */
    private static void showVideoPreview(Context context, ShareActivityViews views, String previewPath, int lengthInSeconds, boolean shareDirect) {
        views.previewLayout.setVisibility(View.GONE);
        views.videoLayout.setVisibility(View.VISIBLE);
        views.videoLayout.setOnClickListener(new VideoPlayClickListener(previewPath, context, shareDirect));

        if (lengthInSeconds == 0) {
            views.durationText.setVisibility(View.GONE);
        } else {
            views.durationText.setVisibility(View.VISIBLE);
            views.durationText.setText(AppUtils.formatDuration(lengthInSeconds));
        }

        views.commentInput.setHint(R.string.weibo_video_hint);
    }

    /**
     * Dismisses the dialog and lets the holder clear its own progress state; it does nothing when
     * no dialog exists.
     */
    public static void releaseResources(ShareActivityViews views) {
        if (views != null && views.progressDialog != null) {
            views.progressDialog.dismiss();
            views.dismissProgress();
        }
    }

    /**
     * One of two sources decides the content. With a null request, the MediaData type picks video
     * (2), screenshot (1) or text (3), each behind a ShareAnimateClickListener that runs its own
     * submit task. With a request, its "sns-" params and endpoint decide, and the button runs a
     * ShareUploadTask. The listeners wired after the branch are the same for both.
     */
    public static void renderShare(ShareActivityViews views, Context context, boolean shareDirect, ActionCallback finishListener, Request request, Game game, MediaData mediaData, boolean fromRecommend) {

        GameCaptureManager.getInstance().fromRecommend = fromRecommend;
        // A ThreadPolicy built with permitAll lets the calling thread do disk and network work,
        // such as the preview file decoding below.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Log.i("ShareActivity", "render request is null === " + (request == null));

        // This branch never assigns the static mediaType, so mediaType keeps whatever an earlier
        // request branch set.
        if (request == null) {
            String previewPath;
            switch (mediaData.type) {
                case 2: {
                    previewPath = mediaData.videoPath;
                    // Passing 0 hides the duration label for local videos.
                    showVideoPreview(context, views, previewPath, 0, shareDirect);
                    ShareSubmitLocalTask submitTask = new ShareSubmitLocalTask(context, mediaData, game, views, finishListener);
                    views.shareButton.setOnClickListener(new ShareAnimateClickListener(views, submitTask));
                    break;
                }

                case 1: {
                    views.previewLayout.setVisibility(View.VISIBLE);
                    views.videoLayout.setVisibility(View.GONE);
                    views.commentInput.setHint(R.string.weibo_snapshot_hint);
                    ShareSubmitTask submitTask = new ShareSubmitTask(context, mediaData, game, views, finishListener);
                    views.shareButton.setOnClickListener(new ShareAnimateClickListener(views, submitTask));
                    views.previewImage.loadUrl(mediaData.thumbnailUrl);
                    views.previewImage.loadUrl(mediaData.imageUrl);

                    break;
                }

                case 3: {
                    // Text shares set no preview, so the preview and video layouts keep their
                    // state from the layout file.
                    ShareTextTask textTask = new ShareTextTask(views, context, finishListener);
                    views.shareButton.setOnClickListener(new ShareAnimateClickListener(views, textTask));
                    break;
                }

                default:
                    break;
            }

        } else {
            String score = request.params.getParam("sns-score");
            String previewPath;
            // A score that is absent, empty or "0" counts as no score; then the scoreFlag
            // comes from the game, retried through the game database entry when it returns 0.
            if (score != null && !"".equals(score) && !"0".equals(score)) {
                views.scoreFlag = 1;
                views.scoreInput.setText(score);
            } else if (game != null){
                views.scoreFlag = game.getScoreFlag();
                if(views.scoreFlag == 0){
                    views.scoreFlag = GameDatabase.getGameByName(game.getPackageName()).getScoreFlag();
                }
            }

            previewPath = request.params.getParam("sns-path");
            // Every endpoint other than SHAREIMG is treated as video, so the score and duration
            // logic below applies to it.
            if (request.endpoint == Endpoint.SHAREIMG){
                mediaType = 1;
            } else {
                mediaType = 2;
            }
            // The score field appears only for videos whose scoreFlag is 1.
            if(views.scoreFlag == 1 && mediaType == 2  ){
                views.scoreLayout.setVisibility(View.VISIBLE);
            }


            // The upload task is bound to the path read from "sns-path", the same file that is
            // previewed below.
            ShareUploadTask uploadTask = new ShareUploadTask(views, context, previewPath, game, request, finishListener);
            views.shareButton.setOnClickListener(new ShareAnimateClickListener(views, uploadTask));
            switch (mediaType) {
                case 1:
                    views.previewLayout.setVisibility(View.VISIBLE);
                    views.videoLayout.setVisibility(View.GONE);
                    views.commentInput.setHint(R.string.weibo_snapshot_hint);

                    Bitmap bitmap = null;
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 720x1280
                    // capture takes 1,843,200 bytes rather than 3,686,400.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    bitmap = BitmapFactory.decodeFile(previewPath, opt);

                    // Rotate the preview back according to the display rotation
                    try{
                        // The display rotation is converted to quarter turns and undone by
                        // rotating the bitmap the opposite way, e.g. one quarter turn becomes -90
                        // degrees; any other value shows the bitmap as decoded.
                        int rotateAngle = ScreenCapture.getRotationQuarters(views.display.getRotation());
                        Matrix matrix = views.previewImage.getImageMatrix();
                        if (rotateAngle == 1) {
                            matrix.setRotate(-90);
                            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            views.previewImage.setImageBitmap(rotated);
                        } else if (rotateAngle == 3) {
                            matrix.setRotate(-270);
                            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            views.previewImage.setImageBitmap(rotated);
                        } else if (rotateAngle == 2) {
                            matrix.setRotate(-180);
                            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            views.previewImage.setImageBitmap(rotated);
                        } else {
                            views.previewImage.setImageBitmap(bitmap);
                        }
                    }catch (Exception e){
                        // Any exception while rotating, including one from a null bitmap returned
                        // by decodeFile, is only logged with the path; the preview is still made
                        // visible below.
                        Log.i("ShareActivity", "preview path:" + previewPath);
                        e.printStackTrace();
                    }

                    views.previewImage.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    // The length in seconds comes from the request's "sns-duration" param, parsed
                    // by AppUtils.parseIntSafe.
                    int lengthInSeconds = AppUtils.parseIntSafe(request.params.getParam("sns-duration"));
                    showVideoPreview(context, views, previewPath, lengthInSeconds, shareDirect);
                    break;

                default:
                    break;
            }
        }

        // Tapping the expand bar slides the full form in; the fold border and the fold button
        // share one listener that slides it out.
        views.expandBar.setOnClickListener(new SlideInClickListener(context, views));
        SlideOutClickListener foldListener = new SlideOutClickListener(context, views);
        views.foldArea.setOnClickListener(foldListener);
        views.foldButton.setOnClickListener(foldListener);

        // Both selectors are stored on views so code holding the views can reach them. Each is
        // toggled at once with the current login state, so its button matches that state before
        // any tap.
        ToggleListener sinaListener = new SinaWeiboSelector(views, finishListener);
        views.sinaCallback = sinaListener;

        ToggleListener tencentListener =  new TencentWeiboSelector(views, finishListener);
        views.tencentCallback = tencentListener;

        sinaListener.onToggle(WeiboManager.getInstance().isLoggedIn());
        views.sinaButton.setOnClickListener(new SinaShareClickListener(sinaListener, views, context, shareDirect));

        tencentListener.onToggle(TencentWeiboManager.getInstance().isLoggedIn());
        views.tencentButton.setOnClickListener(new TencentShareClickListener(tencentListener, views, context, shareDirect));

        // rank holds the last message, set by saveShareText or by the request's "sns-keyword" in
        // onCreate and cleared in onUploadSuccess; a non-null value prefills the message box.
        if(GameCaptureManager.getInstance().rank != null){
            views.commentInput.setText(GameCaptureManager.getInstance().rank);
        }

        views.mentionButton.setOnClickListener(new MentionClickListener(views, shareDirect, context, game, request));
        // Cancel hands control to the finish listener given by the caller.
        views.cancelButton.setOnClickListener(new ShareCancelClickListener(finishListener));

    }

    /**
     * Posts the message to each Weibo account that is logged in, then clears the kept message and
     * shows the success toast. One exception ends the whole block, so an exception from the Sina
     * post also skips the Tencent post and the toast.
     */
    public static void onUploadSuccess(String message) {
        try {
            if (WeiboManager.getInstance().isLoggedIn()) {
                WeiboManager.getInstance().postStatus(message);
            }
            if (TencentWeiboManager.getInstance().isLoggedIn()) {
                TencentWeiboManager.getInstance().postStatus(message);
            }
            GameCaptureManager.getInstance().rank = null;
            Toast.makeText(Application.getContext(), R.string.screenshot_upload_success, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Copies the entered message and, for videos, the score into the pending request
    static void saveShareText(ShareActivityViews views) {
        // The message is kept in rank even when no request is pending. For video, the score is
        // parsed to an int and back to a string, and that one string goes to the request's
        // "sns-score", to GameCaptureManager.score and, when scoreFlag is 1, back into the score
        // field.
        Request request = GameCaptureManager.getInstance().request;
        String text = views.commentInput.getText().toString();
        GameCaptureManager.getInstance().rank = text;
        if (request != null) {
            request.params.putParam("sns-keyword", text);
            if (mediaType != 1) {
                String score = String.valueOf(AppUtils.parseIntSafe(views.scoreInput.getText().toString()));
                // The null check on scoreInput comes after scoreInput has already been read above,
                // so it does not stop that earlier read.
                if (views.scoreInput != null && views.scoreFlag == 1) {
                    views.scoreInput.setText(score);
                }
                GameCaptureManager.getInstance().score = score;
                request.params.putParam("sns-score", score);
            }
        }
    }

    /**
     * HIDE_NOT_ALWAYS closes the soft keyboard unless it was opened with SHOW_FORCED; the comment
     * field's window token names the window.
     */
    static void hideKeyboard(ShareActivityViews views) {
        ((InputMethodManager) views.commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(views.commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode){
            // Request 0 returns from WeiboFriend with the chosen names; the activity resubmits via
            // the share button's click and closes.
            case 0:
                if (resultCode == RESULT_OK) {
                    Bundle extras = intent.getExtras();
                    String sinaNames = extras.getString("sina");
                    String tencentNames = extras.getString("tencent");
                    GameCaptureManager.getInstance().sinaNames = sinaNames;
                    GameCaptureManager.getInstance().tencentNames = tencentNames;
                    views.shareButton.performClick();
                    Toast.makeText(this, "正在提交分享内容，请稍候...", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            // Request 1 is the Tencent Weibo authorization result and is handled with this
            // activity's handler; every other code goes to the Sina SSO handler when one is set.
            case 1:
                TencentWeiboManager.getInstance().onAuthResult(requestCode, resultCode, intent, this, handler);
                break;
            default:
                //SSO 授权回调
                if(WeiboManager.getInstance().ssoHandler != null){
                    WeiboManager.getInstance().ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
                }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        this.views = createViews(view, this);
        Intent intent = this.getIntent();
        if(intent == null){
            finish();
            return;
        }else {
            // Friend names from an earlier share are cleared so they are not sent again; only the
            // friend picker's result sets them anew.
            GameCaptureManager.getInstance().sinaNames = null;
            GameCaptureManager.getInstance().tencentNames = null;
            CurrentUser.getInstance().loadFromPreferences();
            int code = 0;
            Game game = (Game)intent.getParcelableExtra("game");
            Request request = (Request)intent.getParcelableExtra("request");
            MediaData mediaData = (MediaData)intent.getParcelableExtra("media_data");
            fromRecommend = intent.getBooleanExtra("isFromRecomment", false);

            // Without a data URI the dialog shares local media and needs a loaded user plus game
            // and mediaData. With a URI it shares a pending request and needs game and request.
            // Any missing piece closes the activity before renderShare.
            Uri uri = intent.getData();
            if(uri == null) {
                if(!CurrentUser.getInstance().isLoaded()) {
                    finish();
                    return;
                } else if(game == null || mediaData == null) {
                    finish();
                    return;
                }else {
                    GameCaptureManager.getInstance().game = game;
                    GameCaptureManager.getInstance().mediaData = mediaData;
                    GameCaptureManager.getInstance().request = null;
                }
            } else if(game == null || request == null) {
                finish();
                return;
            }else{
                    GameCaptureManager.getInstance().game = game;
                    GameCaptureManager.getInstance().mediaData = null;
                    GameCaptureManager.getInstance().request = request;
                    // The request's "sns-keyword" becomes the prefilled message.
                    GameCaptureManager.getInstance().rank = request.params.getParam("sns-keyword");
                     String schema = uri.toString();
                     if(schema.startsWith("snsschema://sina")){
                         code = 1;
                     } else if(schema.startsWith("snsschema://tencent")) {
                         code = 2;
                     } else if(schema.startsWith("at")){
                         code = 3;
                         Intent selectWeibo = new Intent(this, WeiboFriend.class);
                         this.startActivityForResult(selectWeibo,0);
                     }
                    if(code == 1){
                        try{
                            WeiboManager.getInstance().login(this, handler);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if(code == 2){
                        try{
                            TencentWeiboManager.getInstance().login(this);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            // renderShare is static but called through this; the finish listener wraps this
            // activity.
            this.renderShare(this.views, this, false, new ShareFinishListener(this), request, game, mediaData,fromRecommend);
            }
        }


    /**
     * onDestroy, onPause and onStop each dismiss any open progress dialog, so no dialog stays up
     * once the activity leaves the foreground.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(this.views != null && this.views.progressDialog != null) {
            this.views.progressDialog.dismiss();
            this.views.dismissProgress();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        ShareActivityViews views;
        // BACK and HOME only dismiss the progress dialog and are consumed, so back does not
        // close the activity.
        if(keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            views = this.views;
            if(views != null && views.progressDialog != null) {
                views.progressDialog.dismiss();
                views.dismissProgress();
            }

            handled = true;
        }

        return handled;
    }

    protected void onPause() {
        super.onPause();
        ShareActivityViews views = this.views;
        if(views != null) {
            if(views.progressDialog != null) {
                views.progressDialog.dismiss();
                views.dismissProgress();
            }
        }

    }

    protected void onStop() {
        super.onStop();
        if(this.views != null && this.views.progressDialog != null) {
            this.views.progressDialog.dismiss();
            this.views.dismissProgress();
        }

    }
}
