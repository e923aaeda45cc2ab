/*
 * Carries responses back to a registrant: the registrant implements Stub and passes its binder
 * through IPluginAidlInterface.registerListener. The other side obtains the listener through
 * asInterface; when remote, its onRespond parcels the string and transacts it back.
 * Stub.onTransact then unpacks the string and calls the registrant's own onRespond. Descriptor,
 * transaction code and parcel order must stay the same on both ends.
 */
package com.tencent.gps.cloudgame.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginCallbackListener extends IInterface {

    public static abstract class Stub extends Binder implements IPluginCallbackListener {

        /**
         * Must match on both ends; onTransact rejects any parcel whose interface token differs.
         */
        private static final String DESCRIPTOR = "com.tencent.gps.cloudgame.ui.IPluginCallbackListener";
        static final int TRANSACTION_onRespond = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public static IPluginCallbackListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // Within one process the listener object is used directly, so onRespond runs on
                // the caller's thread instead of arriving through a Binder transaction.
                return ((iInterface != null) && iInterface instanceof IPluginCallbackListener) ? (IPluginCallbackListener) iInterface : new Proxy(binder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onRespond: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single string the Proxy wrote; no return value is sent back, only
                    // the exception-status header.
                    this.onRespond(data.readString());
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

        private static class Proxy implements IPluginCallbackListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRespond(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    // Although onRespond returns nothing, flag 0 still waits for the remote side
                    // to finish, so a slow listener blocks the caller.
                    mRemote.transact(Stub.TRANSACTION_onRespond, data, reply, 0);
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

    public abstract void onRespond(String params) throws RemoteException;
}
