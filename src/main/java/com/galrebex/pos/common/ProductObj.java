/*
 * ProductObj holds one product's catalog data and its state within an order, storing money and
 * quantities as BigDecimal but exposing them as double, with most getters reading an unset value
 * as 0. An ordered quantity is split in two: plain units without extras in remainWithOutExtra, and
 * groups of units sharing the same extras in selectedExtraObjs. getJsonProducts turns both into a
 * JSON array of order lines, looking up any existing order detail through DbAdapter by
 * goodInfCode. getTaxCharge works out one unit's tax and service charge from percentages read from
 * the shared BaseActivity config.
 */
package com.galrebex.pos.common;

import android.content.Context;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.storage.DbAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductObj {
    /**
     * Created lazily by getJsonProducts from the Context passed in, then kept and reused on later
     * calls; it is opened and closed inside each call.
     */
    DbAdapter dba;
    private long id;
    private long categoryId;
    private BigDecimal remainWithOutExtra;
    private String name;
    private BigDecimal discount;
    private BigDecimal calcDiscount;
    private BigDecimal selectedForOrder;
    private BigDecimal sellingPrice;
    private BigDecimal stock;
    private long lastUpdate;
    private String extraCount;
    private boolean taxExempt;
    private boolean chargeExempt;
    private BigDecimal total;
    private BigDecimal totalDiscont;
    private BigDecimal totalTaxCharge;
    private String selectedExtraNames;
    private String goodInfCode;
    private BigDecimal selectedQuantity;
    private boolean doAskPromptStock;

    /**
     * Each value is one group of units that share one extras list, and getJsonProducts emits one
     * JSON line per entry; HashMap iteration order is unspecified, so the order of those lines is
     * too.
     */
    private Map<String, SelectedExtras> selectedExtraObjs =
            new HashMap<String, SelectedExtras>();

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the categoryId
     */
    public long getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId the categoryId to set
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the discount
     */
    public double getDiscount() {
        // A discount that was never set reads as 0.
        return this.discount == null ? 0 : this.discount.doubleValue();
    }

    /**
     * @param discount the discount to set
     */
    public void setDiscount(double discount) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
        // 0.1000000000000000055…; doubleValue in the getter gives back the same double that was
        // passed in.
        this.discount = new BigDecimal(discount);
    }

    /**
     * The amount getTaxCharge subtracts from the selling price, and the value getJsonObject sends
     * as the line discount; the plain discount field is not used for either.
     */
    public double getCalcDiscount() {
        return this.calcDiscount.doubleValue();
    }

    public void setCalcDiscount(double calcDiscount) {
        this.calcDiscount = new BigDecimal(calcDiscount);
    }

    /**
     * @return the infCode
     */
    public String getGoodInfCode() {
        return goodInfCode;
    }

    /**
     * @param infCode the infCode to set
     */
    public void setGoodInfCode(String infCode) {
        this.goodInfCode = infCode;
    }

    /**
     * @return the sellingPrice
     */
    public double getSellingPrice() {
        return this.sellingPrice == null ? 0 : this.sellingPrice.doubleValue();
    }

    /**
     * @param sellingPrice the sellingPrice to set
     */
    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = new BigDecimal(sellingPrice);
    }

    /**
     * @return the lastUpdate
     */
    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * @param lastUpdate the lastUpdate to set
     */
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * @return the extraCount
     */
    public String getExtraCount() {
        return extraCount;
    }

    /**
     * @param extraCount the extraCount to set
     */
    public void setExtraCount(String extraCount) {
        this.extraCount = extraCount;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    public double getSelectedForOrder() {
        return this.selectedForOrder == null ? 0 : this.selectedForOrder.doubleValue();
    }

    public void setSelectedForOrder(double selectedForOrder) {
        this.selectedForOrder = new BigDecimal(selectedForOrder);
    }

    public double getStock() {
        return this.stock == null ? 0 : this.stock.doubleValue();
    }

    public void setStock(double stock) {
        this.stock = new BigDecimal(stock);
    }

    public boolean isTaxExempt() {
        return taxExempt;
    }

    public void setTaxExempt(boolean taxExemption) {
        this.taxExempt = taxExemption;
    }

    public boolean isChargeExempt() {
        return chargeExempt;
    }

    public void setChargeExempt(boolean chargeExemption) {
        this.chargeExempt = chargeExemption;
    }

    /**
     * Returns tax plus charge for one unit, each taken as a percentage of price minus calcDiscount
     * and skipped when the matching exemption flag is set. Example: price 10, calcDiscount 2, tax
     * 9, charge 5 gives 8*9/100 + 8*5/100 = 0.72 + 0.40 = 1.12; with both exemptions it returns 0.
     * The result is not multiplied by any quantity.
     */
    public double getTaxCharge() {
        double calcDiscount = getCalcDiscount();

        double err = 0;
        if (!isTaxExempt()) {
            err += ((getSellingPrice() - calcDiscount) * BaseActivity.getConfigsObj().getTax()) / 100;
        }
        if (!isChargeExempt()) {
            err += ((getSellingPrice() - calcDiscount) * BaseActivity.getConfigsObj().getCharge()) / 100;
        }
        return err;
    }

    /**
     * SelectedExtras is a non-static inner class and needs an enclosing ProductObj, so this
     * factory lets callers create one through the product it belongs to.
     */
    public SelectedExtras getNewSelectedExtras(double count, List<ExtraObj> extraObjs) {
        return new SelectedExtras(count, extraObjs);
    }

    public Map<String, SelectedExtras> getSelectedExtraObjs() {
        return selectedExtraObjs;
    }

    public void setSelectedExtraObjs(Map<String, SelectedExtras> selectedExtraObjs) {
        this.selectedExtraObjs = selectedExtraObjs;
    }

    public double getRemainWithOutExtra() {
        return this.remainWithOutExtra == null ? 0 : this.remainWithOutExtra.doubleValue();
    }

    public void setRemainWithOutExtra(double remainWithOutExtra) {
        this.remainWithOutExtra = new BigDecimal(remainWithOutExtra);
    }


    /**
     * Builds the order lines for this product: at most one line for plain units, then one per
     * extras group, each carrying the exemption flags, product name and id. Only the first order
     * detail found for goodInfCode supplies an id. Returns null if a JSONException is thrown, so
     * callers must handle that.
     */
    public JSONArray getJsonProducts(OrderObj orderObj, Context con) {
        if (dba == null)
            dba = new DbAdapter(con);
        // The database is opened before the detail lookup and closed on both the success and the
        // exception path.
        dba.open(1);
        List<OrderDetailObj> orderDetailObjs = dba.getOrderDetailsByinfCode(this.getGoodInfCode());
        try {

            JSONArray jarry = new JSONArray();

            // Plain units produce a line only when their count is above zero; with no plain units
            // and no groups the array comes back empty.
            if (getRemainWithOutExtra() > 0) {

                JSONObject obj = getJsonObject(getRemainWithOutExtra());
                obj.put(ProjectInfo._json_key_tax_exempt, isTaxExempt());
                obj.put(ProjectInfo._json_key_charge_exempt, isChargeExempt());
                obj.put(ProjectInfo._json_key_product_name, getName());
                obj.put(ProjectInfo._json_key_product_id, getId());
                // The plain-units line gets an id key only when a matching detail exists; unlike
                // the extras lines, it gets no key at all otherwise.
                if (orderDetailObjs.size() > 0) {
                    obj.put(ProjectInfo._json_key_id, orderDetailObjs.get(0).getId());
                }
                jarry.put(obj);

            }

            for (Map.Entry<String, SelectedExtras> entry : getSelectedExtraObjs().entrySet()) {
                SelectedExtras selectedExtras = entry.getValue();
                JSONObject obj = getJsonObject(selectedExtras.getCount());
                JSONArray ext_array = new JSONArray();
                for (ExtraObj extraObj : selectedExtras.getExtraObjs()) {
                    // List.indexOf returns the first equal element, so extras that compare equal
                    // within one list are all given the position of the first.
                    int extraPos = selectedExtras.getExtraObjs().indexOf(extraObj);
                    // With no stored detail, each extra is serialised alone; otherwise it also
                    // gets the Context, its position and the first detail's id.
                    if (orderDetailObjs.size() == 0)
                        ext_array.put(extraObj.toJsonExtra());
                    else {
                        ext_array.put(extraObj.toJsonExtra(con, extraPos, orderDetailObjs.get(0).getId()));
                    }
                }
                obj.put(ProjectInfo._json_key_extra_details, ext_array);
                // The id is the existing detail's id only when the order already has a nonzero id
                // and a detail was found; for example, an order with id 0 always sends 0, even
                // when a detail exists.
                if (orderObj.getId() != 0 && orderDetailObjs.size() != 0)
                    obj.put(ProjectInfo._json_key_id, orderDetailObjs.get(0).getId());
                else
                    obj.put(ProjectInfo._json_key_id, 0);
                obj.put(ProjectInfo._json_key_tax_exempt, isTaxExempt());
                obj.put(ProjectInfo._json_key_charge_exempt, isChargeExempt());
                obj.put(ProjectInfo._json_key_product_name, getName());
                obj.put(ProjectInfo._json_key_product_id, getId());

                jarry.put(obj);

            }
            // Closed here on the normal path before the array is returned.
            dba.close();
            return jarry;
        } catch (JSONException e) {
            e.printStackTrace();
            dba.close();
        }
        // Reached only after a JSONException has been caught and the database closed.
        return null;
    }

    /**
     * Fills in the fields every line shares. count is either remainWithOutExtra or a group's
     * count, and the selling price is sent per unit, not multiplied by count.
     */
    private JSONObject getJsonObject(double count) throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put(ProjectInfo._json_key_good_inf_code, this.getGoodInfCode());
        obj.put(ProjectInfo._json_key_discount, this.getCalcDiscount());
        obj.put(ProjectInfo._json_key_quantity, count);
        obj.put(ProjectInfo._json_key_selling_price, this.getSellingPrice());
        return obj;
    }

    public double getTotal() {
        return this.total == null ? 0 : this.total.doubleValue();
    }

    public void setTotal(double total) {
        this.total = new BigDecimal(total);
    }

    public double getTotalDiscont() {
        return this.totalDiscont == null ? 0 : this.totalDiscont.doubleValue();
    }

    public void setTotalDiscont(double totalDiscont) {
        this.totalDiscont = new BigDecimal(totalDiscont);
    }

    public double getTotalTaxCharge() {
        return this.totalTaxCharge == null ? 0 : this.totalTaxCharge.doubleValue();
    }

    public void setTotalTaxCharge(double totalTaxCharge) {
        this.totalTaxCharge = new BigDecimal(totalTaxCharge);
    }

    public String getSelectedExtraNames() {
        return selectedExtraNames;
    }

    public void setSelectedExtraNames(String selectedExtraNames) {
        this.selectedExtraNames = selectedExtraNames;
    }

    public double getSelectedQuantity() {
        return this.selectedQuantity == null ? 0 : this.selectedQuantity.doubleValue();
    }

    public void setSelectedQuantity(double selectedQuantity) {
        this.selectedQuantity = new BigDecimal(selectedQuantity);
    }

    public boolean isDoAskPromptStock() {
        return doAskPromptStock;
    }

    public void setDoAskPromptStock(boolean doAskPromptStock) {
        this.doAskPromptStock = doAskPromptStock;
    }

    /**
     * A group of units ordered with the same list of extras; count is the number of units in the
     * group.
     */
    public class SelectedExtras {
        private BigDecimal count;
        private BigDecimal total;
        private BigDecimal totalDiscount;
        private List<ExtraObj> extraObjs;

        public SelectedExtras() {
        }

        /**
         * The list reference is stored as given, so later changes made through the caller's list
         * also show up here.
         */
        public SelectedExtras(double count, List<ExtraObj> extraObjs) {
            this.count = new BigDecimal(count);
            this.extraObjs = extraObjs;
        }


        public List<ExtraObj> getExtraObjs() {
            return extraObjs;
        }

        public void setExtraObjs(List<ExtraObj> extraObjs) {
            this.extraObjs = extraObjs;
        }

        public double getCount() {
            return this.count == null ? 0 : this.count.doubleValue();
        }

        public void setCount(double count) {
            this.count = new BigDecimal(count);
        }

        public double getTotal() {
            return this.total == null ? 0 : this.total.doubleValue();
        }

        public void setTotal(double total) {
            this.total = new BigDecimal(total);
        }

        public double getTotalDiscount() {
            return this.totalDiscount == null ? 0 : this.totalDiscount.doubleValue();
        }

        public void setTotalDiscount(double totalDiscount) {
            this.totalDiscount = new BigDecimal(totalDiscount);
        }


    }
}
