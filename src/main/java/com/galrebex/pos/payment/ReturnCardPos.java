/*
 * Callback that hands a PosBankDevice to its implementer in one call.
 */
package com.galrebex.pos.payment;

import com.galrebex.pos.model.Getdata.GetDataRespose.PosBankDevice;

public interface ReturnCardPos {
    void returnPosCard(PosBankDevice posBankDevice);
}
