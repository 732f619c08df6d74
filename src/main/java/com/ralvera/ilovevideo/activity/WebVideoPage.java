/*
 * Plays a web video in a SurfaceView through MediaPlayer and lists the video's comments under it,
 * where the user can post a comment or reply to selected comments. onCreate reads the video
 * details from the launching Intent, binds them to the views, asks ApiClient for the first page of
 * comments and attaches the listener classes. Server replies come back through
 * WebVideoPageCallback into the static helpers that take the page as an argument, and those
 * helpers post to the handler using the message ids in the field block. The surface gets its fixed
 * size only once both onPrepared and onVideoSizeChanged have run, in either order. Full-screen
 * mode hides every panel around the video and changes the window flags, and exitFullScreen undoes
 * it.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.CommentItem;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ImageCallback;
import unnamed.ImageLoader;
import unnamed.ScreenMetrics;

public class WebVideoPage extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	/**
	 * Sets loadingComments before showing the spinner; hideCommentLoading hides the spinner and
	 * clears the flag.
	 */
	static void showCommentLoading(WebVideoPage page) {
		page.loadingComments = true;
		page.commentLoadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the reply header, sets every selected comment's reply button back to its normal image
	 * and clears its selected flag, then empties replyList.
	 */
	static void clearReplyTargets(WebVideoPage page) {

		page.belongToLayout.setVisibility(View.GONE);
		page.belongToText.setText("");

		for (int i = 0; i < page.replyList.size(); i++) {

			CommentItem item = page.replyList.get(i);
			// A comment's position is its index among the child views of commentContentLayout, and
			// getChildAt returns null past the end, so buttons whose view is not laid out yet are
			// skipped while their flag is still cleared.
			if (item.position < page.commentContentLayout.getChildCount()) {

				ImageView replayBtn = (ImageView) page.commentContentLayout
						.getChildAt(item.position).findViewById(R.id.replay_btn);
				replayBtn.setImageBitmap(null);
				replayBtn.setImageResource(R.drawable.comment_replay_nor);
			}
			item.selected = false;
		}

		page.replyList.clear();
	}

	/**
	 * Appends views only for the slice that parseComments last added, from newCommentStart to the
	 * end, so earlier pages are not added twice. The count header appears only when the server's
	 * total is above zero.
	 */
	static void showLoadedComments(WebVideoPage page) {

		if (page.totalComments > 0) {

			page.commentCountLayout.setVisibility(View.VISIBLE);
			page.commentCountText.setText(String.valueOf(page.totalComments) + "条评论");
		}

		for (int index = page.newCommentStart; index < page.commentList.size(); index++) {

			page.commentContentLayout.addView(page.createCommentView(index));
			try {
				// Waits 50 ms after each view, so a full page of 20 comments holds the calling
				// thread for about one second.
				Thread.sleep(50L);
			} catch (Exception e) {
			}
		}
	}

	static void hideCommentLoading(WebVideoPage page) {
		page.commentLoadingLayout.setVisibility(View.GONE);
		page.loadingComments = false;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" time and returns only the largest non-zero unit of elapsed
	 * time. For example, 90 minutes gives day 0 and hour 1, so the hour form with 1. Five days is
	 * capped to 3. A time in the future makes every unit zero or negative and falls through to the
	 * zero-second text. A null or unparsable string returns the same default from the catch block.
	 */
	private static String formatPublishTime(String date) {

		String displayDate = "0秒前";
		try {

			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			Date d = dateFormat.parse(date);
			long diff = System.currentTimeMillis() - d.getTime();

			int day = (int) (diff / 1000 / 60 / 60 / 24);

			if (day > 0) {
				day = (day > 3 ? 3 : day);
				displayDate = day + "天前";
			} else {
				int hour = (int) (diff / 1000 / 60 / 60 % 24);
				if (hour > 0) {
					displayDate = hour + "小时前";
				} else {
					int min = (int) (diff / 1000 / 60 % 60);
					if (min > 0) {
						displayDate = min + "分钟前";
					} else {
						int second = (int) (diff / 1000 % 60);
						if (second > 0) {
							displayDate = second + "秒前";
						} else {
							displayDate = "0秒前";
						}
					}
				}
			}
			return displayDate;
		} catch (Exception e) {

			return displayDate;

		}
	}

	/**
	 * Sizes the preview image and the page block to 65% of the screen height, e.g. 1248 px on a
	 * 1920 px screen, and the message box to 65% of the width. These are the sizes that
	 * exitFullScreen restores.
	 */
	private void adjustLayoutSizes() {
		videoShotView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 0.65f);
		videoPageLayout.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 0.65f);
		messageEdit.getLayoutParams().width = (int) (ScreenMetrics.screenWidth * 0.65f);
	}

	static void showBelongTo(WebVideoPage page, String text) {
		page.belongToLayout.setVisibility(View.VISIBLE);
		page.belongToText.setText(text);
	}

	/**
	 * A missing "code" defaults to 1, so only an explicit 0 counts as success. In that case
	 * msgSendSuccess goes to the handler with the action (2 for a comment, 3 for a reply) in arg1.
	 * Any other code does nothing here, and only an exception shows the failure toast.
	 */
	static void handleSendResult(WebVideoPage page, JSONObject result, int action) {

		try {

			if (result.optInt("code", 1) == 0) {

				Message message = page.handler.obtainMessage();
				message.arg1 = action;
				message.what = page.msgSendSuccess;
				page.handler.sendMessage(message);
			}
		} catch (Exception e) {
			page.showSendFailedToast();
		}
	}

	/**
	 * Static access to the private parser for code outside the instance.
	 */
	static boolean readComments(WebVideoPage page, JSONObject result) {
		return page.parseComments(result);
	}

	/**
	 * Returns true only when a non-empty "comments" array was read. totalComments is updated even
	 * when the array is empty. newCommentStart records where the new slice begins, and each item's
	 * position is its absolute index. For example, with 20 loaded and 20 received, positions run
	 * from 20 to 39. If an element throws partway through, the items added before it stay in
	 * commentList but the method returns false.
	 */
	private boolean parseComments(JSONObject result) {

		boolean parsed;
		if (result == null) {
			parsed = false;
		} else {
			try {

				totalComments = result.optInt("total", 0);
				JSONArray list = result.optJSONArray("comments");
				if (list == null || list.length() <=0) {
					parsed = false;
				} else {

					newCommentStart = commentList.size();
					for (int i = 0; i < list.length(); i++) {

						CommentItem item = new CommentItem();
						JSONObject commentJson = list.getJSONObject(i);
						item.content = commentJson.optString("content", "");

						JSONObject user = commentJson.optJSONObject("userdata");
						if (user != null) {
							item.nick = user.optString("nick", "");
							JSONObject icon = user.optJSONObject("ico");
							if (icon != null) {

								item.iconUrl = icon.optString("url", "");
							}
						}

						item.time = commentJson.optString("time", "");
						// Stays null when the key is absent, so createCommentView leaves the reply
						// line hidden.
						item.toUser = commentJson.optString("to_user", null);

						item.position = newCommentStart + i;
						commentList.add(item);
					}

					parsed = true;
				}

			} catch (Exception e) {
				parsed = false;
			}
		}
		return parsed;
	}

	/**
	 * Returns null for an index outside commentList. Otherwise it inflates a row, shows the
	 * default avatar until the loader fills in the image (keyed by the comment index), and
	 * attaches a toggle listener bound to this comment and its reply button.
	 */
	final View createCommentView(int index) {

		if (commentList.size() == 0 || index > (commentList.size() - 1)) {
			return null;
		}

		CommentItem currentComment = commentList.get(index);
		View commentView = getLayoutInflater().inflate(
				R.layout.web_video_comment_item, null);

		ImageView commentHeadIcon = (ImageView) commentView
				.findViewById(R.id.comment_head);
		commentHeadIcon.setImageBitmap(null);
		commentHeadIcon.setImageResource(R.drawable.videoview_default_userphoto);

		imageLoader.load(index, currentComment.iconUrl, imageCallback,
				commentHeadIcon, false, R.drawable.videoview_default_userphoto);

		ImageView replayBtn = (ImageView) commentView
				.findViewById(R.id.replay_btn);
		replayBtn.setOnClickListener(new WebVideoPageCommentToggleListener(this,
				currentComment, replayBtn));

		((TextView) commentView.findViewById(R.id.comment_content))
				.setText(currentComment.nick + "：" + currentComment.content);
		TextView replay_users = ((TextView) commentView
				.findViewById(R.id.replay_users));

		// The reply line is shown only when the target is not blank; otherwise it keeps its
		// visibility from the layout.
		if (currentComment.toUser != null && currentComment.toUser.trim().length() > 0) {
			replay_users.setVisibility(View.VISIBLE);
			replay_users.setText("回复 " + currentComment.toUser);
		}

		((TextView) commentView.findViewById(R.id.replay_time))
				.setText(formatPublishTime(currentComment.time));

		return commentView;
	}

	/**
	 * Does nothing until both video dimensions are known. A portrait video (taller than wide) is
	 * fitted against 65% of the screen height and a landscape one against the screen width. A
	 * video less than half the bound is doubled; otherwise it is scaled to meet the bound exactly.
	 * For example, with a 1248 bound, 720x1280 gives a ratio of 0.975 and a 702x1248 surface, and
	 * 360x640 is scaled up by 1/0.5128 to 702x1248. Because videoWidth and videoHeight are floats,
	 * the ratios never truncate to zero.
	 */
	final void resizeVideoSurface() {

		if (videoHeight != 0 && videoWidth != 0) {

			ViewGroup.LayoutParams surfaceParams = videoSurface.getLayoutParams();
			float maxViewHeight = ScreenMetrics.screenHeight * 0.65f;
			if (videoHeight > videoWidth) {

				if (maxViewHeight > videoHeight * 2) {

					surfaceParams.height = (int) (videoHeight * 2);
					surfaceParams.width = (int) (videoWidth * 2);
				} else if (videoHeight > maxViewHeight) {

					float ratio = maxViewHeight / videoHeight;
					surfaceParams.height = (int) (videoHeight * ratio);
					surfaceParams.width = (int) (videoWidth * ratio);
				} else {
					float ratio = videoHeight / maxViewHeight;
					surfaceParams.height = (int) (videoHeight / ratio);
					surfaceParams.width = (int) (videoWidth / ratio);
				}
			} else {

				if (ScreenMetrics.screenWidth > videoWidth * 2) {

					surfaceParams.height = (int) (videoHeight * 2);
					surfaceParams.width = (int) (videoWidth * 2);
				} else if (videoWidth > ScreenMetrics.screenWidth) {

					// For example, on a 1080 px wide screen a 1280x720 video gives a ratio of
					// 0.84375 and a 1080x607 surface.
					float ratio = ScreenMetrics.screenWidth / videoWidth;
					surfaceParams.height = (int) (videoHeight * ratio);
					surfaceParams.width = (int) (videoWidth * ratio);
				} else {

					float ratio = videoWidth / ScreenMetrics.screenWidth;
					surfaceParams.height = (int) (videoHeight / ratio);
					surfaceParams.width = (int) (videoWidth / ratio);
				}
			}
		}
	}



	/**
	 * Fills the info panel and resets the elapsed-time text to zero, so togglePlayback's call
	 * restarts that display on each resume. Only the text before the first space of createTime is
	 * shown.
	 */
	final void bindVideoInfo() {

		totalMillsText.setText(LocalVideoPage.formatDuration(videoDuration));
		currentMillsText.setText("00:00:00");

		gameNameText.setText(gameName);
		gameScoreText.setText(gameScore + " 分");
		if (keyword != null && keyword.trim().length() > 0) {

			keywordText.setVisibility(View.VISIBLE);
			keywordText.setText(keyword);
		}
		String[] createtimes = createTime.split(" ");
		createTimeText.setText(createtimes[0]);
		userNameText.setText(userName);
		// Index -1 keeps the uploader avatar apart from comment indices (0 and up) and from the
		// preview image's -2.
		imageLoader.load(-1, userHeadIconUrl, imageCallback, userPhotoView,
				false, R.drawable.videoview_default_userphoto);

	}

	/**
	 * Shows the reply header again only when replies are still selected. It then clears the
	 * full-screen window flags, returns to portrait and reapplies the normal sizes, including the
	 * fitted surface size.
	 */
	final void exitFullScreen() {

		if (replyList.size() > 0) {

			belongToLayout.setVisibility(View.VISIBLE);
		} else {

			belongToLayout.setVisibility(View.GONE);
		}
		mediaControlLayout.setVisibility(View.VISIBLE);
		videoTitleLayout.setVisibility(View.VISIBLE);
		sendMessageLayout.setVisibility(View.VISIBLE);
		videoPlayLayout.setVisibility(View.VISIBLE);
		videoInfoLayout.setVisibility(View.VISIBLE);

		commentLayout.setVisibility(View.VISIBLE);
		whiteView.setVisibility(View.VISIBLE);

		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adjustLayoutSizes();
		resizeVideoSurface();
		fullScreen = false;
	}

	/**
	 * Shows a just-posted comment at the top without fetching again. The nick and icon stay unset
	 * if the current user cannot be read. The text is read before the box is cleared at the end.
	 * For a reply (action 3), joinReplyUsers must run while replyList still holds the selection.
	 */
	static void addLocalComment(WebVideoPage page, int action) {

		CommentItem item = new CommentItem();
		item.position = 0;
		try {
			item.nick = CurrentUser.getInstance().getNick();
			item.iconUrl = CurrentUser.getInstance().getIconUrl();
		} catch (Exception e) {
		}
		item.content = page.messageEdit.getText().toString();
		if (action == 3) {
			item.toUser = page.joinReplyUsers();
		}

		// shift the existing comments down and put the new one on top
		synchronized (page.commentList) {
			for (int i = 0; i < page.commentList.size(); i++) {
				page.commentList.get(i).position++;
			}
			page.commentList.add(0, item);
			page.commentContentLayout.addView(page.createCommentView(0), 0);
		}

		page.totalComments++;
		page.commentCountText.setText(String.valueOf(page.totalComments) + "条评论");
		// Scrolls back to the position saved in scrollX and scrollY.
		page.videoPageScroll.scrollTo(page.scrollX, page.scrollY);
		page.messageEdit.setText("");
	}

	/**
	 * Keeps one Toast: later failures cancel the current one and show it again instead of stacking
	 * new ones.
	 */
	final void showSendFailedToast() {
		if (toast != null) {
			toast.cancel();
		} else {
			toast = Toast.makeText(this, "发送失败!", Toast.LENGTH_LONG);
		}
		toast.show();
	}

	/**
	 * Joins the selected nicks with commas, in selection order, dropping duplicates. A comma
	 * follows every entry except the one at the last index. When that last entry is a skipped
	 * duplicate, a trailing comma is left and trimmed below. For example, A, B, A gives "A,B," and
	 * then "A,B". A, A, B gives "A,B".
	 */
	final String joinReplyUsers() {

		String userList = "";
		StringBuffer users = new StringBuffer();
		List<String> nicknames = new ArrayList<String>();

		for (int i = 0; i < replyList.size(); i++) {

			CommentItem item = replyList.get(i);
			if (nicknames.contains(item.nick)) {
				continue;
			}

			users.append(item.nick);
			if (i < replyList.size() - 1) {
				users.append(",");
			}

			nicknames.add(item.nick);
		}

		userList = users.toString();
		if (userList.endsWith(",")) {

			userList = userList.substring(0, userList.length() - 1);
		}

		users.delete(0, users.toString().length());
		nicknames.clear();
		return userList;
	}

	/**
	 * Hides every panel and the preview image, and disables scrolling. Landscape is requested only
	 * for videos wider than tall. The surface then fills the screen: with the "0" orientation
	 * extra it uses width by height as measured, and otherwise the two are swapped.
	 */
	static void enterFullScreen(WebVideoPage page) {

		page.belongToLayout.setVisibility(View.GONE);
		page.mediaControlLayout.setVisibility(View.GONE);
		page.sendMessageLayout.setVisibility(View.GONE);
		page.videoTitleLayout.setVisibility(View.GONE);
		page.videoPlayLayout.setVisibility(View.GONE);
		page.videoInfoLayout.setVisibility(View.GONE);
		page.videoShotView.setVisibility(View.INVISIBLE);
		page.commentLayout.setVisibility(View.GONE);
		page.whiteView.setVisibility(View.GONE);
		page.videoPageScroll.setEnabled(false);

		WindowManager.LayoutParams attrs = page.getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		page.getWindow().setAttributes(attrs);
		page.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		if (page.videoWidth > page.videoHeight) {
			page.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		ViewGroup.LayoutParams pageParams = page.videoPageLayout.getLayoutParams();
		pageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		pageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		ViewGroup.LayoutParams surfaceParams = page.videoSurface.getLayoutParams();
		if (page.orientation.equals("0")) {
			surfaceParams.width = ScreenMetrics.screenWidth;
			surfaceParams.height = ScreenMetrics.screenHeight;
		} else {
			surfaceParams.height = ScreenMetrics.screenWidth;
			surfaceParams.width = ScreenMetrics.screenHeight;
		}
		page.fullScreen = true;
	}

	/**
	 * INVISIBLE rather than GONE, so the video's layout does not move when the controls are
	 * toggled.
	 */
	static void toggleMediaControls(WebVideoPage page) {

		if (page.mediaControlLayout.getVisibility() == View.VISIBLE) {
			page.mediaControlLayout.setVisibility(View.INVISIBLE);
		} else {
			page.mediaControlLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requires a player. It hides the buffering spinner, enables the seek bar unless seekBarLocked
	 * is set, and toggles between start and pause. On start it refits the surface, rebinds the
	 * info panel and schedules the first progress tick in 500 ms.
	 */
	static void togglePlayback(WebVideoPage page) {

		if (page.mediaPlayer != null) {

			page.progressBar.setVisibility(View.GONE);
			if (!page.seekBarLocked) {
				page.seekBar.setEnabled(true);
			}
			page.playStateButton.setVisibility(View.VISIBLE);

			if (!page.mediaPlayer.isPlaying()) {

				page.mediaPlayer.start();
				page.resizeVideoSurface();
				page.bindVideoInfo();
				page.playStateButton.setImageResource(R.drawable.videoview_image_play);
				page.handler.sendEmptyMessageDelayed(page.msgProgressTick, 500L);
			} else {

				page.mediaPlayer.pause();
				page.playStateButton.setImageResource(R.drawable.videoview_image_pause);
			}
		}
	}

	/**
	 * Clears the size and prepare flags before a new player exists, so the callbacks start from a
	 * clean state. Preparing happens on WebVideoPagePlayerThread.
	 */
	static void createMediaPlayer(WebVideoPage page) {

		page.pendingWidth = 0;
		page.pendingHeight = 0;
		page.mediaPrepared = false;
		page.videoSizeKnown = false;
		try {
			page.mediaPlayer = new MediaPlayer();
			page.mediaPlayer.setOnBufferingUpdateListener(page);
			page.mediaPlayer.setOnCompletionListener(page);
			page.mediaPlayer.setOnPreparedListener(page);
			page.mediaPlayer.setOnVideoSizeChangedListener(page);
			// The listeners are registered before the thread starts, so callbacks from preparing
			// on that thread reach this page. Any exception here is swallowed.
			new WebVideoPagePlayerThread(page).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Action 1 requests the next page: page = loaded / pageLimit + 1, so 20 or 25 loaded comments
	 * with a limit of 20 both ask for page 2. Actions 2 and 3 post the message box text, and 3
	 * also sends the reply targets in "to". Any other action sends only resource_id. The action is
	 * passed to the callback so the reply can be handled per action.
	 */
	public final void loadComments(int action) {

		RequestParams params = new RequestParams();

		switch (action) {

		// fetch the next page of comments
		case 1: {
			params.putParam("type", "getvideocomment");
			params.putParam("page", String.valueOf((commentList.size() / pageLimit + 1)));
			params.putParam("limit", String.valueOf(pageLimit));

			break;
		}

		// post a new comment, or a reply to the selected users
		case 2:
		case 3: {
			params.putParam("type", "add");
			params.putParam("package_name", packageName);
			params.putParam("resource_type", "video");
			params.putParam("content", messageEdit.getText().toString());

			if (action == 3) {

				params.putParam("to", joinReplyUsers());
			}

			break;

		}
		default:
			break;

		}

		params.putParam("resource_id", sourceId);
		ApiClient.send(this, Endpoint.COMMENT, params, new WebVideoPageCallback(this, action));

	}

	/**
	 * In full screen, Back only leaves full screen; otherwise it closes the page as usual.
	 */
	@Override
	public void onBackPressed() {

		if (fullScreen) {

			fullScreen = false;
			exitFullScreen();

		} else {

			super.onBackPressed();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android refuses window features once content is
		// set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.web_videoview_page);
		CurrentUser.getInstance().loadFromPreferences();

		totalMillsText = (TextView) findViewById(R.id.TextView_totalMills);
		currentMillsText = (TextView) findViewById(R.id.TextView_currentMills);
		gameNameText = (TextView) findViewById(R.id.TextView_gameName);
		gameScoreText = (TextView) findViewById(R.id.TextView_gameScore);
		createTimeText = (TextView) findViewById(R.id.TextView_createTime);
		backText = (TextView) findViewById(R.id.TextView_back);
		commentCountText = (TextView) findViewById(R.id.commentCount);
		belongToText = (TextView) findViewById(R.id.TextView_belongTo);
		userNameText = (TextView) findViewById(R.id.TextView_userName);
		keywordText = (TextView) findViewById(R.id.TextView_Keyword);
		sendMessageButton = (LinearLayout) findViewById(R.id.TextView_sendMessage);
		sendMessageButton
				.setOnClickListener(new WebVideoPageSubmitListener(this));

		playStateButton = (ImageView) findViewById(R.id.ImageView_button_playState);
		videoShotView = (ImageView) findViewById(R.id.ImageView_videoShot);
		userPhotoView = (ImageView) findViewById(R.id.ImageView_userPhoto);
		commentContentLayout = (LinearLayout) findViewById(R.id.commentContent);
		commentCountLayout = (LinearLayout) findViewById(R.id.commentCountLay);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		videoPlayLayout = (LinearLayout) findViewById(R.id.RelativeLayout_videoViewPlay);
		mediaControlLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_mediaControl);
		videoPageLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_videoViewPage);
		videoSurface = (SurfaceView) findViewById(R.id.SurfaceView_video);
		seekBar = (SeekBar) findViewById(R.id.SeekBar_mediaControl);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar_videoPlayWait);
		messageEdit = (EditText) findViewById(R.id.EditText_message);

		commentLoadingLayout = (LinearLayout) findViewById(R.id.commentLoading);
		waitingVideoLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_waitingVideo);
		videoTitleLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_videoViewTitle);
		belongToLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_belongTo);
		sendMessageLayout = (LinearLayout) findViewById(R.id.RelativeLayout_sendMessage);
		videoPageScroll = (ScrollView) findViewById(R.id.ScrollView_videoPage);
		videoPageScroll
				.setOnTouchListener(new WebVideoPageScrollTouchListener(this));

		videoInfoLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_videoInfo);
		whiteView = findViewById(R.id.View_whiteView);
		closeBelongtoButton = (Button) findViewById(R.id.Button_closeBlongto);
		closeBelongtoButton
				.setOnClickListener(new WebVideoPageClearReplyListener(this));

		Intent intent = this.getIntent();
		videoPath = intent.getStringExtra("videoPath");
		int duration = intent.getIntExtra("videoDuration", 0);
		sourceId = intent.getStringExtra("sourceId");
		packageName = intent.getStringExtra("packageName");
		// The extra is in seconds; the field and the seek bar maximum are in milliseconds.
		videoDuration = duration * 1000;
		gameName = intent.getStringExtra("gameName");
		userName = intent.getStringExtra("userName");
		keyword = intent.getStringExtra("keyword");
		userHeadIconUrl = intent.getStringExtra("userHeadIconUrl");
		gameScore = intent.getStringExtra("gameScore");
		createTime = intent.getStringExtra("createTime");
		orientation = intent.getStringExtra("orientation");
		// The preview image the list passes shows until playback starts.
		imageLoader.load(-2, intent.getStringExtra("preImgUrl"), imageCallback, videoShotView,
				false, -1);

		bindVideoInfo();
		loadComments(1);

		adjustLayoutSizes();

		seekBar.setMax(videoDuration);

		surfaceHolder = videoSurface.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are what MediaPlayer needs on old Android releases; newer releases set the
		// type automatically and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		videoPlayLayout.setOnClickListener(new WebVideoPageControlsListener(
				this, this));
		backText.setOnClickListener(new WebVideoPageCloseListener(this));
		seekBar.setOnSeekBarChangeListener(new WebVideoPageSeekListener(this,
				this));
		videoSurface.setOnTouchListener(new WebVideoPageTouchListener(this,
				this));

		ScreenMetrics.loadScreenMetrics(this);
	}

	/**
	 * Releases the player and resets the size and prepare flags, so a later player starts from a
	 * clean state.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mediaPlayer != null) {

			mediaPlayer.release();
			mediaPlayer = null;
		}

		pendingWidth = pendingHeight = 0;
		mediaPrepared = videoSizeKnown = false;
	}

	/**
	 * Also releases the player, so playback after resuming needs a new player from
	 * createMediaPlayer. surfaceSizeFixed is cleared here too.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mediaPlayer != null) {

			mediaPlayer.release();
			mediaPlayer = null;

		}

		pendingWidth = pendingHeight = 0;
		mediaPrepared = videoSizeKnown = surfaceSizeFixed = false;
	}

	/**
	 * Fixes the surface size only if onVideoSizeChanged has already reported a size; otherwise
	 * that callback does it later.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		mediaPrepared = true;
		if (mediaPrepared && videoSizeKnown == true) {

			surfaceHolder.setFixedSize(pendingWidth, pendingHeight);
			surfaceSizeFixed = true;
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		// A zero size is ignored, so only a real size sets videoSizeKnown and the pending
		// dimensions.
		if (width != 0 && height != 0) {
			videoSizeKnown = true;
			pendingWidth = width;
			pendingHeight = height;

			if (mediaPrepared && videoSizeKnown == true) {

				surfaceHolder.setFixedSize(pendingWidth, pendingHeight);
				surfaceSizeFixed = true;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Posted to the view queue so the task runs after layout, on every focus change.
		videoInfoLayout.post(new WebVideoPageLocationTask(this));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set when the surface exists; the handler id msgWaitForSurface sits beside this flag.
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	ScrollView videoPageScroll;
	/**
	 * The server's total, plus one for each comment posted locally.
	 */
	int totalComments = 0;
	boolean loadingComments = false;
	int scrollX = 0;
	int scrollY = 0;

	/**
	 * Message ids for the handler: progress ticks, comment loading, the preview toggle, send
	 * results and playback start.
	 */
	final private int msgProgressTick = 20;
	final private int msgLoadCommentsStart = 40;
	final private int msgToggleVideoShot = 50;
	final private int msgCommentsLoaded = 60;
	final private int msgNoNewComments = 61;
	final private int msgSendSuccess = 62;
	final private int msgStartWhenReady = 70;
	final private int msgWaitForSurface = 71;

	boolean videoSizeKnown = false;
	boolean mediaPrepared = false;
	boolean surfaceSizeFixed = false;
	boolean fullScreen = false;
	boolean surfaceReady = false;
	boolean seekBarLocked = false;
	int videoDuration;
	int pendingWidth;
	int pendingHeight;
	LinearLayout commentLoadingLayout;
	LinearLayout videoPlayLayout;
	RelativeLayout mediaControlLayout;
	RelativeLayout videoPageLayout;
	SurfaceView videoSurface;
	SurfaceHolder surfaceHolder;
	SeekBar seekBar;
	TextView currentMillsText;
	View whiteView;
	/**
	 * Comments in display order, where each item's position equals its child index in
	 * commentContentLayout.
	 */
	List<CommentItem> commentList = new ArrayList<CommentItem>();
	ProgressBar progressBar;
	TextView commentCountText;
	TextView belongToText;
	LinearLayout commentContentLayout;
	LinearLayout commentCountLayout;
	LinearLayout commentLayout;

	RelativeLayout waitingVideoLayout;
	RelativeLayout videoTitleLayout;
	RelativeLayout belongToLayout;
	RelativeLayout videoInfoLayout;
	LinearLayout sendMessageLayout;
	ImageView playStateButton;
	ImageView videoShotView;
	private TextView backText;
	private TextView keywordText;
	private TextView gameNameText;
	private TextView gameScoreText;
	private TextView createTimeText;
	private TextView userNameText;
	private Button closeBelongtoButton;
	private ImageView userPhotoView;
	private LinearLayout sendMessageButton;
	private TextView totalMillsText;
	EditText messageEdit;
	private String gameName = "";
	private String userName = "";
	private String gameScore = "";
	private String createTime = "";
	/**
	 * Floats, so the ratios in resizeVideoSurface use float division.
	 */
	float videoWidth = 0;
	float videoHeight = 0;
	private String keyword = "";
	private String userHeadIconUrl = "";
	String videoPath = "";
	MediaPlayer mediaPlayer = null;
	long lastTouchTime = 0;
	private ImageLoader imageLoader = new ImageLoader();
	private String sourceId = "";
	private String packageName = "";
	private int pageLimit = 20;
	/**
	 * Comments selected as reply targets; their nicks feed joinReplyUsers.
	 */
	List<CommentItem> replyList = new ArrayList<CommentItem>();
	int lastScrollY = 0;
	private Toast toast;
	/**
	 * Index of the first comment from the latest page, set by parseComments and read by
	 * showLoadedComments.
	 */
	int newCommentStart = 0;
	String orientation = "";
	/**
	 * Receives the message ids above; created with the page so its messages can reach the page's
	 * fields.
	 */
	public Handler handler = new WebVideoPageHandler(this);
	ImageCallback imageCallback = new WebVideoPageImageCallback(this);

}
