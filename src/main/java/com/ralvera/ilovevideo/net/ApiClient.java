/*
 * Sends every server request the app makes, along one of three paths. Static initializers build
 * one shared AsyncHttpClient with a cookie store and a five-thread pool, and map each Endpoint to
 * a relative path. send takes share uploads whose sns-type is "upload" to a ShareUploadThread,
 * BEHAVIOR reports to a BehaviorReportThread, and every other call to the shared client after
 * addCommonParams adds identity and device fields. Both worker threads rebuild the absolute URL
 * through getEndpoint and buildUrl, so the endpoint table and baseUrl are the state all three
 * paths share.
 */
package com.ralvera.ilovevideo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.CurrentUser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AppUtils;
import unnamed.Base64Codec;
import unnamed.GameDatabase;
import unnamed.AsyncHttpClient;
import unnamed.TencentWeiboManager;
import unnamed.WeiboManager;

public final class ApiClient
{
	//===========================================
	// Constants.
	//===========================================
	public static final String baseUrl;
	public static final String fallbackUrl;
	
	//===========================================
	// Fields.
	//===========================================
	private static AsyncHttpClient client;
	/**
	 * Raw map from Endpoint to relative path, filled only in the static block; after class load it
	 * is only read, including from the report thread through getEndpoint.
	 */
	private static HashMap endpoints;
	/**
	 * Fixed pool of five threads given to the client, so at most five requests through the shared
	 * client run at once; the upload and behavior threads are plain Threads outside this pool.
	 */
	private static ThreadPoolExecutor executor;
	
	//===========================================
	// Initializers.
	//===========================================
	static {
        // Server addresses are stored encoded and decoded once when the class loads. buildUrl and
        // the default send branch prefix every relative endpoint path with baseUrl.
        // -Dilovevideo.server (a base URL ending in "/") replaces it, as runs and tests do.
        baseUrl = System.getProperty("ilovevideo.server", AppUtils.decode("cBBgYHFZDQw8ABQkCGEIFCw0BCRgDAwAWQg8CQx4JHRkJHxhD"));
	}
	
	static {
	  fallbackUrl = AppUtils.decode("VMS0tKWN2di8wPTw2dzA+ODQ8LTY2NSN3Ojd2LzZ2FgopNTggPCt3Ki4/ZjQ2LzA8ZA==");
	}
	
	static {
		// One client for the whole process, so every default-path request shares its cookie store,
		// built from the application context.
		client = new AsyncHttpClient();
		client.setCookieStore(new SerializableCookieStore(Application.getContext()));

		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
		client.setThreadPool(executor);

		// All 18 Endpoint constants have an entry; a constant added to the enum without one gets
		// "" from getEndpoint and is sent to baseUrl itself.
		endpoints = new HashMap();
		endpoints.put(Endpoint.BEHAVIOR, AppUtils.decode("6W1xRWE9QVksXXVY="));
		endpoints.put(Endpoint.CHECKIN, AppUtils.decode("JIiAxGiYtICYuLCtrISo="));
		endpoints.put(Endpoint.COMMENT, AppUtils.decode("RPjIwMDgzKXM5Mg=="));
		endpoints.put(Endpoint.GAME, AppUtils.decode("zEhQYECoREAEUHBlbERo="));
		endpoints.put(Endpoint.GAMES, AppUtils.decode("4XFpWXkhkWUJkS1pYUFpcXhVfVA=="));
		endpoints.put(Endpoint.GETMSG, AppUtils.decode("TPD4vNT4sNig8dT80"));
		endpoints.put(Endpoint.PREDOWNINFO, AppUtils.decode("2WlxQWGJUU1tST1BcSVRSUxNZUg=="));
		endpoints.put(Endpoint.PUSH, AppUtils.decode("vCQwKER0YDRhXHRY="));
		endpoints.put(Endpoint.PUSH_DOWNLOAD, AppUtils.decode("OMDUzKB8kLzcuLC8hJG4kLw=="));
		endpoints.put(Endpoint.PUSH_INSTALL, AppUtils.decode("rDQgOFSIUEw4JHBERUxkS"));
		endpoints.put(Endpoint.QA, AppUtils.decode("cHQ1CCAM="));
		endpoints.put(Endpoint.REGISTER, AppUtils.decode("VKzw+dz02"));
		endpoints.put(Endpoint.SHAREIMG, AppUtils.decode("IKCMxNS4nNCMvKyFoIik="));
		endpoints.put(Endpoint.SHAREVIDEO, AppUtils.decode("iCAMRFQ4HFAMQDwIDCUgCCQ=="));
		endpoints.put(Endpoint.SPECIAL_SOFTWARE, AppUtils.decode("RLi04PjQ8MS4yOykxNC4pczky"));
		endpoints.put(Endpoint.UPDATE, AppUtils.decode("GOzE7PC0lZiwn"));
		endpoints.put(Endpoint.USER, AppUtils.decode("fDgwdNhwaDBs2DQgdCEcNBg=="));
		endpoints.put(Endpoint.USER_BIND, AppUtils.decode("QKy07LDw3MDpwOjE="));
	}
	
