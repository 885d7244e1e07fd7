/*
 * Top-level Gson request body that groups saved orders with three lists of table changes, sent
 * under the keys orders, reserveTables, freeTables and selectTables.
 */
package com.galrebex.pos.model.savedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveDataBody {

    @SerializedName("orders")
    @Expose
    private List<SaveOrder> saveOrders = null;

    @SerializedName("reserveTables")
    @Expose
    private List<ReserveTable> reserveTables = null;

    @SerializedName("freeTables")
    @Expose
    private List<FreeTable> freeTables = null;

    @SerializedName("selectTables")
    @Expose
    private List<SelectTable> selectTables = null;

    public List<SaveOrder> getOrders() {
        return saveOrders;
    }

    public void setOrders(List<SaveOrder> saveOrders) {
        this.saveOrders = saveOrders;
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
