/*
 * Turns one page of the answers index response into QuestionAnswering items on the activity. A
 * response with fewer than 35 entries, or one that fails to parse, sets endReached so that
 * PagerListener stops requesting pages. The handler then either posts message 12 or shows the page
 * area directly, and a network failure shows the page area along with a toast.
 */
package com.ralvera.ilovevideo.activity;

import android.graphics.Color;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.model.WebImageBaseData;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Base64Codec;

final class ThreadListResponseHandler extends ResponseHandler {

	final MainActivity activity;
	final int page;
	
	ThreadListResponseHandler(MainActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onSuccess(JSONObject jsonObj) {
		try {
			JSONArray qaIndex = jsonObj.getJSONArray("user_qa_index");
			// A response with fewer than 35 entries counts as the last page: 20 entries set
			// endReached, and 35 do not.
			if(qaIndex.length() < 35) {
				activity.endReached = true;
			}
			// Only page 1 clears the list and layout; later pages append to answers.
			if(page == 1) {
				activity.answers.clear();
				activity.gonglueLayout.removeAllViews();
				activity.gonglueLayout.snapToPage(0);
			}
			for(int i = 0; i < qaIndex.length(); i++) {
				JSONObject itemObj = qaIndex.getJSONObject(i);
				JSONObject gameObj = itemObj.getJSONObject("game");
				Game game = new Game(gameObj);
				QuestionAnswering questionThread = new QuestionAnswering(game);
				questionThread.id = itemObj.getInt("thread_id");
				questionThread.title = itemObj.getString("title");
				questionThread.openUrl = itemObj.optString("open_url", null);
				questionThread.content = Base64Codec.decodeToString(itemObj.getString("content"));
				questionThread.replyCount = itemObj.getInt("thread_reply_count");
				try {
					// A missing or unparsable font colour falls back to white.
					questionThread.fontColor = Color.parseColor(itemObj.getString("font_color"));
				} catch(Exception e) {
					questionThread.fontColor = Color.parseColor("white");
				}
				try {
					questionThread.backgroundColor = Color.parseColor(itemObj.getString("bg_color"));
				} catch(Exception e) {
					questionThread.backgroundColor = Color.parseColor("#FF999999");
				}
				// An absent or empty img skips the thumbnail, and missing sizes default to 0.
				String threadIcon = itemObj.optString("img", "");
				if(!"".equals(threadIcon)) {
					WebImageBaseData imageData =
							new WebImageBaseData(threadIcon);
					imageData.setWidth(itemObj.optInt("img_width", 0));
					imageData.setHeight(itemObj.optInt("img_height", 0));
					questionThread.thumbs.add(imageData);
				}
				activity.answers.add(questionThread);
			}
			// More than 7 items posts message 12 with the zero-based page and skips showPageArea;
			// 7 or fewer show the page area now.
			if(7 < qaIndex.length()) {
				activity.uiHandler.sendMessage(
						activity.uiHandler.obtainMessage(12, page - 1, 0));
				return;
			}
		} catch (Exception e) {
			// A parse failure stops further paging and falls through to show the page area.
			e.printStackTrace();
			activity.endReached = true;
		}
		MainActivity.showPageArea(activity);
	}

	@Override
	public final void onFailure(Throwable error) {
		// On failure the page area is shown as after a short page, followed by a network-failure
		// toast.
		MainActivity.showPageArea(activity);
		Toast.makeText(activity,
				R.string.network_fail,
				Toast.LENGTH_SHORT).show();
	}

}
