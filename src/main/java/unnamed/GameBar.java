package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.GameTask;
import com.ralvera.ilovevideo.model.KeyValuePair;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.Request;
import com.ralvera.ilovevideo.net.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The floating bar shown over a running game: a small window with the clock and free memory that
 * opens the game menu (GameNewDialog) on a tap, shows the game's messages as prompts, and carries
 * out the menu's screenshot, recording and backup steps through its handler.
 */
public final class GameBar extends FrameLayout implements View.OnClickListener {
	/**
	 * The (byte) 0 argument only selects a constructor.
	 */
	final GameBarHandler handler = new GameBarHandler(this);
	final GameBarViews views = new GameBarViews(this, (byte) 0);
	final GameBarReturnTask returnTask = new GameBarReturnTask(this, (byte) 0);
	final WindowManager windowManager;
	final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	final Game game;
	final Behavior exitBehavior = new Behavior();
	final int screenWidth;
	final int screenHeight;
	/**
	 * The bar starts minimized, and onClick opens the menu only in that state.
	 */
	GameBarState state = GameBarState.MIN;
	GameTask currentItem;
	Runnable layoutRunnable;
	VideoRecordingDialog monitor;
	RecordingToast captureTask;
	/**
	 * This is set once the traffic dialog has been shown.
	 */
	boolean trafficAlarmSent;
	public boolean finished;
	final LinkedList items = new LinkedList();
	private long trafficBase;

	public GameBar(Context context, Game game) {
		super(context);
		this.game = game;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The screen size is read once here, so a later rotation does not change these bounds.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		LayoutInflater.from(context).inflate(R.layout.gamebar, this);
		views.root = (RelativeLayout) findViewById(R.id.gamebar_root);
		views.container = (LinearLayout) findViewById(R.id.gamebar_container);
		views.firstLine = (TextView) findViewById(R.id.gamebar_first_line);
		views.secondLine = (TextView) findViewById(R.id.gamebar_second_line);
		views.blinkText = (TextView) findViewById(R.id.gamebar_blink);
		views.timeLabel = (TextView) findViewById(R.id.gamebar_time);
		views.leftIcon = (ImageView) findViewById(R.id.gamebar_left_icon);
		views.rightIcon = (ImageView) findViewById(R.id.gamebar_right_icon);
		views.root.setOnClickListener(this);
		views.firstLine.setOnClickListener(new PromptClickListener(this));

		// A system alert window draws over the game. FLAG_NOT_FOCUSABLE leaves key input with the
		// game.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.x = 0;
		// The bar starts at the left edge, halfway down the screen.
		layoutParams.y = screenHeight / 2;
		// The view must be added before any updateViewLayout call, which throws for a view that is
		// not attached.
		windowManager.addView(this, layoutParams);

		// This sets the baseline, so getTrafficDelta counts only traffic sent after the bar
		// appeared.
		refreshTraffic();
		handler.sendEmptyMessage(90);
		handler.sendEmptyMessage(91);
		handler.sendEmptyMessage(30);
		handler.sendEmptyMessageDelayed(60, 10000L);
	}

	/**
	 * A mode above 0 is the seconds of a recording that was already running: its timer comes back.
	 */
	public final void setMode(int mode) {
		// A mode of 0 or less means no recording was running, so no timer is shown.
		if (mode > 0) {
			monitor = new VideoRecordingDialog(getContext(), mode, null, game.getPackageName());
			monitor.show();
		}
	}

