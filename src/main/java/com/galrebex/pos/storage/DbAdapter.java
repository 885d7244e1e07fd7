/*
 * Keeps the point-of-sale data in one local SQLite database. This covers catalog data (products,
 * categories, extras, tables, settings, currencies, banks and card devices), orders with their
 * detail and extra-detail rows, and cash and card payments. A caller builds the adapter with a
 * context and calls open, which gets mDb through the nested DatabaseHelper. The caller then uses
 * the add, update, get and delete methods, and calls close when done. Each entity has a private
 * builder that turns the object into ContentValues for writes, and a reader that turns the current
 * cursor row back into an object, so the column names in each pair must agree. Orders keep two
 * ids, the local _id and the server id column, and fishNum "-1" decides which one a read reports.
 */
package com.galrebex.pos.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.common.negativeInventoryType;
import com.galrebex.pos.model.Getdata.GetDataRespose.Bank;
import com.galrebex.pos.model.Getdata.GetDataRespose.BaseCurrency;
import com.galrebex.pos.model.Getdata.GetDataRespose.Category;
import com.galrebex.pos.model.Getdata.GetDataRespose.Extra;
import com.galrebex.pos.model.Getdata.GetDataRespose.OrderExtraDetailObj;
import com.galrebex.pos.model.Getdata.GetDataRespose.PosBankDevice;
import com.galrebex.pos.model.Getdata.GetDataRespose.Product;
import com.galrebex.pos.model.Getdata.GetDataRespose.Setting;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;
import com.galrebex.pos.model.savedata.CardPayment;
import com.galrebex.pos.model.savedata.CashPayment;

import java.util.ArrayList;
import java.util.List;

public class DbAdapter {

    /**
     * Database handle that open sets. It stays null until then, so every query, insert, update and
     * delete in this class needs open to have been called first.
     */
    private SQLiteDatabase mDb;
    /**
     * Context from the constructor. open builds the helper from it, and getCategoryFromCursor
     * passes it into every Category it creates.
     */
    private Context mContext;
    /**
     * Helper created again by each open call. close works through it, so close needs a prior open.
     */
    private DatabaseHelper mDbHelper;

    /**
     * Flags for open. Only WRITABLE_DATABASE asks for the writable handle; any other int takes the
     * readable branch, not just READABLE_DATABASE.
     */
    public static final int WRITABLE_DATABASE = 0;
    public static final int READABLE_DATABASE = 1;

    /**
     * Creates or migrates the schema when the database is first opened. SQLiteOpenHelper calls
     * onCreate when the file has no schema yet, and calls onUpgrade when the stored version is
     * lower than DbSchema.DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The file name and the version both come from DbSchema. The null argument means the
            // default cursor factory is used.
            super(context, DbSchema.DATABASE_NAME, null, DbSchema.DATABASE_VERSION);
        }

        /**
         * Runs only for a database without a schema and creates all thirteen tables from the
         * DbSchema statements. A fresh install therefore never passes through onUpgrade, so a
         * table added later has to appear both here and in an upgrade block.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(DbSchema.productsSchema.CREATE_TABLE);
            db.execSQL(DbSchema.extrasSchema.CREATE_TABLE);
            db.execSQL(DbSchema.categoriesSchema.CREATE_TABLE);
            db.execSQL(DbSchema.orderExtraDetailsSchema.CREATE_TABLE);
            db.execSQL(DbSchema.orderSchema.CREATE_TABLE);
            db.execSQL(DbSchema.orderDetailsSchema.CREATE_TABLE);
            db.execSQL(DbSchema.tablesSchema.CREATE_TABLE);
            db.execSQL(DbSchema.configsSchema.CREATE_TABLE);
            db.execSQL(DbSchema.currencyInfoSchema.CREATE_TABLE);
            db.execSQL(DbSchema.bankSchema.CREATE_TABLE);
            db.execSQL(DbSchema.posDeviceSchema.CREATE_TABLE);
            db.execSQL(DbSchema.CashPaymentSchema.CREATE_TABLE);
            db.execSQL(DbSchema.CardPaymentSchema.CREATE_TABLE);
        }

        /**
         * Brings a version-1 file up to the version-2 layout: three ALTER TABLE columns are added,
         * then the currency, bank and device tables are created. Because of the oldVersion < 2
         * guard, an upgrade from version 1 runs this block once, and files already at version 2 or
         * above skip it. A later schema change would need its own guarded block after this one.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE products ADD COLUMN calcDiscount TEXT ");
                db.execSQL("ALTER TABLE configs ADD COLUMN newCustomerDefaultId TEXT ");
                db.execSQL("ALTER TABLE configs ADD COLUMN isPersianDate TEXT ");

                db.execSQL(DbSchema.currencyInfoSchema.CREATE_TABLE);
                db.execSQL(DbSchema.bankSchema.CREATE_TABLE);
                db.execSQL(DbSchema.posDeviceSchema.CREATE_TABLE);

            }
        }
    }

    /**
     * Stores only the context. No database is opened until open is called.
     */
    public DbAdapter(Context pContext) {
        mContext = pContext;
    }

    /*Open Database*/
    public DbAdapter open(int pType) {
        // Building the helper does not touch the file. The get...Database call below opens or
        // creates it, and that call is the point where onCreate or onUpgrade runs.
        mDbHelper = new DatabaseHelper(mContext);

        if (pType == WRITABLE_DATABASE)
            mDb = mDbHelper.getWritableDatabase();
        else
            mDb = mDbHelper.getReadableDatabase();

        // Returns the adapter itself, so construction and opening can be chained, e.g. new
        // DbAdapter(ctx).open(DbAdapter.WRITABLE_DATABASE).
        return this;
    }

    /*close Data Base*/
    public void close() {
        // Closes the database through the helper. mDb still refers to the closed handle, so open
        // must run again before any further data call.
        mDbHelper.close();
    }

    /*add product*/
    public long addProduct(Product product) {
        // Plain insert. SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        // Nothing here looks for an existing row with the same goodInfCode, so adding a product
        // twice stores it twice unless the table schema rejects the duplicate.
        ContentValues contentValues = getContentValuesProduct(product);
        return mDb.insert("products", null, contentValues);
    }

    /**
     * Inserts entries one by one with no transaction. Each insert stands alone, and a failed one
     * only yields an ignored -1 while the rest of the list continues. An empty list writes
     * nothing.
     */
    public void addProducts(List<Product> products) {
        for (Product product : products) {
            addProduct(product);
        }
    }

