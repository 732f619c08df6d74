/*
 * Shows the gamerestart layout and posts a GameAlertFinisher, built with this activity, to run on
 * the main thread 2000 ms after creation.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ralvera.ilovevideo.R;

public class GameAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gamerestart);
		
		new Handler().postDelayed(new GameAlertFinisher(this), 2000L);
	}
}
