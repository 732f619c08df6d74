/*
 * Plain record of one recorded video's metadata. The full constructor copies its arguments into
 * fields. As a side effect, it marks the WeiboManager and TencentWeiboManager singletons as logged
 * in when the matching bits in flags are set.
 */
package com.ralvera.ilovevideo.model;

import unnamed.TencentWeiboManager;
import unnamed.WeiboManager;

public final class MediaInfo {
  public String userNick;
  public String userIconUrl;
  public String resourceId;
  public String path;
  public String flvPath;
  public String videoUrl;
  public String packageName;
  public String gameName;
  public String title;
  public String keyword;
  public String snapshotUrl;
  public String webUrl;
  public int rotation;
  public int height;
  public int width;
  public long bitrate;
  public long createTime;
  public long score;
  public long duration;
  public long recordTime;
  public int serverId;
  public int category;
  public int videoDuration;
  public int flags;
  public int status;
  
  /**
   * Leaves every field at its default for the caller to fill.
   */
  public MediaInfo() {
  }
  
  public MediaInfo(long createTime, String title, String keyword,
      long score, String packageName, String gameName, int rotation, int videoType,
      int serverId, long recordTime, int flags, int status, long duration, long bitrate,
      String flvPath, String createdPath, String webUrl, String snapshotUrl, String videoUrl,
      int videoDuration) {
    this.createTime = createTime;
    this.title = title;
    this.keyword = keyword;
    this.score = score;
    this.packageName = packageName;
    this.gameName = gameName;
    this.rotation = rotation;
    // The constructor's videoType goes to category.
    this.category = videoType;
    this.serverId = serverId;
    this.recordTime = recordTime;
    this.flags = flags;
    // Bit 12 (value 4096) marks WeiboManager as logged in; flags 4352 sets both bit 12 and bit 8.
    // A clear bit never logs out.
    if ((flags & 1 << 12) > 0) {
      WeiboManager.getInstance().setLoggedIn(true);
    }
    // Bit 8 (value 256) does the same for TencentWeiboManager.
    if ((flags & 1 << 8) > 0) {
      TencentWeiboManager.getInstance().setLoggedIn(true);
    }
    this.status = status;
    this.duration = duration;
    this.bitrate = bitrate;
    this.flvPath = flvPath;
    // createdPath is stored as path.
    this.path = createdPath;
    this.webUrl = webUrl;
    this.snapshotUrl = snapshotUrl;
    this.videoUrl = videoUrl;
    this.videoDuration = videoDuration;
  }
}
