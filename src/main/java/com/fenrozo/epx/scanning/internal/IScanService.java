/*
 * Defines the binder protocol between a scanning client and the Scan Service. Its six calls read
 * and write settings addressed by scanner, group and setting id, register a callback and scan
 * receivers, fetch recent changes, and look up a Customizable by id. Proxy turns each call into a
 * Parcel holding the interface token and then the arguments in a fixed order, and sends it with
 * the transaction code from Constants. Stub.onTransact reads them back in the same order, calls
 * the implementation, and writes writeNoException before any result. Nullable ParcelableObject
 * values cross through writeObject and readObject, which IScanServiceCallback reuses.
 */
package com.fenrozo.epx.scanning.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the Scan Service, written in the form the aidl tool generates. A
 * service implements it by extending {@link Stub}; a client wraps the service's binder with
 * {@link Stub#asInterface}. Transaction codes are in Constants. Scanner id 0 addresses the
 * service itself.
 * @hide
 */
public interface IScanService extends IInterface {

    /** Returns the value of a setting, or a ScanError. */
    ParcelableObject get(long scannerId, long groupId, long settingId) throws RemoteException;

    /** Sets the value of a setting; returns the id of Constants.SUCCESS or of a ScanError. */
    long set(long scannerId, long groupId, long settingId, ParcelableObject value) throws RemoteException;

    /**
     * Unlike the callback's own methods, this call waits for a reply, and Proxy rethrows any
     * exception the service wrote. A null callback is sent as a null binder and arrives as null.
     */
    void setCallback(IScanServiceCallback callback, String clientName) throws RemoteException;

    /**
     * flags travels as a plain int. The receiver goes by binder reference, so the service can call
     * it later.
     */
    void addScanReceiver(String name, int flags, IScanReceiver receiver) throws RemoteException;

    /** Returns an ArrayList of SettingParcel changed at or after sinceMillis. */
    ParcelableObject getChangesSince(long sinceMillis, long scannerId) throws RemoteException;

    /** Returns the Customizable with this id, or null. */
    ParcelableObject getCustomizable(long id) throws RemoteException;

    public static abstract class Stub extends Binder implements IScanService {
        /**
         * Proxy writes this token first in every call and onTransact checks it with
         * enforceInterface, so client and service must use the same string.
         */
        private static final String DESCRIPTOR = "com.fenrozo.epx.scanning.internal.IScanService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a proxy.
         */
        public static IScanService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // When the binder lives in this process, queryLocalInterface finds the Stub attached
            // in its constructor. Calls then go straight to the implementation with no parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScanService)
                return (IScanService) local;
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
                // INTERFACE_TRANSACTION is the framework's query for the interface name, and the
                // answer is DESCRIPTOR.
                reply.writeString(DESCRIPTOR);
                return true;
            case Constants.TRANSACTION_GET: {
                data.enforceInterface(DESCRIPTOR);
                // Reads the three ids in the order Proxy.get writes them: scanner, group, setting.
                // Swapping any two would address a different setting without raising an error.
                long scannerId = data.readLong();
                long groupId = data.readLong();
                long settingId = data.readLong();
                ParcelableObject result = get(scannerId, groupId, settingId);
                // writeNoException must come before the result, because Proxy calls readException
                // first and only then reads the object. An exception thrown by get leaves
                // onTransact before anything is written.
                reply.writeNoException();
                writeObject(reply, result);
                return true;
            }
            case Constants.TRANSACTION_SET: {
                data.enforceInterface(DESCRIPTOR);
                long scannerId = data.readLong();
                long groupId = data.readLong();
                long settingId = data.readLong();
                // Read with the same presence flag that writeObject writes, so a null value
                // reaches set as null.
                ParcelableObject value = readObject(data);
                long result = set(scannerId, groupId, settingId, value);
                reply.writeNoException();
                // The result is a bare long: the id of SUCCESS or of a ScanError, for example
                // 0x100 on success or 0x104 for ERROR_NOT_CONNECTED.
                reply.writeLong(result);
                return true;
            }
            case Constants.TRANSACTION_SET_CALLBACK: {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder returns the binder the client sent. asInterface wraps it in a
                // Proxy when the client is in another process, and returns null when none was
                // sent.
                IScanServiceCallback callback = IScanServiceCallback.Stub.asInterface(data.readStrongBinder());
                String clientName = data.readString();
                setCallback(callback, clientName);
                reply.writeNoException();
                return true;
            }
            case Constants.TRANSACTION_ADD_SCAN_RECEIVER: {
                data.enforceInterface(DESCRIPTOR);
                String name = data.readString();
                int receiverFlags = data.readInt();
                // The order is name, then flags, then receiver, which must match
                // Proxy.addScanReceiver.
                IScanReceiver receiver = IScanReceiver.Stub.asInterface(data.readStrongBinder());
                addScanReceiver(name, receiverFlags, receiver);
                reply.writeNoException();
                return true;
            }
            case Constants.TRANSACTION_GET_CHANGES_SINCE: {
                data.enforceInterface(DESCRIPTOR);
                // sinceMillis is read before scannerId, the order in which Proxy.getChangesSince
                // writes them.
                long sinceMillis = data.readLong();
                long scannerId = data.readLong();
                ParcelableObject result = getChangesSince(sinceMillis, scannerId);
                reply.writeNoException();
                writeObject(reply, result);
                return true;
            }
            case Constants.TRANSACTION_GET_CUSTOMIZABLE: {
                data.enforceInterface(DESCRIPTOR);
                long id = data.readLong();
                ParcelableObject result = getCustomizable(id);
                reply.writeNoException();
                writeObject(reply, result);
                return true;
            }
            default:
                // Unknown codes go to Binder, which handles the framework's own transactions and
                // returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            }
        }

        // A nullable ParcelableObject is written as a presence flag followed by its content.
        static void writeObject(Parcel parcel, ParcelableObject object) {
            // A null object becomes the single int 0, and a present one becomes 1 followed by
            // whatever its writeToParcel writes. readObject must be called at the same position in
            // the Parcel for the two to stay in step.
            if (object != null) {
                parcel.writeInt(1);
                object.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        static ParcelableObject readObject(Parcel parcel) {
            // Rebuilds through ParcelableObject.CREATOR only when the flag is nonzero, and returns
            // null otherwise.
            return parcel.readInt() != 0 ? ParcelableObject.CREATOR.createFromParcel(parcel) : null;
        }

        private static class Proxy implements IScanService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ParcelableObject get(long scannerId, long groupId, long settingId) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, even when transact
                // or readException throws. The result is read before the reply is recycled.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(scannerId);
                    data.writeLong(groupId);
                    data.writeLong(settingId);
                    // Flags 0 make the call block until the service replies.
                    mRemote.transact(Constants.TRANSACTION_GET, data, reply, 0);
                    // Rethrows an exception the service side wrote into the reply; only after that
                    // is the result read.
                    reply.readException();
                    return readObject(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long set(long scannerId, long groupId, long settingId, ParcelableObject value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(scannerId);
                    data.writeLong(groupId);
                    data.writeLong(settingId);
                    // writeObject adds the presence flag, so a null value can be sent.
                    writeObject(data, value);
                    mRemote.transact(Constants.TRANSACTION_SET, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCallback(IScanServiceCallback callback, String clientName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, which Stub.asInterface on the
                    // service side turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(clientName);
                    mRemote.transact(Constants.TRANSACTION_SET_CALLBACK, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addScanReceiver(String name, int flags, IScanReceiver receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(flags);
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    // The Stub reads name, flags and binder in this same order.
                    mRemote.transact(Constants.TRANSACTION_ADD_SCAN_RECEIVER, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelableObject getChangesSince(long sinceMillis, long scannerId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(sinceMillis);
                    data.writeLong(scannerId);
                    mRemote.transact(Constants.TRANSACTION_GET_CHANGES_SINCE, data, reply, 0);
                    reply.readException();
                    return readObject(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelableObject getCustomizable(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    mRemote.transact(Constants.TRANSACTION_GET_CUSTOMIZABLE, data, reply, 0);
                    reply.readException();
                    // The reply carries the presence flag, so a missing Customizable comes back as
                    // null.
                    return readObject(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
