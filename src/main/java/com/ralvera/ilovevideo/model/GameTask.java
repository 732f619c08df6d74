package com.ralvera.ilovevideo.model;

/**
 * One message for the game bar, as MessageDatabase stores it; title, content, path and game are
 * what its prompt shows and opens.
 */
public final class GameTask {
  /**
   * Plain data holder. No field is validated, and every field is set by whoever builds the task.
   */
  public int id;
  public int uid;
  public String icon;
  public String link;
  public String nameTo;
  public String msgTo;
  public int reviewId;
  public User fromUser;
  public int reviewScore;
  public int conversationId;
  public int msgStatus;
  public int groupId;
  public String groupIcon;
  public int type;
  /**
   * Held as a long, while all the ids are ints.
   */
  public long timestamp;
  public String title;
  public String content;
  public String path;
  public String game;
  // How long the game bar shows the item and hides before the next one, in seconds; enabled 0 shows it inline.
  public int showSeconds;
  public int hideSeconds;
  public int enabled;
}
