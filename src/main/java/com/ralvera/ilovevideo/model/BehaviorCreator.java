/*
 * Parcelable creator that rebuilds Behavior objects through Behavior's Parcel constructor and
 * allocates typed Behavior arrays.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BehaviorCreator implements Parcelable.Creator {
    BehaviorCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Behavior(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Behavior[i];
    }
}
