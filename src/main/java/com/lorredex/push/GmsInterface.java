/*
 * Hand-written binder proxy. Each method writes the service's interface token and any arguments
 * into a Parcel, transacts, rethrows any remote exception from the reply, and reads one result.
 * Both Parcels are recycled in finally, even when transact or readException throws.
 */
package com.lorredex.push;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the Google Play services advertising-id service over its binder (the service bound by
 * PreferenceHelper.fetchGooglePlayInfo).
 */
public final class GmsInterface {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final IBinder binder;

    public GmsInterface(IBinder binder) {
        this.binder = binder;
    }

    public final String getAdvertisingId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Flags 0 makes this a blocking call that waits for the reply.
            binder.transact(1, data, reply, 0);
            // readException must come before the result is read, because the reply starts with the
            // exception header.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The service answers whether ad tracking is limited; this returns the opposite.
     */
    public final boolean getTrackingEnabled(boolean defaultHint) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(defaultHint ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            // A reply of 0 means tracking is not limited, so it maps to true.
            return reply.readInt() == 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
