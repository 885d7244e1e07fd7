package com.galrebex.pos.callerapp;

/**
 * The payment request handed to the card terminal's payment app as JSON (extra "PaymentData").
 * The field names are the JSON keys.
 */
public class PaymentData {

    public enum TransactionType {
        PURCHASE
    }

    public String accountId;
    public String payerId;
    private String sessionId;
    private String versionName;
    private int applicationId;
    /**
     * The amount in the smallest unit of the currency.
     */
    private long totalAmount;
    private TransactionType transactionType;
    private String merchantAdditionalData;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public void setMerchantAdditionalData(String merchantAdditionalData) {
        this.merchantAdditionalData = merchantAdditionalData;
    }
}
