/*
 * A Gson-mapped extra item whose prices, discount and quantity are held as BigDecimal but exposed
 * as doubles that read 0 when unset. getTaxCharge adds tax and charge percentages from
 * BaseActivity.getConfigsObj() to the selling price unless the matching exempt flag is set. The
 * search helpers find an extra by extraId in a list or across a map of lists. Both toJsonExtra
 * overloads write the same keys. The one taking a context reads stored detail rows through
 * DbAdapter to choose the id, while the other always writes id 0.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.storage.DbAdapter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Extra {
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("extraId")
    @Expose
    private long extraId;
    @SerializedName("discount")
    @Expose
    private BigDecimal discount;
    @SerializedName("sellingPrice")
    @Expose
    private BigDecimal sellingPrice;
    @SerializedName("type")
    @Expose
    private int type;
    /**
     * The JSON key is spelled chargeExcempt, unlike the field. Gson matches the key, so renaming
     * only the field keeps parsing intact.
     */
    @SerializedName("chargeExcempt")
    @Expose
    private boolean chargeExempt;
    /**
     * Same spelling difference as chargeExcempt: the key is taxExcempt.
     */
    @SerializedName("taxExcempt")
    @Expose
    private boolean taxExempt;
    private boolean isSelected;
    private long lastUpdate;
    @SerializedName("goodInfCode")
    @Expose
    private String goodInfCode;
    private String group;
    /**
     * Created lazily by the context overload of toJsonExtra and reused on later calls.
     */
    DbAdapter dba;
    private BigDecimal quantity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExtraId() {
        return extraId;
    }

    public void setExtraId(long extraId) {
        this.extraId = extraId;
    }

    public double getDiscount() {
        return discount==null? 0 : discount.doubleValue();
    }

    /**
     * Takes a String, so the decimal text is kept exactly. Non-numeric text throws
     * NumberFormatException, and null throws as well.
     */
    public void setDiscount(String  discount) {
        this.discount = new BigDecimal(discount);
    }

    public double getSellingPrice() {
        return sellingPrice ==null? 0 : sellingPrice.doubleValue();
    }

    /**
     * new BigDecimal(double) keeps the double's exact binary value, so 0.1 is stored as
     * 0.1000000000000000055…; getSellingPrice gives back the same double.
     */
    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = new BigDecimal(sellingPrice);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isChargeExempt() {
        return chargeExempt;
    }

    public void setChargeExempt(boolean chargeExempt) {
        this.chargeExempt = chargeExempt;
    }

    public boolean isTaxExempt() {
        return taxExempt;
    }

    public void setTaxExempt(boolean taxExempt) {
        this.taxExempt = taxExempt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getGoodInfCode() {
        return goodInfCode;
    }

    public void setGoodInfCode(String goodInfCode) {
        this.goodInfCode = goodInfCode;
    }

    /**
     * Example: selling price 200, tax 9 and charge 10, neither exempt, gives 200*9/100 +
     * 200*10/100 = 18 + 20 = 38; with taxExempt set it gives 20. Quantity is not applied.
     */
    public double getTaxCharge() {
        double totalExtra = 0;
        if (!isTaxExempt()) {
            totalExtra = totalExtra + (getSellingPrice() * BaseActivity.getConfigsObj().getTax() / 100);
        }
        if (!isChargeExempt()) {
            totalExtra = totalExtra + (getSellingPrice() * BaseActivity.getConfigsObj().getCharge() / 100);
        }
        return totalExtra;
    }

    /**
     * Uses only its arguments, not this instance. Returns the first index whose extraId matches,
     * or -1, including for an empty list.
     */
    public int searchInListExtras(List<Extra> list, Extra extra) {
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getExtraId() == extra.getExtraId()) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Walks the lists in the map's iteration order and returns the element found in a list, not
     * the argument, or null when none matches.
     */
    public Extra searchInListMapExtras(Map<Integer, List<Extra>> map, Extra extra) {
        for (Map.Entry<Integer, List<Extra>> mapentry : map.entrySet()) {
            List<Extra> tempList = mapentry.getValue();

            int result = searchInListExtras(tempList, extra);
            if (result != -1) {
                return tempList.get(result);
            }
        }
        return null;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public double getQuantity() {
        return quantity==null? 0 : quantity.doubleValue();
    }

    public void setQuantity(double quantity) {
        this.quantity = new BigDecimal(quantity);
    }

    /**
     * Loads the stored detail rows for orderDetailId and this extra's name, and reuses the adapter
     * on later calls.
     */
    public JSONObject toJsonExtra(Context context, int extraIndex, long orderDetailId) {
        JSONObject objectExtra = new JSONObject();
        try {
            if (dba == null)
                dba = new DbAdapter(context);
            // Opened for reading and closed right after the query, so the database is not held
            // while the JSON is built.
            dba.open(DbAdapter.READABLE_DATABASE);
            // Rows are matched by orderDetailId and this extra's name, not by extraId.
            List<OrderExtraDetailObj> listExtras = dba.getAllOrderExtraDetails(orderDetailId, this.getName());
            dba.close();
            objectExtra.put(ProjectInfo._json_key_extra_id, getExtraId());
            objectExtra.put(ProjectInfo._json_key_selling_price, getSellingPrice());
            objectExtra.put(ProjectInfo._json_key_name, getName());
            objectExtra.put(ProjectInfo._json_key_tax_exempt, isTaxExempt());
            objectExtra.put(ProjectInfo._json_key_charge_exempt, isChargeExempt());
            // The stored row's id is sent only when this extra has a nonzero id and extraIndex
            // indexes an existing row. Otherwise 0 is sent.
            if (this.getId() != 0 && listExtras.size() != 0 && extraIndex < listExtras.size()) {
                objectExtra.put(ProjectInfo._json_key_id, listExtras.get(extraIndex).getId());
            } else {
                objectExtra.put(ProjectInfo._json_key_id, 0);
            }


        } catch (JSONException e) {
            // A JSONException is only printed; the partly filled object is still returned.
            e.printStackTrace();
        }
        return objectExtra;
    }

    /**
     * Writes the same keys as the other overload but always sends id 0 and touches no database.
     */
    public JSONObject toJsonExtra() {
        JSONObject objectExtra = new JSONObject();

        try {
            objectExtra.put(ProjectInfo._json_key_extra_id, getExtraId());
            objectExtra.put(ProjectInfo._json_key_selling_price, getSellingPrice());
            objectExtra.put(ProjectInfo._json_key_name, getName());
            objectExtra.put(ProjectInfo._json_key_tax_exempt, isTaxExempt());
            objectExtra.put(ProjectInfo._json_key_charge_exempt, isChargeExempt());
            objectExtra.put(ProjectInfo._json_key_id, 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectExtra;

    }
}
