/*
 * Handles the network dialog's choice for one package. For messages 10 and 20 it first records
 * prompt state 2 for the package when a prompt is required. Every message then connects the
 * service to watch the package and launches it.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralvera.ilovevideo.Application;

import unnamed.PrefsKeys;

final class MessageHandler extends Handler {
	final MainActivity activity;
	final Context context;
	final String packageName;
	
	MessageHandler(MainActivity activity,
			Context context, String packageName) {
		this.activity = activity;
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
    	case 10:
    	case 20:
    		if(PrefsKeys.isPromptRequired(context)) {
    			PrefsKeys.setPromptState(
    					context, packageName, 2);
    		}
    		break;
    	default:
    		break;
    	}
    	Application.connectService(new StartWatchingCallback(this));
    	MainActivity.launchApp(activity, packageName);
	}

}
