/*
 * Parcelable creator that turns a Parcel into a QuestionAnswering through its Parcel constructor
 * and allocates arrays of them.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionAnsweringCreator implements Parcelable.Creator {
  @Override
  public final QuestionAnswering createFromParcel(Parcel parcel) {
    return new QuestionAnswering(parcel);
  }

  @Override
  public final QuestionAnswering[] newArray(int size) {
    return new QuestionAnswering[size];
  }
}
