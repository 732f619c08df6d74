package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recording or screenshot handed to the share screen: type 1 screenshot, 2 video, 3 text only.
 */
public final class MediaData implements Parcelable {
  /**
   * It must build instances through MediaData(Parcel) so the field order matches.
   */
  public static final Parcelable.Creator CREATOR = new MediaDataCreator();

  public int type;
  public String title;
  public String videoPath;
  public String thumbnailUrl;
  public String imageUrl;

  /** Reads the fields in the order writeToParcel writes them. */
  MediaData(Parcel parcel) {
    type = parcel.readInt();
    title = parcel.readString();
    videoPath = parcel.readString();
    thumbnailUrl = parcel.readString();
    imageUrl = parcel.readString();
  }

  @Override
  public int describeContents() {
    // 0, because the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Keep this order identical to MediaData(Parcel). A new field has to be added in both places.
    parcel.writeInt(type);
    parcel.writeString(title);
    parcel.writeString(videoPath);
    parcel.writeString(thumbnailUrl);
    parcel.writeString(imageUrl);
  }
}
