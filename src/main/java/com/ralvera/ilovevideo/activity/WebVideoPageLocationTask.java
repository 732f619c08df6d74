/*
 * Records where the video info layout sits in the window into the page's scrollX and scrollY, read
 * when the task runs, so the values reflect layout at that moment.
 */
package com.ralvera.ilovevideo.activity;

/**
 * 获取视频信息页视频播放位置实现
 * 
 */
final class WebVideoPageLocationTask implements Runnable {

	private final WebVideoPage page; // 视频信息页

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 */
	WebVideoPageLocationTask(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 获取视频信息界面在窗口中的位置
	 */
	@Override
	public final void run() {
		// 创建视频信息界面位置的数组
		int[] location = new int[2];
		
		// 获取视频信息界面坐标
		page.videoInfoLayout.getLocationInWindow(location);
		
		// 保存原始界面坐标
		page.scrollX = location[0];
		page.scrollY = location[1];
	}

}
