/*
 * Holds one payment line as a mutable bean. Callers create it empty, then set its type and amount,
 * and for card lines also the bank and card details.
 */
package com.galrebex.pos.common;

/**
 * One line of the payment list. receiptType is 0 cash received, 1 refund, 2 discount and 3
 * card; only card lines use the bank and card fields. receiptValue is a positive amount.
 */
public class Receipt {
    private int receiptType;
    private double receiptValue;
    /**
     * This is an Integer rather than an int, so a line can have no bank code at all; it stays null
     * until setBankCode is called.
     */
    private Integer bankCode;
    private String cardNum;
    private String transactionNum;
    private String logo;
    private String cardName;

    /**
     * All fields keep Java defaults, so a fresh Receipt reads as type 0 with value 0.0 and null
     * bank, card and logo fields until the setters run.
     */
    public Receipt() {

    }

    public int getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public double getReceiptValue() {
        return receiptValue;
    }

    public void setReceiptValue(double receiptValue) {
        this.receiptValue = receiptValue;
    }

    public Integer getBankCode() {
        return bankCode;
    }

    public void setBankCode(Integer bankCode) {
        this.bankCode = bankCode;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getTransactionNum() {
        return transactionNum;
    }

    public void setTransactionNum(String transactionNum) {
        this.transactionNum = transactionNum;
    }

    /**
     * The bank logo as base64 text.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
