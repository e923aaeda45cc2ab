/*
 * Defines a two-method Binder contract: a caller sends a string with call and gets an int back,
 * and hands over an IPluginCallbackListener through registerListener. Stub.asInterface returns the
 * local implementation when the binder lives in the same process. Otherwise it returns a Proxy
 * that writes the arguments into a Parcel and sends them with transact. On the receiving side,
 * Stub.onTransact reads the same fields in the same order and dispatches to the abstract methods
 * that a concrete Stub subclass supplies.
 */
package com.tencent.gps.cloudgame.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginAidlInterface extends IInterface {

    public static abstract class Stub extends Binder implements IPluginAidlInterface {

        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both processes must use the identical string or every call fails
         * the check.
         */
        private static final String DESCRIPTOR = "com.tencent.gps.cloudgame.ui.IPluginAidlInterface";
        /**
         * Transaction codes are positional offsets from FIRST_CALL_TRANSACTION and both sides must
         * agree on them, so inserting or reordering a method shifts every later code.
         */
        static final int TRANSACTION_call = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public static IPluginAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // A local hit means the binder is this process's own Stub, so calls skip
                // parceling; otherwise the binder is remote and is wrapped in a Proxy.
                return ((iInterface != null) && iInterface instanceof IPluginAidlInterface) ? (IPluginAidlInterface) iInterface : new Proxy(binder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.call(data.readString());
                    // writeNoException must come before the result so that the Proxy's
                    // readException finds the status header and its readInt then gets the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller becomes a null listener here, because
                    // asInterface returns null for null.
                    this.registerListener(IPluginCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IPluginAidlInterface {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int call(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    // Flag 0 makes this a blocking two-way call: transact returns only after the
                    // remote onTransact has filled reply.
                    mRemote.transact(Stub.TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void registerListener(IPluginCallbackListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    public abstract int call(String params) throws RemoteException;
    public abstract void registerListener(IPluginCallbackListener listener) throws RemoteException;
}
