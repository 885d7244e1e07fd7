/*
 * Stand-in for com.flyco.tablayout.listener.OnTabSelectListener of the FlycoTabLayout library (not
 * served by any registry this build uses).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /**
     * A tab other than the current one was clicked.
     */
    void onTabSelect(int position);

    /**
     * The current tab was clicked again.
     */
    void onTabReselect(int position);
}
