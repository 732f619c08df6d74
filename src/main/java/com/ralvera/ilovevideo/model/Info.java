package com.ralvera.ilovevideo.model;

/**
 * A plain holder for a title, summary, image and link.
 */
public final class Info {
    public String imageUrl;
    public String summary;
    public String title;
    public String url;
}
