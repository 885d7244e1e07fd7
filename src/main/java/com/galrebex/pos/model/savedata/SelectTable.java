/*
 * Gson request body that carries one table id for selection; tableId is 0 until setTableId is
 * called.
 */
package com.galrebex.pos.model.savedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectTable {
    @SerializedName("tableId")
    @Expose
    private long tableId;

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }
}
