/*
 * Shows one recorded local video in a portrait detail page: its first frame as a preview, the game
 * name, score and creation time, plus play, seek, upload and delete controls. onCreate reads the
 * path and details from the intent and closes if the file is missing. It then fills the views and
 * attaches listeners but does not start playback itself. deleteVideo shows a progress dialog and
 * runs LocalVideoDeleteTask on a new thread, and uploadVideo hands the file to
 * VideoRecordingDialog. onActivityResult handles request code 10, reading the
 * currentSeekBarPosition extra that LocalVideoFullScreen returns, and formatDuration is shared
 * with that screen.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;

import java.io.File;

import unnamed.ScreenMetrics;
import unnamed.VideoRecordingDialog;

public class LocalVideoPage extends Activity {
	RelativeLayout videoPageLayout;
	private RelativeLayout deleteLayout;
	TextView totalTimeText;
	TextView currentTimeText;
	SeekBar seekBar;
	private TextView gameNameText;
	private TextView gameScoreText;
	private TextView createTimeText;
	private TextView createDateText;
	private TextView backText;
	private TextView uploadText;
	VideoView videoView;
	private LinearLayout videoViewPlayLayout;
	ImageView playStateImage;
	ImageView videoShotImage;
	RelativeLayout mediaControlLayout;
	/**
	 * Handler codes for LocalVideoPageHandler; MSG_UPDATE_PROGRESS uses the same value as in
	 * LocalVideoFullScreen.
	 */
	private final int MSG_UPDATE_PROGRESS = 20;
	private final int MSG_DELETE_DONE = 60;
	private final int MSG_DELETE_FAILED = 61;
	String videoPath = "";
	String gameName = "";
	String gameScore = "";
	String createTime = "";
	/**
	 * String form of an int; uploadVideo parses it, so a null or non-numeric value throws
	 * NumberFormatException there.
	 */
	String orientation = "";
	/**
	 * Milliseconds: formatDuration and uploadVideo both divide it by 1000.
	 */
	int videoDuration = 0;
	/**
	 * Stays 0 until onActivityResult stores the position returned from full screen.
	 */
	private int seekPosition = 0;
	long lastTouchTime = 0;
	long videoId = 0;
	String packageName;
	public Handler handler = new LocalVideoPageHandler(this);
	/**
	 * Created by deleteVideo and kept as a field so code outside that method can reach it.
	 */
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		
		setContentView(R.layout.local_video_page);
		
		ScreenMetrics.loadScreenMetrics(this);
		
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("videoPath");
		File videoFile = new File(videoPath);
		// If the file is missing, a toast is shown and the method returns before any view is
		// bound; a missing "videoPath" extra makes new File throw first.
		if (!videoFile.exists()) {
			Toast.makeText(LocalVideoPage.this, "视频不存在。。", Toast.LENGTH_SHORT).show();
			finish();
			finish();
			return;
		} else {
			videoDuration = intent.getIntExtra("videoDuration", 0);
			// Taken from the "id" extra, 0 if absent.
			videoId = intent.getLongExtra("id", 0l);
			packageName = intent.getStringExtra("packageName");
			gameName = intent.getStringExtra("gameName");
			gameScore = intent.getStringExtra("gameScore");
			createTime = intent.getStringExtra("createTime");
			orientation = intent.getStringExtra("orientation");
		}
		
		totalTimeText = (TextView)findViewById(R.id.TextView_totalMills);
		currentTimeText = (TextView)findViewById(R.id.TextView_currentMills);
		gameNameText = (TextView)findViewById(R.id.TextView_gameName);
		gameScoreText = (TextView)findViewById(R.id.TextView_gameScore);
		createTimeText = (TextView)findViewById(R.id.TextView_createTime);
		createDateText = (TextView)findViewById(R.id.TextView_createDate);
		backText = (TextView)findViewById(R.id.TextView_back);
		uploadText = (TextView)findViewById(R.id.TextView_setting);
		
		playStateImage = (ImageView)findViewById(R.id.ImageView_button_playState);
		videoShotImage = (ImageView)findViewById(R.id.ImageView_videoShot);
		videoViewPlayLayout = (LinearLayout)findViewById(R.id.RelativeLayout_videoViewPlay);
		mediaControlLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_mediaControl);
		deleteLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_deleteFile);
		
		videoPageLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_videoViewPage);
		
		videoView = (VideoView)findViewById(R.id.VideoView_video);
		seekBar = (SeekBar)findViewById(R.id.SeekBar_mediaControl);
		
		//总时长 HH:mm:ss格式
		String finalTime = formatDuration(videoDuration);
		totalTimeText.setText(finalTime);
		
		currentTimeText.setText("00:00:00");
		
		gameNameText.setText(gameName);
		gameScoreText.setText(gameScore + " 分");
		// createTime is expected in the form "date time"; with no space, createTimeParts[1] throws.
		String createTimeParts[] = createTime.split(" ");
		createTimeText.setText(createTimeParts[0]);
		createDateText.setText(createTimeParts[1]);
		
		// Decodes a full-screen-size first frame; a null result leaves the image view as the
		// layout set it.
		Bitmap firstFrame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);  
		if (firstFrame != null) {
			videoShotImage.setImageBitmap(firstFrame);
		}
		// The path is set, but nothing plays until togglePlay is called.
		videoView.setVideoPath(videoPath);
		
		videoViewPlayLayout.setOnClickListener(new LocalVideoPlayClickListener(this));
		backText.setOnClickListener(new LocalVideoBackListener(this));//返回
		uploadText.setOnClickListener(new LocalVideoUploadClickListener(this, this));
		seekBar.setOnSeekBarChangeListener(new LocalVideoPageSeekListener(this, this));
		videoView.setOnTouchListener(new LocalVideoPageTouchListener(this, this));
		deleteLayout.setOnClickListener(new LocalVideoDeleteClickListener(this));
		videoView.setOnPreparedListener(new LocalVideoPagePreparedListener(this));
	}
	
	/**
	 * Converts milliseconds to zero-padded HH:mm:ss and drops the sub-second part. 3725000 gives
	 * 3725 seconds: 1 hour with 125 left, which is 2 minutes and 5 seconds, so "01:02:05". Values
	 * under ten get a leading zero, and hours above 99 show all their digits.
	 */
	public static String formatDuration(int duration) {
		int second = duration/1000;
		String hours = "";
		String minutes = "";
		String seconds = "";
		int hour = 0;
		int minute = 0;
		if ((second/3600) > 0) {
			hour = second / 3600 ;
		}
		second = second % 3600;
		if ((second/60) > 0) {
			minute = second/60;
		}
		second = second % 60 ;
		hours = hour/10 == 0 ? ("0"+Integer.toString(hour)) : Integer.toString(hour);
		minutes = minute/10 == 0 ? ("0"+Integer.toString(minute)) : Integer.toString(minute);
		seconds = second/10 == 0 ? ("0"+Integer.toString(second)) : Integer.toString(second);
		
		return hours +":" + minutes + ":" + seconds;
	}

	/**
	 * Same toggle as in LocalVideoFullScreen. If not playing, it starts, seeks to seekPosition on
	 * the first play, and queues MSG_UPDATE_PROGRESS for one second later; if already playing, it
	 * pauses.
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

	/**
	 * Nothing is deleted here: the OK button goes to LocalVideoDeleteConfirmListener and Cancel to
	 * LocalVideoDeleteCancelListener.
	 */
	static void showDeleteDialog(LocalVideoPage page) {
		AlertDialog.Builder builder = new AlertDialog.Builder(page);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(page.getString(R.string.videolist_del_text));
		builder.setPositiveButton(page.getString(R.string.ok), new LocalVideoDeleteConfirmListener(page));
		builder.setNegativeButton(page.getString(R.string.cancel), new LocalVideoDeleteCancelListener(page));
		builder.create().show();
	}

	// 显示或隐藏播放控制栏
	static void toggleMediaControls(LocalVideoPage page) {
		// INVISIBLE keeps the control bar's space in the layout while it is hidden.
		if (page.mediaControlLayout.getVisibility() == View.VISIBLE) {
			page.mediaControlLayout.setVisibility(View.INVISIBLE);
		} else {
			page.mediaControlLayout.setVisibility(View.VISIBLE);
		}
	}

	static void uploadVideo(LocalVideoPage page) {
		Game game = new Game(page.packageName);
		game.setLabel(page.gameName);
		// Duration goes in whole seconds, so 45500 becomes 45; orientation is parsed here and must
		// be numeric.
		VideoRecordingDialog.uploadVideo(page, page.videoPath, game, page.videoDuration / 1000, Integer.parseInt(page.orientation), true);
	}

	// 显示删除进度并在后台线程中删除视频
	static void deleteVideo(LocalVideoPage page) {
		page.progressDialog = new ProgressDialog(page);
		page.progressDialog.setMessage(page.getString(R.string.videolist_deleting));
		page.progressDialog.show();
		// The delete runs on its own thread, so the dialog keeps drawing; LocalVideoDeleteTask
		// gets the page itself.
		new Thread(new LocalVideoDeleteTask(page)).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data){
		switch(requestCode){
			case 10:
				try{
				seekPosition = data.getIntExtra("currentSeekBarPosition",0);
				// Resumes only when the position is past 0 and more than one second before the
				// end: with a 60000 ms video, 30000 resumes but 59500 does not.
				if(seekPosition > 0 && seekPosition< videoDuration -1000){
					// togglePlay(true) seeks only when the video is not already playing; otherwise
					// it pauses.
					togglePlay(true);
				}else{
					// Otherwise the preview image and the page layout swap visibility, and showing
					// the preview again also sets the pause icon.
					if(videoShotImage.getVisibility() == View.VISIBLE){
						videoShotImage.setVisibility(View.INVISIBLE);
						videoPageLayout.setVisibility(View.VISIBLE);
					}else{
						videoShotImage.setVisibility(View.VISIBLE);
						videoPageLayout.setVisibility(View.INVISIBLE);
						playStateImage.setImageResource(R.drawable.videoview_image_pause);
					}
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
