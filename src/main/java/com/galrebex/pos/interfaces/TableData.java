/*
 * Declares one no-argument callback, OnTableDataReady, that implementers receive.
 */
package com.galrebex.pos.interfaces;

public interface TableData {
    void OnTableDataReady();
}
