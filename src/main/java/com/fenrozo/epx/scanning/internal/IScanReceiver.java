/*
 * Carries a single one-way call, onScanStatus with an Intent, into a receiver that a client
 * registers. A receiver extends Stub, whose onTransact unpacks the Intent and calls onScanStatus.
 * The sending side wraps the receiver's binder with asInterface. That returns the local object
 * when it lives in the same process, and otherwise a Proxy that parcels the Intent.
 */
package com.fenrozo.epx.scanning.internal;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A scan receiver a client registers with IScanService.addScanReceiver, in the form the aidl
 * tool generates. The call is one-way.
 * @hide
 */
public interface IScanReceiver extends IInterface {

    /** A scan status; the Intent extras are described in Constants. */
    void onScanStatus(Intent intent) throws RemoteException;

    public static abstract class Stub extends Binder implements IScanReceiver {
        /**
         * Proxy writes this token first in every call and onTransact checks it with
         * enforceInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.fenrozo.epx.scanning.internal.IScanReceiver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose queryLocalInterface yields an IScanReceiver is
         * used directly, so in-process calls skip parceling.
         */
        public static IScanReceiver asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScanReceiver)
                return (IScanReceiver) local;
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
            case Constants.TRANSACTION_RECEIVER_ON_SCAN_STATUS: {
                data.enforceInterface(DESCRIPTOR);
                // The leading int is the presence flag that Proxy writes: nonzero means an Intent
                // follows, 0 means onScanStatus gets null. No reply is written, because the call
                // is one-way.
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                onScanStatus(intent);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IScanReceiver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onScanStatus(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag goes before the Intent so that a null Intent can be sent and the
                    // Stub knows whether to read one.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and a null reply Parcel, transact returns without waiting
                    // for the receiver, so no result or exception comes back to the sender.
                    mRemote.transact(Constants.TRANSACTION_RECEIVER_ON_SCAN_STATUS, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
