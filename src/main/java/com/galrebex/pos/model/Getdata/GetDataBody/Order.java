/*
 * Request part that Gson writes as {"id": ...}. The Long id stays null until setId is called.
 */
package com.galrebex.pos.model.Getdata.GetDataBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks GetData for one whole order by its server id.
 */
public class Order {
    @SerializedName("id")
    @Expose
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
