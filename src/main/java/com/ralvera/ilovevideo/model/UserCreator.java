/*
 * Parcelable creator that rebuilds User objects from a Parcel and allocates arrays of them.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
  @Override
  public final User createFromParcel(Parcel parcel) {
    return new User(parcel);
  }

  @Override
  public final User[] newArray(int size) {
    return new User[size];
  }
}