    /**
     * Sets stock on every product row whose goodInfCode matches and returns how many rows changed,
     * which is 0 for an unknown code. The value is written as the text from String.valueOf, so 3
     * becomes "3.0" and 12.5 becomes "12.5". getProductObjFromCursor reads it back with getDouble.
     */
    public int updateStockProduct(String goodInfCode, double newStock) {
        ContentValues values = new ContentValues();

        values.put("stock", String.valueOf(newStock));

        return mDb.update("products", values, "goodInfCode=?", new String[]{goodInfCode});
    }

    /*get contentValues from product obj*/
    private ContentValues getContentValuesProduct(Product product) {
        // Every column name here must match the one read in getProductObjFromCursor. The two
        // exemption flags are stored as 1 or 0, and the reader maps only 1 back to true.
        ContentValues values = new ContentValues();
        values.put("categoryId", product.getCategoryId());
        values.put("discount", product.getDiscount());
        // In a database upgraded from version 1, this column exists only because of the ALTER
        // TABLE in onUpgrade.
        values.put("calcDiscount", product.getCalcDiscount());
        values.put("extraCount", product.getExtraCount());
        values.put("goodInfCode", product.getGoodInfCode());
        values.put("id", product.getId());
        values.put("lastUpdate", product.getLastUpdate());
        values.put("name", product.getName());
        values.put("sellingPrice", product.getSellingPrice());
        values.put("stock", product.getStock());
        values.put("taxExempt", product.isTaxExempt() ? 1 : 0);
        values.put("chargeExempt", product.isChargeExempt() ? 1 : 0);
        return values;
    }

    /*add category*/
    public long addCategory(Category category) {
        // Inserts one category and returns its row id, or -1 on failure. Repeated ids are not
        // checked here.
        ContentValues contentValues = getContentValuesCategory(category);
        return mDb.insert("categories", null, contentValues);

    }

    /**
     * Same per-entry insert loop as addProducts, without a transaction.
     */
    public void addCategories(List<Category> categories) {
        for (Category category : categories) {
            addCategory(category);
        }
    }

    /*get contentValues from category obj*/
    private ContentValues getContentValuesCategory(Category category) {
        // Writes four columns, the same ones getCategoryFromCursor reads back.
        ContentValues values = new ContentValues();
        values.put("id", category.getId());
        values.put("name", category.getName());
        values.put("color", category.getColor());
        values.put("lastUpdate", category.getLastUpdate());
        return values;
    }

    /*add extra*/
    public long addExtra(Extra extra) {
        // Inserts one extra and returns its row id, or -1 on failure.
        ContentValues contentValues = getContentValuesExtra(extra);
        return mDb.insert("extras", null, contentValues);
    }

    /**
     * Inserts each extra separately. A failure in the middle leaves the earlier rows in place.
     */
    public void addExtras(List<Extra> extras) {
        for (Extra extra : extras) {
            addExtra(extra);
        }
    }

    /*get contentValues from extra obj*/
    private ContentValues getContentValuesExtra(Extra extra) {
        // Both goodInfCode and extraId are stored: getAllExtrasByProductId filters on the first,
        // and the join in getAllExtraByOrderId matches on the second. The flags are stored as 1 or
        // 0.
        ContentValues values = new ContentValues();
        values.put("id", extra.getId());
        values.put("name", extra.getName());
        values.put("extraId", extra.getExtraId());
        values.put("chargeExempt", extra.isChargeExempt() ? 1 : 0);
        values.put("discount", extra.getDiscount());
        values.put("goodInfCode", extra.getGoodInfCode());
        values.put("sellingPrice", extra.getSellingPrice());
        values.put("taxExempt", extra.isTaxExempt() ? 1 : 0);
        values.put("type", extra.getType());
        values.put("lastUpdate", extra.getLastUpdate());

        return values;
    }

    /*add table*/
    public long addTable(Table table) {
        // Inserts one table row and returns its row id, or -1 on failure.
        ContentValues contentValues = getContentValuesTable(table);
        return mDb.insert("tables", null, contentValues);
    }

    /**
     * Per-entry insert loop, the same as for products.
     */
    public void addTables(List<Table> tables) {
        for (Table table : tables) {
            addTable(table);
        }
    }

    /*get contentValues from table obj*/
    private ContentValues getContentValuesTable(Table table) {
        // Also used by updateTable, so an update rewrites all five of these columns. status and
        // capacity are read back with getInt.
        ContentValues values = new ContentValues();
        values.put("id", table.getId());
        values.put("name", table.getName());
        values.put("lastUpdate", table.getLastUpdate());
        values.put("status", table.getStatus());
        values.put("capacity", table.getCapacity());

        return values;
    }

    /*add order*/
    public long addOrder(Order order) {
        // Inserts the mapped columns and returns SQLite's row id for the new row, or -1 on
        // failure. The values contain the server id but no _id column.
        ContentValues contentValues = getContentValuesOrder(order);
        return mDb.insert("orders", null, contentValues);
    }

    public void updateOrder(Order order) {
        // Rewrites every column that getContentValuesOrder maps, on the row whose local _id equals
        // order.getId(). When no row has that _id nothing changes, and the count that update
        // returns is dropped.
        ContentValues contentValues = getContentValuesOrder(order);
        mDb.update("orders", contentValues, "_id=?", new String[]{String.valueOf(order.getId())});
    }

    public void updateTable(Table table) {
        // Every mapped column is overwritten from the object, including status and capacity, so
        // the caller must pass a fully filled Table.
        ContentValues contentValues = getContentValuesTable(table);
        // Rows are matched on the server id column, as getTableById looks tables up.
        mDb.update("tables", contentValues, "id=?", new String[]{String.valueOf(table.getId())});
    }

    /**
     * Inserts each order separately. The row ids from addOrder are not collected.
     */
    public void addOrders(List<Order> orders) {
        for (Order order : orders) {
            addOrder(order);
        }
    }

    /*get contentValues from order obj*/
    private ContentValues getContentValuesOrder(Order order) {
        // Two readers use these values. getOrderObjFromCursor takes the object's id from _id and
        // getServerOrderObjFromCursor takes it from id, and both fill the other twelve fields from
        // the same columns.
        ContentValues values = new ContentValues();
        values.put("id", order.getId());
        values.put("fishNum", order.getFishNum());
        values.put("orderDate", order.getOrderDate());
        values.put("tableId", order.getTableId());
        values.put("shipment", order.getShipment());
        values.put("status", order.getStatus());
        values.put("serviceRate", order.getServiceRate());
        values.put("serviceRateTotal", order.getServiceRateTotal());
        values.put("serviceRateType", order.getServiceRateType());
        values.put("subTotal", order.getSubTotal());
        values.put("userId", order.getUserId());
        values.put("description", order.getDescription());
        values.put("lastUpdate", order.getLastUpdate());
        return values;
    }

