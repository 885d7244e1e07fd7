/*
 * Stand-in for com.device.sdk.core.aidl.IPrintCallback, the print-result callback of a POS
 * device's SDK (no registry serves it). Hand-written equivalent of an AIDL callback interface; the
 * stand-in Printer calls it in-process, so there is no remote proxy.
 */
package com.device.sdk.core.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrintCallback extends IInterface {

    /**
     * The outcome of a print job: 0 or more is success, a negative code is a failure.
     */
    void onPrintResult(int retCode) throws RemoteException;

    abstract class Stub extends Binder implements IPrintCallback {
        private static final String DESCRIPTOR = "com.device.sdk.core.aidl.IPrintCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
