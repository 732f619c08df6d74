/*
 * Holds an image URL with its width and height, and writes them to a Parcel in that order, which
 * the Parcel constructor reads back the same way. The URL-only constructor leaves the size at 0 by
 * 0. RankData extends this class.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebImageBaseData implements Parcelable {
    public String url;
    public int width;
    public int height;

    public static final android.os.Parcelable.Creator CREATOR = new WebImageBaseDataCreator();

    public WebImageBaseData(Parcel parcel) {
        this.url = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
    }

    public WebImageBaseData() {
    }

    public WebImageBaseData(String url) {
        this(url, 0, 0);
    }

    public WebImageBaseData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeInt(width);
        parcel.writeInt(height);
    }
}
