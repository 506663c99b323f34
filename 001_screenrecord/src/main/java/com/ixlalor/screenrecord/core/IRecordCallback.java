/*
 * A hand-written Binder interface in the shape of AIDL-generated code, used to deliver a recorder
 * state integer across processes. A receiver subclasses Stub and implements onStateChange. A
 * sender calls asInterface on the IBinder it was given and gets either the local Stub itself or a
 * Proxy that marshals the call. Proxy and onTransact must agree on the descriptor token and the
 * transaction code, and must write and read the fields in the same order.
 */
package com.ixlalor.screenrecord.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRecordCallback  extends IInterface {

    void onStateChange(int state) throws RemoteException;

    abstract class Stub extends Binder implements com.ixlalor.screenrecord.core.IRecordCallback {

        private static final String DESCRIPTOR = "com.ixlalor.screenrecord.core.IRecordCallback";
        /**
         * The only code handled besides the framework's interface query; Proxy sends it and
         * onTransact dispatches on it.
         */
        static final int TRANSACTION_onStateChange = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder living in this process returns the Stub from
         * queryLocalInterface, so calls skip marshalling; any other binder is wrapped in a Proxy.
         */
        public static com.ixlalor.screenrecord.core.IRecordCallback asInterface(IBinder obj) {
            IRecordCallback callback = null;
            if (obj != null) {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (localInterface != null && localInterface instanceof com.ixlalor.screenrecord.core.IRecordCallback) {
                    callback = (com.ixlalor.screenrecord.core.IRecordCallback)localInterface;
                }else {
                    callback = new Proxy(obj);
                }
            }
            return callback;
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
                // Answers the framework's descriptor query, so a caller can check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_onStateChange:
                    // Rejects a parcel whose leading token differs from DESCRIPTOR; this mirrors
                    // writeInterfaceToken in Proxy.
                    data.enforceInterface(descriptor);
                    int state = data.readInt();
                    this.onStateChange(state);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRecordCallback {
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
            public void onStateChange(int state) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    // Flags 0 makes the call synchronous, waiting for the remote onStateChange to
                    // return. readException then rethrows any exception the remote side wrote into
                    // the reply.
                    mRemote.transact(Stub.TRANSACTION_onStateChange, data, reply, 0);
                    reply.readException();
                } finally {
                    // Pooled parcels go back to the pool in the finally block, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
