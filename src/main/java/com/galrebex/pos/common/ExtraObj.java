/*
 * Models an extra on an ordered item: price, discount, quantity, exemption flags and descriptive
 * fields. getTaxCharge works out tax and service charge on the selling price from the shared
 * config. The two search methods find an extra by extraId in a list or in a map of lists. The two
 * toJsonExtra overloads build the JSON for the extra, and one of them reads the saved order-extra
 * rows through the database adapter to fill in the id.
 */
package com.galrebex.pos.common;

import android.content.Context;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.storage.DbAdapter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraObj {
    private long id;
    private String name;
    private long extraId;
    private BigDecimal discount;
    private BigDecimal sellingPrice;
    private BigDecimal quantity;
    private int type;
    private long lastUpdate;
    private boolean chargeExempt;
    private boolean taxExempt;
    private boolean isSelected;
    private String goodInfCode;
    private String group;
    /**
     * Created lazily by the context-taking toJsonExtra and kept for later calls on the same
     * object.
     */
    DbAdapter dba;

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
        if (discount == null) {
            return 0;
        }
        return discount.doubleValue();
    }

    /**
     * Parsed with new BigDecimal(String), so "2.50" is kept exactly, while null or a non-numeric
     * string throws.
     */
    public void setDiscount(String discount) {
        this.discount = new BigDecimal(discount);
    }

    public double getSellingPrice() {
        if (sellingPrice == null) {
            return 0;
        }
        return sellingPrice.doubleValue();
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and getSellingPrice returns the same
     * double.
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
     * Each percent is added only when its exemption flag is false. Example: selling price 20, tax
     * 9 and charge 10 give 20*9/100 + 20*10/100 = 1.8 + 2.0 = 3.8; with both flags set the result
     * is 0. Quantity plays no part.
     */
    public double getTaxCharge() {
        double total = 0;
        if (!isTaxExempt()) {
            total += (getSellingPrice() * BaseActivity.getConfigsObj().getTax() / 100);
        }
        if (!isChargeExempt()) {
            total += (getSellingPrice() * BaseActivity.getConfigsObj().getCharge() / 100);
        }
        return total;
    }

    /**
     * Compares by extraId only and returns the first matching index, or -1 when none matches or
     * the list is empty; it reads nothing from this object.
     */
    public int searchInListExtras(List<ExtraObj> listExtras, ExtraObj extraObjSearch) {
        for (int i = 0; i < listExtras.size(); i++) {
            if (listExtras.get(i).getExtraId() == extraObjSearch.getExtraId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans each list in the map's iteration order and returns the stored element from the first
     * list holding the extraId, not the searched object; returns null when no list matches.
     */
    public ExtraObj searchInListMapExtras(Map<Integer, List<ExtraObj>> mapExtras, ExtraObj extraObjSearch) {
        for (Map.Entry<Integer, List<ExtraObj>> entry : mapExtras.entrySet()) {
            int key = entry.getKey();
            List<ExtraObj> values = entry.getValue();

            int i = searchInListExtras(values, extraObjSearch);
            if (i != -1) {
                return values.get(i);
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
        if (quantity == null) {
            return 0;
        }
        return quantity.doubleValue();
    }

    public void setQuantity(double quantity) {
        this.quantity = new BigDecimal(quantity);
    }

    public JSONObject toJsonExtra(Context context, int position, long orderId) {
        JSONObject extra = new JSONObject();
        try {
            if (dba == null) {
                dba = new DbAdapter(context);
            }
            dba.open(1);
            // Rows are looked up by order id and this extra's name, and the connection is closed
            // before the JSON is built.
            List<OrderExtraDetailObj> listExtra = dba.getAllOrderExtraDetails(orderId, getName());
            dba.close();

            extra.put(ProjectInfo._json_key_extra_id, getExtraId());
            extra.put(ProjectInfo._json_key_selling_price, getSellingPrice());
            extra.put(ProjectInfo._json_key_name, getName());
            extra.put(ProjectInfo._json_key_tax_exempt, isTaxExempt());
            extra.put(ProjectInfo._json_key_charge_exempt, isChargeExempt());
            // The saved row at position supplies the id only when this extra's id is non-zero and
            // position falls inside the list. With two rows, position 1 uses the second row's id
            // and position 2 sends 0. Position is expected to be zero or more.
            if (getId() == 0 || listExtra.size() == 0 || position >= listExtra.size()) {
                extra.put(ProjectInfo._json_key_id, 0);
            } else {
                extra.put(ProjectInfo._json_key_id, listExtra.get(position).getId());
            }
        } catch (JSONException e) {
            // On a JSON error the keys written so far stay, and the partly filled object is
            // returned.
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * Writes the same keys as the other overload with no database read, so the id is always 0.
     */
    public JSONObject toJsonExtra() {
        JSONObject extra = new JSONObject();
        try {
            extra.put(ProjectInfo._json_key_extra_id, getExtraId());
            extra.put(ProjectInfo._json_key_selling_price, getSellingPrice());
            extra.put(ProjectInfo._json_key_name, getName());
            extra.put(ProjectInfo._json_key_tax_exempt, isTaxExempt());
            extra.put(ProjectInfo._json_key_charge_exempt, isChargeExempt());
            extra.put(ProjectInfo._json_key_id, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }
}
