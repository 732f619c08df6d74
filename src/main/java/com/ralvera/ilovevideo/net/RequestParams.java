/*
 * Request parameters that pass through a Parcel as a Bundle nested under the key paramsBundle,
 * holding each string parameter under its name; the private constructor reads that layout back
 * into stringParams.
 */
package com.ralvera.ilovevideo.net;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.BaseRequestParams;

public class RequestParams extends BaseRequestParams implements Parcelable {

    public RequestParams() {

    }

    public static final Parcelable.Creator CREATOR = new RequestParamsCreator();

    private RequestParams(Parcel source) {
        this();
        Bundle parcelBundle = Bundle.CREATOR.createFromParcel(source);
        Bundle paramsBundle = parcelBundle.getBundle("paramsBundle");
        for (String key : paramsBundle.keySet())
            this.stringParams.put(key, paramsBundle.getString(key));
    }

    /**
     * The marker byte is unused; it gives RequestParamsCreator a package-visible way to reach the
     * private constructor.
     */
    RequestParams(Parcel source, byte marker) {
        this(source);
    }

    /**
     * Sorts the bytes of the encoded parameters, so b=a gives =ab; the result depends only on
     * which characters appear, not on their order.
     */
    public final String getSortedText() {
        byte[] bytes = encodeParams().getBytes();
        Arrays.sort(bytes);
        return new String(bytes);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Gathers every entry into one Bundle before wrapping it, matching the layout the parcel
     * constructor expects; keys and values are cast to String.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Bundle paramsBundle = new Bundle();
        Set entries = this.stringParams.entrySet();
        Iterator iterator = entries.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                Bundle wrapper = new Bundle();
                wrapper.putBundle("paramsBundle", paramsBundle);
                wrapper.writeToParcel(dest, flags);
                return;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            paramsBundle.putString((String) entry.getKey(), (String) entry.getValue());
        }
    }
}
