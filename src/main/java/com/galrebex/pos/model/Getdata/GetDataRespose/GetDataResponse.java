/*
 * Collects everything a GetData call can return into one object that Gson fills. Callers check the
 * part they asked for and read it through the getters.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrebex.pos.common.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * The GetData reply. Only the parts asked for in GetDataBody are filled; every other field stays
 * null.
 */
public class GetDataResponse {
    @SerializedName("setting")
    @Expose
    private Setting setting;
    @SerializedName("categories")
    @Expose
    private List<Category> categories;
    @SerializedName("products")
    @Expose
    private List<Product> products;
    @SerializedName("extras")
    @Expose
    private List<Extra> extras;
    @SerializedName("tables")
    @Expose
    private List<Table> tables;
    /**
     * 1 is Persian, 2 Arabic and 3 English.
     */
    @SerializedName("currentLanguageCode")
    @Expose
    private int currentLanguageCode;
    @SerializedName("baseCurrency")
    @Expose
    private BaseCurrency baseCurrency;
    /**
     * The getters return the lists themselves, so a caller's change to a list changes this reply.
     */
    @SerializedName("banks")
    @Expose
    private ArrayList<Bank> banks;
    @SerializedName("posBankDevices")
    @Expose
    private ArrayList<PosBankDevice> posBankDevices;
    @SerializedName("accessPermissions")
    @Expose
    private AccessPermissions accessPermissions;
    /**
     * The short form of the orders on the server, for the compactOrders request.
     */
    @SerializedName("orders")
    @Expose
    private List<Order> orders;
    /**
     * One whole order, for the order request.
     */
    @SerializedName("order")
    @Expose
    private Order order;
    /**
     * ServiceTools.getStockProducts reads this list and skips null entries and entries without a
     * code or stock.
     */
    @SerializedName("finishProducts")
    @Expose
    private List<FinishProduct> finishProducts;

    public Setting getSetting() {
        return setting;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Extra> getExtras() {
        return extras;
    }

    public List<Table> getTables() {
        return tables;
    }

    public int getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public BaseCurrency getBaseCurrency() {
        return baseCurrency;
    }

    public ArrayList<Bank> getBanks() {
        return banks;
    }

    public ArrayList<PosBankDevice> getPosBankDevices() {
        return posBankDevices;
    }

    public AccessPermissions getAccessPermissions() {
        return accessPermissions;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public Order getOrder() {
        return order;
    }

    public List<FinishProduct> getFinishProducts() {
        return finishProducts;
    }
}
