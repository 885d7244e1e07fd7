package com.galrebex.pos.common;

import android.content.Context;

import com.galrebex.pos.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order with its product lines and totals. Totals are held as BigDecimal, exposed as double,
 * and read as 0 while unset.
 */
public class OrderObj {
    private long id;
    private long orderDate;
    private long tableId;
    private String tableName;
    /**
     * totalDiscount is kept as text and passed through to JSON unchanged.
     */
    private String totalDiscount;
    private String fishNum;
    private BigDecimal total;
    private BigDecimal subTotal;
    private BigDecimal totalTax;
    private BigDecimal totalCharge;
    private BigDecimal totalService;
    private BigDecimal totalServiceRate;
    private String description;
    /**
     * Holds the text of a JSON object that setServiceRateValues parses for its type and rate
     * fields.
     */
    private String serviceRate;
    private String shipment;
    private String status;
    private String customerName;
    private long userId;
    private long lastUpdate;
    /**
     * The lists start empty, so their getters return null only after a setter passes null.
     */
    private List<ProductObj> productObjs = new ArrayList<>();
    private List<OrderDetailObj> orderDetails = new ArrayList<>();
    private boolean hasConfirm;
    private List<CardPaymentObj> cardPaymentObjs = new ArrayList<>();

    public OrderObj() {

    }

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
        // The double is stored exactly as given, with no rounding, and read back as the same
        // double.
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public String getServiceRate() {
        return serviceRate;
    }

    public void setServiceRate(String serviceRate) {
        this.serviceRate = serviceRate;
    }

    public List<ProductObj> getProductObjs() {
        return productObjs;
    }

    public void setProductObjs(List<ProductObj> productObjs) {
        this.productObjs = productObjs;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<OrderDetailObj> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetailObj> orderDetails) {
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
     * The fish number and id are read from the orderObj argument, while all other fields come from
     * this instance. A fish number that is null or "-1" sends 0 in place of the id.
     */
    public JSONObject toJson(OrderObj orderObj, Context mContext) {
        JSONObject fishObj = new JSONObject();
        try {
            fishObj.put(ProjectInfo._json_key_description, getDescription());
            fishObj.put(ProjectInfo._json_key_table_id, getTableId());
            fishObj.put(ProjectInfo._json_key_total_discount, getTotalDiscount());
            fishObj.put(ProjectInfo._json_key_description, getDescription());
            if (orderObj.getFishNum() != null && !orderObj.getFishNum().equals("-1")) {
                fishObj.put(ProjectInfo._json_key_id, orderObj.getId());
            } else {
                fishObj.put(ProjectInfo._json_key_id, 0);
            }

            fishObj.put(ProjectInfo._json_key_discount, 0);
            // Tax and charge come from saved preferences, while the following entries come from
            // the config object.
            fishObj.put(ProjectInfo._json_key_tax, BaseActivity.getPreData(ProjectInfo._json_key_tax));
            fishObj.put(ProjectInfo._json_key_charge, BaseActivity.getPreData(ProjectInfo._json_key_charge));
            fishObj.put(ProjectInfo._json_key_negative_inventory, BaseActivity.getConfigsObj().getNegativeInventory());
            fishObj.put(ProjectInfo._json_key_customer_ID, BaseActivity.getConfigsObj().getNewCustomerDefaultId());
            // Writes the service-rate type label, rate and total from the stored service-rate
            // JSON.
            fishObj = setServiceRateValues(fishObj);
            fishObj.put(ProjectInfo._json_key_service_rate_default, BaseActivity.getConfigsObj().getServiceRateDefault());
            fishObj.put(ProjectInfo._json_key_service_rate, BaseActivity.getConfigsObj().getServiceRate());
            JSONArray detailArry = new JSONArray();
            JSONArray orderExtra = new JSONArray();
            // Each product can expand into several detail rows, which are flattened into one array
            // in product order. A product that returns null adds nothing.
            for (ProductObj pObj : getProductObjs()) {
                int pIndex = getProductObjs().indexOf(pObj);
                JSONArray jsonArray = pObj.getJsonProducts(orderObj, mContext);
                if (jsonArray == null) {
                    continue;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    detailArry.put(jsonObject);
                }
            }

            fishObj.put(ProjectInfo._json_key_order_details, detailArry);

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
     * Type 0 is percent, 1 is per person and 2 is fixed. Each writes its label, the rate taken
     * from the matching field and the stored total. Because optInt returns 0 when the type is
     * missing, such a rate is treated as percent. Any other type writes nothing, and unparsable
     * text is caught, leaving jsonFish as it was.
     */
    private JSONObject setServiceRateValues(JSONObject jsonFish) {
        try {
            JSONObject serviceRateObj = new JSONObject(getServiceRate());
            int type = serviceRateObj.optInt(ProjectInfo._json_key_type);
            if (type == 0) {
                jsonFish.put(ProjectInfo._json_key_service_rate_default, "Percent");
                // optString returns an empty string when the field is absent, so the rate key is
                // always written for a known type.
                jsonFish.put(ProjectInfo._json_key_service_rate, serviceRateObj.optString(ProjectInfo._json_key_service_rate_percent));
                jsonFish.put(ProjectInfo._json_key_service_rate_total, getTotalServiceRate());
            } else if (type == 1) {
                jsonFish.put(ProjectInfo._json_key_service_rate_default, "Perperson");
                jsonFish.put(ProjectInfo._json_key_service_rate, serviceRateObj.optString(ProjectInfo._json_key_service_rate_people));
                jsonFish.put(ProjectInfo._json_key_service_rate_total, getTotalServiceRate());
            } else if (type == 2) {
                jsonFish.put(ProjectInfo._json_key_service_rate_default, "Fixed");
                jsonFish.put(ProjectInfo._json_key_service_rate, serviceRateObj.optString(ProjectInfo._json_key_service_rate_total));
                jsonFish.put(ProjectInfo._json_key_service_rate_total, getTotalServiceRate());
            }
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

    public double getTotalServiceRate() {
        if (totalServiceRate == null) {
            return 0;
        }
        return totalServiceRate.doubleValue();
    }

    public void setTotalServiceRate(double totalServiceRate) {
        this.totalServiceRate = new BigDecimal(totalServiceRate);
    }

    public boolean isHasConfirm() {
        return hasConfirm;
    }

    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
    }

    public List<CardPaymentObj> getCardPaymentObjs() {
        return cardPaymentObjs;
    }

    public void setCardPaymentObjs(List<CardPaymentObj> cardPaymentObjs) {
        this.cardPaymentObjs = cardPaymentObjs;
    }
}
