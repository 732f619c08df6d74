package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's error type (no registry serves the SDK): the error that a
 * request answers with, its message telling what went wrong.
 */
public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
