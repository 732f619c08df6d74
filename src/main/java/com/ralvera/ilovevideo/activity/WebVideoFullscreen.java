/*
 * Plays a video from a path passed in the launching intent on a full-screen surface, with a seek
 * bar, buttons and info panels looked up from the layout. onCreate reads the path and a duration
 * given in seconds, and converts the duration to milliseconds for the seek bar. surfaceCreated
 * builds a MediaPlayer, and playback starts only after both the prepared and video-size callbacks
 * have run, whichever comes second. onPause and onDestroy release the player and clear the shared
 * flags, so a later surfaceCreated starts again from a new player. A result returned with the
 * request code messageStart becomes a message for the handler.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;

/**
 * ++全屏播放视频
 */
public class WebVideoFullscreen extends Activity implements MediaPlayer.OnPreparedListener,SurfaceHolder.Callback,MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener{
	
	/**
	 * 定义常量
	 */
	private String videoPath = "";    //视频播放地址
	/**
	 * These info fields are filled from the intent only when the duration is positive; otherwise
	 * they keep their empty initial values.
	 */
	private String gameName = "";     //游戏名称
	private String gameScore = "";    //游戏成绩
	private String createTime = "";   //创建时间
	private String orientation = "";  //游戏方向
	private String preImgUrl  = "";   //预览图地址
	/**
	 * This is read back from a returned result and compared with videoDuration, so it uses the
	 * same millisecond units.
	 */
	int seekPosition = 0;
	/**
	 * The duration arrives in seconds and is multiplied by 1000 in onCreate, so 45 becomes 45000.
	 */
	int videoDuration;  //视频时长
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
    private int videoWidth; 
    private int videoHeight; 
    private long startTime = 0;
    
	MediaPlayer mediaPlayer = null;
	
	/**
	 * These are message codes for the handler; messageStart is also the request code matched in
	 * onActivityResult.
	 */
	private final int messageStart = 10;
	private final int messagePlay  = 20;
	private final int messagePause = 30;
	private final int messageProgress = 40;
	private final int messageToggleLoading  = 50;  
	private final int messageShow  = 60;
	private final int messageTimeout = 61;
	private final int messageReady = 70;
	
	/**
	 * 取得页面资源控件
	 */
	ImageView playStateButton; //播放控件
	ImageView videoShotView;   //预览图控件
	SeekBar   seekBar;       //播放进度条
	TextView  infoText;      //播放信息文字
	RelativeLayout loadingLayout; //Bar Loading
	RelativeLayout titleLayout;  //显示视频名称与分数等信息
	RelativeLayout controlLayout;//控制条
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题 
    	this.setContentView(R.layout.web_videoview_fullscreen);   //设置内容视图
    	
    	/**
		 * 接收上一个页面传过来的Intent值
		 */
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("videoPath");
		videoDuration = intent.getIntExtra("videoDuration", 0);
		
		// A missing or zero duration shows a notice and calls finish, but the view lookups below
		// still run for this instance.
		if(videoDuration <= 0) {
			Toast.makeText(WebVideoFullscreen.this, "视频不存在。。", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			videoDuration = videoDuration * 1000;
			
			gameName = intent.getStringExtra("gameName");
			gameScore = intent.getStringExtra("gameScore");
			preImgUrl = intent.getStringExtra("preImgUrl");
			createTime = intent.getStringExtra("createTime");
			orientation = intent.getStringExtra("orientation");
		}
		
    	surfaceView = (SurfaceView)this.findViewById(R.id.SurfaceView_video);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 

        playStateButton = (ImageView)this.findViewById(R.id.ImageView_button_playState);
        videoShotView = (ImageView)this.findViewById(R.id.ImageView_videoShot);
        seekBar = (SeekBar)this.findViewById(R.id.SeekBar_mediaControl);
        // Progress and buffering are set in milliseconds, so the bar spans the duration.
        seekBar.setMax(videoDuration);
        infoText = (TextView)this.findViewById(R.id.TextView_currentMills);
        loadingLayout = (RelativeLayout)this.findViewById(R.id.RelativeLayout_waitingVideo);
        titleLayout = (RelativeLayout)this.findViewById(R.id.RelativeLayout_videoViewTitle);
        controlLayout = (RelativeLayout)this.findViewById(R.id.RelativeLayout_mediaControl);
	}
	
