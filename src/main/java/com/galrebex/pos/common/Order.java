/*
 * Carries an order between the device, Gson and a JSON payload built by hand. Gson reads and
 * writes the annotated fields directly. toJson builds a separate JSONObject from header values
 * taken from this order and from BaseActivity's stored settings, plus the service-rate block from
 * setServiceRateValues. It adds one detail array flattened from what each entry of productObjs
 * returns.
 */
package com.galrebex.pos.common;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.model.Getdata.GetDataRespose.Product;
import com.galrebex.pos.model.savedata.CardPayment;
import com.galrebex.pos.model.savedata.CashPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order with its product lines and totals. Totals are held as BigDecimal, exposed as double,
 * and read as 0 while unset. Fields with @Expose are the ones sent to and read from the server;
 * tableName, lastUpdate, totalService and productObjs stay on the device.
 */
public class Order {
    /**
     * Null for an order the server has not seen yet, so the key is left out of the JSON.
     */
    @SerializedName("id")
    @Expose
    private Long id = null;
    /**
     * orderDate, tableId and userId are primitives, so they read 0 rather than null when Gson
     * finds no value.
     */
    @SerializedName("orderDate")
    @Expose
    private long orderDate;
    @SerializedName("tableId")
    @Expose
    private long tableId;
    private String tableName;
    @SerializedName("totalDiscount")
    @Expose
    private String totalDiscount;
    /**
     * In toJson a null or "-1" fish number sends id 0 in place of the stored id.
     */
    @SerializedName("fishNum")
    @Expose
    private String fishNum;
    /**
     * setTotal builds this with new BigDecimal(double), which keeps the double's exact binary
     * value (0.1 becomes 0.1000000000000000055...), and doubleValue reads back the same double.
     */
    @SerializedName("total")
    @Expose
    private BigDecimal total;
    @SerializedName("subTotal")
    @Expose
    private BigDecimal subTotal;
    @SerializedName("totalTax")
    @Expose
    private BigDecimal totalTax;
    @SerializedName("totalCharge")
    @Expose
    private BigDecimal totalCharge;
    private BigDecimal totalService;
    /**
     * Read by getServiceRateTotal and sent by setServiceRateValues; totalService is a separate
     * figure that toJson never sends.
     */
    @SerializedName("serviceRateTotal")
    @Expose
    private BigDecimal serviceRateTotal;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The rate is a percent, an amount per person or a fixed amount, as serviceRateType says
     * ("Percent", "Perperson" or "Fixed").
     */
    @SerializedName("serviceRate")
    @Expose
    private BigDecimal serviceRate;
    @SerializedName("serviceRateType")
    @Expose
    private String serviceRateType;
    /**
     * The name of a negativeInventoryType constant.
     */
    @SerializedName("negativeInventoryType")
    @Expose
    private String negativeInventoryType;
    @SerializedName("shipment")
    @Expose
    private String shipment;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("customerName")
    @Expose
    private String customerName;
    @SerializedName("userId")
    @Expose
    private long userId;
    private long lastUpdate;
    /**
     * The only source of detail lines in toJson.
     */
    private List<Product> productObjs = new ArrayList<>();
    /**
     * Gson reads and writes these detail lines under orderDetails; toJson builds its detail array
     * from productObjs instead.
     */
    @SerializedName("orderDetails")
    @Expose
    private List<OrderDetail> orderDetails = new ArrayList<>();
    @SerializedName("hasConfirm")
    @Expose
    private boolean hasConfirm;
    @SerializedName("cardPayments")
    @Expose
    private List<CardPayment> cardPayments = new ArrayList<>();
    @SerializedName("cashPayments")
    @Expose
    private List<CashPayment> cashPayments = new ArrayList<>();

    /**
     * Gson calls a no-arg constructor when one exists, so the field initializers run and the lists
     * stay empty, not null, when the JSON lacks those keys.
     */
    public Order() {

    }

    /**
     * Kept as a string and written into toJson's object as is, with no number parsing.
     */
    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public double getTotalTax() {
        if (totalTax == null) {
            return 0;
        }
        return totalTax.doubleValue();
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = new BigDecimal(totalTax);
    }

    public double getTotalCharge() {
        if (totalCharge == null) {
            return 0;
        }
        return totalCharge.doubleValue();
    }

    public void setTotalCharge(double totalCharge) {
        this.totalCharge = new BigDecimal(totalCharge);
    }

    public double getSubTotal() {
        if (subTotal == null) {
            return 0;
        }
        return subTotal.doubleValue();
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = new BigDecimal(subTotal);
    }


    public double getTotal() {
        if (total == null) {
            return 0;
        }
        return total.doubleValue();
    }

    public void setTotal(double total) {
        this.total = new BigDecimal(total);
    }

