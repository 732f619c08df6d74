package com.ralvera.ilovevideo.net;

/**
 * A response handler that also reports every failure to onException.
 */
public class JSONResponseHandler extends ResponseHandler
{
	@Override
	public void onFailure(Throwable error)
	{
		// The base handling runs first, then onException.
		super.onFailure(error);
		this.onException(error);
	}

	public void onException(Throwable exception)
	{
		// Implement in subclass.
	}
}
