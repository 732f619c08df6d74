/*
 * Saves each tab's scroll position when the video list stops scrolling. On the hot tab, it also
 * requests the next page of hot videos once the last row is visible. It shares state with
 * VideoList: loadingHot is set before the request, so a later stop at the bottom does not start a
 * second request.
 */
package com.ralvera.ilovevideo.activity;

import android.widget.AbsListView;

/**
 * 视频 Tab 列表滚动事件监听
 * 
 */
final class VideoListScrollListener implements AbsListView.OnScrollListener {

	private final VideoList list; // 视频列表页面

	/**
	 * 构造函数
	 * 
	 * @param list 视频列表页面
	 */
	VideoListScrollListener(VideoList list) {
		this.list = list;
	}

	/**
	 * 列表滚动过程中的调用函数
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 滑动停顿时的回调函数
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 滚动停止
		case SCROLL_STATE_IDLE:
			// 检查列表是否不为空
			if (list.videoListView.getCount() == 0) {
				return;
			}

			try {
				if (list.currentTab == 2) {
					// 获取最后滚动位置
					list.hotFirstPos = view.getFirstVisiblePosition();
					list.hotOffset = view.getChildAt(0).getTop();

					// 检查列表是否已经滑至底部，且视频不在加载中
					if (list.videoListView.getLastVisiblePosition() == view.getCount() - 1 && !list.loadingHot) {
						// 检查更多视频是否需要加载
						int hotStart = list.hotCount / 2;
						if (list.hotCount % 2 == 1) {
							++hotStart;
						}
						// hotStart is hotCount halved and rounded up, so 7 gives 4; once hotItems
						// holds at least that many entries, no further page is requested.
						if (list.hotCount > 0 && list.hotItems.size() >= hotStart) {
							VideoList.loadVisibleImages(list);
							break;
						}

						// 开始显示视频加载进度条
						list.loadingHot = true;
						VideoList.showLoadingPopup(list);

						// 继续加载更多视频
						list.requestHotPage(false);
					}
				} else {
					// 获取最后滚动位置
					list.localFirstPos = view.getFirstVisiblePosition();
					list.localOffset = view.getChildAt(0).getTop();
				}
			} catch (Exception e) {
			}

			// 显示已加载的视频列表
			VideoList.loadVisibleImages(list);
			break;
		}
	}

}
