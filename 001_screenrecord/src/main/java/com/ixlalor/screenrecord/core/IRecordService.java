/*
 * Defines the binder contract a bound client uses to talk to the recording service. A caller turns
 * an IBinder into this interface with Stub.asInterface. In the same process it gets the service
 * object itself; from another process it gets a Proxy that packs each call into a Parcel and sends
 * it with a transaction code. On the service side, Stub.onTransact checks the interface token,
 * unpacks any argument, calls the matching abstract method and writes the reply. Proxy and
 * onTransact must agree on the codes and on the order of values in each Parcel.
 */
package com.ixlalor.screenrecord.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of RecordService (RecordBinder): a bound client reads the state, stops the
 * recording and registers an IRecordCallback for state changes.
 */
public interface IRecordService extends IInterface {

    void stop() throws RemoteException;

    void registerCallback(IRecordCallback callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    int getState() throws RemoteException;

    abstract class Stub extends Binder implements com.ixlalor.screenrecord.core.IRecordService {

        private static final String DESCRIPTOR = "com.ixlalor.screenrecord.core.IRecordService";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION. The Proxy and onTransact use the same
         * constants, so both sides of a call must be built with the same numbering.
         */
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it within the same process and the call skips Parcels altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.ixlalor.screenrecord.core.IRecordService asInterface(IBinder obj) {
            IRecordService service = null;
            // A null binder gives back null rather than a Proxy.
            if (obj != null) {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (localInterface != null && localInterface instanceof com.ixlalor.screenrecord.core.IRecordService) {
                    service = (com.ixlalor.screenrecord.core.IRecordService) localInterface;
                } else {
                    // No local object was found under DESCRIPTOR, so the binder lives in another
                    // process and is wrapped in a Proxy.
                    service = new Proxy(obj);
                }
            }
            return service;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // This is the system's query for which interface a binder implements; it is
                // answered with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_stop:
                    // Throws if the caller's interface token is not DESCRIPTOR, so a Parcel meant
                    // for another interface is rejected before anything is read from it.
                    data.enforceInterface(descriptor);
                    this.stop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(descriptor);
                    // The callback arrives as a binder and is turned back into an IRecordCallback,
                    // local or proxied, by that interface's own Stub.
                    IRecordCallback callback = IRecordCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(descriptor);
                    this.unregisterCallback();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getState:
                    data.enforceInterface(descriptor);
                    int state = this.getState();
                    // The no-exception header is written before the int, matching the Proxy, which
                    // calls readException and then readInt.
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                default:
                    // Any other code is left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRecordService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    // Rethrows on this side any exception that the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Both Parcels are returned to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IRecordCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder; on the receiving side, asInterface
                    // turns that back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