	//===========================================
	// Public methods.
	//===========================================
	/**
	 * 为请求添加公共参数。
	 */
	public static RequestParams addCommonParams(Endpoint endpoint, RequestParams params)
	{
		// Null is accepted so sendWithDefaults works on the default path; the new object is what
		// gets returned and sent.
		if (params == null) {
			params = new RequestParams();
		}

		// Only REGISTER and USER requests also carry userdata=1.
		if (Endpoint.REGISTER == endpoint || Endpoint.USER == endpoint) {
			params.putParam("userdata", "1");
		}

		// When the current user has no identity, null or empty, a fixed identity string is sent
		// instead, so the identity field is never blank.
		String identity = CurrentUser.getInstance().getIdentity();
		if (identity == null || "".equals(identity)) {
			identity = "gvfUx2XzLaIe44csSqhIYHUbxPB4sa6PoCrnbH0D3Ktodw5yqJorPwGkU8YOzb1yyQZZEFwqfwPlzBRURTF0HuxHgh9kVIlNtxcXlnuVCAGBuvDdhYHSJtG+f7FBhXEQ";
		}

		params.putParam("identity", identity);
		params.putParam("s_identity", CurrentUser.getInstance().getSecondaryIdentity());

		// 更新请求基础参数。
		AppUtils.initUserInfo();

        // Set only after initUserInfo has refreshed the AppUtils fields, so the client's network
        // name matches the network value sent below.
        client.setNetworkName(AppUtils.networkName);
		// The keys for these device fields are decoded on every call; the values are AppUtils
		// statics read after initUserInfo, so each request carries what that call last set.
		params.putParam(AppUtils.decode("fChkcAA0="), AppUtils.cpuId);
		params.putParam(AppUtils.decode("IITMvIg=="), AppUtils.guid);
		params.putParam(AppUtils.decode("EKTwvOA=="), AppUtils.versionCode);
		params.putParam(AppUtils.decode("jBg0L"), AppUtils.metaChannel);
		params.putParam(AppUtils.decode("zBRsUGBA="), AppUtils.appPackage);
		params.putParam(AppUtils.decode("NLyQ1NTgxJA=="), AppUtils.networkName);
		params.putParam(AppUtils.decode("gDA0e"), AppUtils.deviceId);
		params.putParam(AppUtils.decode("0T1NZ"), AppUtils.deviceBrand);
		params.putParam(AppUtils.decode("eCRof"), AppUtils.hardwareId);
		params.putParam(AppUtils.decode("QPS4rKicuOw=="), AppUtils.serialNumber);
		params.putParam(AppUtils.decode("9W1lS"), AppUtils.deviceModel);
		params.putParam(AppUtils.decode("UPDs5"), AppUtils.deviceSerial);
		params.putParam(AppUtils.decode("MMSYp"), AppUtils.osVersion);
		params.putParam(AppUtils.decode("tCR4X"), AppUtils.cpuModel);
		params.putParam(AppUtils.decode("YJDk5Ig=="), AppUtils.sdCardAvailable);
		params.putParam(AppUtils.decode("yFQYDFRkEEwU="), AppUtils.runCount);

		return params;
	}
	
	/**
     * 获取接口对应的相对地址。
     */
    public static String getEndpoint(Endpoint endpoint)
    {
        // A cast is needed because the map is raw.
        String url = (String) endpoints.get(endpoint);

        // An unmapped endpoint gives "" rather than null, so buildUrl returns baseUrl alone
        // instead of baseUrl followed by "null".
        return (url == null ? "" : url);
    }
    
