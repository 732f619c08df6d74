/*
 * Model of a user: id, login name, nickname, sex and avatar. Values come from the four-argument
 * constructor, from a Parcel, or from readFromJson, which this package's other models call on
 * their nested user objects. avatar is a WebImageSource rebuilt whenever iconUrl is set, so the
 * two change together. Only id, name, nick and iconUrl are parcelled, in the order the Parcel
 * constructor reads them, so sex is lost in transit.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvera.ilovevideo.image.WebImageSource;
import com.ralvera.ilovevideo.image.ImageSource;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {
    private long id;
    private String name;
    private String nick;
    private int sex;
    private String iconUrl;
    private ImageSource avatar;

    public static final android.os.Parcelable.Creator CREATOR = new UserCreator();

    public User() {
    }

    public User(long id, String nick, String iconUrl, String name) {
        this.id = id;
        this.name = name;
        this.nick = nick;
        this.iconUrl = iconUrl;
        this.avatar = new WebImageSource(iconUrl);
    }

    /**
     * avatar is not parcelled, so it is rebuilt from iconUrl, even when iconUrl is null.
     */
    public User(Parcel parcel) {
        this.id = parcel.readLong();
        this.name = parcel.readString();
        this.nick = parcel.readString();
        this.iconUrl = parcel.readString();
        this.avatar = new WebImageSource(iconUrl);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    protected void readFromJson(JSONObject object) throws JSONException {
        if (object.has("id")) {
            this.id = object.getInt("id");
        }
        if (object.has("name")) {
            this.name = object.getString("name");
        }
        if (object.has("nick")) {
            this.nick = object.getString("nick");
        }
        if (object.has("user_sex")) {
            this.sex = object.optInt("user_sex", 0);
        }
        JSONObject icon = object.optJSONObject("ico");
        // ico is an object whose url member is used only when it is non-empty and not the literal
        // "null"; otherwise iconUrl and avatar keep their previous values.
        if (icon != null && icon.has("url")) {
            String url = icon.optString("url", "");
            if (url != null && !url.equals("null") && !url.equals("")) {
                this.iconUrl = url;
                this.avatar = new WebImageSource(this.iconUrl);
            }
        }
    }

    /**
     * Rebuilds avatar so that it always matches iconUrl.
     */
    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        this.avatar = new WebImageSource(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setNick(String nick) {
        this.nick = nick;
    }

    public final String getNick() {
        return this.nick;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(nick);
        parcel.writeString(iconUrl);
    }
}
