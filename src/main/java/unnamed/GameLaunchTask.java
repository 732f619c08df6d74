package unnamed;

import android.content.Intent;

import com.ralvera.ilovevideo.activity.GameAlert;

/**
 * Starts the menu's game again after it was stopped, and tells the player so (GameAlert).
 */
final class GameLaunchTask implements Runnable {
	final GameNewDialog owner;

	GameLaunchTask(GameNewDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The game starts first, then the alert opens on top of it.
		owner.game.launch(owner.context);
		Intent alert = new Intent(owner.context, GameAlert.class);
		// NEW_TASK is needed because the context here may not be an activity.
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(alert);
	}
}
