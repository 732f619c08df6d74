package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.ralvera.ilovevideo.model.CurrentUser;
import com.tencent.weibo.LocalTencentWeibo;

import org.json.JSONObject;

/**
 * The user's Tencent Weibo account: the signed-in token, account name, nickname and image url,
 * whether sharing to it is on, and the calls of the share screen and the friend list, answered by
 * the Tencent Weibo stand-in. Its sign-in is a stand-in too: login opens no sign-in page, and an
 * account is signed in only when onAuthResult receives RESULT_OK with an "access_token" and a
 * "name" (optionally "nick" and "head"), as a test hands it.
 */
public final class TencentWeiboManager extends WeiboAccount {
    private static final TencentWeiboManager instance = new TencentWeiboManager();

    public String userId;
    private boolean loginStarted;

    public static TencentWeiboManager getInstance() {
        return instance;
    }

    /** From the saved preferences; sharing is on only with a session. */
    public void restoreSession(String token, String uid, String nickname, String imageUrl, boolean shared) {
        accessToken = token;
        userId = uid;
        this.nickname = nickname;
        this.imageUrl = imageUrl;
        // Sharing stays off when the token is null or empty, even if shared is true.
        loggedIn = shared && hasValidSession();
    }

    /** Starts the sign-in; its result comes back as request code 1 to the activity. */
    public void login(Activity activity) {
        // This only marks a sign-in as started. onAuthResult ignores any result that comes without
        // it.
        loginStarted = true;
    }

    public void onAuthResult(int requestCode, int resultCode, Intent intent, Activity activity, Handler handler) {
        // A result with no prior login, not RESULT_OK, or without a token and name changes nothing
        // and leaves loginStarted as it was.
        if (!loginStarted || resultCode != Activity.RESULT_OK || intent == null
                || intent.getStringExtra("access_token") == null || intent.getStringExtra("name") == null) {
            return;
        }
        // This is cleared first, so a second result for the same login is ignored.
        loginStarted = false;
        accessToken = intent.getStringExtra("access_token");
        userId = intent.getStringExtra("name");
        // Without "nick", the account name is used as the nickname.
        nickname = intent.getStringExtra("nick") != null ? intent.getStringExtra("nick") : userId;
        // "head" may be absent, and then null is saved as the image url.
        imageUrl = intent.getStringExtra("head");
        LocalTencentWeibo.signIn(accessToken, userId, nickname, imageUrl);
        loggedIn = true;
        CurrentUser.saveString("tencent", accessToken);
        CurrentUser.saveString("tencent_uid", userId);
        CurrentUser.saveString("tencent_nickname", nickname);
        CurrentUser.saveString("tencent_image_url", imageUrl);
        CurrentUser.saveBoolean("tencent_share", true);
        // 1010 tells the screen that Tencent is signed in. Sina's sign-in sends 1000.
        handler.sendEmptyMessage(1010);
    }

    /** One page of the accounts the user listens to, from offset. */
    public String fetchFriends(int offset) {
        // The page size is fixed at 30.
        return LocalTencentWeibo.idolList(accessToken, offset, 30);
    }

    public String searchUsers(String query) {
        return LocalTencentWeibo.searchUser(accessToken, query);
    }

    public void postStatus(String text) throws Exception {
        postStatusWithPic(text, null);
    }

    /** Posts the text, with the picture at path when it is not null; a refusal throws its message. */
    public void postStatusWithPic(String text, String path) throws Exception {
        JSONObject answer = new JSONObject(LocalTencentWeibo.addPost(accessToken, text, path));
        // A missing "ret" counts as -1, so only an explicit 0 counts as success.
        if (answer.optInt("ret", -1) != 0) {
            throw new Exception(answer.optString("msg"));
        }
    }
}
