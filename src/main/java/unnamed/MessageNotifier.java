package unnamed;

import android.content.Context;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message polling, run by MainService through PeriodicTasks (at most once a minute). Each poll
 * asks the server for messages newer than lastMessageFlag and stores them in MessageDatabase.
 * A poll that brings nothing doubles the wait before the next one, up to 32 minutes;
 * resetBackoff goes back to polling every minute.
 */
public final class MessageNotifier implements Runnable {
    public static String lastMessageFlag = "";
    /**
     * backoff is how many runs make one poll (1, 2, 4 ... 32). skipped counts runs since the last
     * poll.
     */
    private static int backoff = 1;
    private static int skipped = 0;

    public static synchronized void resetBackoff(Context context) {
        backoff = 1;
        skipped = 0;
    }

    private static synchronized boolean due() {
        // With backoff 4, runs 1 to 3 return false and the 4th polls, resetting the count to 0.
        if (++skipped < backoff)
            return false;
        skipped = 0;
        return true;
    }

    private static synchronized void received(boolean any) {
        // Capped at 32: one message resets to every run, and each empty reply doubles the gap.
        backoff = any ? 1 : Math.min(backoff * 2, 32);
    }

    public final void run() {
        if (!due())
            return;
        RequestParams params = new RequestParams();
        params.putParam("flag", lastMessageFlag);
        ApiClient.send(Application.getContext(), Endpoint.GETMSG, params, new Reply().silent());
    }

    /**
     * Reads "flag" and the "msgs" array; each message has id, type (a MessageDatabase type name),
     * from_uid, name, icon, msg, link and time.
     */
    static final class Reply extends ResponseHandler {
        @Override
        public void onJsonResponse(JSONObject json) {
            JSONArray msgs = json.optJSONArray("msgs");
            int count = msgs == null ? 0 : msgs.length();
            // Narrowed to int. Every stored message is filed under the current user's id.
            int uid = (int) CurrentUser.getInstance().getId();
            for (int i = 0; i < count; i++) {
                JSONObject m = msgs.optJSONObject(i);
                // Unknown type names and non-object entries are skipped, but they still count
                // toward count and so still reset the backoff.
                Object type = m == null ? null : MessageDatabase.msgTypeCodes.get(m.optString("type"));
                if (type == null)
                    continue;
                MessageDatabase.saveMessage((Integer) type, uid, m.optInt("from_uid"), m.optString("icon"),
                        m.optString("link"), m.optString("name"), m.optString("msg"), 0, 0, m.optInt("id"), 0, 0, "",
                        m.optLong("time"));
            }
            // The flag is only replaced by a non-empty one, so a reply without it leaves the next
            // query unchanged. It is persisted for later runs.
            String flag = json.optString("flag", "");
            if (flag.length() > 0) {
                lastMessageFlag = flag;
                CurrentUser.saveString("last_msg_flag", flag);
            }
            received(count > 0);
        }
    }
}
