package com.galrebex.pos.callerapp;

/**
 * The answer of the card terminal's payment app, read from JSON (extra "PaymentResult").
 * resultCode "000" means the payment went through.
 */
public class PaymentResult {
    private String resultCode;
    private String referenceID;
    private long transactionAmount;

    public String getResultCode() {
        return resultCode;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public long getTransactionAmount() {
        return transactionAmount;
    }
}
