/*
 * Stand-in for a piece of the POS vendor SDK (com.lanmedor.sdk.rahpos.rahyab) that is missing and
 * that no registry serves: a generic result callback.
 */
package com.lanmedor.sdk.rahpos.rahyab.api;

public interface DataCallback {
    void onDataInserted(Object... result);
}
