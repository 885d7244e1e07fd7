/*
 * Static wrapper that builds a new PrinterHelper for each call and hands it the context, print
 * data and success callback unchanged.
 */
package com.lanmedor.sdk.rahpos.rahyab.api;

import android.content.Context;

/**
 * The public way into the package-private PrinterHelper: prints on the device's own printer.
 */
public class PrinterUtil {

    /**
     * onSuccess runs once the printer reports the job done. A failure shows PrinterHelper's retry
     * dialog, so context should be an Activity.
     */
    public static void print(Context context, PrintableData printData, DataCallback onSuccess) {
        new PrinterHelper().print(context, printData, onSuccess);
    }
}
