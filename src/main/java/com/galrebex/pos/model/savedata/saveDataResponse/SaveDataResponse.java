/*
 * Gson-mapped reply to a save request: a result flag and message, plus lists of orders and of
 * reserved, freed and selected tables that mirror the lists sent in SaveDataBody. The table types
 * are the same classes used by the request model, while orders use a different Order type.
 */
package com.galrebex.pos.model.savedata.saveDataResponse;

import com.galrebex.pos.model.savedata.FreeTable;
import com.galrebex.pos.model.savedata.ReserveTable;
import com.galrebex.pos.model.savedata.SelectTable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveDataResponse {

    /**
     * This is a boxed Boolean that stays null when the key is absent, so check it for null before
     * treating it as success or failure.
     */
    @SerializedName("result")
    @Expose
    private Boolean result;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Order is not imported, so it resolves to the Order class in this saveDataResponse package,
     * not the com.galrebex.pos.common.Order that SaveOrder sends. The two types are not
     * interchangeable.
     */
    @SerializedName("orders")
    @Expose
    private List<Order> orders = null;

    @SerializedName("reserveTables")
    @Expose
    private List<ReserveTable> reserveTables = null;

    @SerializedName("freeTables")
    @Expose
    private List<FreeTable> freeTables = null;

    @SerializedName("selectTables")
    @Expose
    private List<SelectTable> selectTables = null;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public List<ReserveTable> getReserveTables() {
        return reserveTables;
    }

    public void setReserveTables(List<ReserveTable> reserveTables) {
        this.reserveTables = reserveTables;
    }

    public List<FreeTable> getFreeTables() {
        return freeTables;
    }

    public void setFreeTables(List<FreeTable> freeTables) {
        this.freeTables = freeTables;
    }

    public List<SelectTable> getSelectTables() {
        return selectTables;
    }

    public void setSelectTables(List<SelectTable> selectTables) {
        this.selectTables = selectTables;
    }

}
