package unnamed;

/**
 * What the Sina and Tencent Weibo accounts share: the signed-in token, nickname and image url,
 * and whether sharing to the account is on.
 */
public abstract class WeiboAccount {
    public String accessToken;
    public String nickname;
    public String imageUrl;
    /**
     * This is package-private so the managers can set it directly, as restoreSession does.
     */
    boolean loggedIn;

    /** Whether sharing to the account is on. */
    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final void setLoggedIn(boolean flag) {
        loggedIn = flag;
    }

    public final boolean hasValidSession() {
        // An empty token counts as no session, the same as null.
        return accessToken != null && accessToken.length() > 0;
    }
}
