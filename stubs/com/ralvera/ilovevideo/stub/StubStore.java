/*
 * Stand-in for the app's server, which cannot be had: its data side. It keeps what the app sends
 * (users, check-ins, behaviour and push reports, video comments, questions and replies, uploaded
 * videos and pictures with their share fields) and answers each request from that store and from
 * the seed file (games, videos, questions), in the JSON shape that the app's handlers read.
 */
package com.ralvera.ilovevideo.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StubStore
{
	private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$");

	private final String base;
	private final JSONObject seed;
	private final Map<String, JSONObject> games = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	/** Videos and pictures, seeded and uploaded; "kind" tells them apart. */
	private final List<JSONObject> items = new ArrayList<JSONObject>();
	/** Q&A threads (parent_id 0) and their replies. */
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> checkins = new ArrayList<JSONObject>();
	/** Behaviour, push, push-download and push-install reports as received. */
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextId = 1000;

	private static final class Upload
	{
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final long total;
		JSONObject item;

		Upload(long total) { this.total = total; }
	}

	StubStore(String base, JSONObject seed) throws JSONException
	{
		this.base = base;
		this.seed = seed;
		for (JSONObject u : list(seed.optJSONArray("users"))) {
			u.put("identity", "seed-" + u.getInt("id"));
			users.add(u);
		}
		for (JSONObject g : list(seed.optJSONArray("games"))) {
			resolve(g.optJSONObject("thumbnail_url"), "url");
			resolve(g, "banner_url");
			resolve(g, "apk_url");
			for (JSONObject s : list(g.optJSONArray("screenshot_urls"))) resolve(s, "url");
			resolve(g.optJSONObject("img1"), "source_url");
			resolve(g.optJSONObject("img2"), "source_url");
			games.put(g.getString("package"), g);
		}
		for (JSONObject v : list(seed.optJSONArray("videos"))) {
			v.put("time", parseTime(v.optString("time")));
			items.add(v);
		}
		for (JSONObject q : list(seed.optJSONArray("questions"))) {
			q.put("time", parseTime(q.optString("time")));
			questions.add(q);
		}
		for (JSONObject c : list(seed.optJSONArray("comments"))) {
			c.put("time", parseTime(c.optString("time")));
			comments.add(c);
		}
	}

	/** Answers one request to an endpoint path; null when the route is unknown. */
	synchronized JSONObject answer(String route, Map<String, String> p, byte[] raw) throws JSONException
	{
		switch (route) {
		case "COMMENT": return comment(p);
		case "GAME": return game(p);
		case "GAMES": return games(p);
		case "QA": return qa(p);
		case "SHAREVIDEO": return share(true, p, raw);
		case "SHAREIMG": return share(false, p, raw);
		case "PREDOWNINFO": return "rank".equals(p.get("type")) ? rank(p) : game(p);
		case "CHECKIN": return checkin(p);
		case "REGISTER": return ok().put("userdata", userdata(newUser(p.get("nick"), p.get("name")), true));
		case "USER": return ok().put("userdata", userdata(user(p), true));
		case "USER_BIND": return bind(p);
		case "GETMSG": return messages(p);
		case "UPDATE": return update();
		case "SPECIAL_SOFTWARE": return specialSoft();
		case "BEHAVIOR": case "PUSH": case "PUSH_DOWNLOAD": case "PUSH_INSTALL": return report(route, p, raw);
		default: return null;
		}
	}

	//===========================================
	// Videos, pictures and their comments.
	//===========================================
	private JSONObject share(boolean video, Map<String, String> p, byte[] raw) throws JSONException
	{
		if ("hot".equals(p.get("type"))) return hot(p);
		if ("monitor".equals(p.get("type"))) return monitor(p);
		String action = p.get("x-action");
		String key = (video ? "v|" : "i|") + (p.containsKey("x-filename-md5") ? p.get("x-filename-md5") : identity(p));
		Upload up = uploads.get(key);
		if ("queryuploadedsize".equals(action)) {
			boolean done = up != null && up.item != null;
			JSONObject state = new JSONObject().put("errorcode", 0).put("status", done ? 1 : 0)
					.put("offset", up == null ? 0 : up.data.size());
			return (done ? shared(up.item) : ok()).put("upload", state);
		}
		if ("uploadfile".equals(action)) {
			// "bytes <start>-<end>/<total>": the chunk must start where the held bytes end.
			Matcher m = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(p.get("x-content-range")));
			if (!m.find() || raw == null) return fail("bad range");
			long start = Long.parseLong(m.group(1)), end = Long.parseLong(m.group(2)), total = Long.parseLong(m.group(3));
			if (up == null || (start == 0 && up.item != null)) {
				up = new Upload(total);
				uploads.put(key, up);
			}
			JSONObject state = new JSONObject().put("origin_end", end);
			if (start != up.data.size() || end - start != raw.length) {
				return ok().put("upload", state.put("errorcode", 1).put("status", 0).put("offset", up.data.size()));
			}
			up.data.write(raw, 0, raw.length);
			state.put("errorcode", 0).put("offset", end);
			if (up.data.size() < up.total) return ok().put("upload", state.put("status", 0));
			up.item = addItem(video, p, up.data.toByteArray());
			return shared(up.item).put("upload", state.put("status", 1));
		}
		// A whole file posted in one body.
		if (raw != null && raw.length > 0) return shared(addItem(video, p, raw));
		return fail("nothing to share");
	}

	private JSONObject addItem(boolean video, Map<String, String> p, byte[] data) throws JSONException
	{
		int id = nextId++;
		boolean png = data.length > 24 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
		String file = "up" + id + (video ? ".mp4" : png ? ".png" : ".jpg");
		files.put(file, data);
		JSONObject shareFields = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (e.getKey().startsWith("sns-")) shareFields.put(e.getKey(), e.getValue());
		}
		JSONObject it = new JSONObject().put("id", id).put("kind", video ? "video" : "img")
				.put("package", str(p.get("sns-package_name"))).put("user", user(p).getInt("id"))
				.put("title", urlDecode(p.get("sns-title"))).put("keyword", urlDecode(p.get("sns-keyword")))
				.put("score", toLong(p.get("sns-score"))).put("rotate", toLong(p.get("sns-rotate")))
				.put("time", System.currentTimeMillis() / 1000).put("duration", 0).put("views", 0)
				.put("file", file).put("snap", video ? "snap" + id + ".png" : file).put("share", shareFields);
		if (png) {
			it.put("width", readInt(data, 16)).put("height", readInt(data, 20));
		}
		items.add(it);
		return it;
	}

	/** What an upload's finish and the upload monitor report for a stored video or picture. */
	private JSONObject shared(JSONObject it) throws JSONException
	{
		boolean video = "video".equals(it.getString("kind"));
		return ok().put("id", it.getInt("id")).put("video_id", it.getInt("id"))
				.put("url", video ? page(it) : fileUrl(it.getString("file"))).put("snapshot", fileUrl(it.getString("snap")))
				.put("swfplayer", page(it)).put("flv", fileUrl(it.getString("file"))).put("sns_template", template(it));
	}

	private JSONObject template(JSONObject it) throws JSONException
	{
		StringBuilder text = new StringBuilder("我在《").append(gameName(it.getString("package"))).append("》")
				.append("video".equals(it.getString("kind")) ? "录了一段视频" : "截了一张图");
		if (it.optLong("score") > 0) text.append("，得分").append(it.optLong("score"));
		if (it.optString("keyword").length() > 0) text.append("：").append(it.optString("keyword"));
		text.append(" ").append(page(it));
		return new JSONObject().put("sina", text.toString()).put("tencent", text.toString());
	}

	private JSONObject monitor(Map<String, String> p) throws JSONException
	{
		JSONArray asked = new JSONArray(p.containsKey("videos") ? p.get("videos") : "[]");
		JSONArray out = new JSONArray();
		for (JSONObject v : list(asked)) {
			JSONObject it = item(v.optString("id"));
			if (it != null && "video".equals(it.getString("kind"))) {
				JSONObject s = shared(it);
				out.put(new JSONObject().put("video_id", it.getInt("id")).put("status", 1).put("snapshot", s.get("snapshot"))
						.put("swfplayer", s.get("swfplayer")).put("flv", s.get("flv")).put("sns_template", s.get("sns_template")));
			} else {
				out.put(new JSONObject().put("video_id", v.optLong("id")).put("status", 2));
			}
		}
		return ok().put("videos", out);
	}

	private JSONObject hot(Map<String, String> p) throws JSONException
	{
		List<JSONObject> videos = new ArrayList<JSONObject>();
		for (JSONObject it : items) {
			if ("video".equals(it.getString("kind"))) videos.add(it);
		}
		// Most watched and most talked about first, then the newest.
		videos.sort((a, b) -> heat(a) != heat(b) ? heat(b) - heat(a) : Long.compare(b.optLong("time"), a.optLong("time")));
		JSONArray out = new JSONArray();
		for (JSONObject it : page(videos, p, 14)) {
			String snap = fileUrl(it.getString("snap"));
			out.put(new JSONObject().put("resource_id", String.valueOf(it.getInt("id"))).put("package", it.getString("package"))
					.put("name", gameName(it.getString("package"))).put("title", it.optString("title"))
					.put("keyword", it.optString("keyword")).put("score", it.optLong("score")).put("rotate", it.optInt("rotate"))
					.put("snapshot", new JSONObject().put("url", snap).put("source_url", snap)
							.put("width", it.optInt("width")).put("height", it.optInt("height")))
					.put("userinfo", userdata(userById(it.getInt("user")), false))
					.put("video_path", fileUrl(it.getString("file"))).put("record_time", formatTime(it.optLong("time")))
					.put("video_time", String.valueOf(it.optInt("duration"))).put("view_count", it.optInt("views"))
					.put("comment_count", commentsOn(it.getInt("id")).size()));
		}
		return ok().put("hotcount", videos.size()).put("hotlist", out);
	}

	private int heat(JSONObject it)
	{
		return it.optInt("views") + 5 * commentsOn(it.optInt("id")).size();
	}

	private JSONObject comment(Map<String, String> p) throws JSONException
	{
		String type = p.get("type");
		JSONObject it = item(p.get("resource_id"));
		if ("getvideocomment".equals(type)) {
			List<JSONObject> list = it == null ? new ArrayList<JSONObject>() : commentsOn(it.getInt("id"));
			// Newest first.
			list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
			JSONArray out = new JSONArray();
			for (JSONObject c : page(list, p, 20)) {
				JSONObject o = new JSONObject().put("id", c.getInt("id")).put("content", c.getString("content"))
						.put("time", formatTime(c.optLong("time"))).put("userdata", userdata(userById(c.getInt("user")), false));
				if (c.optString("to_user").length() > 0) o.put("to_user", c.getString("to_user"));
				out.put(o);
			}
			return ok().put("total", list.size()).put("comments", out);
		}
		if ("add".equals(type)) {
			if (it == null) return fail("no such resource");
			String content = str(p.get("content")).trim();
			if (content.length() == 0) return fail("empty comment");
			int id = nextId++;
			comments.add(new JSONObject().put("id", id).put("resource_id", it.getInt("id"))
					.put("resource_type", str(p.get("resource_type"))).put("package_name", str(p.get("package_name")))
					.put("user", user(p).getInt("id")).put("content", content).put("to_user", str(p.get("to")))
					.put("time", System.currentTimeMillis() / 1000));
			return ok().put("id", id);
		}
		return fail("unknown type");
	}

	private List<JSONObject> commentsOn(int resourceId)
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.optInt("resource_id") == resourceId) list.add(c);
		}
		return list;
	}

	/** Best score per player on a game's videos and pictures. */
	private JSONObject rank(Map<String, String> p) throws JSONException
	{
		String pkg = p.containsKey("package_name") ? p.get("package_name") : str(p.get("package"));
		Map<Integer, JSONObject> best = new LinkedHashMap<Integer, JSONObject>();
		for (JSONObject it : items) {
			if (!pkg.equals(it.getString("package")) || it.optLong("score") <= 0) continue;
			JSONObject held = best.get(it.getInt("user"));
			if (held == null || it.optLong("score") > held.optLong("score")) best.put(it.getInt("user"), it);
		}
		List<JSONObject> ranked = new ArrayList<JSONObject>(best.values());
		ranked.sort((a, b) -> a.optLong("score") != b.optLong("score") ? Long.compare(b.optLong("score"), a.optLong("score"))
				: Long.compare(a.optLong("time"), b.optLong("time")));
		JSONArray out = new JSONArray();
		for (JSONObject it : page(ranked, p, 10)) out.put(new JSONObject().put("rank", rankEntry(it)));
		JSONObject result = ok().put("total", ranked.size()).put("ranklist", out);
		JSONObject mine = best.get(user(p).getInt("id"));
		if (mine != null) result.put("userrank", rankEntry(mine)).put("userno.", ranked.indexOf(mine) + 1);
		return result;
	}

	private JSONObject rankEntry(JSONObject it) throws JSONException
	{
		boolean video = "video".equals(it.getString("kind"));
		String file = fileUrl(it.getString("file"));
		String snap = fileUrl(it.getString("snap"));
		JSONObject g = gameRef(it.getString("package"));
		JSONObject attach = new JSONObject().put("keyword", it.optString("keyword")).put("resource_id", it.getInt("id"))
				.put(video ? "snapshot" : "img", new JSONObject().put("url", snap).put("html_url", page(it)).put("source_url", snap)
						.put("browser_url", page(it)).put("view_count", it.optInt("views"))
						.put("width", it.optInt("width")).put("height", it.optInt("height")))
				.put("package_info", new JSONObject().put("id", g.optInt("id")).put("in_market", g.optBoolean("in_market"))
						.put("name", g.getString("name")).put("author_name", g.optString("author_name"))
						.put("version_name", g.optString("version_name")).put("version_code", g.optInt("version_code"))
						.put("apk_url", g.optString("apk_url")).put("apk_size", g.optInt("apk_size"))
						.put("package", g.getString("package")).put("thumbnail_url", g.optJSONObject("thumbnail_url")));
		if (video) {
			attach.put("video", new JSONObject().put("id", it.getInt("id")).put("title", it.optString("title"))
					.put("create_time", formatTime(it.optLong("time"))).put("server_id", it.getInt("id")).put("path", file)
					.put("swfplayer", page(it)).put("status", 1).put("flvpath", file).put("url", page(it)));
		}
		return new JSONObject().put("user_obj", userdata(userById(it.getInt("user")), false))
				.put("score", String.valueOf(it.optLong("score"))).put("time", formatTime(it.optLong("time")))
				.put("attach_type", video ? "video" : "img").put("attach_id", it.getInt("id")).put("attah_obj", attach);
	}

	//===========================================
	// Games.
	//===========================================
	private JSONObject game(Map<String, String> p) throws JSONException
	{
		JSONObject g = gameOut(p.containsKey("package_name") ? p.get("package_name") : p.get("package"));
		return g == null ? fail("unknown package") : ok().put("game", g);
	}

	private JSONObject games(Map<String, String> p) throws JSONException
	{
		JSONArray known = new JSONArray();
		for (String pkg : str(p.get("package")).split("\\|")) {
			JSONObject g = gameOut(pkg);
			if (g != null) known.put(g);
		}
		JSONArray pushGames = new JSONArray(), pushSofts = new JSONArray();
		for (JSONObject g : games.values()) {
			if (!g.has("push")) continue;
			JSONObject push = new JSONObject().put("game", gameOut(g.getString("package")))
					.put("dialogue_content", g.optString("dialogue_content")).put("orientation", g.optInt("orientation"))
					.put("detail_flag", g.optInt("detail_flag")).put("noticebar_flag", g.optInt("noticebar_flag"));
			if (g.has("img1")) push.put("img1", g.get("img1"));
			if (g.has("img2")) push.put("img2", g.get("img2"));
			("soft".equals(g.getString("push")) ? pushSofts : pushGames).put(push);
		}
		return ok().put("games", known).put("pushgames", pushGames).put("pushsofts", pushSofts);
	}

	/** A seeded game with its counts taken from the store; null for a package not seeded. */
	private JSONObject gameOut(String pkg) throws JSONException
	{
		JSONObject seeded = games.get(pkg);
		if (seeded == null) return null;
		JSONObject g = new JSONObject(seeded.toString());
		int videos = 0, pictures = 0, reviews = 0;
		java.util.Set<Integer> players = new java.util.HashSet<Integer>();
		for (JSONObject it : items) {
			if (!pkg.equals(it.getString("package"))) continue;
			if ("video".equals(it.getString("kind"))) videos++; else pictures++;
			players.add(it.getInt("user"));
			reviews += commentsOn(it.getInt("id")).size();
		}
		for (JSONObject q : questions) {
			if (pkg.equals(q.optString("package"))) reviews++;
		}
		for (JSONObject c : checkins) {
			if (pkg.equals(c.getString("package"))) players.add(c.getInt("user"));
		}
		return g.put("videoshot_count", videos).put("snapshot_count", pictures).put("review_count", reviews)
				.put("total_players", seeded.optInt("total_players") + players.size());
	}

	/** The game for a package, or the least that the app's Game parser takes. */
	private JSONObject gameRef(String pkg) throws JSONException
	{
		JSONObject g = gameOut(pkg);
		return g != null ? g : new JSONObject().put("package", pkg).put("name", pkg).put("apk_url", "");
	}

	private String gameName(String pkg) throws JSONException
	{
		return gameRef(pkg).getString("name");
	}

	private JSONObject checkin(Map<String, String> p) throws JSONException
	{
		String pkg = str(p.get("package_name"));
		int uid = user(p).getInt("id");
		checkins.add(new JSONObject().put("user", uid).put("package", pkg).put("checkin_num", toLong(p.get("checkin_num")))
				.put("time", System.currentTimeMillis() / 1000));
		int mine = 0, all = 0;
		for (JSONObject c : checkins) {
			if (!pkg.equals(c.getString("package"))) continue;
			all++;
			if (c.getInt("user") == uid) mine++;
		}
		return ok().put("checkin_num", mine).put("total", all);
	}

	private JSONObject specialSoft() throws JSONException
	{
		JSONArray out = new JSONArray();
		for (JSONObject s : list(seed.optJSONArray("special_soft_list"))) {
			out.put(new JSONObject(s.toString()).put("showimg", fileUrl(s.getString("showimg"))).put("url", fileUrl(s.optString("url"))));
		}
		return ok().put("special_soft_list", out);
	}

	/** The latest client version; the app compares it with the installed one. */
	private JSONObject update() throws JSONException
	{
		JSONObject up = seed.optJSONObject("upgrade");
		if (up == null) return ok();
		return ok().put("version_code", up.optInt("version_code")).put("title", up.optString("title"))
				.put("content", up.optString("content")).put("packagename", up.optString("packagename"))
				.put("apk_url", fileUrl(up.getString("apk_url")));
	}

	//===========================================
	// Questions and answers.
	//===========================================
	private JSONObject qa(Map<String, String> p) throws JSONException
	{
		String type = str(p.get("type"));
		String pkg = str(p.get("package_name"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		switch (type) {
		case "index": {
			for (JSONObject q : questions) {
				if (q.optInt("parent_id") == 0) list.add(0, q);
			}
			JSONArray out = new JSONArray();
			for (JSONObject q : page(list, p, 35)) {
				JSONObject o = new JSONObject().put("thread_id", q.getInt("id")).put("title", q.getString("title"))
						.put("content", Base64.getEncoder().encodeToString(q.getString("content").getBytes(StandardCharsets.UTF_8)))
						.put("thread_reply_count", replies(q.getInt("id")).size()).put("game", gameRef(q.getString("package")));
				for (String key : new String[] { "font_color", "bg_color", "open_url" }) {
					if (q.has(key)) o.put(key, q.get(key));
				}
				JSONArray thumbs = q.optJSONArray("thumbs");
				if (thumbs != null && thumbs.length() > 0) {
					JSONObject t = thumbs.getJSONObject(0);
					o.put("img", fileUrl(t.getString("img"))).put("img_width", t.optInt("width")).put("img_height", t.optInt("height"));
				}
				out.put(o);
			}
			return ok().put("user_qa_index", out);
		}
		case "getlistbypackage":
			for (JSONObject q : questions) {
				if (q.optInt("parent_id") == 0 && pkg.equals(q.getString("package"))) list.add(0, q);
			}
			return ok().put("user_qa", questionList(page(list, p, 15)));
		case "getlistbyparentid":
			list = replies((int) toLong(p.get("parent_id")));
			return ok().put("user_qa", questionList(p.containsKey("page") ? page(list, p, 15) : list));
		case "getbyid": {
			JSONObject q = question((int) toLong(p.get("id")));
			if (q == null) return fail("no such question");
			return ok().put("user_qa", questionOut(q)).put("game", gameRef(q.getString("package")));
		}
		case "add": {
			int parent = (int) toLong(p.get("parent_id"));
			String title = str(p.get("title")).trim(), content = str(p.get("content")).trim(), quotes = "";
			if (parent != 0 && question(parent) == null) return fail("no such question");
			if (parent == 0 && title.length() == 0) return fail("empty title");
			// "[quotes]quoted text[/quotes]own text": the quote is kept apart.
			Matcher m = Pattern.compile("^\\[quotes\\](.*?)\\[/quotes\\]", Pattern.DOTALL).matcher(content);
			if (m.find()) {
				quotes = m.group(1);
				content = content.substring(m.end()).trim();
			}
			if (content.length() == 0) return fail("empty content");
			int id = nextId++;
			questions.add(new JSONObject().put("id", id).put("parent_id", parent)
					.put("package", parent != 0 ? question(parent).getString("package") : pkg).put("user", user(p).getInt("id"))
					.put("title", title).put("quotes", quotes).put("content", content).put("time", System.currentTimeMillis() / 1000));
			return ok().put("id", id);
		}
		default:
			return fail("unknown type");
		}
	}

	private JSONArray questionList(List<JSONObject> list) throws JSONException
	{
		JSONArray out = new JSONArray();
		for (JSONObject q : list) out.put(questionOut(q));
		return out;
	}

	private JSONObject questionOut(JSONObject q) throws JSONException
	{
		JSONArray thumbs = new JSONArray();
		for (JSONObject t : list(q.optJSONArray("thumbs"))) {
			thumbs.put(new JSONObject().put("img", fileUrl(t.getString("img"))).put("width", t.optInt("width")).put("height", t.optInt("height")));
		}
		return new JSONObject().put("id", q.getInt("id")).put("parent_id", q.optInt("parent_id")).put("package_name", q.getString("package"))
				.put("title", q.optString("title")).put("quotes", q.optString("quotes")).put("content", q.getString("content"))
				.put("time", formatTime(q.optLong("time"))).put("reply_count", replies(q.getInt("id")).size())
				.put("userdata", userdata(userById(q.getInt("user")), false)).put("thumbs", thumbs);
	}

	private List<JSONObject> replies(int parent)
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject q : questions) {
			if (q.optInt("parent_id") == parent && parent != 0) list.add(q);
		}
		return list;
	}

	private JSONObject question(int id)
	{
		for (JSONObject q : questions) {
			if (q.optInt("id") == id) return q;
		}
		return null;
	}

	//===========================================
	// Users, messages and reports.
	//===========================================
	private static String identity(Map<String, String> p)
	{
		return p.containsKey("identity") ? p.get("identity") : str(p.get("sns-identity"));
	}

	/** The user that an identity names; an identity seen for the first time becomes a guest. */
	private JSONObject user(Map<String, String> p) throws JSONException
	{
		String identity = identity(p);
		for (JSONObject u : users) {
			if (identity.equals(u.getString("identity"))) return u;
		}
		JSONObject u = newUser(null, null);
		return u.put("identity", identity);
	}

	private JSONObject newUser(String nick, String name) throws JSONException
	{
		int id = nextId++;
		JSONObject u = new JSONObject().put("id", id).put("name", name != null ? name : "player" + id)
				.put("nick", nick != null ? nick : "玩家" + id).put("user_sex", 0).put("ico", "avatar" + id + "_48x48.png")
				.put("identity", UUID.randomUUID().toString().replace("-", "")).put("s_identity", UUID.randomUUID().toString().replace("-", ""));
		users.add(u);
		return u;
	}

	private JSONObject userById(int id) throws JSONException
	{
		for (JSONObject u : users) {
			if (u.getInt("id") == id) return u;
		}
		return new JSONObject().put("id", id).put("name", "").put("nick", "").put("ico", "avatar0_48x48.png");
	}

	private JSONObject userdata(JSONObject u, boolean withIdentity) throws JSONException
	{
		JSONObject o = new JSONObject().put("id", u.getInt("id")).put("name", u.optString("name")).put("nick", u.optString("nick"))
				.put("user_sex", u.optInt("user_sex")).put("ico", new JSONObject().put("url", fileUrl(u.getString("ico"))));
		if (withIdentity) o.put("identity", u.getString("identity")).put("s_identity", u.optString("s_identity"));
		return o;
	}

	private JSONObject bind(Map<String, String> p) throws JSONException
	{
		JSONObject u = user(p);
		JSONObject fields = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().contains("identity")) fields.put(e.getKey(), e.getValue());
		}
		u.put("bind_" + (p.containsKey("type") ? p.get("type") : "sns"), fields);
		return ok().put("userdata", userdata(u, true));
	}

	/** Comments addressed to the user and replies to the user's questions, newer than "flag". */
	private JSONObject messages(Map<String, String> p) throws JSONException
	{
		JSONObject me = user(p);
		int since = (int) toLong(p.get("flag")), last = since;
		JSONArray out = new JSONArray();
		for (JSONObject c : comments) {
			boolean toMe = ("," + c.optString("to_user") + ",").contains("," + me.getString("nick") + ",");
			if (toMe && c.getInt("id") > since && c.getInt("user") != me.getInt("id")) {
				out.put(message(c, c.getString("content"), page(item(String.valueOf(c.getInt("resource_id")))), c.getInt("resource_id")));
				last = Math.max(last, c.getInt("id"));
			}
		}
		for (JSONObject q : questions) {
			JSONObject parent = question(q.optInt("parent_id"));
			if (parent != null && parent.getInt("user") == me.getInt("id") && q.getInt("user") != me.getInt("id") && q.getInt("id") > since) {
				out.put(message(q, q.getString("content"), "", parent.getInt("id")));
				last = Math.max(last, q.getInt("id"));
			}
		}
		return ok().put("flag", last).put("msgs", out);
	}

	private JSONObject message(JSONObject from, String text, String link, int conversation) throws JSONException
	{
		JSONObject sender = userById(from.getInt("user"));
		return new JSONObject().put("id", from.getInt("id")).put("type", "Msg_Talk").put("from_uid", sender.getInt("id"))
				.put("name", sender.optString("nick")).put("icon", fileUrl(sender.getString("ico"))).put("msg", text)
				.put("link", link).put("conversation_id", conversation).put("msg_status", 0).put("time", from.optLong("time"));
	}

	private JSONObject report(String route, Map<String, String> p, byte[] raw) throws JSONException
	{
		int id = nextId++;
		reports.add(new JSONObject().put("id", id).put("kind", route).put("params", new JSONObject(p))
				.put("bytes", raw == null ? 0 : raw.length).put("time", System.currentTimeMillis() / 1000));
		if (raw != null) files.put("report" + id + ".bin", raw);
		return ok().put("id", id);
	}

	//===========================================
	// Files: uploads as received, generated images, videos and packages for seeded names.
	//===========================================
	synchronized byte[] file(String name) throws IOException
	{
		for (JSONObject it : items) {
			if (name.equals(it.optString("file")) && "video".equals(it.optString("kind"))) {
				try { it.put("views", it.optInt("views") + 1); } catch (JSONException e) { }
			}
		}
		if (files.containsKey(name)) return files.get(name);
		String ext = name.substring(name.lastIndexOf('.') + 1);
		if (ext.equals("png") || ext.equals("jpg")) {
			Matcher m = SIZE.matcher(name);
			return m.find() ? png(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), name.hashCode()) : png(96, 96, name.hashCode());
		}
		if (ext.equals("mp4")) return mp4();
		if (ext.equals("apk")) return apk(name);
		return null;
	}

	/** A web page for a video or picture, the link that shares and rankings point to. */
	synchronized String html(String id) throws JSONException
	{
		JSONObject it = item(id);
		if (it == null) return null;
		String media = "video".equals(it.getString("kind"))
				? "<video controls src=\"" + fileUrl(it.getString("file")) + "\" poster=\"" + fileUrl(it.getString("snap")) + "\"></video>"
				: "<img src=\"" + fileUrl(it.getString("file")) + "\">";
		return "<html><head><meta charset=\"utf-8\"><title>" + gameName(it.getString("package")) + "</title></head><body>" + media
				+ "<p>" + it.optString("keyword").replace("<", "&lt;") + "</p></body></html>";
	}

	/** A solid-colour PNG of the given size. */
	private static byte[] png(int w, int h, int rgb) throws IOException
	{
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(rows);
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16 | 0x40);
			row[2 + x * 3] = (byte) (rgb >> 8 | 0x40);
			row[3 + x * 3] = (byte) (rgb | 0x40);
		}
		for (int y = 0; y < h; y++) z.write(row);
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", rows.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** An MP4 container holding a movie header and no tracks: a file with no frames. */
	private static byte[] mp4() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(20);
		d.writeBytes("ftypisom");
		d.writeInt(0x200);
		d.writeBytes("isom");
		d.writeInt(8 + 108);
		d.writeBytes("moov");
		d.writeInt(108);
		d.writeBytes("mvhd");
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(1000);
		d.writeInt(0);
		d.writeInt(0x00010000);
		d.writeShort(0x0100);
		d.write(new byte[10]);
		for (int v : new int[] { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 }) d.writeInt(v);
		d.write(new byte[24]);
		d.writeInt(2);
		return out.toByteArray();
	}

	/** A small zip standing in for a game's package; it installs nothing. */
	private static byte[] apk(String name) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("stand-in.txt"));
		zip.write(("Stand-in package " + name + " from the stand-in server.\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	//===========================================
	// Helpers.
	//===========================================
	private JSONObject item(String id)
	{
		long n = toLong(id);
		for (JSONObject it : items) {
			if (it.optLong("id") == n) return it;
		}
		return null;
	}

	private String page(JSONObject it) throws JSONException
	{
		return it == null ? "" : base + "v/" + it.getInt("id");
	}

	private String fileUrl(String name)
	{
		return name == null || name.length() == 0 || name.contains("://") ? str(name) : base + "files/" + name;
	}

	private void resolve(JSONObject o, String key) throws JSONException
	{
		if (o != null && o.has(key)) o.put(key, fileUrl(o.getString(key)));
	}

	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p, int defaultLimit)
	{
		int page = Math.max(1, (int) toLong(p.get("page")));
		int limit = p.containsKey("limit") ? Math.max(1, (int) toLong(p.get("limit"))) : defaultLimit;
		int from = Math.min(all.size(), (page - 1) * limit);
		return all.subList(from, Math.min(all.size(), from + limit));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) list.add(array.getJSONObject(i));
		return list;
	}

	private static JSONObject ok() throws JSONException
	{
		return new JSONObject().put("code", 0);
	}

	static JSONObject fail(String message) throws JSONException
	{
		return new JSONObject().put("code", 1).put("msg", message);
	}

	private static String str(String s)
	{
		return s == null ? "" : s;
	}

	private static long toLong(String s)
	{
		try {
			return Long.parseLong(str(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String urlDecode(String s)
	{
		try {
			return URLDecoder.decode(str(s), "UTF-8");
		} catch (Exception e) {
			return str(s);
		}
	}

	private static int readInt(byte[] b, int at)
	{
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
	}

	private static String formatTime(long seconds)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}

	private static long parseTime(String text)
	{
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime() / 1000;
		} catch (Exception e) {
			return System.currentTimeMillis() / 1000;
		}
	}
}
