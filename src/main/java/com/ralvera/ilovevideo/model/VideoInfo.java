/*
 * Parses a video's URLs and view count from JSON, and also writes browser_url, width and height
 * into the given RankData.
 */
package com.ralvera.ilovevideo.model;

import org.json.JSONObject;

public final class VideoInfo {
  final RankData rank;
  public String url;
  public String htmlUrl;
  public String sourceUrl;
  public String browserUrl;
  public int viewCount;
  
  public VideoInfo(RankData rankData, JSONObject data) {
    rank = rankData;
    
    try {
      if (data != null) {
        if (data.has("url")) {
          url = data.optString("url", "");
        }
        if (data.has("html_url")) {
          htmlUrl = data.optString("html_url", "");
        }
        if (data.has("source_url")) {
          sourceUrl = data.optString("source_url", "");
        }
        if (data.has("browser_url")) {
          browserUrl = data.optString("browser_url", "");
          // browser_url also becomes the rank's url; if rank is null, the exception is swallowed
          // and the later keys are not read.
          rank.url = browserUrl;
        }
        if (data.has("view_count")) {
          viewCount = data.optInt("view_count", 0);
        }
        // Width and height are stored only on rank, not on this object.
        if (data.has("width")) {
          rank.width = data.optInt("width", 0);
        }
        if (data.has("height")) {
          rank.height = data.optInt("height", 0);
        }
      }
    } catch (Exception e) {
      // Intentionally suppressed
    }
  }
}
