/*
 * Keeps a list of games as a JSON array in the cache entry named by toCacheName("listFileCache").
 * saveGame edits the stored text directly as a string: it adds one {"pname","gname","type"} object
 * per package and replaces an older entry for the same package. loadGames parses that text with
 * org.json into Game objects. Both sides depend on the exact layout buildJsonEntry writes: no
 * spaces, fields in a fixed order, and type stored as a quoted number.
 */
package unnamed;

import com.ralvera.ilovevideo.model.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameListStore {

	/**
	 * Writes "key":"value" with the value copied verbatim between the quotes.
	 */
	private static void appendJsonField(String key, String value,
			StringBuffer stringBuffer) {
		stringBuffer.append("\"");
		stringBuffer.append(key);
		stringBuffer.append("\":");
		stringBuffer.append("\"");
		stringBuffer.append(value);
		stringBuffer.append("\"");
	}

	/**
	 * Returns one object as text, with a leading comma unless it is the first entry of a new
	 * array. For example, ("a","b",1,false) gives ,{"pname":"a","gname":"b","type":"1"}. A null or
	 * blank pname yields the empty string.
	 */
	private static String buildJsonEntry(String pname, String gname, int type,
			boolean isNewFile) {
		String fileData = "";
		if (pname != null && pname.trim().length() > 0) {
			StringBuffer stringBuffer = new StringBuffer();
			if (!isNewFile) {
				stringBuffer.append(",");
			}
			stringBuffer.append("{");
			appendJsonField("pname", pname, stringBuffer);
			stringBuffer.append(",");
			appendJsonField("gname", gname, stringBuffer);
			stringBuffer.append(",");
			appendJsonField("type", String.valueOf(type), stringBuffer);
			stringBuffer.append("}");
			fileData = stringBuffer.toString();
		}
		return fileData;
	}

	/**
	 * Parses the whole stored array and returns a list of Game. It returns null when the entry is
	 * missing, the text does not parse, or the array is empty. Any exception from reading or
	 * parsing is swallowed.
	 */
	public static List loadGames() {
		try {
			String data = ImageCache.readCacheAsString(ImageLoader.toCacheName("listFileCache"));
			if (data != null) {
				JSONArray jsa = new JSONArray(data);
				List tmpList = new ArrayList();
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject obj = jsa.getJSONObject(i);
					Game game = new Game(obj.optString("pname", ""));
					game.setLabel(obj.optString("gname", ""));
					int type = obj.optInt("type", 0);
					// Stored type 1 becomes game type 3; every other value, including a missing
					// one, becomes 2.
					game.setType(type == 1 ? 3 : 2);
					tmpList.add(game);
				}
				if (tmpList.size() > 0) {
					return tmpList;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * If the exact entry is absent, removes the entry whose pname is packageName, then appends the
	 * new entry before the closing bracket.
	 */
	public static void saveGame(String packageName, String gameName, int type) {
		String fileData = ImageCache.readCacheAsString(ImageLoader.toCacheName("listFileCache"));
		StringBuffer stringBuffer = new StringBuffer();
		// Stays false when the exact entry is already stored, so an unchanged save does not
		// rewrite the cache.
		boolean needsWrite = false;
		// No stored list yet, so the result is [entry] built without a leading comma.
		if (fileData == null) {
			needsWrite = true;
			stringBuffer.append("[");
			stringBuffer.append(buildJsonEntry(packageName, gameName, type, true));
			stringBuffer.append("]");
			fileData = stringBuffer.toString();
		} else {
			fileData.trim();
			String jsonStr = buildJsonEntry(packageName, gameName, type, false);
			// The entry text is matched exactly, so the same package with a different name or type
			// counts as absent and goes through replacement.
			if (fileData.indexOf(jsonStr) == -1) {
				needsWrite = true;
				// The whole pname field is looked for, so another package or game whose name
				// contains packageName is not the one removed.
				String pnameField = "\"pname\":\"" + packageName + "\"";
				if (fileData.indexOf(pnameField) != -1 && fileData != null && packageName != null) {
					int packageIndex = fileData.indexOf(pnameField);
					if (packageIndex != -1) {
						String prefixStr = fileData.substring(0, packageIndex);
						// Steps back from the pname field to the object's opening brace, then one
						// character more to drop the comma before it. For the first entry that
						// character is the [, and prefixStr becomes empty.
						int beginIndex = prefixStr.lastIndexOf("{");
						if (beginIndex != -1) {
							beginIndex = beginIndex - 1;
							prefixStr = prefixStr.substring(0, beginIndex).trim();
						}
						// Everything after the first } that follows pname is kept: the rest of the
						// array, starting with its comma or with the closing ].
						String suffixStr = fileData.substring(packageIndex).trim();
						int endIndex = suffixStr.indexOf("}");
						if (endIndex != -1) {
							suffixStr = suffixStr.substring(endIndex + 1);
						}
						// When the first entry is removed, [{a},{b}] gives an empty prefix and a
						// suffix of ,{b}]. The comma is cut and [ is restored, giving [{b}].
						if (prefixStr.length() == 0) {
							if (suffixStr.startsWith(",")) {
								suffixStr = suffixStr.substring(1);
							}
							prefixStr = "[";
						}
						fileData = prefixStr + suffixStr;
					}
				}
				// The new entry goes just before the final ]. Text not ending in ] is written back
				// as it is, without the new entry.
				if (fileData.endsWith("]")) {
					stringBuffer.append(fileData.substring(0, fileData.length() - 1));
					// An emptied list takes the entry without its leading comma.
					stringBuffer.append(fileData.equals("[]") ? jsonStr.substring(1) : jsonStr);
					stringBuffer.append("]");
					fileData = stringBuffer.toString();
				}
			}
		}
		stringBuffer.delete(0, fileData.length());
		if (needsWrite) {
			ImageCache.saveToCache(fileData, ImageLoader.toCacheName("listFileCache"));
		}
	}
}
