/*
 * Defines a Binder interface with a single call, onCallback, which sends an optional Bundle to
 * another party and gets an optional Bundle back. Stub is the receiving side: a subclass
 * implements onCallback, and onTransact unpacks the incoming parcel and packs the reply. Proxy is
 * the sending side. It wraps a remote IBinder and writes the same layout: the interface token, an
 * int presence flag, then the Bundle only when the flag is 1. asInterface chooses between the two,
 * so a caller in the same process gets the Stub itself and skips parceling.
 */
package com.ixvavel.sixninexiu.droidPlugin.pm;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApplicationCallback extends IInterface {

    Bundle onCallback(Bundle args) throws RemoteException;

    public abstract static class Stub extends Binder implements IApplicationCallback {
        public static final String DESCRIPTOR = "com.ixvavel.sixninexiu.droidPlugin.pm.IApplicationCallback";
        public static final int TRANSACTION_onCallback = 1;


        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface return it directly for in-process callers.
            this.attachInterface(this, "com.ixvavel.sixninexiu.droidPlugin.pm.IApplicationCallback");
        }

        /**
         * Null in gives null out. A local Stub is returned as is, and any other binder is wrapped
         * in a new Proxy.
         */
        public static IApplicationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.ixvavel.sixninexiu.droidPlugin.pm.IApplicationCallback");
                return (iin != null && iin instanceof IApplicationCallback) ? (IApplicationCallback) iin :
                        new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query with the same string that both sides
                    // use as the interface token.
                    reply.writeString("com.ixvavel.sixninexiu.droidPlugin.pm.IApplicationCallback");
                    return true;
                case TRANSACTION_onCallback:
                    data.enforceInterface("com.ixvavel.sixninexiu.droidPlugin.pm.IApplicationCallback");
                    // The leading int says whether a Bundle follows: 0 means the implementation
                    // receives null.
                    Bundle callback = onCallback(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (callback != null) {
                        reply.writeInt(1);
                        // Flag 1 marks the Bundle as a return value, which matches its use in the
                        // reply.
                        callback.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IApplicationCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.ixvavel.sixninexiu.droidPlugin.pm.IApplicationCallback";
            }

            @Override
            public Bundle onCallback(Bundle args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ixvavel.sixninexiu.droidPlugin.pm.IApplicationCallback");
                    if (args != null) {
                        _data.writeInt(1);
                        args.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that waits for the reply parcel.
                    mRemote.transact(TRANSACTION_onCallback, _data, _reply, 0);
                    // Rethrows here any exception that the remote onTransact wrote into the reply.
                    _reply.readException();
                    return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
