/*
 * Holds one card payment (bank id, amount, card number, transaction number) and turns it into
 * JSON. getCardPaymentObj wraps four of the values in a one-element JSONArray and opens and closes
 * the database adapter around the build; the id is kept on the object but is not written.
 */
package com.galrebex.pos.common;

import android.content.Context;

import com.galrebex.pos.storage.DbAdapter;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentObj {

    public static String _json_id_card_payment_id = "id";
    public static String _json_id_card_bankId = "bankId";
    public static String _json_id_card_price = "price";
    public static String _json_id_card_cardNum = "cardNum";
    public static String _json_id_card_transactionNum = "transactionNum";

    private int id;
    private int bankId;
    private BigDecimal price;
    /**
     * Both strings read as "0" until a setter replaces them.
     */
    private String cardNumber = "0";
    private String transactionNumber = "0";

    DbAdapter dba;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public double getPrice() {
        if (price == null) {
            return 0;
        }
        return price.doubleValue();
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
     * 0.1000000000000000055...; getPrice converts it back and returns 0.1 again.
     */
    public void setPrice(double price) {
        this.price = new BigDecimal(price);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public JSONArray getCardPaymentObj(Context mContext) {
        JSONArray jsonArry = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        if (dba == null) {
            dba = new DbAdapter(mContext);
        }
        // The adapter is created once per object and reused, and both return paths below close it
        // after this open.
        dba.open(1);

        try {
            jsonObj.put(ProjectInfo._json_id_card_bankId, getBankId());
            jsonObj.put(ProjectInfo._json_id_card_price, getPrice());
            jsonObj.put(ProjectInfo._json_id_card_cardNum, getCardNumber());
            jsonObj.put(ProjectInfo._json_id_card_transactionNum, getTransactionNumber());
            jsonArry.put(jsonObj);
        } catch (JSONException e) {
            // On a JSON error the caller gets null rather than an empty array, so it must check
            // the result before use.
            e.printStackTrace();
            dba.close();
            return null;
        }
        dba.close();
        return jsonArry;
    }
}
