/*
 * Stand-in for a piece of the POS vendor SDK (com.lanmedor.sdk.rahpos.rahyab) that is missing and
 * that no registry serves: access to the device, here only its printer (the stand-in Printer).
 */
package com.lanmedor.sdk.rahpos.rahyab.api;

import com.device.sdk.core.printer.Printer;

public class SDKManager {

    private static Printer printer;

    /**
     * The one printer of the device, shared by all callers.
     */
    public static synchronized Printer getPrinter() {
        if (printer == null)
            printer = new Printer();
        return printer;
    }
}
