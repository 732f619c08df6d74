package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.LocalWeibo;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's Sina Weibo account: the signed-in token, user id, nickname and image url, whether
 * sharing to it is on, and the requests of the share screen and the friend list.
 */
public final class WeiboManager extends WeiboAccount {
    private static final WeiboManager instance = new WeiboManager();

    /** The sign-in answer kept in the "sina" preference: {"access_token", "uid"}. */
    public String tokenResponse;
    /**
     * This is 0 when there is no token or no uid.
     */
    public long userId;
    /** Set by login; ShareActivity hands it the sign-in result. */
    public SsoHandler ssoHandler;

    public static WeiboManager getInstance() {
        return instance;
    }

    /** From the saved preferences; sharing is on only with a session. */
    public void restoreSession(String token, String nickname, String imageUrl, boolean shared) {
        setToken(token);
        this.nickname = nickname;
        this.imageUrl = imageUrl;
        loggedIn = shared && hasValidSession();
    }

    void setToken(String response) {
        tokenResponse = response;
        // Both are cleared first, so a null or unparsable response leaves no old token or id
        // behind.
        accessToken = null;
        userId = 0;
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing token stays null, which hasValidSession treats as no session.
                accessToken = json.optString("access_token", null);
                userId = json.optLong("uid", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Starts the sign-in; its result reaches ssoHandler through ShareActivity.onActivityResult. */
    public void login(Activity activity, Handler handler) {
        // Each login replaces ssoHandler, so only the latest sign-in gets the result.
        ssoHandler = new SsoHandler();
        ssoHandler.authorize(new SinaSignIn(this, handler));
    }

    public void loadFriends(int cursor, RequestListener listener) {
        // Pages hold 20 users, and cursor is passed on as given.
        request("friendships/friends", listener, "uid", String.valueOf(userId), "cursor",
                String.valueOf(cursor), "count", "20");
    }

    public void searchUsers(String query, int count, RequestListener listener) {
        request("search/suggestions/at_users", listener, "q", query, "count", String.valueOf(count));
    }

    public void loadUserInfo(long uid, RequestListener listener) {
        request("users/show", listener, "uid", String.valueOf(uid));
    }

    /** Posts the status, with the picture or video file at path when it is not null. */
    public void uploadStatus(String status, String path, RequestListener listener) {
        if (path == null) {
            request("statuses/update", listener, "status", status);
        } else {
            // The file path is sent as the "pic" parameter, whatever kind of file it names.
            request("statuses/upload", listener, "status", status, "pic", path);
        }
    }

    public void postStatus(String message) {
        uploadStatus(message, null, new PostLog());
    }

    private void request(String path, RequestListener listener, String... pairs) {
        Map<String, String> params = new HashMap<String, String>();
        // pairs alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        LocalWeibo.request(accessToken, path, params, listener);
    }

    /** The outcome of postStatus, which no screen waits for, goes to the log. */
    private static final class PostLog implements RequestListener {
        @Override
        public void onComplete(String response) {
            Log.i("WeiboManager", "status posted: " + response);
        }

        @Override
        public void onIOException(IOException e) {
            Log.w("WeiboManager", "status not posted", e);
        }

        @Override
        public void onError(WeiboException e) {
            Log.w("WeiboManager", "status not posted", e);
        }
    }
}
