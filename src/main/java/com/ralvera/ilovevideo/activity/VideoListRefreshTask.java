package com.ralvera.ilovevideo.activity;

/**
 * 视频列表刷新任务实现
 * 
 */
final class VideoListRefreshTask implements Runnable {

	private final VideoList list; // 视频列表页面

	/**
	 * 构造函数
	 * 
	 * @param list 视频列表页面
	 */
	VideoListRefreshTask(VideoList list) {
		this.list = list;
	}

	/**
	 * 加载并刷新本地视频列表
	 */
	@Override
	public final void run() {
		// 加载本地视频列表
		list.loadLocalVideos();
		// The list is shown before the file scan, so the stored entries appear without waiting for
		// the scan.
		list.handler.sendEmptyMessage(1);

		// 扫描本地视频文件
		list.scanLocalFiles();
	}

}
