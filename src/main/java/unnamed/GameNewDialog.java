package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.activity.GameDetail;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.GameTask;
import com.ralvera.ilovevideo.view.ClickableToast;

import java.util.Iterator;

/**
 * The game menu opened from the game bar: screenshot, recording, backup, rankings and the game's
 * page; ad block, network cut, mute and SMS reminder switches; free memory with speed-up; and
 * restarting the game. Its handler is the bar's, which carries out the chosen step.
 */
public final class GameNewDialog extends ClickableToast {
	final Context context;
	final GameBar gameBar;
	final Game game;
	final String packageName;
	/**
	 * This is the bar's handler, so GameBar.stop also clears anything posted here.
	 */
	final Handler handler;
	final Handler memoryHandler = new FreeMemoryHandler(this);
	CheckBox adblockBox;
	CheckBox stopnetBox;
	boolean adblockChecked;
	boolean stopnetChecked;
	boolean adblockSkip;
	boolean skipNetGameAlert;
	boolean smsChecked;
	boolean soundOffSkip;
	String extraText;
	long freeMemorySize;
	String freeMemoryText;
	TextView freeMemoryView;
	Toast speedUpToast;

	public GameNewDialog(Context context, GameBar gameBar) {
		super(context);
		this.context = context;
		this.gameBar = gameBar;
		this.game = gameBar.game;
		this.packageName = game.getPackageName();
		this.handler = gameBar.handler;
		setContentLayout(R.layout.newdialog);

		View.OnClickListener menuListener = new MenuClickListener(this);
		// One listener serves all five buttons.
		int[] buttons = { R.id.screenshot, R.id.darb_img, R.id.gonglue, R.id.backup, R.id.videorecording };
		for (int i = 0; i < buttons.length; i++)
			findViewById(buttons[i]).setOnClickListener(menuListener);
		findViewById(R.id.newdialog_refresh).setOnClickListener(new RefreshClickListener(this));

		freeMemorySize = AppUtils.getAvailableMemory(context);
		freeMemoryText = Formatter.formatFileSize(context, freeMemorySize);
		freeMemoryView = (TextView) findViewById(R.id.newdialog_text_freememory);
		freeMemoryView.setText(freeMemoryText);
		freeMemoryView.setOnClickListener(new SpeedUpClickListener(this));

		// Switches show the saved states; listeners are set after, so nothing fires yet.
		boolean netCut = PrefsKeys.getPromptState(context, packageName) == 3;
		// Both boxes follow one stored state. A state of 3 ticks both; any other state leaves both
		// unticked.
		adblockChecked = netCut;
		stopnetChecked = netCut;
		adblockBox = (CheckBox) findViewById(R.id.newdialog_radio_adblock);
		stopnetBox = (CheckBox) findViewById(R.id.newdialog_radio_stopnet);
		CheckBox soundBox = (CheckBox) findViewById(R.id.newdialog_radio_soundoff);
		CheckBox smsBox = (CheckBox) findViewById(R.id.newdialog_radio_smsreminder);
		adblockBox.setChecked(netCut);
		stopnetBox.setChecked(netCut);
		// The box shows the stored choice, not the current state of the stream.
		soundBox.setChecked(DeviceSettings.isMuted(context));
		smsBox.setChecked(PrefsKeys.isSmsOn(context));
		RadioCheckListener checkListener = new RadioCheckListener(this);
		adblockBox.setOnCheckedChangeListener(checkListener);
		stopnetBox.setOnCheckedChangeListener(checkListener);
		soundBox.setOnCheckedChangeListener(checkListener);
		smsBox.setOnCheckedChangeListener(checkListener);

		setOnKeyListener(new KeyDismissListener(this));
		// The dialog must be focusable so the key listener receives key events.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** True when there is no external storage to save to. */
	static boolean isStorageMissing(Context context) {
		// Only MEDIA_MOUNTED counts as present; read-only storage counts as missing.
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Asks before the network is cut; cancelling unticks the box again. */
	static void confirmNetworkCut(GameNewDialog dialog, CheckBox box, String text, int viewId) {
		new ConfirmDialog(dialog.context, RabbitState.RABBIT_LAUGH, null, Html.fromHtml(text),
				new NetworkChoiceClickListener(dialog, viewId), new CheckBoxResetListener(dialog, box)).show();
	}

	/** Drops the SMS prompts (type 0) still waiting on the bar. */
	static void clearSmsPrompts(GameNewDialog dialog) {
		for (Iterator it = dialog.gameBar.items.iterator(); it.hasNext();)
			if (((GameTask) it.next()).type == 0)
				it.remove();
	}

	/** Screenshot: through the root shell unless the screen is readable already (300). */
	static void takeScreenshot(GameNewDialog dialog) {
		// The root check runs off the UI thread because the shell may block.
		new Thread(new RootStatusRunnable(dialog)).start();
	}

	/** Backup and restore: needs root, which the probe checks first (500). */
	static void showBackup(GameNewDialog dialog) {
		new Thread(new RootTestRunnable(dialog)).start();
	}

	static void showRankings(GameNewDialog dialog) {
		DarenDialog rankings = new DarenDialog(dialog.context, dialog.packageName, (byte) 0);
		rankings.show();
		// The manager keeps the rankings dialog in its toasts list.
		GameCaptureManager.getInstance().toasts.add(rankings);
	}

	static void openGamePage(GameNewDialog dialog) {
		Intent intent = new Intent(dialog.context, GameDetail.class);
		intent.putExtra("game", dialog.game);
		intent.putExtra("from", 26);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.context.startActivity(intent);
	}

	/** Offers to restart the game, so it starts again without ads or network. */
	final void confirmRestart() {
		new ConfirmDialog(context, RabbitState.RABBIT_LAUGH, null, Html.fromHtml(context.getString(R.string.play_game)),
				new RefreshClickListener(this), null).show();
	}

	/** Sends the game to the background and ends it. */
	final void stopGame() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		// The home screen comes first, because killBackgroundProcesses ends only processes already
		// in the background.
		home.addCategory(Intent.CATEGORY_HOME);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
		((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
	}

	final void launchGameDelayed() {
		// The 1.5 s delay lets the kill finish first. The task runs on the bar's handler, so
		// stopping the bar cancels the relaunch.
		handler.postDelayed(new GameLaunchTask(this), 1500L);
	}

	/** Frees memory by ending background apps; the handler then shows the gain (0). */
	final void speedUp() {
		speedUpToast = Toast.makeText(context, R.string.speedup_running, Toast.LENGTH_SHORT);
		speedUpToast.show();
		gameBar.cleanBackgroundApps();
		// Waiting one second lets the freed memory show up before it is read again.
		memoryHandler.sendEmptyMessageDelayed(0, 1000L);
	}
}
