/*
 * Caches the five text views of one order grid cell so a recycled cell can be refilled.
 */
package com.galrebex.pos;

import android.widget.TextView;

class Holder {

    TextView tvTable;
    TextView tvFishNum;
    TextView tvTime;
    TextView tvStatus;
    TextView tvSum;
}
