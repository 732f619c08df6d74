package unnamed;

/**
 * Starts the menu's game again after it was stopped.
 */
final class GameLaunchTask implements Runnable {
	final GameNewDialog owner;

	GameLaunchTask(GameNewDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.game.launch(owner.context);
	}
}
