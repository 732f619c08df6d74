/*
 * Lets the Parcelable machinery rebuild RequestParams through its package-visible constructor and
 * make typed RequestParams arrays.
 */
package com.ralvera.ilovevideo.net;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestParamsCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new RequestParams(parcel, (byte) 0);
    }

    public final Object[] newArray(int size) {
        return new RequestParams[size];
    }
}
