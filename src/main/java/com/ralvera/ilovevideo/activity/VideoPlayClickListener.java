package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvera.ilovevideo.model.MediaInfo;

import unnamed.GameDatabase;

/**
 * http paths open in an external player as mp4; any other path is looked up in the local database.
 */
final class VideoPlayClickListener implements android.view.View.OnClickListener {

	final Context context;
	final boolean newTask;
	final String videoPath;

	@Override
	public final void onClick(View view) {
		Intent intent;
		if (videoPath.startsWith("http://")) {
			Uri uri = Uri.parse((new StringBuilder())
					.append(videoPath)
					.toString());
			intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(uri, "video/mp4");
		} else {
			// Passes the database fields on under the extra keys the local player reads, so the
			// keys must stay in step with it.
			MediaInfo mediainfo = GameDatabase.getVideoByName(videoPath);
			intent = new Intent(context, LocalVideoFullScreen.class);
			intent.putExtra("videoPath", mediainfo.title);
			String createTime = VideoList.formatTimestamp(mediainfo.fileSize);
			intent.putExtra("createTime", createTime);
			intent.putExtra("gameName", mediainfo.playUrl);
			intent.putExtra("gameScore", String.valueOf(mediainfo.updateTime));
			intent.putExtra("videoDuration", mediainfo.type);
			intent.putExtra("orientation", String.valueOf(mediainfo.id));
			intent.putExtra("id", mediainfo.createTime);
			intent.putExtra("packageName", mediainfo.thumbnailUrl);
			intent.putExtra("isPreVideo", true);
		}
		int i;
		// 0x8000 is FLAG_ACTIVITY_CLEAR_TASK; 0x10008000 adds FLAG_ACTIVITY_NEW_TASK.
		if (newTask)
			i = 0x10008000;
		else
			i = 0x8000;
		intent.addFlags(i);
		context.startActivity(intent);
	}

	VideoPlayClickListener(String s, Context context1, boolean flag) {
		super();
		videoPath = s;
		context = context1;
		newTask = flag;
	}
}
