/*
 * A Gson-mapped body made of Boolean flags under JSON keys such as baseCurrency, banks, users,
 * tables and currencies, plus nested Order and Version objects. Callers set the fields they need
 * through the setters and let Gson build the JSON. The flags are boxed, so each stays null until
 * set. A default Gson instance leaves null fields out of its output, so an unset flag is omitted
 * rather than sent as false. The @Expose marks matter only to a Gson built to exclude fields
 * without that annotation; here every field carries it.
 */
package com.galrebex.pos.model.Getdata.GetDataBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDataBody {
    @SerializedName("baseCurrency")
    @Expose
    private Boolean baseCurrency;
    @SerializedName("banks")
    @Expose
    private Boolean banks;
    @SerializedName("currentLanguage")
    @Expose
    private Boolean currentLanguage;
    @SerializedName("users")
    @Expose
    private Boolean users;
    @SerializedName("finishProducts")
    @Expose
    private Boolean finishProducts;
    @SerializedName("categoryAndProductAndExtras")
    @Expose
    private Boolean categoryAndProductAndExtras;
    @SerializedName("compactOrders")
    @Expose
    private Boolean compactOrders;
    /**
     * Nested object rather than a flag; its shape is defined by the Order class in this package.
     */
    @SerializedName("order")
    @Expose
    private Order order;
    @SerializedName("setting")
    @Expose
    private Boolean setting;
    @SerializedName("tables")
    @Expose
    private Boolean tables;
    @SerializedName("posBankDevices")
    @Expose
    private Boolean posBankDevices;
    /**
     * Nested object whose only field is appVersion.
     */
    @SerializedName("version")
    @Expose
    private Version version;
    @SerializedName("accessPermission")
    @Expose
    private Boolean accessPermission;
    @SerializedName("currencies")
    @Expose
    private Boolean currencies;

    /**
     * Each accessor is a plain get/set with no checks, so getters return null for anything never
     * set or absent from parsed JSON.
     */
    public Boolean getBanks() {
        return banks;
    }

    public void setBanks(Boolean banks) {
        this.banks = banks;
    }

    public Boolean getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(Boolean baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public Boolean getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(Boolean currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public Boolean getUsers() {
        return users;
    }

    public void setUsers(Boolean users) {
        this.users = users;
    }

    public Boolean getFinishProducts() {
        return finishProducts;
    }

    public void setFinishProducts(Boolean finishProducts) {
        this.finishProducts = finishProducts;
    }

    public Boolean getCategoryAndProductAndExtras() {
        return categoryAndProductAndExtras;
    }

    public void setCategoryAndProductAndExtras(Boolean categoryAndProductAndExtras) {
        this.categoryAndProductAndExtras = categoryAndProductAndExtras;
    }

    public Boolean getCompactOrders() {
        return compactOrders;
    }

    public void setCompactOrders(Boolean compactOrders) {
        this.compactOrders = compactOrders;
    }

    /**
     * May return null; callers that read nested fields must check first.
     */
    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Boolean getSetting() {
        return setting;
    }

    public void setSetting(Boolean setting) {
        this.setting = setting;
    }

    public Boolean getTables() {
        return tables;
    }

    public void setTables(Boolean tables) {
        this.tables = tables;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public Boolean getAccessPermission() {
        return accessPermission;
    }

    public void setAccessPermission(Boolean accessPermission) {
        this.accessPermission = accessPermission;
    }

    public Boolean getPosBankDevices() {
        return posBankDevices;
    }

    public void setPosBankDevices(Boolean posBankDevices) {
        this.posBankDevices = posBankDevices;
    }

    public Boolean getCurrencies() {
        return currencies;
    }

    public void setCurrencies(Boolean currencies) {
        this.currencies = currencies;
    }
}
