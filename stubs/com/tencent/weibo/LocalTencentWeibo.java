package com.tencent.weibo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent Weibo's open API, which no run may reach. TencentWeiboManager's sign-in
 * stand-in registers each signed-in account here; the calls answer from what this keeps in
 * memory (the accounts and their posts) in the API's JSON: "ret" 0 with "data", or an error "ret"
 * with "msg". An account's idols are the other accounts it knows.
 */
public final class LocalTencentWeibo {
    private static final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final List<JSONObject> posts = new ArrayList<JSONObject>();

    private LocalTencentWeibo() {
    }

    public static synchronized void signIn(String token, String name, String nick, String head) {
        JSONObject account = new JSONObject();
        try {
            account.put("name", name);
            account.put("nick", nick != null ? nick : name);
            account.put("head", head != null ? head : "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        accounts.put(name, account);
        tokens.put(token, name);
    }

    /** The accounts the signed-in account listens to, reqnum of them from startindex. */
    public static synchronized String idolList(String token, int startIndex, int reqNum) {
        String self = tokens.get(token);
        if (self == null) {
            return error(3, "access token invalid");
        }
        List<JSONObject> idols = others(self);
        JSONArray info = new JSONArray();
        for (int i = startIndex; i < idols.size() && info.length() < reqNum; i++) {
            info.put(idols.get(i));
        }
        // hasnext is 0 while more pages follow, 1 on the last page.
        int hasNext = startIndex + info.length() < idols.size() ? 0 : 1;
        return ok(new Object[] {"hasnext", hasNext, "info", info});
    }

    /** Accounts whose name or nick holds the keyword; isidol tells whether it is listened to. */
    public static synchronized String searchUser(String token, String keyword) {
        String self = tokens.get(token);
        if (self == null) {
            return error(3, "access token invalid");
        }
        JSONArray info = new JSONArray();
        try {
            for (JSONObject account : accounts.values()) {
                if (account.getString("name").contains(keyword) || account.getString("nick").contains(keyword)) {
                    info.put(new JSONObject(account.toString()).put("isidol", !self.equals(account.getString("name"))));
                }
            }
        } catch (JSONException e) {
            return error(4, e.getMessage());
        }
        return ok(new Object[] {"info", info});
    }

    /** Posts the text, with the picture file when picPath is not null. */
    public static synchronized String addPost(String token, String content, String picPath) {
        String self = tokens.get(token);
        if (self == null) {
            return error(3, "access token invalid");
        }
        if (content == null || content.length() == 0) {
            return error(1, "content is empty");
        }
        if (picPath != null && !new File(picPath).isFile()) {
            return error(1, "picture not found: " + picPath);
        }
        JSONObject post = new JSONObject();
        try {
            post.put("id", posts.size() + 1).put("name", self).put("text", content);
            if (picPath != null) {
                post.put("pic_size", new File(picPath).length());
            }
        } catch (JSONException e) {
            return error(4, e.getMessage());
        }
        posts.add(post);
        return ok(new Object[] {"id", posts.size(), "time", System.currentTimeMillis() / 1000});
    }

    private static List<JSONObject> others(String self) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Map.Entry<String, JSONObject> entry : accounts.entrySet()) {
            if (!entry.getKey().equals(self)) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    private static String ok(Object[] data) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < data.length; i += 2) {
                object.put((String) data[i], data[i + 1]);
            }
            return new JSONObject().put("ret", 0).put("msg", "ok").put("data", object).toString();
        } catch (JSONException e) {
            return error(4, e.getMessage());
        }
    }

    private static String error(int ret, String msg) {
        try {
            return new JSONObject().put("ret", ret).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{\"ret\":4}";
        }
    }
}
