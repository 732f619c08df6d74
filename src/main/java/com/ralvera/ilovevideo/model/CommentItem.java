package com.ralvera.ilovevideo.model;

/**
 * One comment on an online video. position is the index of its view in the comment list; selected
 * marks it as a reply target.
 */
public final class CommentItem {
    /**
     * The fields are public and unchecked, and strings may be null until they are set.
     */
    public String nick;
    public String iconUrl;
    public String content;
    public String time;
    public String toUser;
    public int position;
    public boolean selected;
}
