/*
 * A PrefsEditor task that holds one boolean preference; when the superclass hands it an editor in
 * onCommit, it puts value under key, and name goes to the superclass unchanged.
 */
package com.ralvera.ilovevideo.model;

import android.content.SharedPreferences;

import unnamed.PrefsEditor;

final class BooleanPrefSetter extends PrefsEditor {
    final String key;
    final boolean value;

    BooleanPrefSetter(String name, String key, boolean value) {
        super(name);
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onCommit(SharedPreferences.Editor editor) {
        editor.putBoolean(key, value);
    }
}
