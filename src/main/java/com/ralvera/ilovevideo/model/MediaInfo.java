package com.ralvera.ilovevideo.model;

import unnamed.TencentWeiboManager;
import unnamed.WeiboManager;

/**
 * Plain video record. The long constructor also sets the login state of the two Weibo managers.
 */
public final class MediaInfo {
  public String sourceUrl;
  public String swfUrl;
  public String htmlUrl;
  public String path;
  public String flvPath;
  public String tags;
  public String thumbnailUrl;
  public String playUrl;
  public String title;
  public String description;
  public String mobileUrl;
  public String webUrl;
  public int id;
  public int height;
  public int width;
  public long bitrate;
  public long createTime;
  public long updateTime;
  public long duration;
  public long fileSize;
  public int serverId;
  public int category;
  public int type;
  public int flags;
  public int status;
  
  public MediaInfo() {
  }
  
  public MediaInfo(long createTime, String title, String description,
      long updateTime, String thumbnailUrl, String playUrl, int id, int videoType,
      int serverId, long size, int flags, int status, long duration, long bitrate,
      String flvPath, String createdPath, String webUrl, String mobileUrl, String tags,
      int category) {
    this.createTime = createTime;
    this.title = title;
    this.description = description;
    this.updateTime = updateTime;
    this.thumbnailUrl = thumbnailUrl;
    this.playUrl = playUrl;
    this.id = id;
    // The constructor's videoType goes to category, and its category goes to type.
    this.category = videoType;
    this.serverId = serverId;
    this.fileSize = size;
    this.flags = flags;
    // Bit 12 (4096) marks Weibo login and bit 8 (256) marks Tencent Weibo login. A clear bit never
    // resets the login state.
    if ((flags & 1 << 12) > 0) {
      WeiboManager.getInstance().setLoggedIn(true);
    }
    if ((flags & 1 << 8) > 0) {
      TencentWeiboManager.getInstance().setLoggedIn(true);
    }
    this.status = status;
    this.duration = duration;
    this.bitrate = bitrate;
    this.flvPath = flvPath;
    this.path = createdPath;
    this.webUrl = webUrl;
    this.mobileUrl = mobileUrl;
    this.tags = tags;
    this.type = category;
  }
}
