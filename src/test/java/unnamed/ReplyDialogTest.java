package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.net.ResponseHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Q&A reply (job 10) as the thread's reply button opens it: a ReplyDialog for the question's
 * id and package, handing the thread's handler the posted reply's id. (The thread screen itself
 * needs a Game, which cannot load: see GameDetailTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyDialogTest {

	private Activity thread;
	private final List<Message> posted = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The copy is kept because the looper recycles msg once handleMessage returns.
			posted.add(Message.obtain(msg));
		}
	};

	@Before
	public void open() {
		TestServer.start();
		thread = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Up to 10 s, in main-looper steps that also give the request threads real time. */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 100 steps of 100 ms (10 s). The condition is checked once more after the loop,
		// so success on the last step still counts.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	private ReplyDialog show(long parentId, String quote) {
		ReplyDialog dialog = new ReplyDialog(thread, parentId, "com.example.skyracer", handler, quote);
		dialog.show();
		return dialog;
	}

	/** A post as the Q&A list answers it, whose image tag is not self-closed, as the thread previews it. */
	@Test
	public void aPostWithAnUnclosedImageTagPreviewsItsTextOnce() throws Exception {
		JSONObject post = new JSONObject().put("id", 302).put("title", "过弯").put("quotes", "").put("time", "2013-05-01")
				.put("content", "走外圈<img src=\"shot.png\">再加速").put("reply_count", 0)
				.put("userdata", new JSONObject().put("id", 1).put("nick", "天空跑者").put("ico", new JSONObject().put("url", "")));
		// The unclosed img tag is dropped whole, and the text around it appears once.
		assertEquals("走外圈再加速", new QuestionAnswering(post).getPreview().toString());
	}

	@Test
	public void aPostedReplyComesBackInTheThread() throws Exception {
		ReplyDialog dialog = show(301, null);
		// A nonzero parent id makes this a reply, so the title field is hidden. With 0 it shows,
		// as for a question.
		assertEquals(View.GONE, dialog.findViewById(R.id.txt_gc_title).getVisibility());
		String text = "t5 reply " + System.nanoTime();
		((EditText) dialog.findViewById(R.id.txt_gc_content)).setText(text);
		dialog.findViewById(R.id.btn_gc_post).performClick();
		// The dialog closes on the click, before the server answers. The reply id arrives later
		// through the handler.
		assertFalse(dialog.isShowing());
		assertTrue(waitFor(() -> !posted.isEmpty()));
		// what 2 = a reply: the thread reloads its replies (QaActivityHandler case 2).
		assertEquals(2, posted.get(0).what);
		// arg1 carries the posted reply's id, which must match the newest entry in the thread's
		// list.
		int id = posted.get(0).arg1;

		// A one-element array, so the anonymous handler can store into it.
		JSONArray[] replies = new JSONArray[1];
		RequestParams params = new RequestParams();
		params.putParam("type", "getlistbyparentid");
		params.putParam("parent_id", "301");
		params.putParam("package_name", "com.example.skyracer");
		ApiClient.send(thread, Endpoint.QA, params, new ResponseHandler() {
			@Override
			public void onJsonResponse(JSONObject json) {
				replies[0] = json.optJSONArray("user_qa");
			}
		});
		assertTrue(waitFor(() -> replies[0] != null));
		// The new reply is expected last in the list the server returns.
		JSONObject last = replies[0].getJSONObject(replies[0].length() - 1);
		assertEquals(id, last.getInt("id"));
		assertEquals(text, last.getString("content"));
	}

	@Test
	public void emptyFieldsAreRefusedAndNothingIsSent() {
		ReplyDialog question = show(0, null);
		assertEquals(View.VISIBLE, question.findViewById(R.id.txt_gc_title).getVisibility());
		((EditText) question.findViewById(R.id.txt_gc_content)).setText("内容");
		question.findViewById(R.id.btn_gc_post).performClick();
		// The content is filled and the title is empty, so the title check is the one that
		// refuses.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertTrue(question.isShowing());

		ReplyDialog reply = show(301, "1 楼: 走外圈");
		((EditText) reply.findViewById(R.id.txt_gc_content)).setText("   ");
		reply.findViewById(R.id.btn_gc_post).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The dialog closes only once it has sent.
		assertTrue(reply.isShowing());
	}
}
