/*
 * Sends two requests through one AsyncHttpClient that share a handler, which adds whatever reaches
 * onFailure or onSuccess to one list. The test then runs the main looper until both outcomes are
 * in. It passes only when one outcome is an HttpResponseException with status 404 and the other a
 * JSONException, in either order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvera.ilovevideo.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared client's error paths: an error status and a body that is not JSON reach onFailure. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

	@Test
	public void errorStatusAndNonJsonBodyReachOnFailureOnly() throws Exception {
		String base = TestServer.start();
		AsyncHttpClient client = new AsyncHttpClient();
		// Two threads let both requests run at once; the cast holds because
		// Executors.newFixedThreadPool returns a ThreadPoolExecutor.
		client.setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(2));
		List<Object> outcomes = new ArrayList<Object>();
		BaseResponseHandler handler = new BaseResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				outcomes.add(error);
			}

			@Override
			public void onSuccess(JSONObject json) {
				outcomes.add(json);
			}
		};
		client.request(RuntimeEnvironment.getApplication(), base + "no/such/path", new BaseRequestParams(), handler);
		// The path names a PNG file, so a successful answer still carries a body that cannot parse
		// as JSON; params is null here.
		client.request(RuntimeEnvironment.getApplication(), base + "files/t3_4x4.png", null, handler);
		// Each round idles the main looper 100 ms of virtual time and sleeps 100 ms of real time,
		// so it gives up after about 20 s.
		for (int i = 0; i < 200 && outcomes.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		// The size is read right after the loop stops at two, so a third callback arriving later
		// would go unseen.
		assertEquals(2, outcomes.size());
		boolean status = false, notJson = false;
		for (Object o : outcomes) {
			// The |= keeps a match from either element, so the order in which the two callbacks
			// fired does not matter.
			status |= o instanceof HttpResponseException && ((HttpResponseException) o).getStatusCode() == 404;
			notJson |= o instanceof JSONException;
		}
		assertTrue(outcomes.toString(), status && notJson);
	}
}
