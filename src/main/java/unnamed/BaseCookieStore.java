/*
 * Keeps cookies in a concurrent map keyed by name plus domain, so cookies with the same name on
 * different domains stay apart. The constructor restores them from a comma-joined "names" list and
 * one "cookie_" entry per key. Every change rewrites the whole preferences file through save.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * A cookie store kept in memory and written to the "CookiePrefsFile" preferences. Subclasses say
 * how one cookie is turned into text and back; a cookie that decodes to null is not restored.
 */
public abstract class BaseCookieStore implements CookieStore
{
	private final ConcurrentHashMap cookies = new ConcurrentHashMap();
	private final SharedPreferences prefs;

	public BaseCookieStore(Context context)
	{
		this.prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
		String names = this.prefs.getString("names", null);
		if (names != null) {
			for (String name : TextUtils.split(names, ",")) {
				String encoded = this.prefs.getString("cookie_" + name, null);
				Cookie cookie = encoded != null ? this.decodeCookie(encoded) : null;
				// An entry that fails to decode is skipped, and it disappears from preferences at
				// the next save.
				if (cookie != null) this.cookies.put(name, cookie);
			}
		}
	}

	public final void addCookie(Cookie cookie)
	{
		// The name and domain are joined with no separator, so "sid" on "example.com" gives the
		// key "sidexample.com".
		String name = cookie.getName() + cookie.getDomain();
		// A cookie that has already expired is not added, and it removes any stored cookie with
		// the same key.
		if (cookie.isExpired(new Date())) this.cookies.remove(name);
		else this.cookies.put(name, cookie);
		this.save();
	}

	public final void clear()
	{
		this.cookies.clear();
		this.save();
	}

	public final boolean clearExpired(Date date)
	{
		// Returns whether anything was removed, and writes to preferences only in that case.
		boolean cleared = false;
		for (Iterator it = this.cookies.values().iterator(); it.hasNext();) {
			if (((Cookie) it.next()).isExpired(date)) {
				it.remove();
				cleared = true;
			}
		}
		if (cleared) this.save();
		return cleared;
	}

	public final List getCookies()
	{
		// Returns a copy, so changes to the list do not affect the store.
		return new ArrayList(this.cookies.values());
	}

	private void save()
	{
		// Clearing the editor first drops the entries of cookies no longer in the map before the
		// current ones are written.
		SharedPreferences.Editor editor = this.prefs.edit().clear();
		for (Iterator it = this.cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			editor.putString("cookie_" + entry.getKey(), this.encodeCookie(new SerializableCookie((Cookie) entry.getValue())));
		}
		editor.putString("names", TextUtils.join(",", this.cookies.keySet()));
		editor.commit();
	}

	protected abstract String encodeCookie(SerializableCookie cookie);

	protected abstract Cookie decodeCookie(String encoded);
}