    /**
     * An unset id reads as 0, so callers can compare it with a number without a null check.
     */
    public Long getId() {
        if (id == null) {
            return 0L;
        }
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFishNum() {
        return fishNum;
    }

    public void setFishNum(String fishNum) {
        this.fishNum = fishNum;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getShipment() {
        return shipment;
    }

    public void setShipment(String shipment) {
        this.shipment = shipment;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public double getServiceRate() {
        if (serviceRate == null) {
            return 0;
        }
        return serviceRate.doubleValue();
    }

    public void setServiceRate(double serviceRate) {
        this.serviceRate = new BigDecimal(serviceRate);
    }

    public String getServiceRateType() {
        return serviceRateType;
    }

    public void setServiceRateType(String serviceRateType) {
        this.serviceRateType = serviceRateType;
    }

    public String getNegativeInventoryType() {
        return negativeInventoryType;
    }

    public void setNegativeInventoryType(String negativeInventoryType) {
        this.negativeInventoryType = negativeInventoryType;
    }

    public List<Product> getProductObjs() {
        return productObjs;
    }

    /**
     * The list is stored, not copied, so later changes to the caller's list show up in toJson.
     */
    public void setProductObjs(List<Product> productObjs) {
        this.productObjs = productObjs;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public double getTotalService() {
        if (totalService == null) {
            return 0;
        }
        return totalService.doubleValue();
    }

    public void setTotalService(double totalService) {
        this.totalService = new BigDecimal(totalService);
    }

    /**
     * Values come from this order except the id and fish number, which are read from orderObj;
     * orderObj is also handed to each product. JSON errors are caught, so a partly filled object
     * comes back instead of an exception.
     */
    public JSONObject toJson(Order orderObj, Context context) {
        JSONObject fishObj = new JSONObject();
        try {
            fishObj.put(ProjectInfo._json_key_description, getDescription());
            fishObj.put(ProjectInfo._json_key_table_id, getTableId());
            fishObj.put(ProjectInfo._json_key_total_discount, getTotalDiscount());
            fishObj.put(ProjectInfo._json_key_description, getDescription());
            // Example: fish number "12" sends getId(), which is 0 while the id is unset; fish
            // number "-1" or null sends 0.
            if (orderObj.getFishNum() != null && !orderObj.getFishNum().equals("-1")) {
                fishObj.put(ProjectInfo._json_key_id, orderObj.getId());
            } else {
                fishObj.put(ProjectInfo._json_key_id, 0);
            }

            // Discount is always sent as 0 here; the order's total discount goes under its own key
            // above.
            fishObj.put(ProjectInfo._json_key_discount, 0);
            // Tax and charge come from BaseActivity's stored preferences under the same keys, not
            // from totalTax or totalCharge.
            fishObj.put(ProjectInfo._json_key_tax, BaseActivity.getPreData(ProjectInfo._json_key_tax));
            fishObj.put(ProjectInfo._json_key_charge, BaseActivity.getPreData(ProjectInfo._json_key_charge));
            // The negative-inventory policy and customer id are read from the shared config on
            // each call, not from this order's negativeInventoryType or customerName.
            fishObj.put(ProjectInfo._json_key_negative_inventory, BaseActivity.getConfigsObj().getNegativeInventory());
            fishObj.put(ProjectInfo._json_key_customer_ID, BaseActivity.getConfigsObj().getNewCustomerDefaultId());
            // Writes the order's service-rate type label, rate and total.
            fishObj = setServiceRateValues(fishObj);
            JSONArray detailArray = new JSONArray();
            // Each product returns its own array of detail objects, or null to be skipped, and the
            // elements are copied one by one into a single flat array. Example: products giving 2,
            // null and 1 objects yield a detailArray of 3.
            for (Product product : getProductObjs()) {
                JSONArray jsonArray = product.getJsonProducts(orderObj, context);
                if (jsonArray == null) {
                    continue;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    detailArray.put(jsonObject);
                }
            }

            // Added after the loop, so an error inside the loop leaves the order-details key out
            // of the result.
            fishObj.put(ProjectInfo._json_key_order_details, detailArray);

            JSONArray cardPaymentsArray = new JSONArray();
            fishObj.put(ProjectInfo._json_key_card_payments, cardPaymentsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fishObj;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes the type label ("Percent", "Perperson" or "Fixed"), the rate and the total. A null
     * type leaves the label key out.
     */
    private JSONObject setServiceRateValues(JSONObject jsonFish) {
        try {
            jsonFish.put(ProjectInfo._json_key_service_rate_default, getServiceRateType());
            jsonFish.put(ProjectInfo._json_key_service_rate, getServiceRate());
            jsonFish.put(ProjectInfo._json_key_service_rate_total, getServiceRateTotal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonFish;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The value setServiceRateValues writes as the service-rate total.
     */
    public double getServiceRateTotal() {
        if (serviceRateTotal == null) {
            return 0;
        }
        return serviceRateTotal.doubleValue();
    }

    public void setServiceRateTotal(double serviceRateTotal) {
        this.serviceRateTotal = new BigDecimal(serviceRateTotal);
    }

    public boolean isHasConfirm() {
        return hasConfirm;
    }

    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
    }

    /**
     * Returns the stored list itself, so adding to it changes this order's payments.
     */
    public List<CardPayment> getCardPayments() {
        return cardPayments;
    }

    public void setCardPayments(List<CardPayment> cardPayments) {
        this.cardPayments = cardPayments;
    }

    public List<CashPayment> getCashPayments() {
        return cashPayments;
    }

    public void setCashPayments(List<CashPayment> cashPayments) {
        this.cashPayments = cashPayments;
    }
}
