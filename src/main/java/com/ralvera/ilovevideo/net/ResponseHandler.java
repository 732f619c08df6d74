/*
 * Wraps BaseResponseHandler so that errors in handling a response are reported together with the
 * request that caused them. handleMessage sends message 23's JSON through onJsonResponse to
 * onResponse before the base handling runs. Any throw is reported to CrashReporter with the url
 * and params stored by setRequest, shown as a toast unless the handler is silent, and passed to
 * AppUtils.onRequestFailed. All instances share one static Toast.
 */
package com.ralvera.ilovevideo.net;

import android.app.ProgressDialog;
import android.os.Message;
import android.widget.Toast;

import com.ralvera.ilovevideo.Application;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BaseResponseHandler;
import unnamed.CrashReporter;
import unnamed.RequestCache;

/**
 * 
 * 网络请求的基础响应类。对{@link unnamed.BaseResponseHandler}的包装。主要用于增加失败信息的上报。
 * 
 *
 */
public class ResponseHandler extends BaseResponseHandler
{
	private ProgressDialog progressDialog;
	
	private RequestParams params ;
	
	private String url;
	
	private int maxRetries = -1;
	
	private boolean logRequests = false;
	
	/**
	 * Static so that all handlers share one Toast instead of stacking several on screen.
	 */
	private static Toast  toast;
	
	private boolean toastEnabled = true;
	
	//===========================================
	// Interface.
	//===========================================
	@Override
	public final void dismissProgress() 
	{
		// Errors from dismissing the dialog are swallowed, so they cannot break the response path.
		try {
			if (this.progressDialog != null) this.progressDialog.dismiss();
		} catch (Throwable e) {}
	}
	
	public void onProgress(long progress)
	{
		// Implement in subclass.
	}

	/**
	 * Unless a subclass takes the JSON here, it goes on to onResponse.
	 */
	public void onJsonResponse(JSONObject json)
	{
		this.onResponse(json);
	}

	public void onResponse(JSONObject json)
	{
		// Implement in subclass.
	}
	
	@Override
	public final Object parseResponse(String responseBody) throws JSONException
	{
		return super.parseResponse(responseBody);
	}
	
	
	//===========================================
	// Events.
	//===========================================
	@Override
	public final void handleMessage(Message msg)
	{
		try {
			// 分发接收到的 json 消息。
			if (msg.what == 23 && msg.obj != null) {
				// Assumes a what-23 message carries a JSONObject; the base handling runs only
				// after the subclass callback returns normally.
				this.onJsonResponse((JSONObject) msg.obj);
			}
			super.handleMessage(msg);
		} catch (Throwable e) {
			// 上报请求参数
			String params_ = "null";
			// Both values come from setRequest; without it the report has a null url and the text
			// "null" for params.
			if(this.params != null)
			{
				params_ = this.params.toString();
			}
			
			HashMap <String, String> map = new HashMap<String, String>();
			map.put("http_client_url", this.url);
			map.put("http_client_params", params_);
			CrashReporter.reportException(e, map);
			
			// 如果处理用户回调出异常。
			if (this.toastEnabled) {
				String errMsg = "网络或服务器故障，请稍后重试。";
		    	showToast(errMsg);
			}

			// Runs whether or not the handler is silent; silent only suppresses the toast.
			AppUtils.onRequestFailed();
		}
	}
	
    @Override
	public void onFailure(Throwable error)
	{
		// The failure is always passed on; silent skips the stack trace and the toast.
		AppUtils.onRequestFailed();
		if (this.toastEnabled) {
			error.printStackTrace();
			showToast("No internet connection");
		}
	}
    
    @Override
    public final void onSuccess(String content)
    {
    	if (this.logRequests)
    	{
    		String requestContent = this.params != null ? this.params.encodeParams() : "";
    		RequestCache.evictExpired().cacheResponse(this.url, requestContent, content);
    	}
    	super.onSuccess(content);
    }
	
	//===========================================
	// Modifiers.
	//===========================================
	public final void setRequest(String url, RequestParams params)
	{
		this.params = params;
		this.url = url;
	}
	
	public final ResponseHandler silent()
	{
		// Returns this for chaining, as in handler.silent() passed straight to send.
		this.toastEnabled = false;
		return this;
	}
	
	//===========================================
	// Private methods.
	//===========================================
    /**
     * 全局Toast,以免多次弹Toast。
     */
    private void showToast(String cs) {
    	// Cancelling before showing restarts the one shared toast rather than queueing another.
    	if (this.toastEnabled) {
	        try {
	        	if (toast == null) toast = Toast.makeText(Application.getContext(), cs, Toast.LENGTH_LONG);
	        	toast.cancel();
	        	toast.show();
	        } catch (Throwable e) {}
    	}
    }
}
