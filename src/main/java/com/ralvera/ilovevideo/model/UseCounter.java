/*
 * Keeps a lasting use count: the count and the time of last use live in default shared preferences
 * under the two given keys. Both are loaded once at construction and rewritten on every increment.
 */
package com.ralvera.ilovevideo.model;

import unnamed.AppUtils;
import unnamed.PrefsHelper;

public class UseCounter {
    private int count;
    private String countKey;
    private long lastUsed;
    private String timeKey;

    public UseCounter(String countKey, String timeKey) {
        this.countKey = countKey;
        this.timeKey = timeKey;

        this.lastUsed = AppUtils.getDefaultPrefs().getLong(this.timeKey, 0);
        this.count = AppUtils.getDefaultPrefs().getInt(this.countKey, 0);
    }

    public final int getCount() {
        return count;
    }

    /**
     * Synchronized so that concurrent calls each get a distinct count; for example, a stored count
     * of 4 returns 5 and records the current time. Both writes are committed in the background and
     * may land after this returns.
     */
    public final synchronized int increment() {
        count++;
        PrefsHelper.commitInBackground(AppUtils.getDefaultPrefs().edit().putInt(this.countKey, count));
        lastUsed = System.currentTimeMillis();
        PrefsHelper.commitInBackground(AppUtils.getDefaultPrefs().edit().putLong(this.timeKey, lastUsed));
        return count;
    }
}
