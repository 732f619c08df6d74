/*
 * Parcelable creator used by CREATOR, including QuestionAnswering's typed thumb list, to rebuild
 * WebImageBaseData objects through the Parcel constructor and allocate typed arrays.
 */
package com.ralvera.ilovevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WebImageBaseDataCreator implements Parcelable.Creator {
    WebImageBaseDataCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new WebImageBaseData(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new WebImageBaseData[i];
    }
}
