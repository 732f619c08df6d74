/*
 * Checks the CurrentUser singleton against TestServer: registration on first start, the identity
 * carried by later requests, reading back saved preferences, and JSON loading and saving. The
 * singleton's state lasts between tests, so the first two tests clear the identity before they
 * start. Waits alternate idling the main looper and sleeping, so that work on either side can
 * progress.
 */
package com.ralvera.ilovevideo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralvera.ilovevideo.MainService;
import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.net.ResponseHandler;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: a first start registers the user, whose data is kept and known to later requests. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartRegistersAndLaterRequestsAreKnown() throws Exception {
		// Registration needs the server running before MainService is created.
		TestServer.start();
		// An empty identity makes the start a first start, so creating MainService triggers
		// registration.
		CurrentUser.getInstance().setIdentity("");
		Robolectric.buildService(MainService.class).create();
		// Up to 200 rounds of 100 ms each, about 20 s, end as soon as an identity is set.
		for (int i = 0; i < 200 && !CurrentUser.getInstance().hasIdentity(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(CurrentUser.getInstance().isLoaded());
		String identity = CurrentUser.getInstance().getIdentity();

		// USER answers for the identity that the common parameters now carry.
		JSONObject user = send(Endpoint.USER, new RequestParams()).getJSONObject("userdata");
		assertEquals(CurrentUser.getInstance().getId(), user.getLong("id"));
		assertEquals(identity, user.getString("identity"));

		// What the next start reads back.
		CurrentUser.getInstance().setIdentity("");
		CurrentUser.getInstance().loadFromPreferences();
		assertEquals(identity, CurrentUser.getInstance().getIdentity());
	}

	@Test
	public void userDataWithoutAnIconLoads() throws Exception {
		CurrentUser user = CurrentUser.getInstance();
		user.setIdentity("");
		// userdata has no ico entry, and loading must still set the identity and nick.
		user.loadUserData(new JSONObject("{\"userdata\":{\"id\":7,\"name\":\"p7\",\"nick\":\"七\",\"identity\":\"i7\"}}"));
		assertEquals("i7", user.getIdentity());
		assertEquals("七", user.getNick());
	}

	@Test
	public void toJsonKeepsQuotesAndBackslashesInTheTexts() throws Exception {
		CurrentUser user = CurrentUser.getInstance();
		// Quotes and a backslash must survive the toJson round trip unchanged.
		String nick = "say \"hi\" \\o/";
		user.loadUserData(new JSONObject().put("userdata", new JSONObject().put("id", 8).put("name", "p8").put("nick", nick)
				.put("ico", new JSONObject().put("url", "http://127.0.0.1/a.png")).put("identity", "i8")));
		JSONObject userdata = user.toJson().getJSONObject("userdata");
		assertEquals(nick, userdata.getString("nick"));
		assertEquals("i8", userdata.getString("identity"));
	}

	/**
	 * Sends one request through ApiClient and waits up to about 20 s for the handler. It asserts
	 * code 0 before returning the whole answer.
	 */
	private JSONObject send(Endpoint endpoint, RequestParams params) throws Exception {
		AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
		ApiClient.send(app, endpoint, params, new ResponseHandler() {
			@Override
			public void onResponse(JSONObject json) {
				answer.set(json);
			}
		});
		for (int i = 0; i < 200 && answer.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertEquals(0, answer.get().getInt("code"));
		return answer.get();
	}
}
