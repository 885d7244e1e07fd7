/*
 * Holds the SQL names and statements for a local SQLite database: the database file name and
 * version, a few shared SQL fragments, and one nested class per table. Each nested class pairs its
 * table and column name constants with a CREATE TABLE statement built by concatenating those
 * constants, plus a matching DROP TABLE IF EXISTS statement. Because every statement is a
 * compile-time concatenation of the same constants that queries can use, changing a constant's
 * value changes both the created schema and any query built from it. No SQL runs here; the class
 * only supplies strings.
 */
package com.galrebex.pos.storage;

import android.provider.BaseColumns;

/**
 * A plain holder of constants; every member is static, so nothing here needs an instance.
 */
public class DbSchema
{
    /**
     * Being a compile-time int constant, its value is inlined into every class that reads it, so
     * those classes must be recompiled to see a change.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "GalrebexPOS.db";
    /**
     * Spaces on both sides let it sit between a column and a parenthesised list, e.g. "id" +
     * NOT_IN + "(1,2)" gives "id NOT IN (1,2)".
     */
    public final static String NOT_IN = " NOT IN ";
    /**
     * The leading space lets it be appended straight to a column name: "lastUpdate" + SORT_DESC
     * gives "lastUpdate DESC".
     */
    public final static String SORT_DESC = " DESC";
    public final static String SORT_ASC = " ASC";
    /**
     * Index 0 picks ascending and index 1 descending, so a 0/1 flag can select the sort direction.
     */
    public final static String[] ORDERS = { SORT_ASC, SORT_DESC };

    /**
     * Apart from _id, every column is declared TEXT, so SQLite's TEXT affinity stores even numeric
     * values such as tax or rates as text, and they read back as strings.
     */
    public static final class  configsSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "configs" ;
        public static final String COLUMN_TAX = "tax" ;
        public static final String COLUMN_CHARGE = "charge" ;
        public static final String COLUMN_SERVICE_RATE = "serviceRate" ;
        public static final String COLUMN_Is_PersianDate = "isPersianDate" ;
        public static final String COLUMN_New_Customer_DefaultId = "newCustomerDefaultId" ;
        public static final String COLUMN_NEGATIVE_INVENTORY = "negativeInventory" ;
        public static final String COLUMN_SERVICE_RATE_DEFAULT = "serviceRateDefault" ;