    /*add order detail*/
    public long addOrderDetail(OrderDetail orderDetail) {
        // Inserts one detail row and returns its row id, or -1 on failure.
        ContentValues contentValues = getContentValuesOrderDetail(orderDetail);
        return mDb.insert("orderDetails", null, contentValues);
    }

    /**
     * Update-then-insert keyed on the id column. The update rewrites every row whose id equals
     * cashPayment.getId(), and the insert runs only when no row changed. The values carry no id
     * column, so neither path writes the id itself.
     */
    public void addCashPayment(CashPayment cashPayment) {
        ContentValues contentValues = getContentValuesCashPayment(cashPayment);

        // update returns the number of changed rows. For example, with id 5 and one stored row
        // having id 5 it returns 1 and nothing is inserted; with no such row it returns 0 and a
        // new row is added.
        if(mDb.update("CashPayment", contentValues , "id=?" , new String[] {String.valueOf(cashPayment.getId())}) <= 0){
            mDb.insert("CashPayment", null, contentValues );
        }

    }

    public void addCardPayment(CardPayment cardPayment) {
        // Same update-then-insert as addCashPayment, on the CardPaymentMobile table, which
        // getCardPaymentMobile and the card delete methods also use.
        ContentValues contentValues = getContentValuesCardPaymentMobile(cardPayment);

        if(mDb.update("CardPaymentMobile", contentValues , "id=?" , new String[] {String.valueOf(cardPayment.getId())}) <= 0){
            mDb.insert("CardPaymentMobile", null, contentValues );
        }
    }

    /**
     * Inserts each detail separately, without a transaction.
     */
    public void addOrderDetails(List<OrderDetail> orderDetails) {
        for (OrderDetail orderDetail : orderDetails) {
            addOrderDetail(orderDetail);
        }
    }

    /*get contentValues from order Detail obj*/
    private ContentValues getContentValuesOrderDetail(OrderDetail orderDetail) {
        // The name is stored under productName, the column getOrderDetailsByProductName filters
        // on. quantity is the value that the two product-by-order queries sum.
        ContentValues values = new ContentValues();
        values.put("id", orderDetail.getId());
        values.put("orderId", orderDetail.getOrderId());
        values.put("goodInfCode", orderDetail.getGoodInfCode());
        values.put("productName", orderDetail.getName());
        values.put("quantity", orderDetail.getQuantity());
        values.put("lastUpdate", orderDetail.getLastUpdate());
        return values;
    }

    /*get contentValues from cash Payment obj*/
    private ContentValues getContentValuesCashPayment(CashPayment cashPayment) {
        // Six columns with no id. getCashPaymentFromCursor reads the same six back.
        ContentValues values = new ContentValues();
        values.put("orderId", cashPayment.getOrderId());
        values.put("type", cashPayment.getType());
        values.put("price", cashPayment.getPrice());
        values.put("currencyCode", cashPayment.getCurrencyCode());
        values.put("currencyRate", cashPayment.getCurrencyRate());
        values.put("priceInCurrency", cashPayment.getPriceInCurrency());
        return values;
    }

    /*get contentValues from card Payment obj*/
    private ContentValues getContentValuesCardPaymentMobile(CardPayment cardPayment) {
        // Five columns with no id. getCardPaymentFromCursor reads the same five back.
        ContentValues values = new ContentValues();
        values.put("orderId", cardPayment.getOrderId());
        values.put("bankId", cardPayment.getBankId());
        values.put("price", cardPayment.getPrice());
        values.put("cardNum", cardPayment.getCardNum());
        values.put("transactionNum", cardPayment.getTransactionNum());
        return values;
    }

    /*get contentValues from configs obj*/
    private ContentValues getContentValuesConfigs(Setting configs) {
        // The service rate type is stored under serviceRateDefault and read back from there into
        // setServiceRateType. negativeInventory is kept as the enum's int from getValue and turned
        // back into the enum through negativeInventoryType.forInt.
        ContentValues values = new ContentValues();
        values.put("tax", configs.getTax());
        values.put("charge", configs.getCharge());
        values.put("serviceRate", configs.getServiceRate());
        values.put("serviceRateDefault", configs.getServiceRateType());
        values.put("newCustomerDefaultId", configs.getNewCustomerDefaultId());
        values.put("isPersianDate", configs.isPersianDate());
        values.put("negativeInventory", configs.getNegativeInventory().getValue());

        return values;
    }

    /*add config*/
    public long addConfig(Setting config) {
        // Adds another configs row on every call. getConfigs returns only the first row its query
        // yields, so callers clear the table with deleteAllConfigs first to keep that read
        // single-valued.
        ContentValues contentValues = getContentValuesConfigs(config);
        return mDb.insert("configs", null, contentValues);
    }


    /*add order extra detail*/
    public long addOrderExtraDetail(OrderExtraDetailObj orderExtraDetailObj) {
        // Inserts one extra-detail row and returns its row id, or -1 on failure.
        ContentValues contentValues = getContentValuesOrderExtraDetail(orderExtraDetailObj);
        return mDb.insert("orderExtraDetails", null, contentValues);
    }

    /**
     * List overload with the same name. Each element goes through the single-object version above.
     */
    public void addOrderExtraDetail(List<OrderExtraDetailObj> orderExtraDetailObjs) {
        for (OrderExtraDetailObj orderExtraDetailObj : orderExtraDetailObjs) {
            addOrderExtraDetail(orderExtraDetailObj);
        }
    }

    /*get contentValues from order extra detail obj*/
    private ContentValues getContentValuesOrderExtraDetail(OrderExtraDetailObj orderExtraDetailObj) {
        // groupExtra and quantity are written here. getAllExtraByOrderId reads them back through
        // its join, but getOrderExtraDetailObjFromCursor does not read them.
        ContentValues values = new ContentValues();
        values.put("id", orderExtraDetailObj.getId());
        values.put("extraId", orderExtraDetailObj.getExtraId());
        values.put("extraName", orderExtraDetailObj.getName());
        values.put("lastUpdate", orderExtraDetailObj.getLastUpdate());
        values.put("orderDetailId", orderExtraDetailObj.getOrderDetailId());
        values.put("orderId", orderExtraDetailObj.getOrderId());
        values.put("groupExtra", orderExtraDetailObj.getGroup());
        values.put("quantity", orderExtraDetailObj.getQuantity());

        return values;
    }

