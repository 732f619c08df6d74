/*
 * Parcelable creator that rebuilds Game objects through Game's Parcel constructor and allocates
 * typed Game arrays.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GameCreator implements Parcelable.Creator {
    GameCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Game(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Game[i];
    }
}
