/*
 * Carries an endpoint and its params through a Parcel. writeToParcel writes the endpoint's enum
 * name and then the params. The Parcel constructor reads them back in that same order.
 */
package com.ralvera.ilovevideo.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A prepared request: the endpoint and its parameters, carried in an Intent extra.
 */
public final class Request implements Parcelable {
    public static final Parcelable.Creator CREATOR = new RequestCreator();

    public final Endpoint endpoint;
    public final RequestParams params;

    public Request(Endpoint endpoint, RequestParams params) {
        this.endpoint = endpoint;
        this.params = params;
    }

    Request(Parcel source) {
        // valueOf throws IllegalArgumentException if the name read back is not an Endpoint
        // constant, so the writer and the reader must share the same enum.
        this.endpoint = Endpoint.valueOf(source.readString());
        this.params = new RequestParams(source, (byte) 0);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endpoint.name());
        params.writeToParcel(dest, flags);
    }
}
