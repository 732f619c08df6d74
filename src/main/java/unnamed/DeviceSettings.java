package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

/**
 * Switches the phone's network and sound for the game menu and the network dialogs.
 */
final class DeviceSettings {
	/** Cuts the network: Wi-Fi and mobile data off. */
	static void disableNetwork(Context context) {
		setWifiEnabled(false, context);
		setMobileDataEnabled(context, false);
	}

	static void enableNetwork(Context context) {
		setWifiEnabled(true, context);
		setMobileDataEnabled(context, true);
	}

	static void enableMobileData(Context context) {
		setMobileDataEnabled(context, true);
	}

	static void setWifiEnabled(boolean on, Context context) {
		((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
	}

	/** Mobile data has no public switch: the system's own method is called, where it has one. */
	private static void setMobileDataEnabled(Context context, boolean on) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The method is found by reflection. If it is missing or the call is refused, the
			// error is only printed and data stays as it was.
			ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class).invoke(manager, on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void muteSound(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
	}

	static void unmuteSound(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	static void setMuted(Context context, boolean muted) {
		// This only stores the choice and does not touch the stream. commit writes to disk before
		// it returns.
		context.getSharedPreferences("DeviceSettings", Context.MODE_PRIVATE).edit().putBoolean("muted", muted).commit();
	}

	static boolean isMuted(Context context) {
		// Before anything is stored, the answer is not muted.
		return context.getSharedPreferences("DeviceSettings", Context.MODE_PRIVATE).getBoolean("muted", false);
	}

	/** Prompts show only while the screen is on and unlocked. */
	static boolean canShowPrompt(Context context) {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()
				&& !((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}
}
