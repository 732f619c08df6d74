/*
 * Plain holder for one ranked entry's image URL, label, summary, rank and count.
 */
package com.ralvera.ilovevideo.model;

public final class StatsRecord {
    public String imageUrl;
    public String label;
    public String summary;
    public int rank;
    public int count;
}
