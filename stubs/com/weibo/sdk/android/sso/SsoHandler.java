package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.net.LocalWeibo;

/**
 * Sign-in stand-in for the Sina Weibo SDK (no registry serves the SDK). It opens no Weibo client
 * and reaches no outside address, so nobody is signed in by it alone: authorize() only waits, and
 * a sign-in happens when authorizeCallBack() receives RESULT_OK with an "access_token" and a numeric
 * "uid" (optionally "screen_name" and "profile_image_url"), as a test hands it. The account is
 * then known to LocalWeibo, which answers its requests.
 */
public final class SsoHandler {
    public interface AuthListener {
        void onComplete(Bundle values);

        void onCancel();
    }

    private AuthListener listener;

    public void authorize(AuthListener listener) {
        this.listener = listener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        AuthListener waiting = listener;
        listener = null;
        Bundle values = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || values == null || values.getString("access_token") == null
                || values.getString("uid") == null) {
            waiting.onCancel();
            return;
        }
        LocalWeibo.signIn(values.getString("access_token"), values.getString("uid"),
                values.getString("screen_name"), values.getString("profile_image_url"));
        waiting.onComplete(values);
    }
}
