/*
 * Read-only currency description that Gson fills from the GetData reply. There are no setters, so
 * it holds only what the server sent.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The currency prices are kept in. decimalPlaceCount is the number of decimals a price shows.
 */
public class BaseCurrency {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    /**
     * A primitive int, so a reply without this key reads as 0, that is, whole amounts.
     */
    @SerializedName("decimalPlaceCount")
    @Expose
    private int decimalPlaceCount;
    /**
     * Held as an int, so the rate has no fraction; a missing key also reads as 0.
     */
    @SerializedName("currencyRate")
    @Expose
    private int currencyRate;

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getCountry() {
        return country;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getDecimalPlaceCount() {
        return decimalPlaceCount;
    }

    public int getCurrencyRate() {
        return currencyRate;
    }
}
