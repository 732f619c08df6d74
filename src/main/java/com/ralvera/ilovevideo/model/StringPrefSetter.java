/*
 * A PrefsEditor task that holds one string preference; when the superclass hands it an editor in
 * onCommit, it puts value under key, and name goes to the superclass unchanged.
 */
package com.ralvera.ilovevideo.model;

import android.content.SharedPreferences;

import unnamed.PrefsEditor;

final class StringPrefSetter extends PrefsEditor {
    final String key;
    final String value;

    StringPrefSetter(String name, String key, String value) {
        super(name);
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onCommit(SharedPreferences.Editor editor) {
        editor.putString(key, value);
    }
}
