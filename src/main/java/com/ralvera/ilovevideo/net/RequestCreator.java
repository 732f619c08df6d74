/*
 * Rebuilds Request objects from a Parcel and makes typed Request arrays for the Parcelable
 * machinery.
 */
package com.ralvera.ilovevideo.net;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new Request(parcel);
    }

    public final Object[] newArray(int size) {
        return new Request[size];
    }
}
