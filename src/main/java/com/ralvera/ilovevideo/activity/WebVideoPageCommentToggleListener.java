/*
 * Toggles one comment as a reply target when its row is tapped, keeping the comment's selected
 * flag, its icon and the page's shared replyList in step.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;
import android.widget.ImageView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.CommentItem;

/**
 * 视频评论单击事件监听
 * 
 */
final class WebVideoPageCommentToggleListener implements View.OnClickListener {

	private final WebVideoPage page; // 视频信息页面
	private final CommentItem comment; // 视频评论
	private final ImageView imageView; // 回复选择图标

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页面
	 * @param comment 视频评论
	 * @param imageView 回复选择图标
	 */
	WebVideoPageCommentToggleListener(WebVideoPage page, CommentItem comment, ImageView imageView) {
		this.page = page;
		this.comment = comment;
		this.imageView = imageView;
	}

	/**
	 * 视频评论回复事件单击处理
	 */
	@Override
	public final void onClick(View v) {
		// 切换评论状态
		comment.selected = !comment.selected;
		imageView.setImageResource(comment.selected ? R.drawable.comment_replay_sel : R.drawable.comment_replay_nor);
		if (comment.selected) {
			page.replyList.add(comment);
		} else {
			page.replyList.remove(comment);
		}

		// 检查是否选择了可回复用户
		if (page.replyList.size() == 0) {
			WebVideoPage.clearReplyTargets(page);
		} else if (page.replyList.size() > 0) {
			WebVideoPage.showBelongTo(page, "回复：" + page.joinReplyUsers());
		}
	}

}
