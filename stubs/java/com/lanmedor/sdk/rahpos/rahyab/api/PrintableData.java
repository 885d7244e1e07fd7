/*
 * Stand-in for a piece of the POS vendor SDK (com.lanmedor.sdk.rahpos.rahyab) that is missing and
 * that no registry serves: something that can be printed, given as a view.
 */
package com.lanmedor.sdk.rahpos.rahyab.api;

import android.content.Context;
import android.view.View;

public interface PrintableData {
    /**
     * Builds the (detached) view to print.
     */
    View toView(Context context);
}
