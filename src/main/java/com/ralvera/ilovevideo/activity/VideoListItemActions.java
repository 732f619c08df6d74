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
			// Tab 2 is the hot tab. Its page plays item.tags, and item.mobileUrl is passed only as
			// the preview image URL. The other tabs pass item.title as the video file.
			intent = new Intent(list, WebVideoPage.class);
			intent.putExtra("videoPath", item.tags);
			intent.putExtra("userName", item.sourceUrl);
			intent.putExtra("userHeadIconUrl", item.swfUrl);
			intent.putExtra("preImgUrl", item.mobileUrl);
			intent.putExtra("keyword", item.description);
			intent.putExtra("sourceId", item.htmlUrl);
		} else {
			intent = new Intent(list, LocalVideoPage.class);
			intent.putExtra("videoPath", item.title);
		}
		// These extras are set for both pages. Numeric fields go as strings, so the receiving page
		// must read them with getStringExtra.
		intent.putExtra("createTime", VideoList.formatTimestamp(item.fileSize));
		intent.putExtra("gameName", item.playUrl);
		intent.putExtra("gameScore", String.valueOf(item.updateTime));
		intent.putExtra("videoDuration", item.type);
		intent.putExtra("orientation", String.valueOf(item.id));
		intent.putExtra("id", item.createTime);
		intent.putExtra("packageName", item.thumbnailUrl);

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
		if (GameDatabase.getIntValue(item.createTime, item.thumbnailUrl) == 10) {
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
		Game game = new Game(item.thumbnailUrl);
		// The Game is built just for the upload call. It carries only the package name and the
		// display name from the item.
		game.setLabel(item.playUrl);
		// The final true flag is passed through unchanged to uploadVideo.
		VideoRecordingDialog.uploadVideo(list, item.title, game, item.type, item.id, true);
	}

}
