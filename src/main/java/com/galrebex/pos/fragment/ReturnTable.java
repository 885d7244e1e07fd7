/*
 * Callback that receives a table number once a table has been selected.
 */
package com.galrebex.pos.fragment;

public interface ReturnTable {
    void returnTableNumber(int number);
}
