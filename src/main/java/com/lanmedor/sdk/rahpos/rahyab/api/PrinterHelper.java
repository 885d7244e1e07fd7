package com.lanmedor.sdk.rahpos.rahyab.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.device.sdk.core.aidl.IPrintCallback;
import com.device.sdk.core.printer.Printer;
import com.lanmedor.sdk.rahpos.rahyab.util.UiUtils;

import java.util.Date;
import java.util.Locale;

/**
 * Printer helper Class (responsible for printer actions and status)
 */
class PrinterHelper {

    /**
     * This tag string appears in every log line from this class.
     */
    private static final String TAG = "PrinterUtil";

    private Printer printer;

    /**
     * Rebuilt on each print call. It keeps that call's context and success callback, so a retry
     * reuses them.
     */
    private DataCallback safeDialogCallback;
    // 0 = idle, 1 = printing, 2 = finished
    private int printState = 0;
    private Handler mainHandler;
    /**
     * Holds the pending timeout of the latest attempt, so a retry can cancel it.
     */
    private Handler timeoutHandler;
    private PrintableData printData;
    private long printStartTime = 0;
    /**
     * A value of zero or less means no timeout, and success then waits for the printer's callback.
     */
    private long timeoutMillis = -1;
    private int printerStatus;

    /**
     * The handler is bound to the main looper, so printer results are handled on the UI thread.
     */
    PrinterHelper() {
        mainHandler = new Handler(Looper.getMainLooper());
        printer = SDKManager.getPrinter();
    }

    /**
     * Stops the printer unless its status is 242
     */
    void cancelPrint() {
        // Does nothing when there is no printer. Stop is also skipped while the printer reports
        // status 242.
        if (printer != null && printer.getStatus() != 242) {
            printer.stop();
        }
    }

