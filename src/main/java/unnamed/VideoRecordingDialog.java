/*
 * Shows a bar at the top of the screen while a recording runs, with a blinking elapsed-time
 * counter that stops the recording when clicked. The constructor starts the encoder, optional
 * audio capture and camera overlay, then schedules one-second ticks and a 59-minute timeout on its
 * handler. The click, the timeout, a what 100 message and dismiss all go through stopRecording,
 * which cancels those tasks, stops the encoder, deletes the shared state file and reports to
 * GameCaptureManager. The static methods share or upload a finished video and ask the encoder
 * executable whether a recording is in progress.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.activity.ShareActivity;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.Request;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.view.ClickableToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;

public final class VideoRecordingDialog extends ClickableToast {

    /**
     * Bound to the looper of the thread that builds the dialog; it runs the timer tasks and stops
     * recording on a what 100 message.
     */
    public Handler handler = new DialogHandler(this);
    /**
     * 0 starts a new encode here; any other value only sets MediaEncoder.encoding, and
     * stopRecording then reads the result back through the encoder executable.
     */
    private int mode;
    private Runnable stopTask = null;
    private Runnable timerTask = null;
    /**
     * Starts at the mode value, so the counter begins at mode seconds; TimerTickTask increments
     * it.
     */
    int elapsedSeconds;
    private LinearLayout layout;
    private AudioCapture audioRecorder;
    private CameraDialog overlay;

    public VideoRecordingDialog(Context context, int mode, Process process, String filePath) {
        super(context);
        this.mode = mode;
        this.elapsedSeconds = mode;
        // Must run before findViewById and before layout is used below, since it sets the layout
        // field.
        setContentLayout(R.layout.videorecording_dialog);

        stopTask = new RecordingTimeoutTask(this);
        TextView timerText = (TextView) findViewById(R.id.videorecording_time);
        TimerColorTask colorReset = new TimerColorTask(this, timerText);
        timerTask = new TimerTickTask(this, timerText, colorReset);

        Message revealMsg = new Message();
        revealMsg.what = 420;
        GameCaptureManager.getInstance().sendMessage(revealMsg);
        try {
            // Blocks the constructing thread for 200 ms after message 420 is sent, before anything
            // starts.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mode == 0) {
            // In mode 0 nothing new starts if an encode is already running, but the timers below
            // are still scheduled.
            if (!MediaEncoder.encoding) {
                if (GameCaptureManager.getInstance().cameraRecord) {
                    overlay = new CameraDialog(getContext());
                    overlay.show();
                }
                MediaEncoder.encode(AppUtils.buildFileName(context, filePath), process,
                        GameCaptureManager.getInstance().audioRecord,
                        GameCaptureManager.getInstance().hdRecording);
                if (GameCaptureManager.getInstance().audioRecord) {
                    audioRecorder = new AudioCapture();
                    audioRecorder.startCapture();
                }
                try {
                    // Starts the state file with zero seconds and the new path; TimerTickTask
                    // rewrites it each second in the same layout.
                    DataOutputStream dos = new DataOutputStream(new FileOutputStream(Application
                            .getContext().getFilesDir() + ""));
                    dos.writeInt(0);
                    dos.write(MediaEncoder.currentPath.getBytes());
                    dos.flush();
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            MediaEncoder.encoding = true;
        }
        // 59 * 60 * 1000 = 3,540,000 ms, so the recording stops itself after 59 minutes; the first
        // tick comes after one second.
        handler.postDelayed(stopTask, 59 * 60 * 1000);
        handler.postDelayed(timerTask, 1000);

        View.OnClickListener stopListener = new StopClickListener(this);
        // Clicking the bar itself, the time or the button all stop the recording.
        layout.setOnClickListener(stopListener);
        timerText.setOnClickListener(stopListener);
        ImageButton stopButton = (ImageButton) findViewById(R.id.btn_stop_videorecording);
        stopButton.setOnClickListener(stopListener);
    }

    public static void shareVideo(Context context, String videoPath, Game game, int duration) {
        WindowManager windowManager = (WindowManager) Application.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Converts the current display rotation with ScreenCapture and uploads without the preview
        // screen.
        int rotation = ScreenCapture.getRotationQuarters(windowManager.getDefaultDisplay().getRotation());
        uploadVideo(context, videoPath, game, duration, rotation, false);
    }

    public static void uploadVideo(Context context, String videoPath, Game game,
            int duration, int rotation, boolean requiresPreview) {
        String packageName = game.getPackageName();
        String title = game.getLabel();
        // Text after the last slash: /a/b/clip.mp4 gives clip.mp4, and a path without a slash is
        // kept whole since lastIndexOf returns -1.
        String filename = videoPath.substring(videoPath.lastIndexOf('/') + 1);
        String fileKey = ImageLoader.toCacheName(filename);
        RequestParams params = new RequestParams();
        params.putParam("sns-type", "upload");
        params.putParam("sns-package_name", packageName);
        if (game.getLabel() != null) {
            params.putParam("sns-title", title);
        }
        params.putParam("sns-duration", String.valueOf(duration));
        params.putParam("sns-path", videoPath);
        params.putParam("sns-filename", fileKey);
        params.putParam("sns-rotate", "" + rotation);
        Request request = new Request(Endpoint.SHAREVIDEO, params);
        // With a preview, the request and game go to ShareActivity; without one, the video is
        // stored in GameDatabase and the session starts at once.
        if (requiresPreview) {
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("game", game);
            intent.putExtra("request", request);
            intent.setData(Uri.parse("nothing"));
            context.startActivity(intent);
        } else {
            int mask = 0;
            if (WeiboManager.getInstance().isLoggedIn()) {
                // The flags combine one bit per logged-in service: 4096 alone, 256 alone, 4352 for
                // both, 0 for none.
                mask = 4096;
            }
            int flags = mask;
            if (TencentWeiboManager.getInstance().isLoggedIn()) {
                flags = mask | 256;
            }
            GameDatabase.insertEntry(videoPath, "", packageName, title, rotation, flags, fileKey,
                    duration);
            GameCaptureManager.getInstance().startVideoSession(request, game, null);
        }
    }

    public static void startUploadThread(Context context, String videoPath, String videoUrl,
            Game game, String description, JSONObject template) {
        // A Behavior of type 13, with its timestamp in seconds, is stored only while the flag is
        // set, and clearing the flag stops repeats.
        if (GameCaptureManager.getInstance().fromRecommend) {
            Behavior upload = new Behavior();
            upload.type = 13;
            upload.packageName = game.getPackageName();
            upload.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
            upload.duration = 0;
            GameDatabase.insertBehavior(upload);
            GameCaptureManager.getInstance().fromRecommend = false;
        }
        Thread uploadWorker = new UploadThread(context, videoPath, template, game, description,
                videoUrl);
        uploadWorker.start();
    }

    /**
     * Returns false at once when the state file is missing; otherwise it runs the encoder
     * executable with the selected binary's path and argument 0, and reports true only for exit
     * code 1.
     */
    public static boolean isRecording() {
        boolean result = false;
        if (new File(Application.getContext().getFilesDir() + "").exists()) {
            boolean stopped = false;
            File encoderBinary = new File(Application.getContext().getFilesDir().toString() + "/"
                    + MediaEncoder.ENCODER_NAME);
            if (!encoderBinary.exists()) {
                // Copies the encoder executable from the assets if it is not in the files
                // directory yet; stopRecording does the same.
                FileUtils.copyAssetExecutable(Application.getContext(),
                        MediaEncoder.ENCODER_NAME, "");
            }

            try {
                String command = encoderBinary.getPath()
                        + " "
                        + new File(Application.getContext().getFilesDir()
                                .toString() + "/" + MediaEncoder.selectBinary()).getPath() + " 0";
                Process p = Runtime.getRuntime().exec(command);
                // Blocks until the process exits; any exception leaves the result false.
                int finished = p.waitFor();
                Log.e("VideorecordingDialog", "is Recording, kss ret:" + finished + ", cmd:"
                        + command);
                if (finished == 1)
                    stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = stopped;
        }
        return result;
    }

    final void stopRecording() {
        boolean saved = true;
        // Each scheduled task is removed and dropped, so neither the tick nor the timeout fires
        // after a stop.
        handler.removeCallbacks(stopTask);
        stopTask = null;
        handler.removeCallbacks(timerTask);
        timerTask = null;
        // stopCapture only clears the capture's recording flag.
        if (audioRecorder != null) {
            audioRecorder.stopCapture();
            audioRecorder = null;
        }
        if (mode == 0) {
            // A mode 0 stop counts as saved only if the encoder was still running.
            if (MediaEncoder.encoding) {
                MediaEncoder.stop();
            } else {
                saved = false;
            }
        } else {
            MediaEncoder.stop();

            File encoderBinary = new File(Application.getContext().getFilesDir().toString() + "/"
                    + MediaEncoder.ENCODER_NAME);
            if (!encoderBinary.exists()) {
                FileUtils.copyAssetExecutable(Application.getContext(),
                        MediaEncoder.ENCODER_NAME, "");
            }
            DataInputStream dis = null;
            try {
                // Argument 1 here, against 0 in isRecording; once the process exits, the state
                // file is read as a 4-byte int and up to 128 bytes of path, the layout
                // TimerTickTask writes.
                String command = encoderBinary.getPath()
                        + " "
                        + new File(Application.getContext().getFilesDir()
                                + "/" + MediaEncoder.selectBinary()).getPath() + " 1";
                Process p = Runtime.getRuntime().exec(command);
                p.waitFor();
                dis = new DataInputStream(new FileInputStream(Application
                        .getContext().getFilesDir() + ""));
                int recordTime = dis.readInt();
                byte[] buffer = new byte[128];
                // Paths longer than 128 bytes are cut at 128; recordTime is only logged, and the
                // stop message reports elapsedSeconds instead.
                int read = dis.read(buffer);
                if (read > 0) {
                    byte[] fileData = new byte[read];
                    System.arraycopy(buffer, 0, fileData, 0, read);
                    // Decoded with the default charset, matching getBytes() on the writing side.
                    MediaEncoder.currentPath = new String(fileData);
                    Log.e("VideorecordingDialog", MediaEncoder.binaryName + " finish, recordtime:"
                            + recordTime + ", filename:" + MediaEncoder.currentPath);
                } else {
                    saved = false;
                }
                dis.close();
            } catch (Exception e) {
                // The stop failed or its state could not be read, so nothing is known to be saved.
                saved = false;
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }
        // Deleted in both modes and whether or not anything was saved, so isRecording returns
        // false afterwards.
        new File(Application.getContext().getFilesDir() + "").delete();
        if (saved) {
            // super.dismiss is needed here because this class's dismiss calls stopRecording.
            super.dismiss();
            Message stopMessage = new Message();
            stopMessage.what = 460;
            // The stop message carries the elapsed seconds in arg1 and the output path in obj.
            stopMessage.arg1 = elapsedSeconds;
            stopMessage.obj = MediaEncoder.currentPath;
            GameCaptureManager.getInstance().sendMessage(stopMessage);
        } else {
            // Nothing was saved: the bar goes all the same, and the game bar comes back (11)
            // without a stop message.
            super.dismiss();
            GameCaptureManager.getInstance().sendWhat(11);
        }
        if (overlay != null) {
            overlay.dismiss();
            overlay = null;
        }
    }


    @Override
    public final void setContentLayout(int layoutRes) {
        removeAllViews();
        // Inflated without a parent, and the cast needs the layout's root to be a LinearLayout.
        this.layout = (LinearLayout) ((LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null);
        addView(this.layout);
    }

    @Override
    public final void dismiss() {
        // Any dismissal of the bar stops the recording first.
        stopRecording();
    }

    @Override
    public final void show() {
        super.show();
        Animation slideFromTop = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.slide_from_top);
        // Runs after super.show() so the slide plays once the window is shown.
        this.layout.startAnimation(slideFromTop);
    }

    @Override
    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = super.createLayoutParams();
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.0f;
        // Replaces every flag super set; a non-focusable window leaves key input to the app below
        // and lets touches outside it pass through.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

}
