package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralvera.ilovevideo.activity.UpgradeActivity;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONObject;

/**
 * Asks the server for the latest client version and opens the upgrade prompt when it is newer
 * than the installed one. The reply carries "version_code", "apk_url" (the server's name for a
 * package address, as in its game answers), "packagename", "title" and "content".
 */
public final class UpdateChecker extends ResponseHandler {
    private final Context context;

    private UpdateChecker(Context context) {
        // The application context outlives the activity, which may be gone by the time the reply
        // arrives.
        this.context = context.getApplicationContext();
    }

    public static void checkUpdate(Activity activity) {
        ApiClient.sendWithDefaults(activity, Endpoint.UPDATE, new UpdateChecker(activity).silent());
    }

    @Override
    public void onJsonResponse(JSONObject json) {
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the app's own package info there is nothing to compare, so no prompt is
            // shown.
            return;
        }
        String apkUrl = json.optString("apk_url", "");
        // A missing version_code counts as 0 and never prompts. With 12 installed, 13 prompts and
        // 12 does not.
        if (json.optInt("version_code", 0) <= installed || apkUrl.length() == 0)
            return;
        Intent intent = new Intent(context, UpgradeActivity.class);
        // This is needed because the context is the application, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("apkurl", apkUrl);
        // This falls back to this app's package when the reply names none.
        intent.putExtra("packagename", json.optString("packagename", context.getPackageName()));
        // title and content are put only when present, so absent keys stay absent as extras.
        if (json.has("title"))
            intent.putExtra("title", json.optString("title"));
        if (json.has("content"))
            intent.putExtra("content", json.optString("content"));
        context.startActivity(intent);
    }
}
