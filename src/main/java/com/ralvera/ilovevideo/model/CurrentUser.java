/*
 * Holds the signed-in user as a lazily created singleton and keeps it in the User shared
 * preferences, opened in multi-process mode. loadFromPreferences restores the message flag, the
 * WeiboManager and TencentWeiboManager sessions and the capture settings. Last it restores the
 * user JSON, which goes through loadUserData. loadUserData parses the userdata object via
 * readFromJson and writes the whole JSON back under the user key in the background. toJson builds
 * the same wrapped shape, so its output can be fed back in.
 */
package com.ralvera.ilovevideo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvera.ilovevideo.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.GameCaptureManager;
import unnamed.MessageNotifier;
import unnamed.PrefsHelper;
import unnamed.Strings;
import unnamed.TencentWeiboManager;
import unnamed.WeiboManager;

public class CurrentUser extends User {
	/**
	 * volatile so that the unlocked check in getInstance sees a fully constructed object.
	 */
	private static volatile CurrentUser instance;
	private static Object lock = new Object();
	
	private boolean loaded = false;
	private String identity = "";
	private String secondaryIdentity = "";
	
	private CurrentUser(){
	}
	
	/**
	 * Double-checked: the fast path skips the lock once the instance exists, and the second check
	 * inside the lock keeps two threads from each creating one.
	 */
	public static CurrentUser getInstance(){
		if (instance != null) 
			return instance;
		
		synchronized(lock){
			if (instance != null)
				return instance;
			instance = new CurrentUser();
		}
		
		return instance;
	}
	
	public static void saveString(String key, String value){
		new StringPrefSetter("User", key, value).save();
	}
	
	public static void saveBoolean(String key, boolean value){
		new BooleanPrefSetter("User", key, value).save();
	}
	
	public static String getPreference(String key){
		SharedPreferences preferences = Application.getContext().getSharedPreferences("User", Context.MODE_MULTI_PROCESS);
		return preferences.getString(key, null);
	}
	
	/**
	 * Stores the JSON as given under the user key that loadFromPreferences reads back, so it must
	 * carry the outer userdata object.
	 */
	public static void saveUserData(JSONObject userData){
		Context context = Application.getContext();
		SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user", userData.toString());
		PrefsHelper.commitInBackground(editor);
	}
	
	public final boolean isLoaded(){
		return this.loaded;
	}
	
	public final void loadFromPreferences(){
		Context context = Application.getContext();
		
		MessageNotifier.lastMessageFlag = context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS).getString("last_msg_flag", "");
		
		SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS);

		// Load Sina 
		boolean sina_shared = preferences.getBoolean("sina_share", false);
		String sina = preferences.getString("sina", null);
		String sinaNickname = preferences.getString("sina_nickname", null);
		String sinaImageUrl = preferences.getString("sina_image_url", null);
		WeiboManager weiboManager = WeiboManager.getInstance();
		weiboManager.restoreSession(sina, sinaNickname, sinaImageUrl, sina_shared);
		
		// Load Tencent
		boolean tencent_shared = preferences.getBoolean("tencent_share", false);
		String tencent = preferences.getString("tencent", null);
		String tencent_uid = preferences.getString("tencent_uid", null);
		String tencent_nickname = preferences.getString("tencent_nickname", null);
		String tencent_image_url = preferences.getString("tencent_image_url", null);
		TencentWeiboManager tencentWeiboManager = TencentWeiboManager.getInstance();
		tencentWeiboManager.restoreSession(tencent, tencent_uid, tencent_nickname, tencent_image_url, tencent_shared);

		// Load the recording settings and the user data.
        GameCaptureManager.getInstance().audioRecord = Application.getContext().getSharedPreferences("User", Context.MODE_MULTI_PROCESS).getBoolean("isAudioRecord", true);
        GameCaptureManager.getInstance().cameraRecord = Application.getContext().getSharedPreferences("User", Context.MODE_MULTI_PROCESS).getBoolean("isCameraRecord", true);
        GameCaptureManager.getInstance().showTouches = Application.getContext().getSharedPreferences("User", Context.MODE_MULTI_PROCESS).getBoolean("isShowTouches", true);
        GameCaptureManager.getInstance().hdRecording = Application.getContext().getSharedPreferences("User", Context.MODE_MULTI_PROCESS).getBoolean("isHDRecording", false);

        String userData = Application.getContext().getSharedPreferences("User", Context.MODE_MULTI_PROCESS).getString("user", null);
		// A missing or blank user entry leaves the user data untouched.
		if(userData != null && userData.trim().length() > 0) {
			try {
				JSONObject json = (JSONObject) new JSONTokener(userData).nextValue();
				this.loadUserData(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final String getIdentity() { return identity; }
	public final void setIdentity(String identity) { this.identity = identity; }
	/**
	 * False for null as well as empty, since readFromJson can store the trimToNull result.
	 */
	public final boolean hasIdentity() { return identity != null && !"".equals(identity); }
	
	public final String getSecondaryIdentity() { return secondaryIdentity; }
	public final void setSecondaryIdentity(String value) { this.secondaryIdentity = value; }
	
	@Override
	protected final void readFromJson(JSONObject json) throws JSONException{
		super.readFromJson(json);
		// getString throws when identity is absent, so the parse fails; s_identity below is
		// optional and keeps its previous value when missing.
		this.identity = Strings.trimToNull(json.getString("identity"));
		
		if (json.has("s_identity")) {
			this.secondaryIdentity = Strings.trimToNull(json.getString("s_identity"));
		}
		
		this.loaded = true;
	}
	
	public final JSONObject toJson(){
		JSONObject result = null;
		try {
			StringBuffer jsonBuilder = new StringBuffer();
			// Produces
			// {"userdata":{"id":..,"name":..,"nick":..,"ico":{"url":..},"identity":..,"s_identity":..}},
			// the same shape loadUserData expects. A null identity is written as "". Quotes and
			// backslashes in the texts are escaped.
			jsonBuilder.append("{\"userdata\":{\"id\":\"").append(this.getId()).append("\",\"name\":\"").append(escape(this.getName()))
				.append("\",\"nick\":\"").append(escape(this.getNick())).append("\",\"ico\":{\"url\":\"").append(escape(this.getIconUrl()))
				.append("\"},\"identity\":\"");
			if (this.identity != null){
				jsonBuilder.append(escape(this.identity));
			}
			jsonBuilder.append("\",\"s_identity\":\"");
			
			if (this.secondaryIdentity != null) {
				jsonBuilder.append(escape(this.secondaryIdentity));
			}
			
			jsonBuilder.append("\"}}");
			
			result = (JSONObject) new JSONTokener(jsonBuilder.toString()).nextValue();
		}
		catch (JSONException ex){ }
		return result;
	}
	
	/** The text as it stands between the quotes of a JSON string; null gives the text "null". */
	private static String escape(String text){
		// quote adds surrounding quotes and escapes the text; the substring strips the outer pair,
		// so a"b becomes a\"b.
		String quoted = JSONObject.quote(String.valueOf(text));
		return quoted.substring(1, quoted.length() - 1);
	}
	
	public final void loadUserData(JSONObject json){
		try{
			// A missing userdata key or a parse failure is logged, and nothing is written to
			// preferences.
			JSONObject userdata = json.getJSONObject("userdata");
			this.readFromJson(userdata);
			
			Context context = Application.getContext();
			SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = preferences.edit();
			// The full object, userdata wrapper included, is stored so that loadFromPreferences
			// can pass it back here unchanged.
			editor.putString("user", json.toString());
			PrefsHelper.commitInBackground(editor);
			this.loaded = true;
		}
		catch (Exception ex){	
			ex.printStackTrace();
		}
	}
}
