/*
 * Holds one product as parsed from JSON by Gson, along with the cart state a sale adds to it: the
 * quantity sold without extras, groups of extras each with their own count, and running totals.
 * Each numeric value is stored as a BigDecimal but read and written as a double, and a null reads
 * as 0. getTaxCharge works out the tax and charge on one unit from the percentages in the global
 * config. getJsonProducts turns the cart state into a JSON array of order lines. It tags those
 * lines with the id of an order detail row that it finds in the local database by this product's
 * goods code.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.storage.DbAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    /**
     * Created lazily from the Context passed to getJsonProducts and reused by later calls, which
     * open and close it each time.
     */
    DbAdapter dba;
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("discount")
    @Expose
    private BigDecimal discount;
    @SerializedName("calcDiscount")
    @Expose
    private BigDecimal calcDiscount;
    @SerializedName("stock")
    @Expose
    private BigDecimal stock;
    @SerializedName("categoryId")
    @Expose
    private long categoryId;
    @SerializedName("goodInfCode")
    @Expose
    private String goodInfCode;
    @SerializedName("sellingPrice")
    @Expose
    private BigDecimal sellingPrice;
    @SerializedName("extraCount")
    @Expose
    private String extraCount;
    /**
     * Each entry becomes its own JSON order line in getJsonProducts. The map starts empty so the
     * loop there works before any setter runs, so a replacement passed to setSelectedExtraObjs
     * must not be null.
     */
    private Map<String,SelectedExtras> selectedExtraObjs=new HashMap<>();
    /**
     * remainWithOutExtra is the quantity sold with no extras; getJsonProducts emits a line for it
     * only when it is above 0.
     */
    private BigDecimal remainWithOutExtra,selectedForOrder,selectedQuantity;
    private String selectedExtraNames;
    private BigDecimal total,totalDiscont,totalTaxCharge;
    @SerializedName("taxExempt")
    @Expose
    private boolean taxExempt;
    @SerializedName("chargeExempt")
    @Expose
    private boolean chargeExempt;
    private boolean doAskPromptStock;

    private long lastUpdate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Null-to-0 getters like this one cover products whose JSON lacked the field, so the
     * arithmetic in getTaxCharge never sees null.
     */
    public double getDiscount() {
        if(discount==null)
            return 0;
        return discount.doubleValue();
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
     * 0.1000000000000000055…, and doubleValue() still gives back 0.1.
     */
    public void setDiscount(double discount) {
        this.discount = new BigDecimal(discount);
    }

    public double getCalcDiscount() {
        if(calcDiscount==null) return 0;
        return calcDiscount.doubleValue();
    }

    public void setCalcDiscount(double calcDiscount) {
        this.calcDiscount = new BigDecimal(calcDiscount);
    }

    public String getGoodInfCode() {
        return goodInfCode;
    }

    public void setGoodInfCode(String goodInfCode) {
        this.goodInfCode = goodInfCode;
    }

    public double getSellingPrice() {
        if(sellingPrice==null) return 0;
        return sellingPrice.doubleValue();
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = new BigDecimal(sellingPrice);
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(String extraCount) {
        this.extraCount = extraCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getSelectedForOrder() {
        if(selectedForOrder==null)
            return 0;
        return selectedForOrder.doubleValue();
    }

    public void setSelectedForOrder(double selectedForOrder) {
        this.selectedForOrder = new BigDecimal(selectedForOrder);
    }

    public double getStock() {
        if(stock==null)
            return 0;
        return stock.doubleValue();
    }

    public void setStock(double stock) {
        this.stock = new BigDecimal(stock);
    }

    public boolean isTaxExempt() {
        return taxExempt;
    }

    public void setTaxExempt(boolean taxExempt) {
        this.taxExempt = taxExempt;
    }

    public boolean isChargeExempt() {
        return chargeExempt;
    }

    public void setChargeExempt(boolean chargeExempt) {
        this.chargeExempt = chargeExempt;
    }

    /**
     * Returns the levy for one unit, with no quantity applied. Each part is (price − calcDiscount)
     * × rate / 100 and is skipped when its exempt flag is set. For example, price 100,
     * calcDiscount 10, tax 9 and charge 3 give 8.1 + 2.7 = 10.8; if both flags are set the result
     * is 0.
     */
    public double getTaxCharge(){
        double levyHesab = 0;
        // This local hides the discount field: the levy base uses calcDiscount, not discount.
        double discount = getCalcDiscount();

        //محاسبه موارد که مالیات دارند
        if(!this.isTaxExempt()){
            levyHesab += (((getSellingPrice()-discount) *  BaseActivity.getConfigsObj().getTax())/100);
        }
        //محاسبه محصولاتی که عوارض دارند
        if(!this.isChargeExempt()){
            levyHesab += ((getSellingPrice()-discount)* BaseActivity.getConfigsObj().getCharge())/100;
        }
        return levyHesab;
    }

    /**
     * SelectedExtras is an inner, non-static class, so it can only be built through a Product
     * instance; this factory gives callers that instance.
     */
    public SelectedExtras getNewSelectedExtras(double cnt,List<Extra> extras){
        return new SelectedExtras(cnt,extras);
    }

    public Map<String,SelectedExtras> getSelectedExtraObjs() {
        return selectedExtraObjs;
    }

    public void setSelectedExtraObjs(Map<String, SelectedExtras> selectedExtraObjs) {
        this.selectedExtraObjs = selectedExtraObjs;
    }

    public double getRemainWithOutExtra() {
        if(remainWithOutExtra==null)
            return 0;
        return remainWithOutExtra.doubleValue();
    }

    public void setRemainWithOutExtra(double remainWithOutExtra) {
        this.remainWithOutExtra = new BigDecimal(remainWithOutExtra);
    }

    /**
     * Builds up to one line for the quantity without extras plus one line per entry in
     * selectedExtraObjs, each with quantity, price, discount and exempt flags. Returns null if a
     * JSONException occurs, so callers must handle null.
     */
    public JSONArray getJsonProducts(Order order,Context context) {
        if(dba==null)
            dba=new DbAdapter(context);
        // The database is opened before the lookup and closed on both the success path and the
        // JSONException path below.
        dba.open(DbAdapter.READABLE_DATABASE);

        // Every detail row with this goods code is fetched, but only the first one's id is ever
        // used.
        List<OrderDetail> orderDetailList =dba.getOrderDetailsByinfCode(this.getGoodInfCode());

        try {

            JSONArray jsonProduct = new JSONArray();
            JSONObject jobj;

            if (this.getRemainWithOutExtra() > 0) {

                jobj = getJsonObject(this.getRemainWithOutExtra());
                jobj.put(ProjectInfo._json_key_tax_exempt,this.isTaxExempt());
                jobj.put(ProjectInfo._json_key_charge_exempt,this.isChargeExempt());
                jobj.put(ProjectInfo._json_key_product_name,this.getName());
                jobj.put(ProjectInfo._json_key_product_id,this.getId());
                // On the plain line the id key is left out when no detail row exists, whereas the
                // extras lines below write an explicit 0.
                if(orderDetailList.size()>0){
                    jobj.put(ProjectInfo._json_key_id,orderDetailList.get(0).getId());
                }

                jsonProduct.put(jobj);
            }


            for (Map.Entry<String, SelectedExtras> entry : this.getSelectedExtraObjs().entrySet()) {
                SelectedExtras selectedExtras = entry.getValue();
                jobj = getJsonObject(selectedExtras.getCount());
                JSONArray jExtra = new JSONArray();

                for (Extra extra : selectedExtras.getExtraObjs()) {
                    // indexOf returns the first equal element, so an extra that appears twice in
                    // the list gets the position of its first occurrence.
                    int jsonEIndex=selectedExtras.getExtraObjs().indexOf(extra);
                    // With no existing detail row the no-argument toJsonExtra is used; otherwise
                    // the extra's position and the first detail id are passed along with the
                    // context.
                    if (orderDetailList.size() == 0) {
                        jExtra.put(extra.toJsonExtra());
                    }else {
                        jExtra.put(extra.toJsonExtra(context, jsonEIndex, orderDetailList.get(0).getId()));
                    }
                }
                jobj.put(ProjectInfo._json_key_extra_details, jExtra);
                // An extras line reuses the stored detail id only when the order itself has a
                // non-zero id and a detail row was found; otherwise it gets 0.
                if (order.getId()!=0&&orderDetailList.size() != 0) {
                    jobj.put(ProjectInfo._json_key_id, orderDetailList.get(0).getId());
                } else {
                    jobj.put(ProjectInfo._json_key_id, 0);
                }
                jobj.put(ProjectInfo._json_key_tax_exempt,this.isTaxExempt());
                jobj.put(ProjectInfo._json_key_charge_exempt,this.isChargeExempt());
                jobj.put(ProjectInfo._json_key_product_name,this.getName());
                jobj.put(ProjectInfo._json_key_product_id,this.getId());
                jsonProduct.put(jobj);
            }
            dba.close();
            return jsonProduct;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        dba.close();
        return null;
    }

    /**
     * Holds the fields both kinds of line share; count is either remainWithOutExtra or a group's
     * own count.
     */
    private JSONObject getJsonObject(double count) throws JSONException {
        JSONObject jobj=new JSONObject();
        jobj.put(ProjectInfo._json_key_good_inf_code, this.getGoodInfCode());
        jobj.put(ProjectInfo._json_key_discount, this.getCalcDiscount());
        jobj.put(ProjectInfo._json_key_quantity,count);
        jobj.put(ProjectInfo._json_key_selling_price, this.getSellingPrice());
        return jobj;
    }

    public double getTotal() {
        if(total==null)
            return 0;
        return total.doubleValue();
    }

    public void setTotal(double total) {
        this.total = new BigDecimal(total);
    }

    public double getTotalDiscont() {
        if(totalDiscont==null){
            return 0;
        }
        return totalDiscont.doubleValue();
    }

    public void setTotalDiscont(double totalDiscont) {
        this.totalDiscont = new BigDecimal(totalDiscont);
    }

    public double getTotalTaxCharge() {
        if(totalTaxCharge==null)
            return 0;
        return totalTaxCharge.doubleValue();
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
        if(selectedQuantity==null) return 0;
        return selectedQuantity.doubleValue();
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
     * One group of extras chosen together with its quantity. total and totalDiscount are only
     * stored here; no code shown computes them.
     */
    public class SelectedExtras{

        private List<Extra> extras;
        private BigDecimal count,total,totalDiscount;

        public SelectedExtras(){}

        /**
         * The count goes through new BigDecimal(double), the same way as Product's setters.
         */
        public SelectedExtras(double cnt,List<Extra> extras){
            this.count=new BigDecimal(cnt);
            this.extras=extras;
        }



        public List<Extra> getExtraObjs() {
            return extras;
        }

        public void setExtraObjs(List<Extra> extras) {
            this.extras = extras;
        }

        public double getCount() {
            if(count==null)
                return 0;
            return count.doubleValue();
        }

        public void setCount(double count) {
            this.count = new BigDecimal(count);
        }

        public double getTotal() {
            if(total==null)
                return 0;
            return total.doubleValue();
        }

        public void setTotal(double total) {
            this.total = new BigDecimal(total);
        }

        public double getTotalDiscount() {
            if(totalDiscount==null)
                return 0;
            return totalDiscount.doubleValue();
        }

        public void setTotalDiscount(double totalDiscount) {
            this.totalDiscount = new BigDecimal(totalDiscount);
        }
    }

}