    /**
     * 获得一个完整的 URL 地址。
     * 
     * @param url
     */
    public static String buildUrl(String url)
    {
        // Plain concatenation with no slash handling; a null argument would yield baseUrl plus the
        // text "null", which is why callers pass getEndpoint's result.
        return baseUrl + url;
    }
    
	/**
	 * Send request to remote server.
	 */
	public static void send(Context context, Endpoint endpoint, RequestParams params, ResponseHandler handler)
	{
		// On the share and behavior paths params must not be null, since getParam is called on it
		// before any check.
		if ((Endpoint.SHAREVIDEO == endpoint || Endpoint.SHAREIMG == endpoint) && "upload".equals(params.getParam("sns-type"))) {
			// The sns-* control values are read and then removed, so they steer this method and
			// the upload thread without being sent as form fields.
			int jobDuration = AppUtils.parseIntSafe(params.getParam("sns-duration"));
			params.removeParam("sns-duration");
			String picPath = params.getParam("sns-path");
			params.removeParam("sns-path");
			String picMd5 = params.getParam("sns-filename");
			params.removeParam("sns-filename");

			String title = null;
			if (Endpoint.SHAREVIDEO == endpoint) {
				title = context.getString(R.string.short_screenrecord);
			} else {
				title = context.getString(R.string.short_screenshot);
			}
			// The title becomes the notification's status prefix, for example the screen-record
			// text plus the uploading text plus a space, to which ShareProgressHandler appends
			// "42%".
			title = title + context.getString(R.string.short_uploading) + " ";
			String package_name = params.getParam("sns-keyword");
			int playtime = AppUtils.parseIntSafe(params.getParam("sns-score"));
			String shareTitle = params.getParam("sns-title");

			{
				// With no active or no available network the upload is refused with a toast;
				// nothing is recorded or started.
				ConnectivityManager manager = (ConnectivityManager) Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo == null || !networkInfo.isAvailable()) {
					AppUtils.showToast(R.string.screenrecord_upload_fail);
					return;
				}
			}

			// 记录录制文件和游戏的关系
			if (picMd5 != null) GameDatabase.insertRecordWithType(picMd5, package_name, playtime);

			// 组装用户参数
			AppUtils.initUserInfo();
			// addCommonParams is not called on this path, so channel, package, guid and cpu id are
			// added here under sns- keys instead.
			params.putParam("sns-chn", AppUtils.metaChannel); // 渠道
			params.putParam("sns-pname", AppUtils.appPackage); // 包名
			params.putParam("sns-guid", AppUtils.guid);
			params.putParam("sns-cpuid", AppUtils.cpuId);
			// Same fixed-identity fallback as in addCommonParams.
			String identity = CurrentUser.getInstance().getIdentity();
			if (identity == null || "".equals(identity)) {
				identity = "gvfUx2XzLaIe44csSqhIYHUbxPB4sa6PoCrnbH0D3Ktodw5yqJorPwGkU8YOzb1yyQZZEFwqfwPlzBRURTF0HuxHgh9kVIlNtxcXlnuVCAGBuvDdhYHSJtG+f7FBhXEQ";
			}
			params.putParam("sns-identity", identity);
			params.putParam("sns-s_identity", CurrentUser.getInstance().getSecondaryIdentity());
			// Carries the sns-filename value, the same key used for the database record above.
			params.putParam("X-FileName-MD5", picMd5);
			// Title and keyword must be present, because URLEncoder.encode throws
			// NullPointerException on null.
			params.putParam("sns-title", URLEncoder.encode(shareTitle));
			params.putParam("sns-keyword", URLEncoder.encode(package_name));

			// 组装新浪微博登录参数
			if (WeiboManager.getInstance().isLoggedIn()) {
				// Weibo details are added only while logged in, and each only when non-empty; uid
				// comes from String.valueOf, so it is never null and the "0" check is what drops a
				// zero id.
				String tokenResponse = WeiboManager.getInstance().tokenResponse;
				String uid = String.valueOf(WeiboManager.getInstance().userId);
				String nickname = WeiboManager.getInstance().nickname;
				String imageUrl = WeiboManager.getInstance().imageUrl;
				if (tokenResponse != null && !"".equals(tokenResponse)) {
					// The token is Base64-encoded from its bytes in the platform default charset.
					char[] encodeByte = Base64Codec.encode(tokenResponse.getBytes());
					params.putParam("sns-sina", new String(encodeByte));
				}
				if (uid != null && !"".equals(uid) && !"0".equals(uid)) {
					params.putParam("sns-sina_uid", uid);
				}
				if (nickname != null && !"".equals(nickname)) {
					params.putParam("sns-sina_nickname", URLEncoder.encode(nickname));
				}
				if (imageUrl != null && !"".equals(imageUrl)) {
					params.putParam("sns-sina_image_url", URLEncoder.encode(imageUrl));
				}
			}
			
			// 组装腾讯微博登录参数
			if (TencentWeiboManager.getInstance().isLoggedIn()) {
				// Same rules as the Weibo block, except uid is already a string, so it has no "0"
				// check.
				String tokenResponse = TencentWeiboManager.getInstance().accessToken;
				String uid = TencentWeiboManager.getInstance().userId;
				String nickname = TencentWeiboManager.getInstance().nickname;
				String imageUrl = TencentWeiboManager.getInstance().imageUrl;
				if (tokenResponse != null && !"".equals(tokenResponse)) {
					char[] encodeByte = Base64Codec.encode(tokenResponse.getBytes());
					params.putParam("sns-tencent", new String(encodeByte));
				}
				if (uid != null && !"".equals(uid)) {
					params.putParam("sns-tencent_uid", uid);
				}
				if (nickname != null && !"".equals(nickname)) {
					params.putParam("sns-tencent_nickname", URLEncoder.encode(nickname));
				}
				if (imageUrl != null && !"".equals(imageUrl)) {
					params.putParam("sns-tencent_image_url", URLEncoder.encode(imageUrl));
				}
			}

			// send returns at once; the listener is driven from the upload thread's work.
			new ShareUploadThread(endpoint, title, picPath, handler, params, jobDuration).start();
		} else if (Endpoint.BEHAVIOR == endpoint) {
			// Behavior reports add their own sns- fields, including version code, and take
			// sns-behaviordata out of params to pass it to postFile separately.
			AppUtils.initUserInfo();
			params.putParam("sns-chn", AppUtils.metaChannel); // 渠道
			params.putParam("sns-cver", AppUtils.versionCode); // 版本号
			params.putParam("sns-pname", AppUtils.appPackage); // 包名
			params.putParam("sns-guid", AppUtils.guid);
			params.putParam("sns-cpuid", AppUtils.cpuId);
			String behaviorData = params.getParam("sns-behaviordata");
			params.removeParam("sns-behaviordata");
			BehaviorReportThread job = new BehaviorReportThread(endpoint, behaviorData, params, handler);
			job.start();
		} else {
			// Same lookup and "" fallback as getEndpoint.
			String url = (String) endpoints.get(endpoint);
			if (url == null) url = "";

			// setRequest runs before addCommonParams. With non-null params it is the same object,
			// so the handler later sees the common fields too; with null params the handler keeps
			// null.
			if (handler != null) {
				handler.setRequest(url, params);
			}

			// The absolute URL is baseUrl plus the relative path.
			client.request(context, ApiClient.baseUrl + url, ApiClient.addCommonParams(endpoint, params), handler);
		}
	}
	
	/**
	 * Passes null params, which only the default path accepts.
	 */
	public static void sendWithDefaults(Context context, Endpoint endpoint, ResponseHandler handler)
	{
		ApiClient.send(context, endpoint, null, handler);
	}
	
	/**
	 * 上报PUSH的包名下载
	 * 
	 * @param context
	 * @param package_name
	 *            程序包名
	 * @param from
	 *            来源
	 */
	public static void reportPushDownload(Context context, String package_name, String from)
	{
		RequestParams params = new RequestParams();
		params.putParam("package_name", package_name);
		params.putParam("from", from);
		// A null handler means no response handling and no setRequest call.
		ApiClient.send(context, Endpoint.PUSH_DOWNLOAD, params, null);
	}
    
    /**
     * 上报PUSH的包名安装
     * 
     * @param context
     * @param package_name 程序包名
     * @param from 来源
     */
    public static void reportPushInstall(Context context, String package_name, String from)
    {
        RequestParams params = new RequestParams();
        params.putParam("package_name", package_name);
        params.putParam("from", from);
        // Same report as reportPushDownload, sent to the install endpoint.
        ApiClient.send(context, Endpoint.PUSH_INSTALL, params, null);
    }
}
