/*
 * Reads and writes boolean flags, plus one int per package, in the default shared preferences.
 * Each write is committed synchronously, so a read right after it sees the new value. Flags for
 * one-time hints are stored as "already done" and read inverted, so on a fresh install, where no
 * key exists, each "should" answers true and each toggle answers false. The network helpers query
 * ConnectivityManager on every call, and openNetworkSettings opens the system wireless settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ralvera.ilovevideo.Application;

/**
 * The app's stored settings and one-time flags (default preferences), and the network state the
 * settings depend on.
 */
public final class PrefsKeys {

    private PrefsKeys() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static boolean get(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void put(Context context, String key, boolean value) {
        // commit() writes to storage before it returns and blocks the caller, unlike the apply()
        // that PrefsHelper uses.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    // First-run guide pages of the launcher.
    public static boolean isGuideSeen() {
        // Takes the application context because these two methods have no context parameter.
        return get(Application.getContext(), "guide_seen", false);
    }

    public static void setGuideSeen() {
        put(Application.getContext(), "guide_seen", true);
    }

    // Toggles of the game manager's bottom bar.
    public static boolean isSoundOn(Context context) {
        return get(context, "sound_on", false);
    }

    public static void setSoundEnabled(Context context, boolean on) {
        put(context, "sound_on", on);
    }

    public static boolean isSpeedupOn(Context context) {
        return get(context, "speedup_on", false);
    }

    public static void setSpeedupEnabled(Context context, boolean on) {
        put(context, "speedup_on", on);
    }

    public static boolean isSmsOn(Context context) {
        return get(context, "sms_on", false);
    }

    public static void setSmsEnabled(Context context, boolean on) {
        put(context, "sms_on", on);
    }

    // One-time hints: each "should" is true until its "mark" is called.
    public static boolean shouldPromptSpeedup(Context context) {
        // Negated: with the key missing, getBoolean yields false, so the hint is due until
        // markSpeedupPrompted stores true.
        return !get(context, "speedup_prompted", false);
    }

    public static void markSpeedupPrompted(Context context) {
        put(context, "speedup_prompted", true);
    }

    public static boolean shouldPromptSms(Context context) {
        return !get(context, "sms_prompted", false);
    }

    public static void markSmsPrompted(Context context) {
        put(context, "sms_prompted", true);
    }

    public static boolean shouldPromptSound(Context context) {
        return !get(context, "sound_prompted", false);
    }

    public static void markSoundPrompted(Context context) {
        put(context, "sound_prompted", true);
    }

    public static boolean shouldShowBottomImg(Context context) {
        return !get(context, "bottom_img_seen", false);
    }

    public static void markBottomImgSeen(Context context) {
        put(context, "bottom_img_seen", true);
    }

    public static boolean shouldShowFirstPress(Context context) {
        return !get(context, "first_press_shown", false);
    }

    public static void markFirstPressShown(Context context) {
        put(context, "first_press_shown", true);
    }

    public static boolean isFirstGuidePending(Context context) {
        return !get(context, "first_guide_shown", false);
    }

    public static void setFirstGuideShown(Context context) {
        put(context, "first_guide_shown", true);
    }

    /** True only the first time: the help pages are shown once. */
    public static boolean shouldShowHelp(Context context) {
        // Reads and marks in one call: the first call returns true and stores the flag, and every
        // later call returns false.
        boolean first = !get(context, "help_shown", false);
        if (first)
            put(context, "help_shown", true);
        return first;
    }

    public static boolean isAppDataInitialized(Context context) {
        return get(context, "app_data_initialized", false);
    }

    public static void markAppDataInitialized(Context context) {
        put(context, "app_data_initialized", true);
    }

    public static boolean hasSoftwareFlag(Context context) {
        return get(context, "software_scanned", false);
    }

    public static void setSoftwareFlag(Context context) {
        put(context, "software_scanned", true);
    }

    public static boolean shouldSyncGameList(Context context) {
        return !get(context, "game_list_synced", false);
    }

    public static void markGameListSynced(Context context) {
        put(context, "game_list_synced", true);
    }

    // Online-game network prompt: a state per game, asked while the prompt setting is on.
    public static boolean isPromptRequired(Context context) {
        // Defaults to true, unlike the other flags, so the prompt is on until it is turned off.
        return get(context, "prompt_required", true);
    }

    public static void setPromptRequired(Context context, boolean on) {
        put(context, "prompt_required", on);
    }

    public static void setPromptState(Context context, String packageName, int state) {
        // One key per package, so package "a.b" is stored under "prompt_a.b"; a package never set
        // reads as 0.
        prefs(context).edit().putInt("prompt_" + packageName, state).commit();
    }

    public static int getPromptState(Context context, String packageName) {
        return prefs(context).getInt("prompt_" + packageName, 0);
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo is null when there is no network at all; a network that exists but
        // is still connecting also counts as not connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        // getNetworkInfo returns null for a network type the device lacks, such as a tablet with
        // no mobile radio.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets this start from a context that is not an activity, such as a service or
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
