package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.model.WebImageBaseData;

import unnamed.AppUtils;
import unnamed.ImageCache;
import unnamed.PrefsKeys;
import unnamed.ScreenMetrics;

/**
 * Runs on the UI thread and routes numbered messages to the main activity; any exception from a
 * case is printed and swallowed.
 */
final class MainActivityHandler extends Handler {
	final MainActivity activity;

	MainActivityHandler(MainActivity act) {
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Games loaded: an empty or null list shows the empty state on the game page,
			// otherwise the game tab is shown and message 10 follows after tabDelay.
			case 1:
				if (activity.gameList == null || activity.gameList.size() == 0) {
					MainActivity.showEmptyState(activity);
					MainActivity.showGamePage(activity);
					MainActivity.finishLoading(activity);
				} else {
					activity.loadingView.setVisibility(View.GONE);
					MainActivity.showTab(activity, 1);
					activity.uiHandler.sendEmptyMessageDelayed(10, activity.tabDelay);
				}
				break;
			// Same as case 1 for the software list, after resetting the image preload executor.
			case 2:
				ImageCache.resetPreloadExecutor();
				if (activity.softwareList == null || activity.softwareList.size() == 0) {
					MainActivity.showEmptyState(activity);
					MainActivity.showSoftwarePage(activity);
					MainActivity.finishLoading(activity);
				} else {
					activity.loadingView.setVisibility(View.GONE);
					MainActivity.showTab(activity, 2);
					activity.uiHandler.sendEmptyMessageDelayed(10, activity.tabDelay);
				}
				break;
			// Drag ended: restores the header saved in case 3 on tab 1, and hands the dropped game
			// on only if the last hover report was inside the drop target.
			case 6:
				activity.dragLayer.setBackgroundColor(0);
				MainActivity.setStatusColor(activity, 0);
				if (activity.currentTab == 1)
					activity.setHeaderState(activity.savedHeaderState);
				else {
					activity.setHeaderState(2);
					activity.switchView.setVisibility(View.VISIBLE);
				}
				if (activity.overDropTarget)
					activity.onGameDropped((Game) msg.obj, activity.currentTab);
				break;
			// Drag started: the current header state is saved here so case 6 can restore it.
			case 3:
				activity.savedHeaderState = activity.headerState;
				activity.setHeaderState(3);
				MainActivity.setStatusColor(activity, 0x88666666);
				if (activity.currentTab == 2)
					activity.switchView.setVisibility(View.INVISIBLE);
				MainActivity.setPageState(
						activity,
						false,
						activity.currentTab == 2 ? activity.softwarePage
								: activity.gamePage);
				break;
			// Cases 4 and 5 track whether the drag is over the drop target; case 6 reads this
			// flag.
			case 4:
				activity.overDropTarget = true;
				MainActivity.setStatusColor(activity, 0x8866AA66);
				MainActivity.setPageState(
						activity,
						true,
						activity.currentTab == 2 ? activity.softwarePage
								: activity.gamePage);
				break;
			case 5:
				activity.overDropTarget = false;
				MainActivity.setStatusColor(activity, 0x88666666);
				MainActivity.setPageState(
						activity,
						false,
						activity.currentTab == 2 ? activity.softwarePage
								: activity.gamePage);
				break;
			// Settings must be loaded before views are built and content requested.
			case 8:
				PrefsKeys.loadSettings(activity);
				ImageCache.resetImageExecutor();
				MainActivity.initSettings(activity);
				MainActivity.initViews(activity);
				activity.loadContent();
				activity.refreshState();
				break;
			// Reveals content over the splash and shows the first-run guide once, only when a tab
			// is selected.
			case 10:
				activity.contentLayout.setVisibility(View.VISIBLE);
				activity.splashLayout.setVisibility(View.GONE);
				if (activity.currentTab != 0) {
					if (PrefsKeys.isFirstGuidePending(activity)) {
						activity.showGuide(R.id.firstImgLayout, 6);
						PrefsKeys.setFirstGuideShown(activity);
					}
				}
				break;
			case 12:
				// Lays out the question list in rows of one top item and two middle blocks
				LayoutInflater layoutinflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int availableWidth = ScreenMetrics.screenWidth - 4;
				// Each page holds seven items, so page 2 starts at index 14.
				int firstIndex = msg.arg1 * 7;
				int usedHeight = 0;
				int rowChildren = 0;
				int rowNumber = 1;
				LinearLayout linearlayout = null;
				// Items 0 to 6 of a page form a row: index 0 is the top item, index 1 takes items
				// 1 to 3 and index 4 takes items 4 to 6; the inner index++ calls skip the two
				// small items, so cases 2, 3, 5 and 6 never run.
				for (int index = firstIndex; index < activity.questionList.size(); index++) {
					switch (index % 7) {
					case 0:
						linearlayout = new LinearLayout(activity);
						linearlayout.setOrientation(1);
						linearlayout
								.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
										-1, -2));
						RelativeLayout relativelayout = (RelativeLayout) layoutinflater
								.inflate(R.layout.question_answer_top, null);
						QuestionAnswering questionanswering = (QuestionAnswering) activity.questionList
								.get(index);
						WebImageBaseData webimagebasedata = null;
						// Image heights are measured from the first row only and reused for later
						// rows.
						if (rowNumber == 1) {
							if (questionanswering.images.size() > 0)
								webimagebasedata = (WebImageBaseData) questionanswering.images
										.get(0);
							if (webimagebasedata != null)
								activity.topItemHeight = MainActivity.computeImageHeight(
										webimagebasedata.width,
										webimagebasedata.height, availableWidth);
							usedHeight += activity.topItemHeight + AppUtils.dpToPx(4);
						}
						MainActivity.bindQuestion(activity, relativelayout,
								R.id.qa_sub_wrapper, R.id.qa_title,
								R.id.qa_content, R.id.reply_num, R.id.qa_image,
								R.id.pen, activity.topItemHeight, questionanswering, false);
						linearlayout.addView(relativelayout);
						rowChildren++;
						break;
					case 1:
					case 4:
						LinearLayout linearlayout1 = (LinearLayout) layoutinflater
								.inflate(R.layout.question_answer_middle, null);
						QuestionAnswering questionanswering1 = (QuestionAnswering) activity.questionList
								.get(index);
						WebImageBaseData webimagebasedata2 = null;
						// Only the first middle block of the first row fixes the heights; the
						// second takes whatever screen height is left.
						if (rowNumber == 1 && rowChildren < 2) {
							if (questionanswering1.images.size() > 0)
								webimagebasedata2 = (WebImageBaseData) questionanswering1.images
										.get(0);
							if (webimagebasedata2 != null)
								activity.middleItemHeight = MainActivity.computeImageHeight(
										webimagebasedata2.width,
										webimagebasedata2.height, availableWidth / 2);
							usedHeight += activity.middleItemHeight + AppUtils.dpToPx(4);
							activity.lastItemHeight = MainActivity.getContentHeight(activity) - usedHeight;
						}
						int itemHeight = activity.middleItemHeight;
						if (rowChildren == 2)
							itemHeight = activity.lastItemHeight;
						// Two small items share one block with a 4 pixel gap, for example a 200
						// pixel block gives each 98.
						int smallItemHeight = (itemHeight - 4) / 2;
						MainActivity.bindQuestion(activity, linearlayout1,
								R.id.qa_sub_wrapper2, R.id.qa_title2,
								R.id.qa_content2, R.id.reply_num2,
								R.id.qa_image2, R.id.pen2, itemHeight, questionanswering1,
								false);
						index++;
						QuestionAnswering questionanswering2 = (QuestionAnswering) activity.questionList
								.get(index);
						MainActivity.bindQuestion(activity, linearlayout1,
								R.id.qa_sub_wrapper3, R.id.qa_title3,
								R.id.qa_content3, R.id.reply_num3,
								R.id.qa_image3, R.id.pen3, smallItemHeight, questionanswering2,
								true);
						index++;
						QuestionAnswering questionanswering3 = (QuestionAnswering) activity.questionList
								.get(index);
						MainActivity.bindQuestion(activity, linearlayout1,
								R.id.qa_sub_wrapper4, R.id.qa_title4,
								R.id.qa_content4, R.id.reply_num4,
								R.id.qa_image4, R.id.pen4, smallItemHeight, questionanswering3,
								true);
						linearlayout.addView(linearlayout1);
						rowChildren++;
						break;
					}
					// A row is added to the container only when it has three children, so a page
					// that ends part way leaves its last row out.
					if (linearlayout.getChildCount() == 3) {
						activity.questionContainer.addView(linearlayout);
						rowChildren = 0;
						rowNumber++;
					}
				}

				MainActivity.refreshLayout(activity);
				break;
			case 13:
				activity.restoreTab(1);
				activity.restoreTab(2);
				Toast.makeText(activity, R.string.dialog_restore_msg,
						Toast.LENGTH_SHORT).show();
				break;
			// Updates status for the tab in arg1 (1 game, 2 software) before ending loading.
			case 11:
				MainActivity.updateStatus(activity, msg.arg1);
				if (msg.arg1 == 1)
					MainActivity.showGamePage(activity);
				if (msg.arg1 == 2)
					MainActivity.showSoftwarePage(activity);
				MainActivity.finishLoading(activity);
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
