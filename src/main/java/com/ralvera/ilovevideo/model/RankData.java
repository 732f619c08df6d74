/*
 * Entry of a ranking list, parsed from a JSON object into a poster, score, time and an attachment
 * that may carry a keyword, resource id, video, snapshot image and package details. Parsing is
 * lenient: every key is optional, and any exception ends parsing silently, keeping whatever was
 * already set. Nested VideoEntry, VideoInfo and GameItem objects receive this RankData when built.
 * clearFields releases the strings and nested objects once the entry is no longer needed.
 */
package com.ralvera.ilovevideo.model;

import org.json.JSONObject;

public class RankData extends WebImageBaseData {
    public GameItem packageInfo;
    public User user;

    public String attachType;
    public int attachId;
    public int resourceId;
    public String keyword;
    public String score;
    public VideoInfo snapshot;
    public String time;
    public int rank;
    public VideoEntry video;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public RankData(JSONObject obj, boolean objectHasRank) {
        if (obj != null) {
            try {
                if (obj.has("rank") || objectHasRank) {
                    JSONObject rankData = obj;
                    if (!objectHasRank) {
                        rankData = obj.optJSONObject("rank");
                    }
                    if (rankData != null) {
                        if (rankData.has("user_obj")) {
                            JSONObject userObj = rankData.optJSONObject("user_obj");
                            this.user = new User();
                            this.user.readFromJson(userObj);
                        }
                        if (rankData.has("score")) {
                            this.score = rankData.optString("score", "");
                        }
                        if (rankData.has("time")) {
                            this.time = rankData.optString("time", "");
                            // time keeps only its first 10 characters: a 19-character value is cut
                            // to 10, and a shorter one is unchanged.
                            if (this.time.length() > 10) {
                                this.time = this.time.substring(0, 10);
                            }
                        }
                        if (rankData.has("attach_type")) {
                            this.attachType = rankData.optString("attach_type", "");
                        }
                        if (rankData.has("attach_id")) {
                            this.attachId = rankData.optInt("attach_id");
                        }
                        // The attachment object may hold keyword, resource_id, video, a snapshot
                        // or img object, and package_info.
                        if (rankData.has("attah_obj")) {
                            JSONObject attahObj = rankData.optJSONObject("attah_obj");
                            if (attahObj.has("keyword")) {
                                this.keyword = attahObj.optString("keyword", "");
                            }
                            if (attahObj.has("resource_id")) {
                                this.resourceId = attahObj.optInt("resource_id", 0);
                            }
                            if (attahObj.has("video")) {
                                this.video = new VideoEntry(this, attahObj.optJSONObject("video"));
                            }
                            // attachType picks where snapshot comes from: "video" reads the
                            // "snapshot" object and "img" reads the "img" object, while any other
                            // type leaves snapshot null. This relies on attach_type having been
                            // read above.
                            if ("video".equals(this.attachType)) {
                                if (attahObj.has("snapshot")) {
                                    this.snapshot = new VideoInfo(this, attahObj.optJSONObject("snapshot"));
                                }
                            }
                            if ("img".equals(this.attachType)) {
                                if (attahObj.has("img")) {
                                    this.snapshot = new VideoInfo(this, attahObj.optJSONObject("img"));
                                }
                            }
                            if (attahObj.has("package_info")) {
                                this.packageInfo = new GameItem(this, attahObj.optJSONObject("package_info"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses obj as a wrapper that holds a nested "rank" object.
     */
    public RankData(JSONObject obj) {
        this(obj, false);
    }

    /**
     * Nulls the text fields and the nested objects' strings, then drops the nested objects; rank,
     * attachId, resourceId, time, width and height are not reset.
     */
    public final void clearFields() {
        this.user = null;
        this.attachType = null;
        this.url = null;
        this.keyword = null;
        this.score = null;
        if (packageInfo != null) {
            packageInfo.name = null;
            packageInfo.thumbnailUrl = null;
            packageInfo.thumbnailHtmlUrl = null;
            packageInfo.authorName = null;
            packageInfo.versionName = null;
            packageInfo.apkUrl = null;
            packageInfo.packageName = null;
            packageInfo = null;
        }
        if (snapshot != null) {
            snapshot.htmlUrl = null;
            snapshot.sourceUrl = null;
            snapshot.browserUrl = null;
            snapshot.url = null;
            snapshot = null;
        }
        if (video != null) {
            video.title = null;
            video.createTime = null;
            video.path = null;
            video.swfPlayer = null;
            video.flvPath = null;
            video = null;
        }
    }
}