	/**
	 * 播放暂停控制
	 */
	boolean videoSizeKnown = false;  //确定视频的宽高
    /**
     * Playback needs both prepared and videoSizeKnown before start is called; started records that
     * the call was made.
     */
    boolean prepared = false;        //解析视频判定
    boolean started = false;         //运行视频判定
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case messageStart:
			try {	
				// A null result intent throws here and is caught below, so no message is sent.
				seekPosition = data.getIntExtra("currentSeekBarPosition",0);
				
				// Only a position strictly between 0 and the duration resumes with a seek;
				// anything at either end or outside just toggles the video shot and loading bar.
				if(seekPosition <= 0 || seekPosition >= videoDuration) {
					this.handler.sendEmptyMessage(messageToggleLoading);
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("seekFlag", true);
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = messageStart;
					this.handler.sendMessage(msg);
				}	
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(controlLayout.getVisibility() == View.VISIBLE) {
			// The buffer percent is scaled to the duration in milliseconds: a 30000 ms video at 40
			// percent gives 12000. Updates are skipped while the control bar is hidden.
			seekBar.setSecondaryProgress(videoDuration * percent / 100);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		videoWidth = 0;
    	videoHeight = 0;
    	prepared = false;
    	videoSizeKnown = false;
    	started = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because the player is released on pause, returning to the page relies on surfaceCreated
		// to build a new player and start again; onDestroy repeats the same reset.
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		videoWidth = 0;
    	videoHeight = 0;
    	prepared = false;
    	videoSizeKnown = false;
    	started = false;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Whichever of onPrepared and onVideoSizeChanged runs second finds both flags true, sizes
		// the surface to the video and starts playback.
		if(prepared && videoSizeKnown){
			surfaceHolder.setFixedSize(videoWidth,videoHeight); 
            mediaPlayer.start();  
            started = true;
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The state is reset first so flags left by an earlier player cannot start the new one
		// before its own callbacks arrive.
		videoWidth = 0;
    	videoHeight = 0;
    	prepared = false;
    	videoSizeKnown = false;
    	started = false;		
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(videoPath);
		    mediaPlayer.setDisplay(surfaceHolder);
		    // prepare blocks until the source is ready, and the listeners are registered only
		    // after it returns.
		    mediaPlayer.prepare();
		    mediaPlayer.setOnBufferingUpdateListener(this);
		    mediaPlayer.setOnCompletionListener(this);
		    mediaPlayer.setOnPreparedListener(this);  //注册一个监听器
		    mediaPlayer.setOnVideoSizeChangedListener(this);
		    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
		} catch (Exception e) {
			// A video that cannot be opened closes the page, as a missing one does in onCreate;
			// onPause then releases the player.
			Toast.makeText(WebVideoFullscreen.this, "视频不存在。。", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width or height is ignored and leaves videoSizeKnown false, so playback waits for
		// a later call that reports a real size.
		if(width == 0 || height == 0) {
            return;
        } else {
        	videoSizeKnown = true;
            videoWidth = width;
            videoHeight = height;
            // This is the same start rule as in onPrepared, for the case where the size is
            // reported after preparation.
            if(prepared && videoSizeKnown){
            	surfaceHolder.setFixedSize(videoWidth,videoHeight); 
                mediaPlayer.start();
                started = true;
    		}
        }
	}
	
	/**
	 * 采用Handler方式控制播放，更新播放状态
	 */
	public Handler handler = new WebVideoFullscreenHandler(this); 
}
