package com.ralvera.ilovevideo.model;

/**
 * A plain holder for a title, summary, image and link; a banner also names its package and its
 * action ("download" or "openurl", whose target is url).
 */
public final class Info {
    public String packageName;
    public String action;
    public String imageUrl;
    public String summary;
    public String title;
    public String url;
}
