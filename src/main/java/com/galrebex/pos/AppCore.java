/*
 * Declares native calls bound to the "AppCore" library, which the static initializer loads when
 * the class is first initialized, together with integer result codes. HaveFeature takes and
 * returns a byte and IsActive takes a string and returns an int, and nothing in this class
 * interprets either result.
 */
package com.galrebex.pos;

import android.app.Activity;

public class AppCore extends Activity {
    /**
     * Distinct codes from 0 to 12, but no code in this class compares against them or maps the
     * native results onto them.
     */
    public static final int CHECK_ACV_RES_INTERNAL_ERROR = 0;
    public static final int CHECK_ACV_RES_ACTIVE = 1;
    public static final int CHECK_ACV_RES_INACTIVE = 2;
    public static final int CHECK_ACV_RES_TRIAL = 3;
    public static final int CHECK_ACV_RES_EXPIRED = 4;
    public static final int CHECK_ACV_RES_NEED_REACTIVATE = 5;
    public static final int CHECK_ACV_RES_VIRTUAL = 6;
    public static final int CHECK_ACV_RES_TRANING = 7;
    public static final int CHECK_ACV_RES_MAXCLIENT_EXCEEDED = 8;
    public static final int CHECK_ACV_RES_NETWORK_CONNECTION_ERROR = 9;
    public static final int CHECK_ACV_RES_NEED_ADMIN_PERMISSION = 10;
    public static final int CHECK_ACV_RES_HARDWARE_LICENSE = 11;
    public static final int CHECK_ACV_RES_NETWORK_INVALID_CLIENT = 12;


    /**
     * Implemented in the native library, so it can be called only after the static initializer
     * below has loaded it.
     */
    public static native byte HaveFeature(byte code);

    public static native int IsActive(String strSIM);

    static {
        // If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError, class
        // initialization fails, and every later use of AppCore fails too.
        System.loadLibrary("AppCore");
    }


}
