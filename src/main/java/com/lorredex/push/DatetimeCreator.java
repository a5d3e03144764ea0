/*
 * Parcelable creator that rebuilds a Datetime from a Parcel and allocates typed Datetime arrays.
 */
package com.lorredex.push;

import android.os.Parcel;
import android.os.Parcelable;

public final class DatetimeCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new Datetime(parcel);
    }

    public final Object[] newArray(int i) {
        return new Datetime[i];
    }
}