    public long addCurrencyInfo(BaseCurrency currencyInfo) {
        // Inserts one currency row. No reader for this table exists in this class;
        // deleteCurrencyInfo only clears it.
        ContentValues contentValues = getContentValuesCurrencyInfo(currencyInfo);
        return mDb.insert("currencyInfo", null, contentValues);
    }

    /*get contentValues from currency info obj*/
    private ContentValues getContentValuesCurrencyInfo(BaseCurrency currencyInfo) {
        // Five columns, taken straight from the currency object.
        ContentValues values = new ContentValues();

        values.put("code", currencyInfo.getCode());
        values.put("title", currencyInfo.getTitle());
        values.put("country", currencyInfo.getCountry());
        values.put("symbol", currencyInfo.getSymbol());
        values.put("decimalPlaceCount", currencyInfo.getDecimalPlaceCount());

        return values;
    }

    /**
     * Inserts each bank through addBank. The row ids are dropped.
     */
    public void addBanks(List<Bank> banks) {
        for (Bank bank : banks) {
            addBank(bank);
        }
    }

    /**
     * Inserts each device through addPosDevice. The row ids are dropped.
     */
    public void addPosDevices(List<PosBankDevice> posDevices) {
        for (PosBankDevice posDevice : posDevices) {
            addPosDevice(posDevice);
        }
    }

    /*add bank*/
    public long addBank(Bank bank) {
        // Inserts one bank row and returns its row id, or -1 on failure.
        ContentValues contentValues = getContentValuesBank(bank);
        return mDb.insert("bank", null, contentValues);
    }

    public long addPosDevice(PosBankDevice posDevice) {
        // Inserts one device row and returns its row id, or -1 on failure.
        ContentValues contentValues = getContentValuesPosDevice(posDevice);
        return mDb.insert("posDevice", null, contentValues);
    }

    /*get contentValues from bank obj*/
    private ContentValues getContentValuesBank(Bank bank) {
        // code is stored as given, and getBankObjFromCursor reads it back with getInt.
        ContentValues values = new ContentValues();
        values.put("code", bank.getCode());
        values.put("branch", bank.getBranch());
        values.put("accountno", bank.getAccountno());
        values.put("name", bank.getName());

        return values;
    }

    /*get contentValues from posDevice obj*/
    private ContentValues getContentValuesPosDevice(PosBankDevice posDevice) {
        // bankCode is the column that both getPosDevice and getPosDevicesExceptDefault filter on.
        ContentValues values = new ContentValues();
        values.put("id", posDevice.getId());
        values.put("bankName", posDevice.getBankName());
        values.put("bankCode", posDevice.getBankCode());
        values.put("bankLogo", posDevice.getBankLogo());
        values.put("posDeviceId", posDevice.getPosDeviceId());

        return values;
    }

