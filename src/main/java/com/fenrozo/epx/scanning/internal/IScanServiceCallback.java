/*
 * Lets the service push two kinds of events to a client without waiting for it: a scan status
 * Intent tagged with the scanner id, and the current scanner list wrapped in a ParcelableObject.
 * The client extends Stub. The service calls through the Proxy that Stub.asInterface builds from
 * the binder passed to IScanService.setCallback. The scanner list is written with
 * IScanService.Stub's writeObject and read with its readObject, so its wire format matches that of
 * IScanService values.
 */
package com.fenrozo.epx.scanning.internal;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback a client registers with IScanService.setCallback, in the form the aidl tool
 * generates. Both calls are one-way: the service does not wait for the client.
 * @hide
 */
public interface IScanServiceCallback extends IInterface {

    /** A scan status of one scanner; the Intent extras are described in Constants. */
    void onScanStatus(long scannerId, Intent scanIntent) throws RemoteException;

    /** The List of ScannerInfo of the scanners now ready. */
    void onScannersAvailable(ParcelableObject scanners) throws RemoteException;

    public static abstract class Stub extends Binder implements IScanServiceCallback {
        /**
         * Proxy writes this token first in every call and onTransact checks it with
         * enforceInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.fenrozo.epx.scanning.internal.IScanServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An in-process binder returns the client's own Stub, and any
         * other binder returns a Proxy.
         */
        public static IScanServiceCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScanServiceCallback)
                return (IScanServiceCallback) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            // Neither case writes a reply, because Proxy sends both with FLAG_ONEWAY and a null
            // reply Parcel.
            case Constants.TRANSACTION_CALLBACK_ON_SCAN_STATUS: {
                data.enforceInterface(DESCRIPTOR);
                // scannerId is read before the Intent flag, mirroring Proxy.onScanStatus. A flag
                // of 0 gives a null Intent.
                long scannerId = data.readLong();
                Intent scanIntent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                onScanStatus(scannerId, scanIntent);
                return true;
            }
            case Constants.TRANSACTION_CALLBACK_ON_SCANNERS_AVAILABLE: {
                data.enforceInterface(DESCRIPTOR);
                // Uses the same presence flag as IScanService.Stub.writeObject, so a null list
                // arrives as null.
                onScannersAvailable(IScanService.Stub.readObject(data));
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IScanServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onScanStatus(long scannerId, Intent scanIntent) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(scannerId);
                    // Uses the same flag scheme as IScanReceiver: 1 followed by the Intent, or 0
                    // alone.
                    if (scanIntent != null) {
                        data.writeInt(1);
                        scanIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact does not wait for the client's onScanStatus to run, and no
                    // exception from the client comes back.
                    mRemote.transact(Constants.TRANSACTION_CALLBACK_ON_SCAN_STATUS, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onScannersAvailable(ParcelableObject scanners) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IScanService.Stub.writeObject(data, scanners);
                    // Sent one-way like onScanStatus, so the service gets no confirmation that the
                    // list arrived.
                    mRemote.transact(Constants.TRANSACTION_CALLBACK_ON_SCANNERS_AVAILABLE, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled as soon as transact returns, because a one-way call has no reply to
                    // read.
                    data.recycle();
                }
            }
        }
    }
}