    /**
     * print data
     *
     * @param printData  printData
     * @param timeout    timeOUt
     */
    void print(Context context, PrintableData printData, DataCallback dataCallback, long... timeout) {
        // Only the first vararg is read. With no timeout argument, timeoutMillis is -1.
        timeoutMillis = timeout.length > 0 ? timeout[0] : -1;
        this.printData = printData;
        // Shows the error message in a dialog that lets the user retry printing
        safeDialogCallback = new DataCallback() {
            @Override
            public void onDataInserted(Object... result) {
                String message = (String) result[0];
                Log.d(TAG, "displaySafeDialog");
                if (context instanceof Activity) {
                    UiUtils.showDialog((Activity) context, new MessageDialog(context, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            printView(context, dataCallback);
                        }
                    }, 0, null), null);
                }
            }
        };

        printView(context, dataCallback);
    }

    /**
     * Convert print views to bitmap and print it
     *
     * @param context
     * @param onSuccess
     */
    private void printView(Context context, DataCallback onSuccess) {
        // The printer is opened before every attempt, retries included.
        printer.open();
        // The view is rebuilt and rendered again on each attempt.
        printBitmap(UiUtils.viewToBitmap(printData.toView(context)), safeDialogCallback, onSuccess);
    }

    /**
     * prepare data to be print in the printer and print it
     *
     * @param bitmap    bitmap
     * @param onFailed  onFailed
     * @param onSuccess onSuccess (if timeout > 0, onSuccess will be called on timeout end, Otherwise,
     *                  onSuccess will be called on the native callback)
     */
    private void printBitmap(Bitmap bitmap, final DataCallback onFailed, final DataCallback onSuccess) {
        // This must be reset from 2, the value left by the previous attempt. Otherwise both the
        // result handler and the timeout would ignore this job.
        printState = 1;
        // A timeout left from an earlier attempt would otherwise end this one as a success.
        if (timeoutHandler != null)
            timeoutHandler.removeCallbacksAndMessages(null);

        printer.addBitmap(bitmap);
        // Paper is fed after the image is queued, so the feed comes after the receipt.
        printer.feedPaper(3, 0);
        // Taken just before print() so the duration covers the whole job.
        printStartTime = new Date().getTime();
        printer.print(new IPrintCallback.Stub() {
            @Override
            public void onPrintResult(final int retCode) {
                // The AIDL callback can arrive on a binder thread. Posting it puts the state
                // checks on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        printerStatus = printer.getStatus();


                        long duration = new Date().getTime() - printStartTime;
                        Log.d(TAG, "PRINTING TIME:" + duration);
                        Log.d(TAG, "Printer Status: " + printerStatus);
                        Log.d(TAG, "Printer Notify retCode: " + retCode);
                        // The first finisher wins, and setting state 2 blocks the other. A
                        // timed-out job counts as success even with a negative retCode. Example:
                        // timeout 5000, duration 6200, retCode -1 gives success.
                        if (printState != 2 && (retCode >= 0 || (timeoutMillis > 0 && duration >= timeoutMillis))) {
                            printState = 2;
                            if (onSuccess != null)
                                onSuccess.onDataInserted();
                        } else if (printState != 2) {
                            printState = 2;

                            // The message is chosen from the status read after the result, not
                            // from retCode.
                            switch (printerStatus) {
                                case 0: // end of paper
                                    onFailed.onDataInserted("کاغذ پرینتر تمام شده است. لطفا رول جدید قرار داده و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                                    break;
                                case 9: // temperature too low
                                    onFailed.onDataInserted("دمای پرینتر پایین تر از حد مجاز آمده است. \n لطفا دستگاه را به محیط گرم تری منتقل نموده و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                                    break;
                                case 3: // too hot
                                    onFailed.onDataInserted("بخاطر حرارت بالای ایجاد شده امکان ادامه پرینت وجود ندارد\n لطفا کمی تامل نمایید و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                                    break;
                                case 4: // insufficient voltage
                                    onFailed.onDataInserted("ولتاژ مورد نیاز برای ادامه پرینت تامین نمی\u200cگردد.\n لطفا دستگاه را به شارژ اتصال و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                                    break;
                                case 5: // paper jam
                                    onFailed.onDataInserted("کاغذ پرینتر مچاله شده است.\n لطفا رول کاغذ و درب پرینتر را چک نمایید و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                                    break;
                                case 6: // another receipt is being printed
                                    onFailed.onDataInserted("امکان پرینت همزمان دو رسید وجود ندارد.\n لطفا تا اتمام پرینت رسید اول تامل نمایید سپس جهت پرینت رسید دوم دکمه تایید را لمس نمایید.");
                                    break;
                                case 7: // voltage too low to lift the head
                                    onFailed.onDataInserted("بخاطر ولتاژ پایین پرینتر امکان لیفت هد ندارد. \n لطفا دستگاه را به شارژ اتصال و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                                    break;
                                default:
                                    // Locale.ENGLISH keeps the %d numbers in ASCII digits whatever
                                    // the device locale.
                                    onFailed.onDataInserted(String.format(Locale.ENGLISH, "خطا در هنگام پرینت (خطا %d، %d) \nلطفا جهت پرینت مجدد دکمه تایید را لمس نمایید.", printerStatus, retCode));
                            }
                        }
                    }
                });
            }
        });

        // When a timeout is set, onSuccess fires at its end unless the native result already
        // finished the job.
        if (timeoutMillis > 0) {
            // new Handler() binds to the calling thread's Looper, so print must be called from a
            // thread that has one.
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (printState != 2) {
                        printState = 2;
                        if (onSuccess != null)
                            onSuccess.onDataInserted();
                    }
                }
            }, timeoutMillis);
        }
    }


    /**
     * Printer checking point
     *
     * @return int printer status
     */
    int getPrinterStatus() {
        // This opens the printer as a side effect. It returns -1 when there is no printer or open
        // fails.
        if (printer != null && printer.open() >= 0)
            return printer.getStatus();
        return -1;
    }
}