    /*get order extra detail obj from cursor*/
    private OrderExtraDetailObj getOrderExtraDetailObjFromCursor(Cursor cursor) {
        // Like the other readers, this maps the row the cursor is currently on and looks up each
        // column by name. The cursor must therefore sit on a row and contain every column named
        // here. Only six columns are read.
        OrderExtraDetailObj orderExtraDetailObj = new OrderExtraDetailObj();

        orderExtraDetailObj.setId(cursor.getLong(cursor.getColumnIndex("id")));
        orderExtraDetailObj.setName(cursor.getString(cursor.getColumnIndex("extraName")));
        orderExtraDetailObj.setExtraId(cursor.getLong(cursor.getColumnIndex("extraId")));
        orderExtraDetailObj.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));
        orderExtraDetailObj.setOrderDetailId(cursor.getLong(cursor.getColumnIndex("orderDetailId")));
        orderExtraDetailObj.setOrderId(cursor.getLong(cursor.getColumnIndex("orderId")));

        return orderExtraDetailObj;
    }

    /*get order detail obj from cursor*/
    private OrderDetail getOrderDetailObjFromCursor(Cursor cursor) {
        // productName is read into the detail's name, and quantity as a double.
        OrderDetail orderDetail = new OrderDetail();

        orderDetail.setId(cursor.getLong(cursor.getColumnIndex("id")));
        orderDetail.setName(cursor.getString(cursor.getColumnIndex("productName")));
        orderDetail.setOrderId(cursor.getLong(cursor.getColumnIndex("orderId")));
        orderDetail.setGoodInfCode(cursor.getString(cursor.getColumnIndex("goodInfCode")));
        orderDetail.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
        orderDetail.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));

        return orderDetail;
    }

    /*get card obj from cursor*/
    private CardPayment getCardPaymentFromCursor(Cursor cursor) {
        // Reads the five card columns, with bankId as an int. The row's id is not read.
        CardPayment cardPayment = new CardPayment();

        cardPayment.setBankId(cursor.getInt(cursor.getColumnIndex("bankId")));
        cardPayment.setOrderId(cursor.getLong(cursor.getColumnIndex("orderId")));
        cardPayment.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
        cardPayment.setCardNum(cursor.getString(cursor.getColumnIndex("cardNum")));
        cardPayment.setTransactionNum(cursor.getString(cursor.getColumnIndex("transactionNum")));

        return cardPayment;
    }

    /*get cash obj from cursor*/
    private CashPayment getCashPaymentFromCursor(Cursor cursor) {
        // Reads the six cash columns. currencyCode is read as an int and the rest of the amounts
        // as doubles.
        CashPayment cashPayment = new CashPayment();

        cashPayment.setOrderId(cursor.getLong(cursor.getColumnIndex("orderId")));
        cashPayment.setType(cursor.getString(cursor.getColumnIndex("type")));
        cashPayment.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
        cashPayment.setPriceInCurrency(cursor.getDouble(cursor.getColumnIndex("priceInCurrency")));
        cashPayment.setCurrencyCode(cursor.getInt(cursor.getColumnIndex("currencyCode")));
        cashPayment.setCurrencyRate(cursor.getDouble(cursor.getColumnIndex("currencyRate")));

        return cashPayment;
    }

    /*get bank obj from cursor*/
    private Bank getBankObjFromCursor(Cursor cursor) {
        // Reads the four bank columns, with code as an int.
        Bank bank = new Bank();

        bank.setBranch(cursor.getString(cursor.getColumnIndex("branch")));
        bank.setName(cursor.getString(cursor.getColumnIndex("name")));
        bank.setAccountno(cursor.getString(cursor.getColumnIndex("accountno")));
        bank.setCode(cursor.getInt(cursor.getColumnIndex("code")));

        return bank;
    }

    /*get posDevice obj from cursor*/
    private PosBankDevice getPosDeviceObjFromCursor(Cursor cursor) {
        // Reads the five device columns, with the id and both codes as ints.
        PosBankDevice posBankDevice = new PosBankDevice();

        posBankDevice.setId(cursor.getInt(cursor.getColumnIndex("id")));
        posBankDevice.setBankName(cursor.getString(cursor.getColumnIndex("bankName")));
        posBankDevice.setBankCode(cursor.getInt(cursor.getColumnIndex("bankCode")));
        posBankDevice.setBankLogo(cursor.getString(cursor.getColumnIndex("bankLogo")));
        posBankDevice.setPosDeviceId(cursor.getInt(cursor.getColumnIndex("posDeviceId")));

        return posBankDevice;
    }

    /*get order obj from mobile orders cursor*/
    private Order getOrderObjFromCursor(Cursor cursor) {
        // Used for rows created on the device, whose fishNum is "-1". The object's id comes from
        // the local _id column.
        Order order = new Order();
        order.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        order.setFishNum(cursor.getString(cursor.getColumnIndex("fishNum")));
        order.setOrderDate(cursor.getLong(cursor.getColumnIndex("orderDate")));
        order.setTableId(cursor.getLong(cursor.getColumnIndex("tableId")));
        order.setShipment(cursor.getString(cursor.getColumnIndex("shipment")));
        order.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        order.setServiceRate(cursor.getDouble(cursor.getColumnIndex("serviceRate")));
        order.setServiceRateType(cursor.getString(cursor.getColumnIndex("serviceRateType")));
        order.setServiceRateTotal(cursor.getDouble(cursor.getColumnIndex("serviceRateTotal")));
        order.setSubTotal(cursor.getDouble(cursor.getColumnIndex("subTotal")));
        order.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
        order.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        order.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));

        return order;
    }

    /*get order obj from server order cursor*/
    private Order getServerOrderObjFromCursor(Cursor cursor) {
        // Same mapping as getOrderObjFromCursor, except that the id comes from the server id
        // column, so the local _id is not carried into the object.
        Order order = new Order();
        order.setId(cursor.getLong(cursor.getColumnIndex("id")));
        order.setFishNum(cursor.getString(cursor.getColumnIndex("fishNum")));
        order.setOrderDate(cursor.getLong(cursor.getColumnIndex("orderDate")));
        order.setTableId(cursor.getLong(cursor.getColumnIndex("tableId")));
        order.setShipment(cursor.getString(cursor.getColumnIndex("shipment")));
        order.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        order.setServiceRate(cursor.getDouble(cursor.getColumnIndex("serviceRate")));
        order.setServiceRateType(cursor.getString(cursor.getColumnIndex("serviceRateType")));
        order.setServiceRateTotal(cursor.getDouble(cursor.getColumnIndex("serviceRateTotal")));
        order.setSubTotal(cursor.getDouble(cursor.getColumnIndex("subTotal")));
        order.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
        order.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        order.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));
        return order;
    }

    /*get Table obj from cursor*/
    private Table getTableObjFromCursor(Cursor cursor) {
        // Reads the five table columns, with status and capacity as ints.
        Table table = new Table();

        table.setId(cursor.getLong(cursor.getColumnIndex("id")));
        table.setName(cursor.getString(cursor.getColumnIndex("name")));
        table.setCapacity(cursor.getInt(cursor.getColumnIndex("capacity")));
        table.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        table.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));

        return table;
    }

    /*get Extra obj from cursor*/
    private Extra getExtraObjFromCursor(Cursor cursor) {
        // Each flag becomes true only when the stored integer is exactly 1; 0, any other value, or
        // NULL (read as 0) gives false.
        Extra extra = new Extra();

        extra.setId(cursor.getLong(cursor.getColumnIndex("id")));
        extra.setName(cursor.getString(cursor.getColumnIndex("name")));
        extra.setExtraId(cursor.getLong(cursor.getColumnIndex("extraId")));
        extra.setChargeExempt(cursor.getInt(cursor.getColumnIndex("chargeExempt")) == 1);
        extra.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
        extra.setGoodInfCode(cursor.getString(cursor.getColumnIndex("goodInfCode")));
        extra.setSellingPrice(cursor.getDouble(cursor.getColumnIndex("sellingPrice")));
        extra.setTaxExempt(cursor.getInt(cursor.getColumnIndex("taxExempt")) == 1);
        extra.setType(cursor.getInt(cursor.getColumnIndex("type")));
        extra.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));

        return extra;
    }

    /*get Category obj from cursor*/
    private Category getCategoryFromCursor(Cursor cursor) {

        // Category is built with the adapter's context, so reading categories requires the adapter
        // to be constructed with a usable context.
        Category category = new Category(mContext);
        category.setId(cursor.getLong(cursor.getColumnIndex("id")));
        category.setName(cursor.getString(cursor.getColumnIndex("name")));
        category.setColor(cursor.getString(cursor.getColumnIndex("color")));
        category.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));

        return category;
    }

    /*get Product obj from cursor*/
    private Product getProductObjFromCursor(Cursor cursor) {
        // The order-product queries also pass their joined rows through this reader. It reads only
        // product columns and ignores their extra quantity column, so those callers set the
        // quantity themselves afterwards.
        Product product = new Product();
        product.setId(cursor.getLong(cursor.getColumnIndex("id")));
        product.setName(cursor.getString(cursor.getColumnIndex("name")));
        product.setCategoryId(cursor.getLong(cursor.getColumnIndex("categoryId")));
        product.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount")));
        product.setCalcDiscount(cursor.getDouble(cursor.getColumnIndex("calcDiscount")));
        product.setExtraCount(cursor.getString(cursor.getColumnIndex("extraCount")));
        product.setGoodInfCode(cursor.getString(cursor.getColumnIndex("goodInfCode")));
        product.setStock(cursor.getDouble(cursor.getColumnIndex("stock")));
        product.setSellingPrice(cursor.getDouble(cursor.getColumnIndex("sellingPrice")));
        product.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));
        product.setTaxExempt(cursor.getInt(cursor.getColumnIndex("taxExempt")) == 1);
        product.setChargeExempt(cursor.getInt(cursor.getColumnIndex("chargeExempt")) == 1);

        return product;
    }

    /*get config obj from cursor*/
    private Setting getConfigsObjFromCursor(Cursor cursor) {
        // The settings id comes from the local _id column. isPersianDate is read as an int, and
        // the reverse mapping of negativeInventory happens below.
        Setting configs = new Setting();

        configs.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        configs.setTax(cursor.getDouble(cursor.getColumnIndex("tax")));
        configs.setCharge(cursor.getDouble(cursor.getColumnIndex("charge")));
        configs.setServiceRate(cursor.getDouble(cursor.getColumnIndex("serviceRate")));
        configs.setServiceRateType(cursor.getString(cursor.getColumnIndex("serviceRateDefault")));
        configs.setNewCustomerDefaultId(cursor.getLong(cursor.getColumnIndex("newCustomerDefaultId")));
        configs.setPersianDate(cursor.getInt(cursor.getColumnIndex("isPersianDate")));
        configs.setNegativeInventory(negativeInventoryType.forInt(cursor.getInt(cursor.getColumnIndex("negativeInventory"))));


        return configs;
    }

    /*get list of products from db*/
    public List<Product> getAllProducts() {
        List<Product> result = new ArrayList<>();
        // Unfiltered and unordered, so rows come back in whatever order SQLite yields them.
        Cursor cursor = mDb.query("products",
                null,
                null,
                null,
                null,
                null,
                null);

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned. The same first-to-after-last walk, followed by
        // close, is repeated in the list readers below.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product product = getProductObjFromCursor(cursor);
            if (product != null) {
                result.add(product);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get list of products by categoryId from db*/
    public List<Product> getAllProductsByCategoryId(long categoryId) {
        List<Product> result = new ArrayList<>();
        // The id is bound as text built by joining it to an empty string, e.g. 4 becomes "4".
        Cursor cursor = mDb.query("products",
                null,
                "categoryId=?",
                new String[]{"" + categoryId},
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product product = getProductObjFromCursor(cursor);
            if (product != null) {
                result.add(product);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    public int getCountProduct() {
        int result = 0;
        // count(*) always yields a single row, holding 0 for an empty table, so the result equals
        // the number of product rows.
        Cursor cursor = mDb.rawQuery("select count(*) from products", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /*get list of categories from db*/
    public List<Category> getAllCategories() {
        List<Category> result = new ArrayList<>();
        // Returns every category row in unspecified order.
        Cursor cursor = mDb.query("categories",
                null,
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(getCategoryFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get list of extras from db*/
    public List<Extra> getAllExtras() {
        List<Extra> result = new ArrayList<>();
        // Returns every extra row in unspecified order.
        Cursor cursor = mDb.query("extras",
                null,
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Extra extra = getExtraObjFromCursor(cursor);
            if (extra != null) {
                result.add(extra);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get list of extras by product goodInfCode from db*/
    public List<Extra> getAllExtrasByProductId(String goodInfCode) {
        List<Extra> result = new ArrayList<>();
        // Filters extras on goodInfCode, the product code given as the argument, not on any
        // product id column.
        Cursor cursor = mDb.query("extras",
                null,
                "goodInfCode=?",
                new String[]{goodInfCode},
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Extra extra = getExtraObjFromCursor(cursor);
            if (extra != null) {
                result.add(extra);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get list of tables from db*/
    public List<Table> getAllTables() {
        List<Table> result = new ArrayList<>();
        // Returns every table row in unspecified order.
        Cursor cursor = mDb.query("tables",
                null,
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Table table = getTableObjFromCursor(cursor);
            if (table != null) {
                result.add(table);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get Table by id*/
    public Table getTableById(long tableId) {
        // Matches the server id column, as updateTable does. Returns null when no row matches, and
        // only the first row when several do.
        Cursor cursor = mDb.query("tables",
                null,
                "id=?",
                new String[]{"" + tableId},
                null,
                null,
                null);

        cursor.moveToFirst();
        Table result = null;
        if (!cursor.isAfterLast()) {
            result = getTableObjFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    public List<Order> getAllOrdersByUserId(long userId) {
        List<Order> result = new ArrayList<>();
        // Each row is mapped according to its own fishNum, so one result list can hold local and
        // server orders, each with a different kind of id.
        Cursor cursor = mDb.query("orders",
                null,
                "userId=?",
                new String[]{String.valueOf(userId)},
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Order order;
            // fishNum "-1" marks an order created on the device, keyed by _id
            if (cursor.getString(cursor.getColumnIndex("fishNum")).equals("-1")) {
                order = getOrderObjFromCursor(cursor);
            } else {
                order = getServerOrderObjFromCursor(cursor);
            }
            if (order != null) {
                result.add(order);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    public Order getOrderById(long orderId) {
        // Matches on the local _id, but a row whose fishNum is not "-1" goes through the server
        // reader. For example, a row with _id 12 and id 340 comes back with getId() equal to 340.
        // Returns null when nothing matches.
        Cursor cursor = mDb.query("orders",
                null,
                "_id=?",
                new String[]{"" + orderId},
                null,
                null,
                null);

        cursor.moveToFirst();
        Order result = null;
        if (!cursor.isAfterLast()) {
            if (cursor.getString(cursor.getColumnIndex("fishNum")).equals("-1")) {
                result = getOrderObjFromCursor(cursor);
            } else {
                result = getServerOrderObjFromCursor(cursor);
            }
        }
        cursor.close();
        return result;
    }

    public Order getOrderByServerId(long serverId) {
        // Matches the server id column and always uses the server reader, whatever fishNum holds.
        // Returns null when nothing matches.
        Cursor cursor = mDb.query("orders",
                null,
                "id=?",
                new String[]{"" + serverId},
                null,
                null,
                null);

        cursor.moveToFirst();
        Order result = null;
        if (!cursor.isAfterLast()) {
            result = getServerOrderObjFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    /*get configs from db*/
    public Setting getConfigs() {
        // Only the first row is mapped. When the table is empty the method returns null, and
        // callers must handle that.
        Cursor cursor = mDb.query("configs",
                null,
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        Setting configs = null;
        if (!cursor.isAfterLast()) {
            configs = getConfigsObjFromCursor(cursor);
        }
        cursor.close();
        return configs;
    }

    /*get card payments of an order from db*/
    public ArrayList<CardPayment> getCardPaymentMobile(long orderId) {
        ArrayList<CardPayment> result = new ArrayList<>();
        // All card rows of the given order, in unspecified order. The list is empty when there are
        // none.
        Cursor cursor = mDb.query("CardPaymentMobile",
                null,
                "orderId=?",
                new String[]{String.valueOf(orderId)},
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(getCardPaymentFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get cash payments of an order from db*/
    public ArrayList<CashPayment> getCashPaymentMobile(long orderId) {
        ArrayList<CashPayment> result = new ArrayList<>();
        // All cash rows of the given order, in unspecified order. The list is empty when there are
        // none.
        Cursor cursor = mDb.query("CashPayment",
                null,
                "orderId=?",
                new String[]{String.valueOf(orderId)},
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(getCashPaymentFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get list of banks from db*/
    public ArrayList<Bank> getBanks() {
        ArrayList<Bank> result = new ArrayList<>();
        // Returns every bank row in unspecified order.
        Cursor cursor = mDb.query("bank",
                null,
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(getBankObjFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get list of pos devices from db*/
    public ArrayList<PosBankDevice> getPosDevices() {
        ArrayList<PosBankDevice> result = new ArrayList<>();
        // Returns every device row in unspecified order.
        Cursor cursor = mDb.query("posDevice",
                null,
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(getPosDeviceObjFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get list of pos devices whose bank code differs from the given one*/
    public ArrayList<PosBankDevice> getPosDevicesExceptDefault(int bankCode) {
        ArrayList<PosBankDevice> result = new ArrayList<>();
        // In SQL, != is never true against NULL, so a device row with a NULL bankCode is excluded
        // along with the rows whose bankCode equals the argument.
        Cursor cursor = mDb.rawQuery("select * from posDevice where bankCode !=? ", new String[]{String.valueOf(bankCode)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(getPosDeviceObjFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /*get pos device by bank code, an empty device if none*/
    public PosBankDevice getPosDevice(int bankCode) {
        // Starts from a new, empty device, so a caller gets that object rather than null when no
        // row has this bankCode. When several rows match, the first one wins.
        PosBankDevice posBankDevice = new PosBankDevice();
        Cursor cursor = mDb.query("posDevice",
                null,
                "bankCode=?",
                new String[]{String.valueOf(bankCode)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
            // With a zero count the empty device above is kept. Otherwise the first row, on which
            // moveToFirst placed the cursor, is read.
            if (cursor.getCount() > 0) {
                posBankDevice = getPosDeviceObjFromCursor(cursor);
            }
            cursor.close();
        }
        return posBankDevice;
    }

    public boolean deleteAllProducts() {
        // Removes every product row and returns true no matter how many rows went, unlike the
        // payment deletes below.
        mDb.delete("products", null, null);
        return true;
    }

    public boolean deleteAllCategories() {
        // Clears the categories table. Always returns true.
        mDb.delete("categories", null, null);
        return true;
    }

    public boolean deleteAllExtras() {
        // Clears the extras table. Always returns true.
        mDb.delete("extras", null, null);
        return true;
    }

    public boolean deleteAllTables() {
        // Clears the tables table. Always returns true.
        mDb.delete("tables", null, null);
        return true;
    }

    /*delete all configs from db*/
    public boolean deleteAllConfigs() {
        // Removes every settings row, so getConfigs returns null until addConfig runs again.
        mDb.delete("configs", null, null);
        return true;
    }

    public boolean deleteCurrencyInfo() {
        // Clears the currency table. Always returns true.
        mDb.delete("currencyInfo", null, null);
        return true;
    }

    public boolean deleteBanks() {
        // Clears the bank table. Always returns true.
        mDb.delete("bank", null, null);
        return true;
    }

    public boolean deletePosDevices() {
        // Clears the device table. Always returns true.
        mDb.delete("posDevice", null, null);
        return true;
    }

    public boolean deleteAllOrder() {
        // Clears orders together with both detail tables so that no detail row is left behind. The
        // two payment tables are not touched. Always returns true.
        mDb.delete("orders", null, null);
        mDb.delete("orderExtraDetails", null, null);
        mDb.delete("orderDetails", null, null);
        return true;
    }

    public boolean deleteAllCashPay() {
        // Returns true only when at least one row was removed, so an already empty table gives
        // false.
        return mDb.delete("CashPayment", null, null) > 0;
    }

    public boolean deleteCashByOrderId(long orderId) {
        // Removes the cash rows of one order. The result is false when the order had none.
        return mDb.delete("CashPayment", "orderId=?", new String[]{"" + orderId}) > 0;
    }

    public boolean deleteAllCardPay() {
        return mDb.delete("CardPaymentMobile", null, null) > 0;
    }

    public boolean deleteCardByOrderId(long orderId) {
        // Removes the card rows of one order. The result is false when the order had none.
        return mDb.delete("CardPaymentMobile", "orderId=?", new String[]{"" + orderId}) > 0;
    }

    public boolean deleteOrderById(long orderId) {
        // Matches the local _id, the key that getOrderById uses. Its details are not removed here.
        return mDb.delete("orders", "_id=?", new String[]{"" + orderId}) > 0;
    }

    public boolean deleteServerOrderById(long orderId) {
        // Matches the server id column, the key that getOrderByServerId uses.
        return mDb.delete("orders", "id=?", new String[]{"" + orderId}) > 0;
    }

    public int getCountOrders() {
        int result = 0;
        // Counts every order row, local and server alike. An empty table gives 0.
        Cursor cursor = mDb.rawQuery("select count(*) from orders", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /*get List of OrderDetail from Database*/
    public List<OrderDetail> getAllOrderDetails() {
        List<OrderDetail> orderDetails = new ArrayList<>();
        // Every detail row of every order, in unspecified order.
        Cursor cursor = mDb.query("orderDetails",
                null,
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            orderDetails.add(getOrderDetailObjFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return orderDetails;
    }

    /*get list of products by orderId from db*/
    public List<Product> getAllProducByOrderId(long orderId) {
        List<Product> result = new ArrayList<>();
        // The inner join drops details whose goodInfCode has no product row. GROUP BY leaves one
        // row per product, whose quantity is the sum of that product's detail rows.
        String sql = "SELECT products.*,SUM(orderDetails.quantity) as quantity" +
                " FROM orderDetails INNER JOIN products" +
                " ON products.goodInfCode = orderDetails.goodInfCode" +
                " WHERE orderDetails.orderId=" + orderId +
                " GROUP by products.goodInfCode" +
                " Order By products.goodInfCode";

        // For example, order 7 with details A×2, A×3 and B×1 yields two rows: A with 5, then B
        // with 1, ordered by goodInfCode. The orderId is written into the SQL as a number rather
        // than bound.
        Cursor cs = mDb.rawQuery(sql, null);
        cs.moveToFirst();
        while (!cs.isAfterLast()) {
            Product product = getProductObjFromCursor(cs);
            // The summed quantity is read with getInt and stored as the product's selected count.
            product.setSelectedForOrder(cs.getInt(cs.getColumnIndex("quantity")));
            result.add(product);
            cs.moveToNext();
        }
        cs.close();
        return result;

    }

    public List<Product> getAllProductByOrderIdAndCategoryId(long categoryId, long orderId) {
        List<Product> result = new ArrayList<>();
        // The left join keeps every product of the category, even ones not in the order. ifnull
        // turns their missing quantity into 0. The subquery filters details by order first, so
        // other orders' rows never reach the join, and sums each product's rows into one.
        String sql = "SELECT products.*, ifnull(table1.quantity,0) as quantity" +
                " FROM products" +
                " LEFT JOIN (Select goodInfCode, SUM(quantity) as quantity From orderDetails where orderId=" + orderId + " Group by goodInfCode) as table1 " +
                " ON products.goodInfCode = table1.goodInfCode" +
                " where products.categoryId = " + categoryId;


        // For example, a category 3 holding products A and B, with order 7 containing A×1 and A×2,
        // yields A with 3 and B with 0.
        Cursor cs = mDb.rawQuery(sql, null);
        cs.moveToFirst();
        while (!cs.isAfterLast()) {
            Product product = getProductObjFromCursor(cs);
            product.setSelectedForOrder(cs.getInt(cs.getColumnIndex("quantity")));
            // The remaining-without-extra count starts out equal to the selected quantity.
            product.setRemainWithOutExtra(product.getSelectedForOrder());
            result.add(product);
            cs.moveToNext();
        }

        cs.close();
        return result;

    }

    /*get list of Order Detail by OrderId from db*/
    public ArrayList<OrderDetail> getAllOrderDetailsByOrderId(long orderId) {
        ArrayList<OrderDetail> orderDetails = new ArrayList<>();

        // Sorted by the server id in descending order, highest first. SQLite places NULL ids last
        // when sorting descending.
        Cursor cursor = mDb.query("orderDetails", null, "orderId=?", new String[]{"" + orderId}, null, null, "id Desc");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            orderDetails.add(getOrderDetailObjFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return orderDetails;
    }

    public List<OrderDetail> getOrderDetailsByProductName(String productName) {
        List<OrderDetail> orderDetails = new ArrayList<>();

        // Exact match on productName, so the comparison is case-sensitive under SQLite's default
        // text collation. Details from all orders are included.
        Cursor cursor = mDb.query("orderDetails", null, "productName=?", new String[]{productName}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OrderDetail orderDetail = getOrderDetailObjFromCursor(cursor);
            if (orderDetail != null) {
                orderDetails.add(orderDetail);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return orderDetails;
    }

    public List<OrderDetail> getOrderDetailsByinfCode(String goodInfCode) {
        List<OrderDetail> orderDetails = new ArrayList<>();

        // Every detail, across all orders, whose goodInfCode equals the argument.
        Cursor cursor = mDb.query("orderDetails", null, "goodInfCode=?", new String[]{goodInfCode}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OrderDetail orderDetail = getOrderDetailObjFromCursor(cursor);
            if (orderDetail != null) {
                orderDetails.add(orderDetail);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return orderDetails;
    }

    public boolean deleteOrderDetailByOrderId(long orderId) {
        // Removes the detail rows of one order and returns true whatever the count. The
        // extra-detail rows are removed separately by deleteOrderExtraDetailByOrderId.
        mDb.delete("orderDetails", "orderId=?", new String[]{"" + orderId});
        return true;
    }

    public void getOrderDetailIdWithName() {

    }

    public List<OrderExtraDetailObj> getAllOrderExtraDetails(long orderDetailId, String orderExtraName) {
        List<OrderExtraDetailObj> orderExtraDetails = new ArrayList<>();
        // Both the detail id and the extra name must match. orderExtraName must not be null, since
        // it is a bind argument.
        Cursor cursor = mDb.query("orderExtraDetails",
                null,
                "orderDetailId=? AND extraName=?",
                new String[]{String.valueOf(orderDetailId), orderExtraName},
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            orderExtraDetails.add(getOrderExtraDetailObjFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return orderExtraDetails;
    }

    public List<OrderExtraDetailObj> getAllOrderExtraDetailsWithName(String orderExtraName) {
        List<OrderExtraDetailObj> orderExtraDetails = new ArrayList<>();
        // Every extra-detail row with this exact name, from any order or detail.
        Cursor cursor = mDb.query("orderExtraDetails",
                null,
                "extraName=?",
                new String[]{orderExtraName},
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            orderExtraDetails.add(getOrderExtraDetailObjFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return orderExtraDetails;
    }

    public boolean deleteOrderExtraDetailByOrderId(long orderId) {
        // Removes the extra-detail rows of one order. Always returns true.
        mDb.delete("orderExtraDetails", "orderId=?", new String[]{"" + orderId});
        return true;
    }

    public List<Extra> getAllExtraByOrderId(long orderId) {
        List<Extra> result = new ArrayList<>();
        // The inner join gives one row for each pairing of an order extra-detail with an extras
        // row that shares its extraId. Rows are not grouped, so each detail appears on its own
        // with its own quantity and group, and details with no matching extra are dropped.
        String sql = "SELECT extras.*,orderExtraDetails.quantity,orderExtraDetails.groupExtra" +
                " FROM orderExtraDetails INNER JOIN extras" +
                " ON extras.extraId = orderExtraDetails.extraId" +
                " where orderExtraDetails.orderId= " + orderId;

        Cursor cs = mDb.rawQuery(sql, null);
        cs.moveToFirst();
        while (!cs.isAfterLast()) {
            Extra extra = getExtraObjFromCursor(cs);
            // Group and quantity come from the detail row rather than the extras row, and every
            // extra returned here is marked as selected.
            extra.setGroup(cs.getString(cs.getColumnIndex("groupExtra")));
            extra.setQuantity(cs.getInt(cs.getColumnIndex("quantity")));
            extra.setSelected(true);
            result.add(extra);
            cs.moveToNext();
        }
        cs.close();
        return result;
    }


}
