/*
 * Receives the result of one comment request on the video page and routes it by requestType: 1
 * loads the comment list, while 2 and 3 submit a comment. A parsed list is announced to the page's
 * handler with message 60, while an empty or failed load sends 61.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONObject;

/**
 * 视频信息页评论回调实现
 * 
 */
final class WebVideoPageCallback extends ResponseHandler {

	private final WebVideoPage page; // 视频信息页
	private final int requestType; // 请求动作

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 * @param requestType 请求动作
	 */
	WebVideoPageCallback(WebVideoPage page, int requestType) {
		this.page = page;
		this.requestType = requestType;
	}

	/**
	 * 加载评论出错处理
	 */
	@Override
	public final void onFailure(Throwable error) {
		switch (requestType) {
		// 请求评论列表
		case 1 :
			// 显示没有评论记录
			page.handler.sendEmptyMessage(61);
			break;

		// 提交评论
		case 2 :
		case 3 :
			// 显示评论提交失败消息
			page.showSendFailedToast();
			break;

		}
	}

	/**
	 * 加载评论成功返回处理
	 */
	@Override
	public final void onSuccess(JSONObject response) {
		try {
			switch (requestType) {
			// 获取评论页列表
			case 1 :
				if (WebVideoPage.readComments(page, response)) {
					page.handler.sendEmptyMessage(60);
				} else {
					page.handler.sendEmptyMessage(61);
				}
				break;

			// 提交评论
			case 2 :
			case 3 :
				WebVideoPage.handleSendResult(page, response, requestType);
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the response is treated as a failure of the same request
			// type.
			onFailure(e);
		}
	}

}
