package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Sina Weibo's open API, which no run may reach. It keeps in memory the accounts
 * signed in through SsoHandler and the statuses they post, and answers each request from that
 * store on a worker thread through RequestListener. An account's friends are the other accounts it
 * knows. A request without a signed-in token answers with a WeiboException.
 */
public final class LocalWeibo {
    private static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final List<JSONObject> statuses = new ArrayList<JSONObject>();

    private LocalWeibo() {
    }

    public static synchronized void signIn(String token, String uid, String screenName, String imageUrl) {
        try {
            JSONObject user = new JSONObject();
            user.put("id", Long.parseLong(uid));
            user.put("screen_name", screenName != null ? screenName : "user" + uid);
            user.put("profile_image_url", imageUrl != null ? imageUrl : "");
            users.put(uid, user);
            tokens.put(token, uid);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Answers the API path (such as "users/show") with its parameters, on a worker thread. */
    public static void request(final String token, final String path, final Map<String, String> params,
            final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                String response;
                try {
                    response = answer(token, path, params);
                } catch (WeiboException e) {
                    listener.onError(e);
                    return;
                } catch (IOException e) {
                    listener.onIOException(e);
                    return;
                }
                listener.onComplete(response);
            }
        }.start();
    }

    private static synchronized String answer(String token, String path, Map<String, String> params)
            throws WeiboException, IOException {
        String self = token == null ? null : tokens.get(token);
        if (self == null) {
            throw new WeiboException("invalid access token: nobody is signed in");
        }
        try {
            if ("users/show".equals(path)) {
                JSONObject user = users.get(params.get("uid"));
                if (user == null) {
                    throw new WeiboException("no such user: " + params.get("uid"));
                }
                return user.toString();
            }
            // Friends are every signed-in account other than the caller, whatever "uid" or
            // "screen_name" the parameters hold, whereas Sina Weibo's friendships/friends uses
            // those parameters to choose whose friends to list.
            List<JSONObject> friends = new ArrayList<JSONObject>();
            for (Map.Entry<String, JSONObject> entry : users.entrySet()) {
                if (!entry.getKey().equals(self)) {
                    friends.add(entry.getValue());
                }
            }
            int count = number(params.get("count"), 20);
            if ("friendships/friends".equals(path)) {
                JSONArray page = new JSONArray();
                for (int i = number(params.get("cursor"), 0); i < friends.size() && page.length() < count; i++) {
                    page.put(friends.get(i));
                }
                return new JSONObject().put("users", page).put("total_number", friends.size()).toString();
            }
            if ("search/suggestions/at_users".equals(path)) {
                String query = params.get("q");
                JSONArray found = new JSONArray();
                for (JSONObject friend : friends) {
                    if (found.length() < count && friend.getString("screen_name").contains(query)) {
                        found.put(new JSONObject().put("uid", friend.getLong("id"))
                                .put("nickname", friend.getString("screen_name")));
                    }
                }
                return found.toString();
            }
            if ("statuses/update".equals(path) || "statuses/upload".equals(path)) {
                String text = params.get("status");
                if (text == null || text.length() == 0) {
                    throw new WeiboException("status text is empty");
                }
                JSONObject status = new JSONObject();
                status.put("id", statuses.size() + 1);
                status.put("text", text);
                status.put("user", users.get(self));
                String pic = params.get("pic");
                if (pic != null) {
                    File file = new File(pic);
                    if (!file.isFile()) {
                        throw new FileNotFoundException(pic);
                    }
                    status.put("pic_size", file.length());
                }
                statuses.add(status);
                return status.toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        throw new WeiboException("unknown request: " + path);
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
