package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives the outcome of a request on the main thread. AsyncHttpClient's worker sends the body as a
 * success message or the error as a failure message, then a finish message. A body that parses to
 * a JSON object goes to onSuccess(JSONObject), whose default sends it on as the JSON message
 * (what == 23) that ResponseHandler hands to onJsonResponse.
 */
public class BaseResponseHandler extends Handler
{
	/**
	 * These what codes must match the ones sent by sendResult and onError.
	 */
	static final int SUCCESS_MESSAGE = 0;
	static final int FAILURE_MESSAGE = 1;
	static final int FINISH_MESSAGE = 3;
	static final int JSON_MESSAGE = 23;

	public BaseResponseHandler()
	{
		// The handler is bound to the main looper, so every callback runs on the UI thread
		// whichever thread builds the handler.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			this.onSuccess((String) msg.obj);
			break;
		case FAILURE_MESSAGE:
			this.onFailure((Throwable) msg.obj);
			break;
		case FINISH_MESSAGE:
			this.dismissProgress();
			break;
		// JSON_MESSAGE also lands here, so a subclass must handle it or the object is dropped.
		default:
			break;
		}
	}

	public Object parseResponse(String responseBody) throws JSONException
	{
		// nextValue reads only the first value. A body of "[1]" gives a JSONArray, and a null body
		// throws before parsing.
		return new JSONTokener(responseBody.trim()).nextValue();
	}

	public void onSuccess(String content)
	{
		Object json;
		try {
			json = this.parseResponse(content);
		} catch (JSONException e) {
			this.onFailure(e);
			return;
		}
		// Arrays, strings and numbers all count as failures, because only a JSON object goes on.
		if (json instanceof JSONObject) this.onSuccess((JSONObject) json);
		else this.onFailure(new JSONException("Not a JSON object: " + content));
	}

	public void onSuccess(JSONObject json)
	{
		this.sendMessage(this.obtainMessage(JSON_MESSAGE, json));
	}

	public void onFailure(Throwable error)
	{
		// Implement in subclass.
	}

	/**
	 * Uploaders call this from their own thread. The error reaches onFailure on the main thread.
	 */
	public void onError(Throwable error)
	{
		this.sendMessage(this.obtainMessage(FAILURE_MESSAGE, error));
	}

	public void dismissProgress()
	{
		// Implement in subclass.
	}

	final void sendResult(String body, Throwable error)
	{
		if (error != null) this.sendMessage(this.obtainMessage(FAILURE_MESSAGE, error));
		else this.sendMessage(this.obtainMessage(SUCCESS_MESSAGE, body));
		// The finish message is always queued after the result, so progress is dismissed on both
		// success and failure.
		this.sendEmptyMessage(FINISH_MESSAGE);
	}
}
