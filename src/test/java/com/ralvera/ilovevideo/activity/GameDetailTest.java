package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.model.Game;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game detail screen (job 8), and with it the recommendation screen, the Q&A thread and the
 * download/launch button: every caller hands them a Game, and Game's base class AppEntry fills its
 * set of known games from GameDatabase when it loads. That database's SQL is hidden (its table
 * statements stay encoded), so the jobs end where the first Game is made: AppEntry cannot load.
 * The helpers here are shared by this package's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

	@Before
	public void server() {
		TestServer.start();
	}

	/** Up to 10 s, in main-looper steps that also give the request threads real time. */
	static boolean waitFor(BooleanSupplier condition) {
		// Each of up to 100 rounds advances the looper 100 ms and sleeps 100 ms. It returns the
		// final check instead of asserting, so callers decide.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// The interrupt becomes an AssertionError so callers need no throws clause.
				throw new AssertionError(e);
			}
		}
		return condition.getAsBoolean();
	}

	@Test
	public void openingAGameEndsWhereGameDatabaseCannotBeRead() {
		Throwable ended = null;
		try {
			// As the Q&A thread's game link does (GameDetailClickListener).
			new Intent().putExtra("game", new Game("com.example.skyracer")).putExtra("from", 10);
		} catch (Error e) {
			ended = e;
		}
		assertNotNull(ended);
		StringBuilder chain = new StringBuilder();
		for (Throwable t = ended; t != null; t = t.getCause()) {
			chain.append(t).append('\n');
		}
		// The first time, the SQLiteException of GameDatabase.onCreate; after that, the class stays unloadable.
		assertTrue(chain.toString(), chain.toString().contains("SQLiteException") || ended instanceof NoClassDefFoundError);
	}
}
