/*
 * Posts a local file to a URL as one octet-stream body through a pooled Apache HttpClient, then
 * parses the whole reply as a JSON object. The constructor sets the timeouts, pool limits and
 * http/https schemes once, and each postFile call reuses that client and one shared HttpContext.
 * The result goes to the ResponseHandler: onJsonResponse gets the parsed body, and onError gets
 * whatever was thrown.
 */
package com.ralvera.ilovevideo.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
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
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.json.JSONObject;

public final class HttpUploader {

    private static int maxConnectionsPerRoute = 10;
    /**
     * 120000 ms, used both as the socket read timeout and as the wait for a free pooled
     * connection.
     */
    private static int socketTimeout = 2 * 60 * 1000;
    /**
     * 60000 ms to establish the TCP connection.
     */
    private static int connectTimeout = 1 * 60 * 1000;
    private final HttpContext httpContext;
    private final DefaultHttpClient httpClient;

    public HttpUploader() {
        BasicHttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, socketTimeout);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnectionsPerRoute));
        // The total cap equals the per-route cap of 10, so one host can take the whole pool.
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);

        // One context serves every request of this instance, so attributes the client stores in it
        // carry over between postFile calls.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        httpClient = new DefaultHttpClient(manager, params);
    }

    public final void postFile(String url, String path, ConcurrentHashMap headers, ResponseHandler handler) {
        // This is written into the client's shared params, so the cookie policy also holds for any
        // later request made through this client.
        this.httpClient.getParams().setParameter("http.protocol.cookie-policy", "rfc2109");

        HttpPost post = new HttpPost(url);
        ProgressFileEntity entity = new ProgressFileEntity(new File(path), "application/octet-stream");
        post.setEntity(entity);

        // Keys and values are cast to String. This loop runs before the try, so a failed cast
        // reaches the caller rather than the handler.
        for (Iterator it = headers.keySet().iterator(); it.hasNext();) {
        	String key = (String) it.next();
            String value = (String) headers.get(key);
            post.addHeader(key, value);
        }

        try {
            HttpResponse httpResponse = httpClient.execute(post, httpContext);
            int count;
            // The reply is drained 10240 bytes at a time into memory, so the whole body must fit
            // before parsing starts.
            byte[] buffer = new byte[10240];
            ByteArrayOutputStream resultBuilder = new ByteArrayOutputStream();
            InputStream inputStream = httpResponse.getEntity().getContent();
            while ((count = inputStream.read(buffer)) != -1) {
                resultBuilder.write(buffer, 0, count);
            }
            // Bytes are decoded with the platform default charset. A body that is not a JSON
            // object throws in the next step and is reported through the last catch.
            String result = resultBuilder.toString();
            handler.onJsonResponse(new JSONObject(result));
        } catch (ClientProtocolException e) {
            Log.e("Upload", "HTTPHelp : ClientProtocolException : ");
            e.printStackTrace();
            handler.onError(e);
        } catch (IOException e) {
            Log.e("Upload", "HTTPHelp : IOException : ");
            e.printStackTrace();
            handler.onError(e);
        } catch (Exception e) {
            e.printStackTrace();
            handler.onError(e);
        }
    }
}
