/*
 * Serves as the listener for both the SSO sign-in and the user-info request, so a failure in
 * either step reaches the same onError and goes to the share screen as message 2000. Cancelling
 * also sends 1000, so the screen refreshes in every case except a failure. The token is saved and
 * 1000 is sent before the user info is requested, so the screen can redraw before the nickname is
 * known.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import com.ralvera.ilovevideo.model.CurrentUser;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a finished Sina sign-in: saves the token, turns sharing on and tells the share screen
 * (message 1000), then fetches and saves the nickname and image url. Failures go to the screen as
 * message 2000.
 */
final class SinaSignIn implements SsoHandler.AuthListener, RequestListener {
    final WeiboManager manager;
    final Handler handler;

    SinaSignIn(WeiboManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void onComplete(Bundle values) {
        try {
            JSONObject token = new JSONObject();
            // Only the token and uid are kept; all other values in the bundle are dropped.
            token.put("access_token", values.getString("access_token"));
            token.put("uid", values.getString("uid"));
            manager.setToken(token.toString());
        } catch (JSONException e) {
            // A token that cannot be built is reported as 2000, and the user is not marked as
            // logged in.
            onError(new WeiboException(e.getMessage()));
            return;
        }
        manager.setLoggedIn(true);
        CurrentUser.saveString("sina", manager.tokenResponse);
        CurrentUser.saveBoolean("sina_share", true);
        handler.sendEmptyMessage(1000);
        // Passes this object as the listener, so the reply arrives in onComplete(String).
        manager.loadUserInfo(manager.userId, this);
    }

    @Override
    public void onCancel() {
        handler.sendEmptyMessage(1000);
    }

    @Override
    public void onComplete(String response) {
        try {
            JSONObject user = new JSONObject(response);
            // With the null fallback, a missing field gives null rather than an empty string.
            manager.nickname = user.optString("screen_name", null);
            manager.imageUrl = user.optString("profile_image_url", null);
            CurrentUser.saveString("sina_nickname", manager.nickname);
            CurrentUser.saveString("sina_image_url", manager.imageUrl);
        } catch (JSONException e) {
            onError(new WeiboException(e.getMessage()));
        }
    }

    @Override
    public void onIOException(IOException e) {
        // String.valueOf makes a null message "null", so the message always carries text.
        handler.obtainMessage(2000, String.valueOf(e.getMessage())).sendToTarget();
    }

    @Override
    public void onError(WeiboException e) {
        handler.obtainMessage(2000, e.getMessage()).sendToTarget();
    }
}
