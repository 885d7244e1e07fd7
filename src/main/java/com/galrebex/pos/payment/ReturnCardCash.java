/*
 * Callback that hands its implementer one list of card payments and one list of cash payments
 * together in a single call.
 */
package com.galrebex.pos.payment;

import com.galrebex.pos.model.savedata.CardPayment;
import com.galrebex.pos.model.savedata.CashPayment;

import java.util.ArrayList;

public interface ReturnCardCash {
    void returnCardCashList(ArrayList<CardPayment> cardPayments, ArrayList<CashPayment> cashPayments);
}
