/*
 * Stand-in for com.device.sdk.core.printer.Printer, the thermal printer of a POS device's SDK (no
 * registry serves it). There is no hardware: a print job "prints" the queued bitmaps into the
 * public list PRINTED, so a run or a test can see what was printed, and the device status comes
 * from the public field deviceStatus, which only a test changes.
 */
package com.device.sdk.core.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.device.sdk.core.aidl.IPrintCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {

    /**
     * Every bitmap printed so far, oldest first.
     */
    public static final List<Bitmap> PRINTED = Collections.synchronizedList(new ArrayList<Bitmap>());

    /**
     * The status the device reports: 0 = ok. Any other value makes a print job fail, and
     * getStatus returns it.
     */
    public static int deviceStatus = 0;

    private final List<Bitmap> queue = new ArrayList<>();

    /**
     * Returns 0 (opened).
     */
    public int open() {
        return 0;
    }

    public int getStatus() {
        return deviceStatus;
    }

    /**
     * Drops the queued job.
     */
    public void stop() {
        queue.clear();
    }

    public void addBitmap(Bitmap bitmap) {
        queue.add(bitmap);
    }

    public void feedPaper(int value, int unit) {
    }

    /**
     * Prints the queued bitmaps and reports through the callback: 0 when deviceStatus is 0,
     * otherwise -1 and nothing is printed.
     */
    public void print(IPrintCallback callback) {
        int retCode = deviceStatus == 0 ? 0 : -1;
        if (retCode == 0)
            PRINTED.addAll(queue);
        queue.clear();
        if (callback != null) {
            try {
                callback.onPrintResult(retCode);
            } catch (RemoteException e) {
                // nothing to do: the caller is gone
            }
        }
    }
}
