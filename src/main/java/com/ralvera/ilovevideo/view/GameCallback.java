/*
 * Marker interface with no members to implement.
 */
package com.ralvera.ilovevideo.view;

public interface GameCallback
{
}
