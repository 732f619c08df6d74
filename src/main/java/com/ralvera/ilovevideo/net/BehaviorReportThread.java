/*
 * Posts one behavior report off the caller's thread: run resolves the absolute URL through
 * ApiClient and hands the behavior data, the string fields of params and the listener to an
 * HttpUploader.
 */
package com.ralvera.ilovevideo.net;

/**
 * Sends behavior data in a separate thread.
 */
final class BehaviorReportThread extends Thread
{
	//===========================================
	// Fields.
	//===========================================
	final Endpoint type;
	
	final String behaviorData;
	
	final RequestParams params;
	
	final ResponseHandler listener;
	
	//===========================================
	// Constructor.
	//===========================================
	BehaviorReportThread(Endpoint type, String behaviorData, RequestParams params, ResponseHandler listener)
	{
		this.type = type;
		this.behaviorData = behaviorData;
		this.params = params;
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		HttpUploader logger = new HttpUploader();
		// The URL is resolved when the thread runs, not when it is built; an unmapped endpoint
		// posts to baseUrl.
		logger.postFile(ApiClient.buildUrl(ApiClient.getEndpoint(this.type)), this.behaviorData, this.params.stringParams, this.listener);
	}
}
