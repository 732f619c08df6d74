/*
 * Plays one local video file in portrait full screen, with an overlay showing its game name, score
 * and creation time. onCreate reads the path, duration, game info and start position from the
 * intent, and closes at once if the file is missing. It then wires the click, seek, touch and
 * prepare listeners and starts playback at the passed position; the handler receives
 * MSG_UPDATE_PROGRESS after playback starts. Back either just finishes, for a preview, or returns
 * the current position and details to the caller through returnResult.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralvera.ilovevideo.R;

import java.io.File;

public class LocalVideoFullScreen extends Activity {
	RelativeLayout verticalLayout;
	TextView totalTimeText;
	TextView currentTimeText;
	SeekBar seekBar;
	private TextView gameNameText;
	private TextView gameScoreText;
	private TextView createTimeText;
	private TextView createDateText;
	private Button backButton;
	VideoView videoView;
	/**
	 * Total length in milliseconds, after onCreate converts a preview's seconds.
	 */
	int videoDuration = 0;
	/**
	 * Start position in milliseconds from the "currentSeekBarPosition" extra, used only on the
	 * first play.
	 */
	private int seekPosition = 0;
	private LinearLayout videoViewPlayLayout;
	ImageView playStateImage;
	private String videoPath = "";
	private String gameName = "";
	private String gameScore = "";
	private String createTime = "";
	/**
	 * True for a preview: its duration extra is in seconds, and back closes without returning a
	 * result.
	 */
	boolean isPreVideo = false;
	long lastTouchTime = 0;
	private final int MSG_UPDATE_PROGRESS = 20;
	
	public Handler handler = new LocalVideoFullScreenHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.local_video_fullscreen);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = getIntent();
		// The "videoPath" extra is required; without it new File throws before the existence
		// check. If the file is missing, a toast is shown and the method returns before any view
		// is bound.
		videoPath = intent.getStringExtra("videoPath");
		File videoFile = new File(videoPath);
		if (!videoFile.exists()) {
			Toast.makeText(LocalVideoFullScreen.this, "视频不存在。。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			videoDuration = intent.getIntExtra("videoDuration", 0);
			isPreVideo = intent.getBooleanExtra("isPreVideo", false);
			if (isPreVideo) {
				// Converts a preview's seconds to milliseconds, so 90 becomes 90000 and later
				// shows as 00:01:30.
				videoDuration *= 1000;
			}
			
			gameName = intent.getStringExtra("gameName");
			gameScore = intent.getStringExtra("gameScore");
			createTime = intent.getStringExtra("createTime");
			
			seekPosition = intent.getIntExtra("currentSeekBarPosition", 0);
		}
		
		totalTimeText = (TextView)findViewById(R.id.TextView_verticalTotalMills);
		currentTimeText = (TextView)findViewById(R.id.TextView_verticalCurrentMills);
		backButton = (Button)findViewById(R.id.Button_verticalBack);
		seekBar = (SeekBar)findViewById(R.id.SeekBar_verticalMediaControl);
		
		videoViewPlayLayout = (LinearLayout)findViewById(R.id.LinearLayout_videoViewPlay);
		playStateImage= (ImageView)findViewById(R.id.ImageView_button_playState);
		gameNameText = (TextView)findViewById(R.id.TextView_gameName);
		gameScoreText = (TextView)findViewById(R.id.TextView_gameScore);
		createTimeText = (TextView)findViewById(R.id.TextView_createTime);
		createDateText = (TextView)findViewById(R.id.TextView_createDate);

		videoView = (VideoView)findViewById(R.id.VideoView_video);
		verticalLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Vertical);
		
		// The control overlay starts visible; toggleControls hides and shows it.
		verticalLayout.setVisibility(View.VISIBLE);
		
		// Uses the same HH:mm:ss formatting as LocalVideoPage.
		String finalTime = LocalVideoPage.formatDuration(videoDuration);
		totalTimeText.setText(finalTime);
		
		currentTimeText.setText("00:00:00");
		
		gameNameText.setText(gameName);
		gameScoreText.setText(gameScore + " 分");
		// createTime must hold a space, as in "date time"; without one, createTimeParts[1] throws.
		String createTimeParts[] = createTime.split(" ");
		createTimeText.setText(createTimeParts[0]);
		createDateText.setText(createTimeParts[1]);
		
		videoView.setVideoPath(videoPath);
		
		videoViewPlayLayout.setOnClickListener(new LocalVideoFullScreenClickListener(this, this));
		backButton.setOnClickListener(new LocalVideoFullScreenBackListener(this));
		seekBar.setOnSeekBarChangeListener(new LocalVideoSeekListener(this, this));
		videoView.setOnTouchListener(new LocalVideoTouchListener(this, this));
		videoView.setOnPreparedListener(new LocalVideoPreparedListener(this));
		//初始化
		togglePlay(true);
	}
	
	/**
	 * 返回上一页面并带回当前播放位置
	 */
    final void returnResult() {
    	// The result carries back the path, duration, game name, score and creation time this
    	// screen received, plus the live playback position in milliseconds as
    	// currentSeekBarPosition. LocalVideoPage reads it in onActivityResult under request code
    	// 10.
    	Intent intent = new Intent();
    	intent.putExtra("videoPath", videoPath);
    	intent.putExtra("videoDuration", videoDuration);
    	intent.putExtra("gameName", gameName);
    	intent.putExtra("gameScore", gameScore);
    	intent.putExtra("createTime", createTime);
    	intent.putExtra("currentSeekBarPosition", videoView.getCurrentPosition());
    	setResult(RESULT_OK, intent);
    	finish();
    }
	
	/**
	 * The seek happens only on the first play, to restore the position passed in;
	 * MSG_UPDATE_PROGRESS is sent one second after playback starts.
	 */
	final void togglePlay(boolean firstPlay) {
		if (!videoView.isPlaying()) {
			videoView.start();
			if (firstPlay) {
				videoView.seekTo(seekPosition);
			}
			playStateImage.setImageResource(R.drawable.videoview_image_play);
			handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000l);
		} else {
			videoView.pause();
			playStateImage.setImageResource(R.drawable.videoview_image_pause);
		}
	}

	// 显示或隐藏控制栏
	static void toggleControls(LocalVideoFullScreen screen) {
		// INVISIBLE rather than GONE keeps the overlay's space in the layout while it is hidden.
		if (screen.verticalLayout.getVisibility() == View.VISIBLE) {
			screen.verticalLayout.setVisibility(View.INVISIBLE);
		} else {
			screen.verticalLayout.setVisibility(View.VISIBLE);
		}
	}
	
    @Override
    public void onBackPressed() {
    	// A preview finishes with no result set, so the caller receives RESULT_CANCELED; otherwise
    	// returnResult sends the position back.
    	if (isPreVideo) {
    		finish();
    	} else {
    		returnResult();
    	}
    	
    }
    
}
