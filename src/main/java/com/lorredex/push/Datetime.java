package com.lorredex.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * A wall-clock instant in epoch milliseconds, carried through a Parcel as a single long.
 */
public class Datetime implements Parcelable {
	public static final Parcelable.Creator<Datetime> CREATOR;
	private long timeMillis;

	public Datetime() {
		timeMillis = now();
	}

    public Datetime(long millis){
        // Zero, negative or null input falls back to the current time, so an epoch value of 0 can
        // never be stored.
        if(millis <= 0) timeMillis = now();
        else timeMillis = millis;
    }

	public Datetime(Date date) {
		if (date == null) {
            timeMillis = now();
        } else {
            timeMillis = date.getTime();
        }
	}

	public Datetime(Calendar cal) {
		if (cal == null) {
            timeMillis = now();
        } else {
            timeMillis = cal.getTimeInMillis();
        }
	}

	/**
	 * Reads the one long that writeToParcel writes; both sides must keep the same order.
	 */
	public Datetime(Parcel in) {
		timeMillis = in.readLong();
	}

	/**
	 * * Describe the kinds of special objects contained in this Parcelable's
	 * marshaled representation
	 * 
	 * @return a bitmask indicating the set of special object types marshalled
	 *         by the Parcelable.
	 */
    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * * Flatten this object in to a Parcel.
	 * 
	 * @param dest
	 *            The Parcel in which the object should be written.
	 * @param flags
	 *            Additional flags about how the object should be written. May
	 *            be 0 or PARCELABLE_WRITE_RETURN_VALUE.
	 */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timeMillis);
	}

	public long getTime() {
		return timeMillis;
	}
	
	public Date getDate() {
		return new Date(timeMillis);
	}

	public static long now() {
		return System.currentTimeMillis();
	}
	static {
		CREATOR = new DatetimeCreator();
	}
}
