package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.MediaInfo;

import unnamed.GameDatabase;
import unnamed.VideoRecordingDialog;

/**
 * 视频 Tab 列表项动作回调实现
 * 
 */
final class VideoListItemActions implements VideoItemActions {

	private final VideoList list; // 视频列表页面

	/**
	 * 构造函数
	 * 
	 * @param list 视频列表页面
	 */
	VideoListItemActions(VideoList list) {
		this.list = list;
	}

	/**
	 * 打开视频详情
	 * 
	 * @param item 视频条目信息
	 */
	@Override
	public final void onItemOpen(MediaInfo item) {
		Intent intent;
		// 热门视频 Tab 打开网络视频页，其余打开本地视频页
		if (list.currentTab == 2) {
			// Tab 2 is the hot tab. Its page plays item.videoUrl, and item.snapshotUrl is passed only as
			// the preview image URL. The other tabs pass item.title as the video file.
			intent = new Intent(list, WebVideoPage.class);
			intent.putExtra("videoPath", item.videoUrl);
			intent.putExtra("userName", item.userNick);
			intent.putExtra("userHeadIconUrl", item.userIconUrl);
			intent.putExtra("preImgUrl", item.snapshotUrl);
			intent.putExtra("keyword", item.keyword);
			intent.putExtra("sourceId", item.resourceId);
		} else {
			intent = new Intent(list, LocalVideoPage.class);
			intent.putExtra("videoPath", item.title);
		}
		// These extras are set for both pages. Numeric fields go as strings, so the receiving page
		// must read them with getStringExtra.
		intent.putExtra("createTime", VideoList.formatTimestamp(item.recordTime));
		intent.putExtra("gameName", item.gameName);
		intent.putExtra("gameScore", String.valueOf(item.score));
		intent.putExtra("videoDuration", item.videoDuration);
		intent.putExtra("orientation", String.valueOf(item.rotation));
		intent.putExtra("id", item.createTime);
		intent.putExtra("packageName", item.packageName);

		list.startActivity(intent);
	}

	/**
	 * 删除视频
	 * 
	 * @param item 视频信息
	 */
	@Override
	public final void onItemDelete(MediaInfo item) {
		// 检查视频是否正在上传
		if (GameDatabase.getIntValue(item.createTime, item.packageName) == 10) {
			// A stored state of 10 means the video is uploading. Deleting is refused so the file
			// is not removed while it is being sent.
			Toast.makeText(list, R.string.videolist_uploading_del, Toast.LENGTH_SHORT).show();
			return;
		}

		// 显示确认删除视频对话框
		VideoList.confirmDelete(list, item);
	}

	/**
	 * 分享视频
	 * 
	 * @param item 视频信息
	 */
	@Override
	public final void onItemShare(MediaInfo item) {
		// 上传视频
		Game game = new Game(item.packageName);
		// The Game is built just for the upload call. It carries only the package name and the
		// display name from the item.
		game.setLabel(item.gameName);
		// The final true flag is passed through unchanged to uploadVideo.
		VideoRecordingDialog.uploadVideo(list, item.title, game, item.videoDuration, item.rotation, true);
	}

}
