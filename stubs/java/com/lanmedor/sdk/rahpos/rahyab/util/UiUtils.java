/*
 * Stand-in for a piece of the POS vendor SDK (com.lanmedor.sdk.rahpos.rahyab) that is missing and
 * that no registry serves: UI helpers for showing a dialog and rendering a view for the printer.
 */
package com.lanmedor.sdk.rahpos.rahyab.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class UiUtils {

    /**
     * Paper width of the device's thermal printer, in pixels.
     */
    private static final int PRINT_WIDTH = 384;

    /**
     * Shows the dialog on the activity's UI thread unless the activity is finishing.
     *
     * @param onDismiss run when the dialog closes; may be null
     */
    public static void showDialog(final Activity activity, final Dialog dialog, final DialogInterface.OnDismissListener onDismiss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                if (onDismiss != null)
                    dialog.setOnDismissListener(onDismiss);
                dialog.show();
            }
        });
    }

    /**
     * Lays out a detached view at the printer width (its natural height) and draws it on white.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(PRINT_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, PRINT_WIDTH, height);
        Bitmap bitmap = Bitmap.createBitmap(PRINT_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
