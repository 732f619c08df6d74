package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * Message polling as PeriodicTasks' runner does it: GETMSG goes to the stand-in with the last
 * flag, the answered flag is kept, and a poll that brings nothing makes the next one wait. A
 * message that arrives is handed to MessageDatabase with its sender, text and time, and ends where
 * MessageDatabase's hidden SQL fails, in the reply handler's catch.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifierTest {

	private SharedPreferences user;

	@Before
	public void setUp() {
		TestServer.start();
		user = RuntimeEnvironment.getApplication().getSharedPreferences("User", 0);
		// Clears the wait left by an earlier test's empty polls, so the first run here asks the
		// server.
		MessageNotifier.resetBackoff(RuntimeEnvironment.getApplication());
	}

	/** Runs one poll and waits (bounded) for the answer's flag to be stored. */
	private String poll(long millis) throws InterruptedException {
		// Each poll starts from an empty flag and empty preferences. A flag that appears in
		// last_msg_flag can then only come from this run's answer.
		MessageNotifier.lastMessageFlag = "";
		user.edit().clear().commit();
		new MessageNotifier().run();
		// Runs the main looper in 100 ms steps and sleeps for real as well, so the request threads
		// progress. If no flag is stored, this gives up after millis and returns null, which is
		// how a skipped run shows.
		for (long waited = 0; waited < millis && user.getString("last_msg_flag", null) == null; waited += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return user.getString("last_msg_flag", null);
	}

	/** Posts a form to the stand-in at the endpoint's path, as the app's client does. */
	private static JSONObject post(Endpoint endpoint, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.buildUrl(ApiClient.getEndpoint(endpoint))).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new JSONObject(new String(AppUtils.readStreamBytes(connection.getInputStream()), "UTF-8"));
	}

	/** A registered user gets a comment addressed to them from another registered user, and polls once. */
	private String pollWithMessageFrom(String sender, String text) throws Exception {
		// nanoTime gives a nick not used before, so each call registers a new user.
		String nick = "t6" + System.nanoTime();
		JSONObject me = post(Endpoint.REGISTER, "nick=" + nick + "&name=" + nick).getJSONObject("userdata");
		String from = post(Endpoint.REGISTER, "nick=" + sender + "&name=" + sender).getJSONObject("userdata").getString("identity");
		post(Endpoint.COMMENT, "type=add&resource_id=101&content=" + text + "&to=" + nick + "&identity=" + from);
		// The test polls as the new user. The guest identity comes back in finally, so later tests
		// poll as before even if this one fails.
		String guest = CurrentUser.getInstance().getIdentity();
		CurrentUser.getInstance().setIdentity(me.getString("identity"));
		try {
			return poll(3000);
		} finally {
			CurrentUser.getInstance().setIdentity(guest);
		}
	}

	@Test
	public void arrivingMessageEndsCleanlyWhereMessageDatabaseCannotStoreIt() throws Exception {
		ShadowLog.clear();
		// Saving the message throws SQLiteException, so last_msg_flag is never written and poll
		// returns null after its full 3 s.
		assertNull("flag not kept: the same messages are asked for again", pollWithMessageFrom("t6other", "hi"));
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReporter"))
			reported |= item.throwable instanceof SQLiteException;
		assertTrue("the reply handler's own catch took the store's failure", reported);
	}

	/** Records what the reply handler hands MessageDatabase.saveMessage, in place of its hidden SQL. */
	@Implements(MessageDatabase.class)
	public static class SavedMessages {
		/**
		 * This list is never cleared, so the exact size check below holds only while a single test
		 * adds to it.
		 */
		static final List<String> saved = new ArrayList<String>();

		@Implementation
		protected static void saveMessage(int type, int uid, int fromUserId, String icon, String link, String nameTo,
				String msgTo, int reviewId, int reviewScore, int conversationid, int msgStatus, int groupid,
				String groupIcon, long timestamp) {
			saved.add(nameTo + "|" + msgTo + "|" + timestamp);
		}
	}

	@Test
	@Config(shadows = SavedMessages.class)
	public void arrivingMessageReachesSaveMessageWithNameTextAndTime() throws Exception {
		// The bounds are in seconds, the unit of the timestamp that saveMessage receives.
		long before = System.currentTimeMillis() / 1000;
		assertNotNull(pollWithMessageFrom("t6sender", "hello"));
		long after = System.currentTimeMillis() / 1000;
		assertEquals(1, SavedMessages.saved.size());
		String[] saved = SavedMessages.saved.get(0).split("\\|");
		assertEquals("t6sender", saved[0]);
		assertEquals("hello", saved[1]);
		long time = Long.parseLong(saved[2]);
		assertTrue(saved[2], time >= before && time <= after);
	}

	@Test
	public void emptyPollKeepsServerFlagAndDoublesTheWait() throws Exception {
		// Each empty answer ("0") lengthens the gap: one skipped run after the first, two after
		// the second. Runs that reach the server get 10 s. Runs expected to be skipped get a short
		// bound, because null shows only after the whole wait.
		assertEquals("0", poll(10000));
		assertEquals("0", MessageNotifier.lastMessageFlag);
		assertNull("the poll after an empty one is skipped", poll(1500));
		assertEquals("then it asks again", "0", poll(10000));
		assertNull(poll(1500));
		assertNull("two empty polls: four ticks between asks", poll(1000));
		assertNull(poll(1000));
		assertEquals("0", poll(10000));
	}
}