	public final void stop() {
		finished = true;
		// Every pending message and runnable is dropped, so nothing updates the window after it is
		// removed.
		handler.removeCallbacksAndMessages(null);
		removeCallbacks(layoutRunnable);
		if (captureTask != null)
			captureTask.dismiss();
		try {
			// removeView throws for a view that is not attached; catching it lets stop run more
			// than once.
			windowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A tap on the minimized bar opens the game menu. */
	@Override
	public final void onClick(View view) {
		if (state == GameBarState.MIN)
			new GameNewDialog(getContext(), this).show();
	}

	/** Free memory and the clock, as the minimized bar shows them. */
	static String[] getStatusTexts() {
		Context context = Application.getContext();
		return new String[] { Formatter.formatFileSize(context, AppUtils.getAvailableMemory(context)),
				new SimpleDateFormat("HH:mm").format(new Date()) };
	}

	/** Width change of one animation step; the steps grow so the bar speeds up. */
	static int getStepWidth(int step, int unit) {
		// With unit 6, steps 1, 2 and 3 add 6, 12 and 18 px, so five steps add 90 px in all.
		return step * unit;
	}

	static long getStepDelay(int step) {
		// The delay is a fixed 15 ms whatever the step.
		return 15L;
	}

	final void updateLayoutParams() {
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.updateViewLayout(this, layoutParams);
	}

	/** Loads the user's messages as the bar's items and returns how many there are. */
	final int refreshItems() {
		List messages = MessageDatabase.listMessages((int) CurrentUser.getInstance().getId());
		// The list is replaced, not appended to, so prompts that were not shown are dropped.
		items.clear();
		items.addAll(messages);
		return items.size();
	}

	final GameTask pollItem() {
		// Returns null once the items are used up.
		return (GameTask) items.poll();
	}

	/** Shows the item in its own prompt window; the bar comes back when the prompt goes (11). */
	final void showItemFor(GameTask item, int millis) {
		new PromptToast(getContext(), item, game).showFor(millis);
	}

	/** Widens the bar to the screen and shows the item's text, until layoutRunnable shrinks it. */
	final void showContent(GameTask item) {
		state = GameBarState.PROMPT;
		views.firstLine.setText(item.title);
		views.firstLine.setVisibility(View.VISIBLE);
		views.secondLine.setVisibility(View.GONE);
		views.timeLabel.setVisibility(View.GONE);
		views.blinkText.setVisibility(View.GONE);
		// Growth starts from the current width, and the expand task then widens it up to
		// screenWidth.
		layoutParams.width = getWidth();
		post(new GameBarExpandTask(this));
		layoutRunnable = new GameBarHideTask(this);
	}

	final void hidePrompt() {
		// The hide task may have been posted on the handler or on the view, so both queues are
		// cleared.
		handler.removeCallbacks(layoutRunnable);
		removeCallbacks(layoutRunnable);
		views.firstLine.setVisibility(View.GONE);
		views.secondLine.setVisibility(View.VISIBLE);
		views.timeLabel.setVisibility(View.VISIBLE);
		views.blinkText.setVisibility(View.VISIBLE);
		state = GameBarState.MIN;
	}

	final void handleGameTask(GameTask task) {
		new PromptToast(getContext(), task, game).show();
	}

	/** Bytes the game has sent and received since the last refreshTraffic. */
	final long getTrafficDelta() {
		return gameTraffic() - trafficBase;
	}

	final void refreshTraffic() {
		trafficBase = gameTraffic();
	}

	private long gameTraffic() {
		try {
			ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(game.getPackageName(), 0);
			// This sums the bytes the game's uid received and sent, so other apps sharing that uid
			// are counted too.
			return TrafficStats.getUidRxBytes(info.uid) + TrafficStats.getUidTxBytes(info.uid);
		} catch (Exception e) {
			// An unknown package counts as 0 bytes.
			return 0L;
		}
	}

	final void checkTrafficAlarm() {
		trafficAlarmSent = true;
		new ConfirmDialog(getContext(), RabbitState.RABBIT_BORING,
				getContext().getString(R.string.traffic_alert)).show();
	}

	final void showNetRecoveryDialog() {
		Context context = getContext();
		new NetRecoveryDialog(context, context.getString(R.string.ok), context.getString(R.string.cancel), null,
				context.getString(R.string.net_recovery_msg), new RecoveryConfirmListener(this),
				new RecoveryCancelListener(this), null, 4).show();
	}

	/** Ends the other apps' background processes, to free memory for the game. */
	final void cleanBackgroundApps() {
		ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List processes = manager.getRunningAppProcesses();
		if (processes == null)
			return;
		for (int i = 0; i < processes.size(); i++) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) processes.get(i);
			// A higher importance value means less important. Only processes below service level
			// are ended, and the game and this app are spared.
			if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
					&& !info.processName.equals(game.getPackageName())
					&& !info.processName.equals(getContext().getPackageName()))
				for (int j = 0; j < info.pkgList.length; j++)
					manager.killBackgroundProcesses(info.pkgList[j]);
		}
	}

	/** Takes the screenshot (through the given root shell, if any) and offers to share it. */
	final void runCapture(Context context, String packageName, String storageDir, Process process) {
		// The name is unique per millisecond, for example "pkg_<millis>".
		String name = packageName + "_" + System.currentTimeMillis();
		ScreenCapture capture = new ScreenCapture(packageName, name);
		capture.captureScreen(process);
		views.root.setVisibility(View.VISIBLE);
		// The end time is stored in seconds.
		exitBehavior.endTime = System.currentTimeMillis() / 1000L;
		GameDatabase.insertBehavior(exitBehavior);
		// storageDir must end with a separator, because the name is joined straight onto it.
		String path = storageDir + capture.outputName;
		// Nothing is uploaded when the capture wrote no file.
		if (new File(path).exists()) {
			RequestParams params = new RequestParams();
			params.putParam("sns-type", "upload");
			params.putParam("sns-package_name", packageName);
			if (game.getLabel() != null)
				params.putParam("sns-title", game.getLabel());
			params.putParam("sns-path", path);
			params.putParam("sns-filename", ImageLoader.toCacheName(capture.outputName));
			GameCaptureManager.getInstance().startVideoSession(new Request(Endpoint.SHAREIMG, params), game, null);
		}
	}

	/** Puts the encoder and its tools, shipped as assets, into the app's files once. */
	static void prepareCapture(GameBar bar) {
		Context context = bar.getContext();
		String[] binaries = { MediaEncoder.binaryName, MediaEncoder.TOOL_NAME, MediaEncoder.ENCODER_NAME };
		// Files already in place are never copied again, so a newer asset replaces a file only
		// after that file is deleted.
		for (int i = 0; i < binaries.length; i++)
			if (!new File(context.getFilesDir(), binaries[i]).exists())
				FileUtils.copyAssetExecutable(context, binaries[i], "");
	}

	/**
	 * Sends what to the bar once the screen can be read: through the root shell when needed (turning
	 * on the shown touches when asked), or at once. Without root the bar tells the user so (100000).
	 */
	static void scheduleCapture(int what, long time, boolean asRoot, boolean showTouches) {
		// The time travels as the key of the pair object.
		Message callback = Message.obtain(GameCaptureManager.getInstance().handler, what, new KeyValuePair(time, null));
		if (!asRoot) {
			callback.sendToTarget();
			return;
		}
		try {
			RootCommand command = new RootCommand();
			// "echo" does nothing, so the callback still waits for the shell to answer.
			command.command = showTouches ? "settings put system show_touches 1" : "echo";
			command.callback = callback;
			RootShell.getInstance().enqueueRaw(command);
		} catch (Exception e) {
			e.printStackTrace();
			GameCaptureManager.getInstance().sendWhat(50);
			// A what of 311 sends 300 as arg1, and any other what sends 405.
			GameCaptureManager.getInstance().sendMessage(Message.obtain(null, 100000, what == 311 ? 300 : 405, 0));
		}
	}

	/** The share text the server gave for a platform (1 Sina, 2 Tencent), or null. */
	public static String getShareText(JSONObject template, int platform) {
		if (template == null)
			return null;
		// Any platform other than 1 reads "tencent".
		String text = template.optString(platform == 1 ? "sina" : "tencent", null);
		// An empty text counts as no text.
		return text == null || text.length() == 0 ? null : text;
	}

	/** Shares a screenshot to the signed-in Weibo accounts on a thread of its own. */
	public static void startCapture(Context context, String tail, String imagePath, Game game, String title,
			JSONObject template) {
		new CaptureThread(imagePath, context, template, game, title, tail).start();
	}

	public static void showUploadFailure() {
		AppUtils.showToast(R.string.screenrecord_upload_fail);
	}
}
