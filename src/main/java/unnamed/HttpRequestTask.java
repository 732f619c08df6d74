package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs one request on a pool thread. A status of 300 or above counts as a failure.
 */
final class HttpRequestTask implements Runnable
{
	private final DefaultHttpClient client;
	private final HttpUriRequest request;
	private final BaseResponseHandler handler;

	HttpRequestTask(DefaultHttpClient client, HttpUriRequest request, BaseResponseHandler handler)
	{
		this.client = client;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		String body = "";
		Throwable error = null;
		try {
			// Any IOException or RuntimeException ends in exactly one sendResult call, so the
			// handler always hears back once.
			HttpResponse response = this.client.execute(this.request);
			HttpEntity entity = response.getEntity();
			// Reading the body also releases the connection to the pool.
			if (entity != null) body = EntityUtils.toString(entity, "UTF-8");
			StatusLine status = response.getStatusLine();
			// The body read above still goes out with the error, so a handler can read the
			// server's error text. Redirect statuses count as failures too.
			if (status.getStatusCode() >= 300) error = new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
		} catch (IOException e) {
			error = e;
		} catch (RuntimeException e) {
			// A url without a host fails here, before anything is sent.
			error = e;
		}
		// body stays "" when there is no entity or the request failed before a response.
		if (this.handler != null) this.handler.sendResult(body, error);
	}
}
