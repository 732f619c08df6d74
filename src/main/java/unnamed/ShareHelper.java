package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvera.ilovevideo.activity.ShareActivity;

/**
 * Opens the share screen again to sign in to a Weibo account first: type 1 is Sina, 2 Tencent.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void startShareActivity(Context context, int type, boolean shareDirect) {
        Intent intent = new Intent(context, ShareActivity.class);
        // Started from the game overlay the context is not an activity, so a new task is needed.
        if (shareDirect) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The game and request are read from GameCaptureManager, which ShareToast fills when it is
        // built.
        intent.putExtra("game", GameCaptureManager.getInstance().game);
        intent.putExtra("request", GameCaptureManager.getInstance().request);
        // Any type other than 1 opens Tencent.
        intent.setData(Uri.parse(type == 1 ? "snsschema://sina" : "snsschema://tencent"));
        context.startActivity(intent);
    }
}
