package com.galrebex.pos.model.savedata.saveDataResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReserveTable {
    @SerializedName("tableId")
    @Expose
    private long tableId;

    /**
     * Reserve even when the table is taken.
     */
    @SerializedName("force")
    @Expose
    private boolean force;

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
