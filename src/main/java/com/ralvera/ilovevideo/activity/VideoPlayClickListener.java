package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvera.ilovevideo.model.MediaInfo;

import unnamed.GameDatabase;

final class VideoPlayClickListener implements View.OnClickListener {

	final Context context;
	final boolean newTask;
	final String videoPath;

	@Override
	public final void onClick(View view) {
		Intent intent;
		if (videoPath.startsWith("http://")) {
			Uri uri = Uri.parse(videoPath);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/mp4");
		} else {
			MediaInfo mediainfo = GameDatabase.getVideoByName(videoPath);
			intent = new Intent(context, LocalVideoFullScreen.class);
			intent.putExtra("videoPath", mediainfo.title);
			// recordTime is formatted by VideoList.formatTimestamp, score and rotation are sent as
			// strings, and createTime goes under "id".
			intent.putExtra("createTime", VideoList.formatTimestamp(mediainfo.recordTime));
			intent.putExtra("gameName", mediainfo.gameName);
			intent.putExtra("gameScore", String.valueOf(mediainfo.score));
			intent.putExtra("videoDuration", mediainfo.videoDuration);
			intent.putExtra("orientation", String.valueOf(mediainfo.rotation));
			intent.putExtra("id", mediainfo.createTime);
			intent.putExtra("packageName", mediainfo.packageName);
			intent.putExtra("isPreVideo", true);
		}
		// Both branches add FLAG_ACTIVITY_CLEAR_TASK; FLAG_ACTIVITY_NEW_TASK is added only when
		// newTask is true.
		int flags;
		if (newTask)
			flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		else
			flags = Intent.FLAG_ACTIVITY_CLEAR_TASK;
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	VideoPlayClickListener(String videoPath, Context context, boolean newTask) {
		super();
		this.videoPath = videoPath;
		this.context = context;
		this.newTask = newTask;
	}
}
