/*
 * Holds one video parsed from a JSON object and linked to its RankData. Fields are set only for
 * keys that are present, except url, which is read whenever data is non-null and defaults to an
 * empty string.
 */
package com.ralvera.ilovevideo.model;

import org.json.JSONObject;

public final class VideoEntry {
  final RankData rank;
  public int id;
  public String title;
  public String createTime;
  public int serverId;
  public String path;
  public String swfPlayer;
  public int status;
  public String flvPath;
  public String url;
  
  public VideoEntry(RankData rank, JSONObject data) {
    this.rank = rank;
    try {
      if (data != null) {
        if (data.has("id")) {
          // optInt gives 0 when the value is not numeric.
          id = data.optInt("id");
        }
        if (data.has("title")) {
          title = data.optString("title", "");
        }
        if (data.has("create_time")) {
          createTime = data.optString("create_time", "");
        }
        if (data.has("server_id")) {
          serverId = data.optInt("server_id");
        }
        if (data.has("path")) {
          path = data.optString("path", "");
        }
        if (data.has("swfplayer")) {
          swfPlayer = data.optString("swfplayer", "");
        }
        if (data.has("status")) {
          status = data.optInt("status");
        }
        if (data.has("flvpath")) {
          flvPath = data.optString("flvpath", "");
        }
        // Unlike the other fields, read without a has check.
        url = data.optString("url", "");
      }
    } catch (Exception e) {
      // Intentionally suppressed
    }
  }
}
