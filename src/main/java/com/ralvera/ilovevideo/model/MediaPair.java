/*
 * Holds two MediaInfo items, first and second, with no rule linking them.
 */
package com.ralvera.ilovevideo.model;

public final class MediaPair {
  public MediaInfo first;
  public MediaInfo second;
}
