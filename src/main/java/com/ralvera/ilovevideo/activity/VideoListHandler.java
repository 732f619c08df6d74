package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * 视频列表事件循环实现
 * 
 */
final class VideoListHandler extends Handler {

	private final VideoList list; // 视频列表页面

	/**
	 * 构造函数
	 * 
	 * @param list 视频列表页面
	 */
	VideoListHandler(VideoList list) {
		this.list = list;
	}

	/**
	 * 处理分发给本线程的消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 显示本地视频列表
		case 1 :
			if (list.currentTab == 1) {
				// 检查是否没有视频文件
				if (list.localItems == null || list.localItems.size() <= 0) {
					// An empty list swaps the ListView for the empty-state text.
					list.videoListView.setVisibility(View.GONE);
					list.alertNullText.setVisibility(View.VISIBLE);
				} else {
					VideoList.showLoadedData(list, 1);
					list.alertNullText.setVisibility(View.GONE);
				}
				list.loadingLayout.setVisibility(View.GONE);
			}
			// finishLocalLoading runs even when another tab is showing, so the load state is cleared
			// whichever tab is visible.
			VideoList.finishLocalLoading(list);
			break;

 		// 显示热门视频列表
		case 2 :
			if (list.currentTab == 2) {
				// 检查是否没有视频文件
				if (list.hotItems == null || list.hotItems.size() <= 0) {
					list.videoListView.setVisibility(View.GONE);
					list.alertNullText.setVisibility(View.VISIBLE);
				} else {
					VideoList.showLoadedData(list, 2);
					list.alertNullText.setVisibility(View.GONE);
				}
				list.loadingLayout.setVisibility(View.GONE);
			}
			// loadingHot is cleared in every hot-result branch (2 to 5). Otherwise, scrolling to
			// the bottom would never request another page.
			list.loadingHot = false;
			VideoList.dismissLoadingPopup(list);
			break;

 		// 显示更多热门视频
		case 3 :
			list.loadingHot = false;
			if (list.currentTab == 2) {
				// The saved first position and offset are reapplied, so appending a page does not
				// jump the list.
				list.showAdapter(list.hotAdapter, list.hotFirstPos, list.hotOffset, 2);
			}
			VideoList.dismissLoadingPopup(list);
			break;

 		// 热门视频列表为空时显示提示
		case 4 :
			if (list.currentTab == 2) {
				list.loadingLayout.setVisibility(View.GONE);
				list.videoListView.setVisibility(View.GONE);
				list.alertNullText.setVisibility(View.VISIBLE);
			}
			list.loadingHot = false;
			VideoList.dismissLoadingPopup(list);
			break;

		// 结束加载更多热门视频
		case 5 :
			list.loadingHot = false;
			if(list.currentTab == 2) {
				list.loadingLayout.setVisibility(View.GONE);
			}
			VideoList.dismissLoadingPopup(list);
			break;

		// 显示删除视频后刷新列表
		case 6 :
			if (list.deleteDialog != null) {
				list.deleteDialog.dismiss();
			}
			// After a delete, the local tab is reloaded from the source instead of removing the
			// item in place.
			list.loadTabData(1);
			break;

		// 显示刷新本地视频列表
		case 7 :
			// The scan's new pairs join the list here, on the UI thread, before any adapter is told.
			synchronized (list.localItems) {
				list.localItems.addAll((List) msg.obj);
			}
			if(list.currentTab == 1) {
				list.showAdapter(list.localAdapter, list.localFirstPos, list.localOffset, 1);
			}
			break;

		}
	}

}
