/*
 * Model of a game listing that can be built four ways: from a Parcel, from a package name alone,
 * from a flat list of stored values, or from a server JSON object. Each constructor first sets the
 * same defaults: empty tags and URLs, platform "android" and zero counts. writeToParcel and the
 * Parcel constructor share one field order, so Game travels between Android components through
 * GameCreator, but only the fields in that order survive the trip. getThumbnail builds an image
 * source on first use and caches it, and isReady decides from state and the three tags.
 */
package com.ralvera.ilovevideo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvera.ilovevideo.image.WebImageSource;
import com.ralvera.ilovevideo.image.ImageSource;
import com.ralvera.ilovevideo.image.BitmapImageSource;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game extends AppEntry implements Parcelable {
    public int apkVersion;
    private String apkUrl;
    private String apkSize;
    public int downloadCount;
    public int minSdkVersion;
    private String thumbnailUrl;
    private String platform;
    public int snapshotCount;
    public int versionCode;
    public int videoshotCount;
    private String primaryTag;
    private String secondaryTag;
    private String tertiaryTag;
    private int rank;
    private int sortOrder;
    /**
     * 1 is the value that the stored-values constructor and isReady test for; any other value
     * makes isReady false and keeps pinned false.
     */
    public int state;

    private int scoreFlag;

    public int sourceType;
    private Drawable iconDrawable;
    /**
     * Cached image source; once set, getThumbnail returns it without checking the icon or URL
     * again.
     */
    private ImageSource thumbnail;

    private int totalPlayers;
    public int reviewCount;
    private int rating;
    private String price;
    private int totalFriendsPlaying;

    private String detailText;
    private String bannerUrl;
    private ArrayList screenshotUrls;
    private ArrayList extras;

    private String tagline;
    private boolean inMarket;
    private boolean bossIsFirstFace;

    private ArrayList tags;

    private String reason;
    private String extraInfo;

    private User owner;
    private User sponsor;
    private String authorName;

    // Set from the pushed-game list (GameListHandler) and the saved game list (GameListStore).
    private String img1Url;
    private String img2Url;
    private int orientation;
    private int type;
    public int level;
    public int onlineType;
    public boolean newFlag;
    private String checkinUrl;
    public final int getSourceType() {
        return this.sourceType;
    }

    public final String getTertiaryTag() {
        return tertiaryTag;
    }

    /**
     * Used by the Android framework to rebuild a Game from a Parcel; GameCreator calls the Parcel
     * constructor.
     */
    public static final android.os.Parcelable.Creator CREATOR = new GameCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * one read without the matching write misaligns every later field.
     */
    public Game(Parcel parcel) {
        super();
        apkUrl = "";
        apkSize = "";
        thumbnailUrl = "";
        platform = "android";
        primaryTag = "";
        secondaryTag = "";
        tertiaryTag = "";
        scoreFlag = 0;
        iconDrawable = null;
        totalPlayers = 0;
        snapshotCount = 0;
        videoshotCount = 0;
        reviewCount = 0;
        owner = null;
        packageName = parcel.readString();
        label = parcel.readString();
        String s = parcel.readString();
        thumbnailUrl = s;
        // A thumbnail source is made for any non-null URL, including an empty string, unlike
        // getThumbnail, which requires a non-empty one.
        if (s != null) {
            thumbnail = new WebImageSource(thumbnailUrl);
        }
        apkUrl = parcel.readString();
        bannerUrl = parcel.readString();
        price = parcel.readString();
        totalPlayers = parcel.readInt();
        snapshotCount = parcel.readInt();
        videoshotCount = parcel.readInt();
        reviewCount = parcel.readInt();
        rating = parcel.readInt();
        // extras is read with the Bundle class loader, and owner and sponsor with User's, so their
        // contents can be unmarshalled.
        extras = parcel.readArrayList(Bundle.class.getClassLoader());
        owner = (User) parcel.readParcelable(com.ralvera.ilovevideo.model.User.class.getClassLoader());
        tagline = parcel.readString();
        boolean flag;
        // Booleans travel as ints: writeToParcel writes 1 or 0, and any non-zero value reads back
        // as true.
        if (parcel.readInt() != 0) {
            flag = true;
        } else {
            flag = false;
        }
        inMarket = flag;
        platform = parcel.readString();
        authorName = parcel.readString();
        sponsor = (User) parcel.readParcelable(com.ralvera.ilovevideo.model.User.class.getClassLoader());
        totalFriendsPlaying = parcel.readInt();
        detailText = parcel.readString();
        screenshotUrls = parcel.createStringArrayList();
        bossIsFirstFace = parcel.readInt() == 0 ? false : true;
        tags = parcel.readArrayList(String.class.getClassLoader());
        reason = parcel.readString();
        extraInfo = parcel.readString();
        scoreFlag = parcel.readInt();
        primaryTag = parcel.readString();
        secondaryTag = parcel.readString();
        tertiaryTag = parcel.readString();
        rank = parcel.readInt();
    }

    /**
     * Only the package name goes to AppEntry; every other field keeps the defaults set here.
     */
    public Game(String packageName) {
        super(packageName);
        apkUrl = "";
        apkSize = "";
        thumbnailUrl = "";
        platform = "android";
        primaryTag = "";
        secondaryTag = "";
        tertiaryTag = "";
        scoreFlag = 0;
        iconDrawable = null;
        totalPlayers = 0;
        snapshotCount = 0;
        videoshotCount = 0;
        reviewCount = 0;
        owner = null;
    }

    /**
     * Builds a game from individually stored values; flag becomes state and name becomes label
     * directly.
     */
    public Game(String name, String packageName, String thumbnailUrl, int pinnedFlag, int versionCode,
                String apkUrl, int sortOrder, int flag, int scoreFlag, int downloadCount,
                int apkVersion, int minSdkVersion, int snapshotCount, int videoshotCount,
                int sourceType, String primaryTag, String secondaryTag, String tertiaryTag, int rank) {
        super();
        this.apkUrl = "";
        this.apkSize = "";
        this.thumbnailUrl = "";
        this.platform = "android";
        this.primaryTag = "";
        this.secondaryTag = "";
        this.tertiaryTag = "";
        this.scoreFlag = 0;
        this.iconDrawable = null;
        this.label = name;
        this.packageName = packageName;
        this.thumbnailUrl = thumbnailUrl;
        this.versionCode = versionCode;
        this.apkUrl = apkUrl;
        this.sortOrder = sortOrder;
        state = flag;
        this.scoreFlag = scoreFlag;
        this.downloadCount = downloadCount;
        this.apkVersion = apkVersion;
        this.minSdkVersion = minSdkVersion;
        this.snapshotCount = snapshotCount;
        this.videoshotCount = videoshotCount;
        this.sourceType = sourceType;
        this.primaryTag = primaryTag;
        this.secondaryTag = secondaryTag;
        this.tertiaryTag = tertiaryTag;
        this.rank = rank;
        // pinned is true only when isInstalled reports false, pinnedFlag is 0 and state is 1. For
        // example, state 1 with pinnedFlag 0 on an uninstalled game gives true, and pinnedFlag 1
        // gives false. state must be assigned before this line.
        pinned = !isInstalled() && pinnedFlag == 0 && state == 1;
        iconDrawable = null;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public Game(JSONObject obj) throws JSONException {
        super(obj.getString("package"));
        this.apkUrl = "";
        this.apkSize = "";
        this.thumbnailUrl = "";
        this.platform = "android";
        this.primaryTag = "";
        this.secondaryTag = "";
        this.tertiaryTag = "";
        this.scoreFlag = 0;
        this.iconDrawable = null;
        this.totalPlayers = 0;
        this.snapshotCount = 0;
        this.videoshotCount = 0;
        this.reviewCount = 0;
        this.owner = null;

        // The name is trimmed, so whitespace around the server value never reaches the label.
        this.label = obj.getString("name").trim();

        if (obj.has("package_basic")) {
            this.setDescription(obj.getString("package_basic"));
        }


        this.apkUrl = obj.getString("apk_url");

        if (obj.has("thumbnail_url")) {
            // thumbnail_url is an object whose "url" member holds the address; the literal text
            // "null" or an empty value leaves thumbnailUrl empty and creates no thumbnail.
            String url = obj.getJSONObject("thumbnail_url").optString("url", "");
            if (!url.equals("null") && !url.equals("")) {

                thumbnailUrl = url;
                if (this.thumbnailUrl != null) {
                    thumbnail = new WebImageSource(thumbnailUrl);
                }
            }
        }

        if (obj.has("total_players")) {
            this.totalPlayers = obj.getInt("total_players");
        }

        if (obj.has("snapshot_count")) {
            this.snapshotCount = obj.getInt("snapshot_count");
        }

        if (obj.has("videoshot_count")) {
            this.videoshotCount = obj.getInt("videoshot_count");
        }
        if (obj.has("review_count")) {
            this.reviewCount = obj.getInt("review_count");

        }
        if (obj.has("rating")) {
            this.rating = obj.getInt("rating");
        }

        if (obj.has("in_market")) {
            this.inMarket = obj.getBoolean("in_market");
        }

        // A JSON null price is skipped, so price stays null instead of becoming the text "null".
        if (obj.has("price") && !obj.isNull("price")) {
            this.price = obj.getString("price");
        }


        if (obj.has("author_name")) {
            this.authorName = obj.getString("author_name");
        }

        if (obj.has("apk_size")) {
            // apk_size is in bytes and is shown in megabytes with at most two decimals and digit
            // grouping. For example, 3670016 / 1024 / 1024 = 3.5 gives "3.5", and 1048576 gives
            // "1". A value that isn't numeric falls back to 0 and gives "0".
            int size = obj.optInt("apk_size", 0);
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###.##");
            this.apkSize = decimalFormat.format(size / 1024.0f / 1024.0f);

        }

        if (obj.has("banner_url")) {
            this.bannerUrl = obj.getString("banner_url");
        }

        if (obj.has("total_friends_playing")) {
            this.totalFriendsPlaying = obj.getInt("total_friends_playing");
        }

        if (obj.has("description")) {
            this.detailText = obj.getString("description");
            if (detailText != null) {
                // Line-break tags become newline characters so the text can be shown as plain
                // text.
                detailText = detailText.replaceAll("<br/>", "\n");
            }
        }

        // Always a fresh list, empty when the key is absent, so getScreenshotUrls returns a
        // non-null list for games built by this constructor.
        this.screenshotUrls = new ArrayList();
        if (obj.has("screenshot_urls")) {
            this.screenshotUrls.clear();
            JSONArray urlArray = obj.getJSONArray("screenshot_urls");
            for (int i = 0; i < urlArray.length(); i++) {
                // Each array element is an object, and only its "url" string is kept, in array
                // order.
                this.screenshotUrls.add(urlArray.getJSONObject(i).getString("url"));
            }
        }
        if (obj.has("boss_is_first_face")) {
            this.bossIsFirstFace = obj.getBoolean("boss_is_first_face");
        }

        if (obj.has("reason")) {
            // reason is an object, and only its "message" string is stored.
            this.reason = obj.getJSONObject("reason").getString("message");
        }

        if (obj.has("score_flag")) {
            this.scoreFlag = obj.getInt("score_flag");
        }
    }

    public final void setSourceType(int type) {
        this.sourceType = type;
    }

    public final void setPrimaryTag(String tag) {
        this.primaryTag = tag;
    }

    public final void setSecondaryTag(String tag) {
        this.secondaryTag = tag;
    }

    public final void setTertiaryTag(String tag) {
        this.tertiaryTag = tag;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An icon from getIcon wins and is wrapped as a bitmap source; otherwise a non-empty
     * thumbnailUrl becomes a web source. With neither, null is returned and the next call tries
     * again. Once a source exists it is reused, even if the icon changes later.
     */
    public final ImageSource getThumbnail() {
        if (this.thumbnail == null) {
            if (getIcon() == null) {
                if (this.thumbnailUrl != null && this.thumbnailUrl.length() > 0) {
                    thumbnail = new WebImageSource(thumbnailUrl);
                }
            } else {
                thumbnail = new BitmapImageSource(getIcon());
            }
        }
        return thumbnail;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public final String getLabel() {
        // Falls back to AppEntry's own label when this class's label is null.
        return label == null ? super.getLabel() : label;
    }


    /**
     * Returns a fixed placeholder title when the label is null or empty.
     */
    public final String getDisplayName() {
        String title = getLabel();
        if (title == null || title.equals("")) {
            return "安卓游戏";
        } else {
            return title;
        }
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final String getDetailText() {
        return this.detailText;
    }

    public final java.util.ArrayList getScreenshotUrls() {
        return this.screenshotUrls;
    }

    public final String getApkUrl() {
        return this.apkUrl;
    }

    public final String getApkSize() {
        return this.apkSize;
    }

    public final Drawable getIconDrawable() {
        return this.iconDrawable;
    }

    public final String getPrimaryTag() {
        return this.primaryTag;
    }

    public final String getSecondaryTag() {
        return this.secondaryTag;
    }

    public final int getRank() {
        return this.rank;
    }

    public final String getBanner() {
        return this.bannerUrl;
    }

    public final void setImg1Url(String url) {
        this.img1Url = url;
    }

    public final void setImg2Url(String url) {
        this.img2Url = url;
    }

    /** The recommendation image: img1, or img2 when img1 is missing. */
    public final String getImageUrl() {
        // An empty img1Url counts as missing. For example, img1Url "" with img2Url "b.png" gives
        // "b.png"; when both are missing, img2Url is returned, which may be null.
        return img1Url != null && img1Url.length() > 0 ? img1Url : img2Url;
    }

    /** A pushed game that comes with its own recommendation image. */
    public final boolean isPromoted() {
        // True when either image URL is non-empty.
        String url = getImageUrl();
        return url != null && url.length() > 0;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getCheckinUrl() {
        return this.checkinUrl;
    }

    /**
     * Sends the special-software request with default parameters, and SpecialSoftParser handles
     * the response. Exceptions thrown while building or sending are printed and swallowed, so the
     * caller sees no error.
     */
    public static void requestSpecialSoftware(Context context) {
        try {
            SpecialSoftParser br = new SpecialSoftParser();
            ApiClient.sendWithDefaults(context, Endpoint.SPECIAL_SOFTWARE, br);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ready means state is 1, primaryTag is non-blank after trimming, and at least one of
     * secondaryTag and tertiaryTag is non-blank; null tags count as blank. For example, state 1
     * with primary "rpg", secondary " " and tertiary "new" gives true, but it gives false once
     * tertiary is blank too.
     */
    public final boolean isReady() {
        boolean state = this.state == 1;
        boolean hasSecondary = false;
        if (this.secondaryTag != null && this.secondaryTag.trim().length() > 0) {
            hasSecondary = true;
        }
        boolean hasTertiary = false;
        if (this.tertiaryTag != null && this.tertiaryTag.trim().length() > 0) {
            hasTertiary = true;
        }
        boolean hasPrimary = false;
        if (this.primaryTag != null && this.primaryTag.trim().length() > 0) {
            hasPrimary = true;
        }
        return state && (hasSecondary || hasTertiary) && hasPrimary;
    }

    public final int getScoreFlag() {
        return this.scoreFlag;
    }


    /**
     * Must stay in the same order as the Parcel constructor. iconDrawable, thumbnail, apkSize,
     * versionCode and other unlisted fields are not written and are lost in transit.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(packageName);
        parcel.writeString(label);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(apkUrl);
        parcel.writeString(bannerUrl);
        parcel.writeString(price);
        parcel.writeInt(totalPlayers);
        parcel.writeInt(snapshotCount);
        parcel.writeInt(videoshotCount);
        parcel.writeInt(reviewCount);
        parcel.writeInt(rating);
        // extras and tags go through writeList, so their elements must be types that a Parcel can
        // write.
        parcel.writeList(extras);
        parcel.writeParcelable(owner, i);
        parcel.writeString(tagline);
        parcel.writeInt(inMarket ? 1 : 0);
        parcel.writeString(platform);
        parcel.writeString(authorName);
        parcel.writeParcelable(sponsor, i);
        parcel.writeInt(totalFriendsPlaying);
        parcel.writeString(detailText);
        // Written as a string list and read back with createStringArrayList.
        parcel.writeStringList(screenshotUrls);
        parcel.writeInt(bossIsFirstFace ? 1 : 0);
        parcel.writeList(tags);
        parcel.writeString(reason);
        parcel.writeString(extraInfo);
        parcel.writeInt(scoreFlag);
        parcel.writeString(primaryTag);
        parcel.writeString(secondaryTag);
        parcel.writeString(tertiaryTag);
        parcel.writeInt(rank);
    }
}
