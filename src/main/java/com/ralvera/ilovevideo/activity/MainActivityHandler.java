/*
 * Applies MainActivity's UI updates, chosen by msg.what. Messages 1 and 2 follow a finished load
 * of the game or other-game list: an empty list shows the empty state, otherwise that tab's pages
 * are rebuilt and message 10 is scheduled after DELAY_MS. Messages 3 to 6 drive the bottom bar and
 * share overDropTarget: 4 sets it, 5 clears it, and 6 restores the bar and removes the Game in
 * msg.obj only while it is still set. Message 12 lays out one page of answers, 11 appends the
 * remaining pages, and 8 and 13 refresh the screen.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.graphics.Color;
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

final class MainActivityHandler extends Handler {
	final MainActivity activity;

	MainActivityHandler(MainActivity act) {
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		// An exception from any case is printed and dropped rather than leaving handleMessage.
		try {
			switch (msg.what) {
			// Games loaded: an empty or null list shows the empty state on the game page,
			// otherwise the game tab is shown and message 10 follows after DELAY_MS.
			case 1:
				if (activity.myGames == null || activity.myGames.size() == 0) {
					MainActivity.showEmptyText(activity);
					MainActivity.markMyGamesReady(activity);
					MainActivity.showPageArea(activity);
				} else {
					activity.tableclassLoading.setVisibility(View.GONE);
					MainActivity.rebuildPages(activity, 1);
					activity.uiHandler.sendEmptyMessageDelayed(10, activity.DELAY_MS);
				}
				break;
			// Same flow as message 1, but for the other-games list on page 2; the preload executor
			// is reset first, whatever the list holds.
			case 2:
				ImageCache.resetPreloadExecutor();
				if (activity.otherGames == null || activity.otherGames.size() == 0) {
					MainActivity.showEmptyText(activity);
					MainActivity.markOtherAppsReady(activity);
					MainActivity.showPageArea(activity);
				} else {
					activity.tableclassLoading.setVisibility(View.GONE);
					MainActivity.rebuildPages(activity, 2);
					activity.uiHandler.sendEmptyMessageDelayed(10, activity.DELAY_MS);
				}
				break;
			// The bar and tab buttons go transparent. Mode 1 returns the bar to the state saved by
			// message 3; other modes set state 2 and show pageFlag again.
			case 6:
				activity.bottomLayout.setBackgroundColor(Color.TRANSPARENT);
				MainActivity.setTabButtonColor(activity, Color.TRANSPARENT);
				if (activity.mode == 1)
					activity.updateBottomBar(activity.savedBottomBarState);
				else {
					activity.updateBottomBar(2);
					activity.pageFlag.setVisibility(View.VISIBLE);
				}
				if (activity.overDropTarget)
					activity.removeGame((Game) msg.obj, false, activity.mode);
				break;
			// Saves the bar state for message 6 and switches to state 3 in the unpressed colour;
			// mode 2 uses appAlertMoveImg and hides pageFlag.
			case 3:
				activity.savedBottomBarState = activity.bottomBarState;
				activity.updateBottomBar(3);
				MainActivity.setTabButtonColor(activity, 0x88666666);
				if (activity.mode == 2)
					activity.pageFlag.setVisibility(View.INVISIBLE);
				MainActivity.setBottomBarPressed(
						activity,
						false,
						activity.mode == 2 ? activity.appAlertMoveImg
								: activity.alertMoveImg);
				break;
			// Messages 4 and 5 set and clear overDropTarget, which message 6 reads, and switch the
			// bar between its pressed and unpressed look.
			case 4:
				activity.overDropTarget = true;
				MainActivity.setTabButtonColor(activity, 0x8866AA66);
				MainActivity.setBottomBarPressed(
						activity,
						true,
						activity.mode == 2 ? activity.appAlertMoveImg
								: activity.alertMoveImg);
				break;
			case 5:
				activity.overDropTarget = false;
				MainActivity.setTabButtonColor(activity, 0x88666666);
				MainActivity.setBottomBarPressed(
						activity,
						false,
						activity.mode == 2 ? activity.appAlertMoveImg
								: activity.alertMoveImg);
				break;
			// Reloads the screen metrics and resets the image executor, then leaves help mode and
			// shows the game tab again.
			case 8:
				ScreenMetrics.loadScreenMetrics(activity);
				ImageCache.resetImageExecutor();
				MainActivity.clearHelpMode(activity);
				MainActivity.showMainViews(activity);
				activity.clearHelp();
				activity.showGameTab();
				break;
			// Reached DELAY_MS after message 1 or 2 found items. It shows the pages and hides the
			// status text; outside mode 0 it shows the first guide popup only while that guide is
			// pending, then records it as shown.
			case 10:
				activity.showPageLayout.setVisibility(View.VISIBLE);
				activity.tableclassText.setVisibility(View.GONE);
				if (activity.mode != 0) {
					if (PrefsKeys.isFirstGuidePending(activity)) {
						activity.showPopup(R.id.firstImgLayout, 6);
						PrefsKeys.setFirstGuideShown(activity);
					}
				}
				break;
			case 12:
				// Lays out the question list in rows of one top item and two middle blocks
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The top item is scaled to this width and each middle block to half of it.
				int availableWidth = ScreenMetrics.screenWidth - 4;
				// msg.arg1 is a page of 7 answers: an arg1 of 2 starts at index 14, so index % 7
				// gives each item's slot.
				int firstIndex = msg.arg1 * 7;
				// usedHeight adds up the first row's heights, so the last block can take what is
				// left of the answer area.
				int usedHeight = 0;
				int rowChildren = 0;
				int rowNumber = 1;
				LinearLayout row = null;
				// Items 0 to 6 of a page form a row: index 0 is the top item, index 1 takes items
				// 1 to 3 and index 4 takes items 4 to 6; the inner index++ calls skip the two
				// small items, so cases 2, 3, 5 and 6 need no code.
				for (int index = firstIndex; index < activity.answers.size(); index++) {
					switch (index % 7) {
					case 0:
						row = new LinearLayout(activity);
						row.setOrientation(LinearLayout.VERTICAL);
						row.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						RelativeLayout topItem = (RelativeLayout) inflater
								.inflate(R.layout.question_answer_top, null);
						QuestionAnswering topAnswer = (QuestionAnswering) activity.answers
								.get(index);
						WebImageBaseData topImage = null;
						// Only row 1 measures images; later rows reuse the heights stored on the
						// activity. If the first item has no thumbnail, the previous topItemHeight
						// is kept.
						if (rowNumber == 1) {
							if (topAnswer.thumbs.size() > 0)
								topImage = (WebImageBaseData) topAnswer.thumbs
										.get(0);
							if (topImage != null)
								activity.topItemHeight = MainActivity.scaleDimension(
										topImage.width,
										topImage.height, availableWidth);
							usedHeight += activity.topItemHeight + AppUtils.dpToPx(4);
						}
						MainActivity.bindAnswerView(activity, topItem,
								R.id.qa_sub_wrapper, R.id.qa_title,
								R.id.qa_content, R.id.reply_num, R.id.qa_image,
								R.id.pen, activity.topItemHeight, topAnswer, false);
						row.addView(topItem);
						rowChildren++;
						break;
					case 1:
					case 4:
						// A block needs three items; one the list cannot fill leaves its row short,
						// and such a row is left out below.
						if (index + 2 >= activity.answers.size())
							break;
						LinearLayout block = (LinearLayout) inflater
								.inflate(R.layout.question_answer_middle, null);
						QuestionAnswering blockAnswer = (QuestionAnswering) activity.answers
								.get(index);
						WebImageBaseData blockImage = null;
						// In row 1, only the first block has rowChildren 1, so only it is
						// measured. Example: an area of 1000, top 400 and middle 300, with
						// dpToPx(4) taken as 8, gives the second block a lastItemHeight of 1000 -
						// 716 = 284.
						if (rowNumber == 1 && rowChildren < 2) {
							if (blockAnswer.thumbs.size() > 0)
								blockImage = (WebImageBaseData) blockAnswer.thumbs
										.get(0);
							if (blockImage != null)
								activity.middleItemHeight = MainActivity.scaleDimension(
										blockImage.width,
										blockImage.height, availableWidth / 2);
							usedHeight += activity.middleItemHeight + AppUtils.dpToPx(4);
							activity.lastItemHeight = MainActivity.getAnswerAreaHeight(activity) - usedHeight;
						}
						int itemHeight = activity.middleItemHeight;
						if (rowChildren == 2)
							itemHeight = activity.lastItemHeight;
						// The two small items share the block height less 4: a block of 300 gives
						// 148 each.
						int smallItemHeight = (itemHeight - 4) / 2;
						MainActivity.bindAnswerView(activity, block,
								R.id.qa_sub_wrapper2, R.id.qa_title2,
								R.id.qa_content2, R.id.reply_num2,
								R.id.qa_image2, R.id.pen2, itemHeight, blockAnswer,
								false);
						// index is moved past the two small items here, so the loop's own index++
						// then lands on the slot after them.
						index++;
						QuestionAnswering firstSmallAnswer = (QuestionAnswering) activity.answers
								.get(index);
						MainActivity.bindAnswerView(activity, block,
								R.id.qa_sub_wrapper3, R.id.qa_title3,
								R.id.qa_content3, R.id.reply_num3,
								R.id.qa_image3, R.id.pen3, smallItemHeight, firstSmallAnswer,
								true);
						index++;
						QuestionAnswering secondSmallAnswer = (QuestionAnswering) activity.answers
								.get(index);
						MainActivity.bindAnswerView(activity, block,
								R.id.qa_sub_wrapper4, R.id.qa_title4,
								R.id.qa_content4, R.id.reply_num4,
								R.id.qa_image4, R.id.pen4, smallItemHeight, secondSmallAnswer,
								true);
						row.addView(block);
						rowChildren++;
						break;
					}
					// A row is attached only once it holds its top item and both blocks; a last
					// row the list cannot fill is dropped along with its items.
					if (row.getChildCount() == 3) {
						activity.gonglueLayout.addView(row);
						rowChildren = 0;
						rowNumber++;
					}
				}

				MainActivity.showPageArea(activity);
				break;
			// Refreshes the data of tabs 1 and 2, then shows the restore message.
			case 13:
				activity.onTabDataChanged(1);
				activity.onTabDataChanged(2);
				Toast.makeText(activity, R.string.dialog_restore_msg,
						Toast.LENGTH_SHORT).show();
				break;
			// msg.arg1 names the tab whose remaining pages are appended: 1 marks my games ready
			// and 2 marks other apps ready.
			case 11:
				MainActivity.addRemainingPages(activity, msg.arg1);
				if (msg.arg1 == 1)
					MainActivity.markMyGamesReady(activity);
				if (msg.arg1 == 2)
					MainActivity.markOtherAppsReady(activity);
				MainActivity.showPageArea(activity);
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
