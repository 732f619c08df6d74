/*
 * Submits the typed comment on click, unless comments are loading or the text is blank, such as
 * only spaces.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 视频信息页评论提交事件监听
 * 
 */
final class WebVideoPageSubmitListener implements View.OnClickListener {

	private final WebVideoPage page; // 视频信息页

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 */
	WebVideoPageSubmitListener(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 用户提交评论事件单击处理
	 */
	@Override
	public final void onClick(View v) {
		// 检查是否正在处理视频评论
		if (page.loadingComments) {
			return;
		}

		// 获取用户输入的评论
		String content = page.messageEdit.getText().toString();
		if (content == null || content.trim().length() <= 0) {
			return;
		}

		// 检查是否已经指定了评论对象
		if (page.replyList.size() > 0) {
			page.loadComments(3);
		} else {
			page.loadComments(2);
		}
	}

}
