package unnamed;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The shared client: each request is a form POST of the params, run on the thread pool, and its
 * answer goes to the handler. One connection manager and cookie store serve all requests.
 */
public final class AsyncHttpClient
{
	/**
	 * 20 seconds, used for waiting for a pooled connection, for connecting and for each socket
	 * read.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private final DefaultHttpClient httpClient;
	private ThreadPoolExecutor threadPool;
	private String networkName;

	public AsyncHttpClient()
	{
		BasicHttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, TIMEOUT);
		// The per-route cap equals the total cap of 10, so a single host can take every
		// connection.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(params, 10);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager is needed because requests run concurrently on the pool threads.
		this.httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	public final void setCookieStore(CookieStore cookieStore)
	{
		this.httpClient.setCookieStore(cookieStore);
	}

	public final void setThreadPool(ThreadPoolExecutor threadPool)
	{
		// Must be set before request, which uses the pool without a check.
		this.threadPool = threadPool;
	}

	/**
	 * Sent with each later request as the X-Network header.
	 */
	public final void setNetworkName(String networkName)
	{
		this.networkName = networkName;
	}

	/**
	 * A null handler sends the request and drops the answer.
	 */
	public final void request(Context context, String url, BaseRequestParams params, BaseResponseHandler handler)
	{
		// Every request is a POST, whatever the url.
		HttpPost post = new HttpPost(url);
		// Without params the POST has no body.
		if (params != null) post.setEntity(params.buildEntity());
		// The header is left off until a network name is set.
		if (this.networkName != null) post.setHeader("X-Network", this.networkName);
		this.threadPool.execute(new HttpRequestTask(this.httpClient, post, handler));
	}
}
