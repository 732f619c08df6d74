/*
 * Holds one shared capture session: the game bar for the running game, the share popup, the list
 * of clickable toasts and the pending share data (request, media data and game). getInstance
 * builds the manager on first use. Its constructor sets up a PollingHandler on the main looper and
 * registers a receiver that forwards code 30. start replaces any running game bar and may send a
 * check-in request; stop shuts down the bar, popup and toasts and may open network settings.
 * sendWhat and sendMessage pass messages on to the current bar's handler and drop them when no bar
 * exists.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.MediaData;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.Request;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.view.ClickableToast;

import java.util.LinkedList;

public final class GameCaptureManager {

    /**
     * Guards creation of the singleton in getInstance.
     */
    private static Object lock = new Object();
    private static GameCaptureManager singleton;

    public String sinaNames;
    private BroadcastReceiver receiver = null;

    /**
     * The share popup currently shown, or null; startVideoSession reuses it and stop dismisses it.
     */
    public ShareToast videoSession;

    /**
     * The game bar for the running game, or null; every forwarded message goes to its handler.
     */
    public GameBar instance; // Game bar
    
    public String tencentNames;
    public boolean fromRecommend;
    
    /**
     * Share data kept for a retry; hasPendingTask reads it and reset clears it.
     */
    public Request request = null;
    public MediaData mediaData = null;
    public Game game = null;
    public boolean busy = false;

    /**
     * score is parsed as an integer in buildToastText, and only a positive value adds ranking
     * text.
     */
    public String rank = "";
    public String score = "";

    /**
     * Holds ClickableToast entries, which stop dismisses and removes.
     */
    public LinkedList toasts = new LinkedList();

    public boolean audioRecord;
    public boolean cameraRecord;
    
    public boolean showTouches;
    public boolean hdRecording;

    /**
     * Last message stored by PollingHandler for delivery to the game bar once polling allows it.
     */
    Message pendingMessage;
    /**
     * Time in milliseconds when start last ran; PollingHandler compares it with the key of the
     * pending message.
     */
    long startTime;

    public Handler handler;
    
    public GameCaptureManager() {
        videoSession = null;
        // The handler runs on the main looper, so polling and forwarding happen on the UI thread.
        handler = new PollingHandler(this, Looper.getMainLooper());
        audioRecord = true;
        cameraRecord = true;
        startTime = 0L;
        showTouches = false;
        hdRecording = false;
        busy = false;
        receiver = new ActionReceiver(this);
        // Only intents with this one action reach ActionReceiver.
        IntentFilter filter = new IntentFilter(AppUtils.decodeString("xFhkTBRgeE1keGQMSGQNZFhQDHhgZWTA2OjIjODg7LQ=="));
        Application.getContext().registerReceiver(receiver, filter);
    }
    
    /**
     * Lazy creation with a check before and inside the lock. The outer check skips locking once
     * the manager exists, and the inner check stops two threads that both saw null from each
     * building a manager and registering its own receiver.
     */
    public final static GameCaptureManager getInstance() {
        GameCaptureManager manager;
        if (singleton != null)
            manager = singleton;
        else {
            synchronized (lock) {
                if (singleton != null)
                    return singleton;
                singleton = new GameCaptureManager();
            }
            manager = singleton;
        }
        return manager;
    }

    /**
     * True when WeiboManager reports a login, or else when TencentWeiboManager does; the second
     * manager is only asked if the first is not logged in.
     */
    public final static boolean isFeatureEnabled() {
        TencentWeiboManager tmgr = null;
        boolean result;

        WeiboManager wmgr = WeiboManager.getInstance();
        if (wmgr.isLoggedIn())
            result = true;
        else {
            tmgr = TencentWeiboManager.getInstance();
            if (tmgr.isLoggedIn())
                result = true;
            else
                result = false;
        }

        return result;
    }
    
    /**
     * Builds share text for a platform code from 1 to 4 and a media type, 1 for snapshot resources
     * and 2 for video. A positive score gives ranking text plus the description plus a platform
     * suffix. Without one, a blank description is replaced by the platform's default text, and a
     * non-blank one gets the platform's closing sentence appended.
     */
    public final String buildToastText(int platform, int mediaType, String channelName, String desc) {

        try {
            Application application;

            // An empty or non-numeric score throws here, and the catch sends it to the
            // plain-description path, as does a score of 0 or less. For example, score "12" with
            // desc null gives ranking text with 12 filled in, then "", then the platform suffix.
            int scorenum = Integer.valueOf(this.score).intValue();
            if (scorenum > 0) {
                if (desc == null)
                    desc = "";
                application = Application.getContext();
                String desc1 = application.getString(R.string.toplist_discription1).replace("[name]", channelName).replace("[score]", String.valueOf(scorenum));
                String fullDesc;
                // An unknown platform or media type adds nothing after the description.
                String str4 = "";
                String finalDesc;

                switch (platform) {

                    case 1: // Weibo
                         finalDesc = Application.getContext().getString(R.string.weibo_snapshot_toplist2).replace("[name]", channelName);
                        break;

                    case 2: // Tencent
                        finalDesc = Application.getContext().getString(R.string.tencent_snapshot_toplist2).replace("[name]", channelName);
                        break;

                    case 3: // Kaixin
                        // Only platform 3 chooses its ranking suffix by media type; the other
                        // three always use the snapshot wording.
                        if (mediaType == 1)
                            finalDesc = Application.getContext().getString(R.string.kaixin_snapshot_toplist2).replace("[name]", channelName);
                        else if (mediaType == 2)
                            finalDesc = Application.getContext().getString(R.string.kaixin_video_toplist2).replace("[name]", channelName);
                        else
                            finalDesc = str4;
                        break;

                    case 4: // Renren
                        finalDesc = Application.getContext().getString(R.string.renren_snapshot_toplist2).replace("[name]", channelName);
                        break;

                    default:
                        finalDesc = str4;
                        break;
                }

                fullDesc = desc1 + desc + finalDesc;
                return fullDesc;
            }
        }
        catch (Exception ignore) {}

        String str4 = "";
        String finalDesc;

        // A description of only spaces counts as blank. It is replaced by both resource sentences
        // with [name] filled in, and an unknown platform or media type gives an empty string.
        if (desc == null || desc.trim().length() == 0) {
            finalDesc = str4;

            switch (platform) {

                case 1: // Weibo
                    if (mediaType == 1)
                        finalDesc = Application.getContext().getString(R.string.weibo_snapshot_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.weibo_snapshot_description2);
                    else if (mediaType == 2)
                        finalDesc = Application.getContext().getString(R.string.weibo_video_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.weibo_video_description2);
                    break;

                case 2: // Tencent
                    if (mediaType == 1)
                        finalDesc = Application.getContext().getString(R.string.tencent_snapshot_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.tencent_snapshot_description2);
                    else if (mediaType == 2)
                        finalDesc = Application.getContext().getString(R.string.tencent_video_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.tencent_video_description2);
                    break;

                case 3: // Kaixin
                    if (mediaType == 1)
                        finalDesc = Application.getContext().getString(R.string.kaixin_snapshot_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.kaixin_snapshot_description2);
                    else if (mediaType == 2)
                        finalDesc = Application.getContext().getString(R.string.kaixin_video_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.kaixin_video_description2);
                    break;

                case 4: // Renren
                    if (mediaType == 1)
                        finalDesc = Application.getContext().getString(R.string.renren_snapshot_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.renren_snapshot_description2);
                    else if (mediaType == 2)
                        finalDesc = Application.getContext().getString(R.string.renren_video_description1).replace("[name]", channelName) +
                            Application.getContext().getString(R.string.renren_video_description2);
                    break;

                default:
                    finalDesc = str4;
                    break;
            }

            return finalDesc;
        }
        
        // A non-blank description is kept as written and only the second resource sentence is
        // appended; an unknown platform or media type returns it unchanged.
        if (platform == 1) { // Weibo
            if (mediaType == 1)
                finalDesc = desc + Application.getContext().getString(R.string.weibo_snapshot_description2);
            else if (mediaType == 2)
                finalDesc = desc + Application.getContext().getString(R.string.weibo_video_description2);
            else
                finalDesc = desc;
        } else if (platform == 2) { // Tencent
            if (mediaType == 1)
                finalDesc = desc + Application.getContext().getString(R.string.tencent_snapshot_description2);
            else if (mediaType == 2)
                finalDesc = desc + Application.getContext().getString(R.string.tencent_video_description2);
            else
                finalDesc = desc;
        } else if (platform == 3) { // KAIXIN
            if (mediaType == 1)
                finalDesc = desc + Application.getContext().getString(R.string.kaixin_snapshot_description2);
            else if (mediaType == 2)
                finalDesc = desc + Application.getContext().getString(R.string.kaixin_video_description2);
            else
                finalDesc = desc;
        } else if (platform == 4) { // RENREN
            if (mediaType == 1)
                finalDesc = desc + Application.getContext().getString(R.string.renren_snapshot_description2);
            else if (mediaType == 2)
                finalDesc = desc + Application.getContext().getString(R.string.renren_video_description2);
            else
                finalDesc = desc;
        } else
            finalDesc = desc;

        return finalDesc;
    }

    public final void sendWhat(int what) {
        // Without a running game bar the message is dropped, not queued.
        if (instance != null)
            instance.handler.sendMessage(instance.handler.obtainMessage(what));
    }

    public final void sendMessage(Message message) {
        if (instance != null)
            instance.handler.sendMessage(message);
    }

    /**
     * Replaces any running bar: the old one is stopped before the new one is built, given its mode
     * and stamped with startTime.
     */
    public final void start(Game game, int mode) {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
        instance = new GameBar(Application.getContext(), game);
        instance.setMode(mode);
        startTime = System.currentTimeMillis();

        // When the speed-up preference is on, background apps are cleaned before play starts.
        if (PrefsKeys.isSpeedupOn(Application.getContext()))
            instance.cleanBackgroundApps();
        
        // The check-in request is sent only for games with a check-in URL. It assumes the
        // database returns a record for the package, since its count is read without a null
        // check.
        if (game.getCheckinUrl() != null) {
            CheckinInfo info = GameDatabase.getPosition(game.getPackageName());
            RequestParams params = new RequestParams();
            params.putParam("package_name", game.getPackageName());
            params.putParam("checkin_num", String.valueOf(info.checkinNum));
            CheckinCallback callback = new CheckinCallback(this);
            ApiClient.send(Application.getContext(), Endpoint.CHECKIN, params, callback);
        }
    }

    /**
     * Reuses an open share popup by handing it the new data. A popup that was already dismissed is
     * discarded and a new one is shown, as happens when none exists.
     */
    public final void startVideoSession(Request request, Game game, MediaData mediaData) {
        if (videoSession == null) {
            videoSession = new ShareToast(Application.getContext(), request, game, mediaData);
            videoSession.show();
        } else {
            if (videoSession.dismissed) {
                if (videoSession != null) {
                    videoSession.dismiss();
                    videoSession = null;
                }
                videoSession = new ShareToast(Application.getContext(), request, game, mediaData);
                videoSession.show();
            } else
                videoSession.setShareData(request, game, mediaData);
        }
    }

    /**
     * Shuts down the running game bar, the share popup and every toast. When the bar exists and
     * the device has network and Wi-Fi, the recovery dialog appears only if the saved prompt state
     * for the game's package is 3; in every other case network settings open.
     */
    public final void stop() {
        if (instance != null) {
            instance.stop();

            // Check if we should show network recovery dialog
            Context context = Application.getContext();

            if (PrefsKeys.isNetworkConnected(context) && PrefsKeys.isWifiConnected(context)) {

                // This reads instance.game before instance is cleared below, so the two steps must
                // stay in this order.
                int state = PrefsKeys.getPromptState(context, instance.game.getPackageName());

                if (state == 3)
                    instance.showNetRecoveryDialog();
                else
                    PrefsKeys.openNetworkSettings(context);
            } else
                PrefsKeys.openNetworkSettings(context);
            instance = null;
        }

        if (videoSession != null) {
            videoSession.dismiss();
            videoSession = null;
        }

        // Get rid of the toasts
        for (int i = toasts.size() - 1; i >= 0; i--) {
            // The loop runs backwards so that remove(i) does not shift entries not yet visited;
            // null entries stay in the list.
            ClickableToast toast = (ClickableToast)toasts.get(i);
            if (toast != null) {
                if (!toast.dismissed)
                    toast.dismiss();
                toasts.remove(i);
            }
        }
    }

    /**
     * Clears the pending share data, so hasPendingTask returns false until new data is set.
     */
    public final void reset() {
        request = null;
        mediaData = null;
        game = null;
    }

    /**
     * True only when a game is set together with a request or media data.
     */
    public final boolean hasPendingTask() {
        if (game != null && (request != null || mediaData != null))
            return true;
        return false;
    }

    public final void retry() {
        // Reopens the share popup with the stored request, game and media data.
        startVideoSession(request, game, mediaData);
    }

}