        /**
         * _ID comes from BaseColumns and is "_id"; as INTEGER PRIMARY KEY it aliases the rowid, so
         * SQLite assigns it when an insert leaves it out.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_TAX + " TEXT ,"
                + COLUMN_CHARGE + " TEXT ,"
                + COLUMN_SERVICE_RATE + " TEXT ,"
                + COLUMN_Is_PersianDate + " TEXT ,"
                + COLUMN_New_Customer_DefaultId + " TEXT ,"
                + COLUMN_NEGATIVE_INVENTORY + " TEXT ,"
                + COLUMN_SERVICE_RATE_DEFAULT + " TEXT "
                + ");";

        /**
         * IF EXISTS makes the drop a no-op when the table is absent, so running it on a database
         * that never had the table does not fail.
         */
        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;
    }

    /**
     * Keeps a separate "id" column beside the rowid alias _id; "id" has no key or unique
     * constraint, so duplicate values are accepted, and orderDetailId and orderId are plain
     * integers with no declared foreign keys.
     */
    public static final class  orderExtraDetailsSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "orderExtraDetails" ;
        public static final String COLUMN_ID = "id" ;
        public static final String COLUMN_EXTRA_ID = "extraId" ;
        public static final String COLUMN_NAME_EXTRA = "extraName" ;
        public static final String COLUMN_ORDER_DETAIL_ID = "orderDetailId" ;
        public static final String COLUMN_ORDER_ID = "orderId" ;
        public static final String COLUMN_GROUP = "groupExtra" ;
        public static final String COLUMN_QUANTITY = "quantity" ;
        public static final String COLUMN_LAST_UPDATE = "lastUpdate" ;

        /**
         * Columns are created in the same order as the constants above, so cursor index 0 is _id,
         * 1 is id, and 8 is lastUpdate.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_ID + " INTEGER ,"
                + COLUMN_EXTRA_ID + " INTEGER ,"
                + COLUMN_NAME_EXTRA + " TEXT ,"
                + COLUMN_ORDER_DETAIL_ID + " INTEGER ,"
                + COLUMN_ORDER_ID + " INTEGER ,"
                + COLUMN_GROUP + " TEXT ,"
                + COLUMN_QUANTITY + " INTEGER ,"
                + COLUMN_LAST_UPDATE + " INTEGER"
                + ");";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;
    }

    /**
     * Like the extras-detail table, it carries its own unconstrained "id" beside _id and refers to
     * an order only through the plain integer orderId.
     */
    public static final class  orderDetailsSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "orderDetails" ;
        public static final String COLUMN_ID = "id" ;
        public static final String COLUMN_ORDER_ID = "orderId" ;
        public static final String COLUMN_GOOD_INF_CODE = "goodInfCode" ;
        public static final String COLUMN_NAME_PRODUCT = "productName" ;
        public static final String COLUMN_QUANTITY = "quantity" ;
        public static final String COLUMN_LAST_UPDATE = "lastUpdate" ;

        /**
         * The space after the closing semicolon is whitespace that SQLite ignores, so the
         * statement behaves like the others.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_ID + " INTEGER ,"
                + COLUMN_ORDER_ID + " INTEGER ,"
                + COLUMN_GOOD_INF_CODE + " TEXT ,"
                + COLUMN_NAME_PRODUCT + " TEXT ,"
                + COLUMN_QUANTITY + " INTEGER ,"
                + COLUMN_LAST_UPDATE + " INTEGER"
                + "); " ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;
    }

    /**
     * COLUMN_id is "id", a separate integer column distinct from the rowid alias _id.
     */
    public static final class posDeviceSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "posDevice" ;
        public static final String COLUMN_id = "id" ;
        public static final String COLUMN_bankName = "bankName" ;
        public static final String COLUMN_bankCode = "bankCode" ;
        public static final String COLUMN_bankLogo = "bankLogo" ;
        public static final String COLUMN_posDeviceId = "posDeviceId" ;

        /**
         * bankLogo is TEXT, so whatever represents the logo is kept as a string rather than a
         * blob.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_id + " INTEGER ,"
                + COLUMN_bankName + " TEXT ,"
                + COLUMN_bankCode + " TEXT ,"
                + COLUMN_bankLogo + " TEXT ,"
                + COLUMN_posDeviceId + " INTEGER "
                + ");";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;

    }

    /**
     * Unlike most tables here, the primary key is "id" itself, so the _ID inherited from
     * BaseColumns names no column in this table.
     */
    public static final class  bankSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "bank" ;
        public static final String COLUMN_ID = "id" ;
        public static final String COLUMN_branch = "branch" ;
        public static final String COLUMN_accountno = "accountno" ;
        public static final String COLUMN_name = "name" ;
        public static final String COLUMN_code = "code" ;

        /**
         * Declaring "id" as INTEGER PRIMARY KEY makes it the rowid alias, so inserting an existing
         * id fails on the key constraint instead of adding a second row.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_branch + " TEXT ,"
                + COLUMN_accountno + " TEXT ,"
                + COLUMN_name + " TEXT ,"
                + COLUMN_code + " INTEGER "
                + ");";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;
    }

    /**
     * code is stored as an INTEGER and decimalPlaceCount as a separate INTEGER column beside it.
     */
    public static final class  currencyInfoSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "currencyInfo" ;
        public static final String COLUMN_code = "code" ;
        public static final String COLUMN_title = "title" ;
        public static final String COLUMN_country = "country" ;
        public static final String COLUMN_symbol = "symbol" ;
        public static final String COLUMN_decimalPlaceCount = "decimalPlaceCount" ;

        /**
         * Column order matches the constants: 0 is _id, 1 code, 5 decimalPlaceCount.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_code + " INTEGER ,"
                + COLUMN_title + " TEXT ,"
                + COLUMN_country + " TEXT ,"
                + COLUMN_symbol + " TEXT ,"
                + COLUMN_decimalPlaceCount + " INTEGER "
                + ");";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;
    }

    /**
     * The table name "orders" is not a reserved word, unlike ORDER, so statements can use it
     * without quoting.
     */
    public static final class  orderSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "orders" ;

        /**
         * COLUMN_ORDER_ID and COLUMN_ID both hold "id" and so name one column; only
         * COLUMN_ORDER_ID appears in CREATE_TABLE, and either can be used in queries.
         */
        public static final String COLUMN_ORDER_ID = "id" ;
        public static final String COLUMN_ID = "id" ;
        public static final String COLUMN_ORDER_DATE = "orderDate" ;
        public static final String COLUMN_TABLE_ID = "tableId" ;
        public static final String COLUMN_SHIPMENT = "shipment" ;
        public static final String COLUMN_STATUS = "status" ;
        public static final String COLUMN_SERVICE_RATE = "serviceRate" ;
        public static final String COLUMN_SERVICE_RATE_TYPE = "serviceRateType" ;
        public static final String COLUMN_SERVICE_RATE_TOTAL = "serviceRateTotal" ;
        public static final String COLUMN_SUB_TOTAL = "subTotal" ;
        public static final String COLUMN_USER_ID = "userId" ;
        public static final String COLUMN_DESCRIPTION = "description" ;
        public static final String COLUMN_FISH_NUM = "fishNum" ;
        public static final String COLUMN_LAST_UPDATE = "lastUpdate" ;

        /**
         * Columns are created in a different order than declared: fishNum is index 1, right after
         * _id, and id is index 2. The type name "Number" contains none of INT, CHAR, CLOB, TEXT,
         * BLOB, REAL, FLOA or DOUB, so under SQLite's affinity rules those three columns get
         * NUMERIC affinity, while subTotal is TEXT.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_FISH_NUM + " TEXT ,"
                + COLUMN_ORDER_ID + " INTEGER ,"
                + COLUMN_ORDER_DATE + " INTEGER ,"
                + COLUMN_TABLE_ID + " INTEGER ,"
                + COLUMN_SHIPMENT + " TEXT ,"
                + COLUMN_STATUS + " INTEGER ,"
                + COLUMN_SERVICE_RATE + " Number ,"
                + COLUMN_SERVICE_RATE_TYPE + " Number ,"
                + COLUMN_SERVICE_RATE_TOTAL + " Number ,"
                + COLUMN_SUB_TOTAL + " TEXT ,"
                + COLUMN_USER_ID + " INTEGER ,"
                + COLUMN_DESCRIPTION + " TEXT ,"
                + COLUMN_LAST_UPDATE + " INTEGER "
                + ");" ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;

    }

    /**
     * The SQL table name is "CardPaymentMobile", which differs from the class name, so raw SQL
     * must use TABLE_NAME rather than the class name. As with the bank table, the key is "id" and
     * no _id column exists.
     */
    public static final class  CardPaymentSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "CardPaymentMobile" ;

        public static final String COLUMN_id = "id" ;
        public static final String COLUMN_orderId = "orderId" ;
        public static final String COLUMN_bankId = "bankId" ;
        public static final String COLUMN_price = "price" ;
        public static final String COLUMN_cardNum = "cardNum" ;
        public static final String COLUMN_transactionNum = "transactionNum" ;


        /**
         * "Long" contains no INT, so orderId gets NUMERIC affinity rather than INTEGER affinity;
         * it still stores whole numbers as integers. price is TEXT while cardNum and
         * transactionNum are INTEGER.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                 COLUMN_id +" INTEGER PRIMARY KEY" + ","
                + COLUMN_orderId + " Long ,"
                + COLUMN_bankId + " INTEGER ,"
                + COLUMN_price + " TEXT ,"
                + COLUMN_cardNum + " INTEGER ,"
                + COLUMN_transactionNum + " INTEGER "
                + ");" ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;
    }

    /**
     * Shares the layout pattern of the card payment table: the primary key is "id" and orderId is
     * a plain value with no declared foreign key.
     */
    public static final class  CashPaymentSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "CashPayment" ;

        public static final String COLUMN_id = "id" ;
        public static final String COLUMN_orderId = "orderId" ;
        public static final String COLUMN_type = "type" ;
        public static final String COLUMN_price = "price" ;
        public static final String COLUMN_currencyCode = "currencyCode" ;
        public static final String COLUMN_currencyRate = "currencyRate" ;
        public static final String COLUMN_priceInCurrency = "priceInCurrency" ;


        /**
         * price, currencyRate and priceInCurrency are TEXT, so decimals stored here keep the exact
         * string they were written with; currencyCode is INTEGER, matching the code column in
         * currencyInfo.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_id +" INTEGER PRIMARY KEY" + ","
                + COLUMN_orderId + " Long ,"
                + COLUMN_type + " TEXT ,"
                + COLUMN_price + " TEXT ,"
                + COLUMN_currencyCode + " INTEGER ,"
                + COLUMN_currencyRate + " TEXT ,"
                + COLUMN_priceInCurrency + " TEXT "
                + ");" ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;
    }

    /**
     * COLUMN_TABLE_ID is the plain "id" column, kept apart from the rowid alias _id.
     */
    public static final class  tablesSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "tables" ;
        public static final String COLUMN_TABLE_ID = "id" ;
        public static final String COLUMN_NAME = "name" ;
        public static final String COLUMN_LAST_UPDATE = "lastUpdate" ;
        public static final String COLUMN_TABLE_STATUS = "status" ;
        public static final String COLUMN_TABLE_CAPACITY = "capacity" ;

        /**
         * The "id" column is created last, so with cursor positions it is index 5, not 1 as in
         * most other tables.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_NAME + " TEXT ,"
                + COLUMN_LAST_UPDATE + " INTEGER ,"
                + COLUMN_TABLE_STATUS + " INTEGER ,"
                + COLUMN_TABLE_CAPACITY + " INTEGER ,"
                + COLUMN_TABLE_ID + " INTEGER "
                + ");" ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;

    }

    /**
     * Holds both "id" and "extraId" as separate unconstrained integers next to the rowid alias
     * _id.
     */
    public static final class  extrasSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "extras" ;
        public static final String COLUMN_ID = "id" ;
        public static final String COLUMN_EXTRA_ID = "extraId" ;
        public static final String COLUMN_NAME = "name" ;
        public static final String COLUMN_GOOD_INF_CODE = "goodInfCode" ;
        public static final String COLUMN_SELLING_PRICE = "sellingPrice" ;
        public static final String COLUMN_CHARGE_EXEMPT = "chargeExempt" ;
        public static final String COLUMN_DISCOUNT = "discount" ;
        public static final String COLUMN_TAX_EXEMPT = "taxExempt" ;
        public static final String COLUMN_TYPE = "type" ;
        public static final String COLUMN_LAST_UPDATE = "lastUpdate" ;

        /**
         * chargeExempt and taxExempt default to 0, so an insert that omits them stores 0.
         * goodInfCode is INTEGER here, while the products and order-detail tables declare it TEXT,
         * so the same code can be stored with different affinity in each table.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_ID + " INTEGER ,"
                + COLUMN_NAME + " TEXT ,"
                + COLUMN_EXTRA_ID + " INTEGER ,"
                + COLUMN_CHARGE_EXEMPT + " INTEGER DEFAULT 0,"
                + COLUMN_DISCOUNT + " TEXT ,"
                + COLUMN_GOOD_INF_CODE + " INTEGER ,"
                + COLUMN_SELLING_PRICE + " TEXT ,"
                + COLUMN_TAX_EXEMPT + " INTEGER DEFAULT 0,"
                + COLUMN_TYPE + " INTEGER ,"
                + COLUMN_LAST_UPDATE + " INTEGER "
                + ");" ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;

    }

    /**
     * color is TEXT, so the value is stored exactly as the string written.
     */
    public static final class  categoriesSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "categories" ;
        public static final String COLUMN_ID = "id" ;
        public static final String COLUMN_NAME = "name" ;
        public static final String COLUMN_COLOR = "color" ;
        public static final String COLUMN_LAST_UPDATE = "lastUpdate" ;

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_ID + " INTEGER ,"
                + COLUMN_NAME + " TEXT ,"
                + COLUMN_COLOR + " TEXT ,"
                + COLUMN_LAST_UPDATE + " INTEGER "
                + ");" ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;

    }

    /**
     * stock, discount, calcDiscount, extraCount and sellingPrice are all TEXT columns, so their
     * numbers are stored and read back as strings.
     */
    public static final class  productsSchema implements BaseColumns
    {
        public static final String TABLE_NAME = "products" ;
        public static final String COLUMN_ID = "id" ;
        public static final String COLUMN_NAME = "name" ;
        public static final String COLUMN_SELLING_PRICE = "sellingPrice" ;
        public static final String COLUMN_GOOD_INF_CODE = "goodInfCode" ;
        public static final String COLUMN_EXTRA_COUNT = "extraCount" ;
        public static final String COLUMN_STOCK = "stock" ;
        public static final String COLUMN_CHARGE_EXEMPT = "chargeExempt" ;
        public static final String COLUMN_DISCOUNT = "discount" ;
        public static final String COLUMN_calcDiscount = "calcDiscount" ;
        public static final String COLUMN_TAX_EXEMPT = "taxExempt" ;
        public static final String COLUMN_CATEGORY_ID = "categoryId" ;
        public static final String COLUMN_LAST_UPDATE = "lastUpdate" ;

        /**
         * stock defaults to the text '0' and both exempt flags to integer 0, so a product inserted
         * without them reads back stock as "0" and the flags as 0.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID +" INTEGER PRIMARY KEY" + ","
                + COLUMN_ID + " INTEGER ,"
                + COLUMN_NAME + " TEXT ,"
                + COLUMN_CATEGORY_ID + " INTEGER ,"
                + COLUMN_DISCOUNT + " TEXT ,"
                + COLUMN_calcDiscount + " TEXT ,"
                + COLUMN_EXTRA_COUNT + " TEXT ,"
                + COLUMN_GOOD_INF_CODE + " TEXT ,"
                + COLUMN_STOCK + " TEXT DEFAULT '0',"
                + COLUMN_TAX_EXEMPT + " INTEGER DEFAULT 0,"
                + COLUMN_CHARGE_EXEMPT + " INTEGER DEFAULT 0,"
                + COLUMN_SELLING_PRICE + " TEXT ,"
                + COLUMN_LAST_UPDATE + " INTEGER "
                + ");" ;

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ;

    }
}
