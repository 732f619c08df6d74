package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.model.MediaInfo;

/**
 * 视频列表项动作回调接口
 * 
 */
public interface VideoItemActions {

	/**
	 * 打开视频详情
	 * 
	 * @param item 视频条目信息
	 */
	public void onItemOpen(MediaInfo item);

	/**
	 * 删除视频
	 * 
	 * @param item 视频信息
	 */
	public void onItemDelete(MediaInfo item);

	/**
	 * 分享视频
	 * 
	 * @param item 视频信息
	 */
	public void onItemShare(MediaInfo item);

}
