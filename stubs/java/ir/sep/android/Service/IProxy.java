/*
 * Stand-in for ir.sep.android.Service.IProxy, the AIDL interface of the SEP smart-POS payment
 * service (ir.sep.android.smartpos), which no registry serves. Hand-written Java equivalent of the
 * code the AIDL compiler generates, with only the two calls the app makes. The transaction codes
 * follow the declaration order below; the real service's order is not known.
 */
package ir.sep.android.Service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProxy extends IInterface {

    /**
     * Confirms (or otherwise settles) a card transaction by its reference and reservation numbers.
     * Returns the service's status code.
     */
    int VerifyTransaction(int state, String refNum, String resNum) throws RemoteException;

    /**
     * Prints the receipt of the transaction with this reference number.
     */
    int PrintByRefNum(String refNum) throws RemoteException;

    /**
     * Local-side implementation stub class.
     */
    abstract class Stub extends Binder implements IProxy {
        private static final String DESCRIPTOR = "ir.sep.android.Service.IProxy";

        static final int TRANSACTION_VerifyTransaction = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_PrintByRefNum = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an IProxy interface, generating a proxy if needed.
         */
        public static IProxy asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IProxy)
                return (IProxy) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_VerifyTransaction: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = data.readInt();
                    String refNum = data.readString();
                    String resNum = data.readString();
                    int result = this.VerifyTransaction(state, refNum, resNum);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_PrintByRefNum: {
                    data.enforceInterface(DESCRIPTOR);
                    String refNum = data.readString();
                    int result = this.PrintByRefNum(refNum);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IProxy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int VerifyTransaction(int state, String refNum, String resNum) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeString(refNum);
                    data.writeString(resNum);
                    mRemote.transact(TRANSACTION_VerifyTransaction, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int PrintByRefNum(String refNum) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(refNum);
                    mRemote.transact(TRANSACTION_PrintByRefNum, data, reply, 0);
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
