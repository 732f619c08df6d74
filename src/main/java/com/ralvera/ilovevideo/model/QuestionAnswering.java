/*
 * Model of one question-and-answer thread: its poster, title, quoted and main content, time, reply
 * count and thumbnail images. It is filled either from a server JSON object or from a Parcel;
 * writeToParcel writes fields in the order the Parcel constructor reads them. quotes, game, paging
 * and the display settings are not written, so they come back as defaults. getTitle and getPreview
 * shorten text for list display, and clear drops every reference once the item is no longer
 * needed.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswering implements Parcelable {
    public int id;
    public User user;
    public String title;
    public String quotes;
    public String content;
    public String time;
    public int replyCount;
    public String source;

    public int pageSize;
    public int pageIndex;


    public Game game;

    // Display settings of a thread in the game manager's Q&A tab (ThreadListResponseHandler).
    public int fontColor;
    public int backgroundColor;
    public String openUrl;

    public static final android.os.Parcelable.Creator CREATOR = new QuestionAnsweringCreator();

    /**
     * thumbs must exist before readTypedList fills it; the reads follow writeToParcel's order.
     */
    public QuestionAnswering(Parcel parcel) {
        thumbs = new ArrayList<WebImageBaseData>();

        id = parcel.readInt();
        user = (User) parcel.readParcelable(User.class.getClassLoader());
        title = parcel.readString();
        content = parcel.readString();
        time = parcel.readString();
        replyCount = parcel.readInt();
        parcel.readTypedList(thumbs, WebImageBaseData.CREATOR);
        source = parcel.readString();
    }

    /**
     * Builds an empty entry tied to a game; title and content stay null, so getTitle and
     * getPreview need them set first.
     */
    public QuestionAnswering(Game game) {
        this.thumbs = new ArrayList<WebImageBaseData>();
        this.game = game;
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    public QuestionAnswering(JSONObject json) throws JSONException {
        thumbs = new ArrayList();

        this.id = json.getInt("id");
        this.title = json.getString("title");
        this.quotes = json.getString("quotes").trim();
        this.content = json.getString("content").trim();
        this.time = json.getString("time");
        this.replyCount = json.getInt("reply_count");

        this.user = new User();
        this.user.readFromJson(json.getJSONObject("userdata"));

        // thumbs is optional, but each element needs img, width and height, and one missing key
        // aborts the whole constructor.
        JSONArray thumb = json.optJSONArray("thumbs");
        if (thumb != null) {
            for (int i = 0; i < thumb.length(); i++) {
                JSONObject item = thumb.getJSONObject(i);
                thumbs.add(new WebImageBaseData(
                        item.getString("img"),
                        item.getInt("width"),
                        item.getInt("height")));
            }
        }
    }


    /**
     * Holds WebImageBaseData entries and is parcelled as a typed list, so every element must be a
     * WebImageBaseData.
     */
    public ArrayList thumbs;

    /**
     * Afterwards the text fields and thumbs are null, so getTitle and getPreview must not be
     * called until title and content are set again.
     */
    public final void clear() {
        user = null;
        title = null;
        quotes = null;
        content = null;
        time = null;
        source = null;
        game = null;

        if (thumbs != null) {
            thumbs.clear();
            thumbs = null;
        }
    }

    public final String getTitle() {
        // Caps the title at 36 characters: a 40-character title returns its first 36, and a
        // 36-character one is returned whole.
        return this.title.length() > 36 ? this.title.substring(0, 36) : this.title;
    }

    /**
     * Removes the first <img ...> tag, self-closed or not, cuts everything from the next <img
     * onward, drops blank divs, renders the HTML and caps the result at 72 characters.
     */
    public final CharSequence getPreview() {
        // Example: for content "Hi<img src=a>there<img src=b>end", idx is 2, idx2 is 12 (the first
        // '>' after it) and endIdx is 18, giving "Hi" + "there" = "Hithere". With no <img, idx is
        // -1 and the content is kept whole; with no later <img, endIdx runs to the end.
        int idx = this.content.indexOf("<img");
        int idx2 = this.content.indexOf(">", idx);
        int endIdx = this.content.indexOf("<img", idx2);
        if (endIdx == -1) {
            endIdx = this.content.length();
        }
        String newString = this.content;
        if (idx == 0) {
            newString = this.content.substring(idx2 + 1, endIdx);
        } else if (idx > 0) {
            newString = this.content.substring(0, idx);
            newString = newString + this.content.substring(idx2 + 1, endIdx);
        }

        // (?s) lets the pattern span lines, so blank divs split over several lines are also
        // removed.
        newString = newString.replaceAll("(?s)<div[^>]*>( |\r|\n|\t|&nbsp;)*</div>", "");
        CharSequence result = Html.fromHtml(newString);
        return result.length() > 72 ? result.subSequence(0, 72) : result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeParcelable(user, i);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(time);
        parcel.writeInt(replyCount);
        parcel.writeTypedList(thumbs);
        parcel.writeString(source);
    }
}
