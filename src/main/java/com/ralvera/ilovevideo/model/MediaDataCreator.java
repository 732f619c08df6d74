/*
 * Parcelable creator that rebuilds MediaData objects from a Parcel and allocates arrays of them.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaDataCreator implements Parcelable.Creator {
  @Override
  public final MediaData createFromParcel(Parcel parcel) {
    return new MediaData(parcel);
  }

  @Override
  public final MediaData[] newArray(int size) {
    return new MediaData[size];
  }
}
