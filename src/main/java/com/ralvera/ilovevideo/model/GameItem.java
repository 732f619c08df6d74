/*
 * Holds one game parsed from a JSON object in a rank listing, with a back-reference to the owning
 * RankData. Each field is set only when its key is present, so absent keys leave Java defaults
 * (null, 0, false).
 */
package com.ralvera.ilovevideo.model;

import org.json.JSONObject;

public final class GameItem {
  /**
   * Set even when data is null.
   */
  final RankData owner;
  public String thumbnailUrl;
  public int thumbnailWidth;
  public int thumbnailHeight;
  public String thumbnailHtmlUrl;
  public int gameId;
  public boolean inMarket;
  public String name;
  public String authorName;
  public String versionName;
  public int versionCode;
  public String apkUrl;
  public int apkSize;
  public String packageName;
  
  public GameItem(RankData rank, JSONObject data) {
    owner = rank;
    try {
      if (data != null) {
        if (data.has("thumbnail_url")) {
          // If thumbnail_url is not an object, pair is null, the catch below swallows the error,
          // and no later field is read.
          JSONObject pair = data.optJSONObject("thumbnail_url");
          if (pair.has("url")) {
            thumbnailUrl = pair.optString("url", "");
          }
          if (pair.has("width")) {
            thumbnailWidth = pair.optInt("width");
          }
          if (pair.has("height")) {
            thumbnailHeight = pair.optInt("height");
          }
          if (pair.has("html_url")) {
            thumbnailHtmlUrl = pair.optString("html_url", "");
          }
        }
        
        // optInt gives 0 when the value is not numeric.
        if (data.has("id")) {
          gameId = data.optInt("id");
        }
        if (data.has("in_market")) {
          inMarket = data.optBoolean("in_market");
        }
        if (data.has("name")) {
          name = data.optString("name", "");
        }
        if (data.has("author_name")) {
          authorName = data.optString("author_name", "");
        }
        if (data.has("version_name")) {
          versionName = data.optString("version_name", "");
        }
        if (data.has("version_code")) {
          versionCode = data.optInt("version_code", 0);
        }
        if (data.has("apk_url")) {
          apkUrl = data.optString("apk_url", "");
        }
        if (data.has("apk_size")) {
          apkSize = data.optInt("apk_size", 0);
        }
        if (data.has("package")) {
          packageName = data.optString("package", "");
        }
      }
    } catch (Exception e) {
      // Intentionally suppressed
    }
  }
}
