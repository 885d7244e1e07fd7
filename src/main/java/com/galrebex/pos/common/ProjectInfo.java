/*
 * Collects the string keys, numeric codes and names the app shares across classes: JSON field
 * names for requests and replies, preference key names, device type numbers, directory and file
 * names, and table status codes. Everything is public static and read directly, for example by
 * Packages when it builds requests. Apart from the three table status codes, none of the fields is
 * final, so any class can reassign one at run time and every later reader sees the new value.
 */
package com.galrebex.pos.common;

public class ProjectInfo {


    /**
     * Page selection keys and the two screen type numbers, 1 and 2.
     */
    public static String _key_page_name = "page_name";
    public static String _page_name_order = "order";
    public static int Type_Dashboard = 1;
    public static int Type_Order = 2;

    public static String _ws_operand = "ws";
    public static String _ws_data = "data";
    public static String _getLockIp_operand = "getmyipaddress";

    public static String _key_path = "path";
    public static String _json_key_request = "request";
    public static String _json_key_response = "response";
    public static String _json_key_result = "result";
    /**
     * The key every Packages builder puts first, holding the numeric request id.
     */
    public static String _json_key_request_id = "requestId";

    public static String _json_key_short_message = "shortMessage";
    public static String _json_key_message = "message";
    public static String _json_key_long_message = "longMessage";
    public static String _json_key_app_version = "appVersion";
    public static String _json_key_service_version = "serviceVersion";
    public static String _json_key_compatible_version = "compatibleVersion";
    public static String _json_key_available_version = "availableVersion";
    public static String _json_key_download_url = "downloadUrl";

    /**
     * Keys are matched case sensitively, so "Users" with a capital U is a different key from
     * "users".
     */
    public static String _json_key_users = "Users";
    public static String _json_id = "id";
    public static String _json_key_username = "username";
    public static String _json_key_full_name = "fullName";

    public static String _json_key_products = "products";
    public static String _json_code = "code";
    public static String _json_key_product_id = "productId";
    /**
     * _json_key_product_name and _json_key_name both hold "name", as does _json_name further down;
     * fields with equal text read the same JSON member.
     */
    public static String _json_key_product_name = "name";
    public static String _json_key_name = "name";
    public static String _json_key_description = "description";
    public static String _json_key_selling_price = "sellingPrice";
    public static String _json_key_image = "image";
    public static String _json_key_color = "color";
    public static String _json_key_category_id = "categoryId";
    public static String _json_key_user = "user";
    public static String _json_key_user_id = "userId";
    public static String _json_key_table_id = "tableId";
    public static String _json_key_order_id = "orderId";
    public static String _json_key_order = "order";
    /**
     * The field name says orders but the key text is saveOrders, and the text is what goes into
     * JSON.
     */
    public static String _json_key_orders = "saveOrders";
    public static String _json_key_order_details = "orderDetails";
    public static String _json_key_customer_name = "customerName";
    public static String _json_key_customer_ID = "customerId";
    public static String _json_key_order_date = "orderDate";
    public static String _json_key_sub_total = "subTotal";
    public static String _json_key_discount = "discount";
    public static String _json_key_calcDiscount = "calcDiscount";
    public static String _json_key_charge = "charge";
    public static String _json_key_tax = "tax";
    public static String _json_key_total_discount = "totalDiscount";
    public static String _json_key_total_charge = "totalCharge";
    public static String _json_key_total_tax = "totalTax";
    public static String _json_key_total = "total";
    public static String _json_key_fish_num = "fishNum";
    public static String _json_key_quantity = "quantity";

    public static String _json_key_charge_exempt = "chargeExempt";
    public static String _json_key_tax_exempt = "taxExempt";
    public static String _json_key_extra_details = "extraDetails";

    public static String _json_key_extras = "extras";
    public static String _json_key_extra_id = "extraId";
    public static String _json_key_good_inf_code = "goodInfCode";
    public static String _json_key_extra_count = "extraCount";
    public static String _json_key_need_to_confirm = "needToConfirm";
    public static String _json_key_service_rate = "serviceRate";
    public static String _json_key_service_rate_default = "serviceRateDefault";
    public static String _json_key_service_rate_total = "serviceRateTotal";
    public static String _json_key_service_rate_people = "serviceRatePerson";
    public static String _json_key_service_rate_percent = "serviceRatePercent";

    public static String _json_key_type = "type";

    public static String _json_banks = "banks";
    public static String _json_bankName = "bankName";
    public static String _json_bankCode = "bankCode";
    /**
     * The text is "accountno", all lower case and shortened, unlike the camelCase keys around it.
     */
    public static String _json_accountnumber = "accountno";
    public static String _json_bankLogo = "bankLogo";
    public static String _json_branch = "branch";

    public static String _json_key_configs = "configs";
    public static String _json_key_capacity = "capacity";

    public static String _json_key_tables = "tables";
    /**
     * Same "id" text as _json_id, _json_id_cash_payment_id and _json_id_card_payment_id; which one
     * a reader uses does not change what is read.
     */
    public static String _json_key_id = "id";

    public static String _json_key_categories = "categories";
    public static String _json_key_title = "title";

    /**
     * Currency keys; _json_Currency_title and _json_key_title both hold "title", and
     * _json_Currency_code equals _json_code.
     */
    public static String _json_Currency_decimalPlaceCount = "decimalPlaceCount";
    public static String _json_Currency_title = "title";
    public static String _json_Current_Base_Currency = "baseCurrency";

    public static String _json_Currency_code = "code";
    public static String _json_Currency_symbol = "symbol";
    public static String _json_Currency_country = "country";

    /**
     * Cash and card payment lists each have their own id and price keys, but the texts match (id,
     * price), so only the enclosing list name tells them apart.
     */
    public static String _json_key_cash_payments = "cashPayments";
    public static String _json_id_cash_payment_id = "id";
    public static String _json_id_cash_type = "type";
    public static String _json_id_cash_price = "price";
    public static String _json_id_cash_currencyCode = "currencyCode";
    public static String _json_id_cash_currencyRate = "currencyRate";
    public static String _json_id_cash_priceInCurrency = "priceInCurrency";

    public static String _json_key_card_payments = "cardPayments";
    public static String _json_id_card_payment_id = "id";
    public static String _json_id_card_bankId = "bankId";
    public static String _json_id_card_cardNum = "cardNum";
    public static String _json_id_card_price = "price";
    public static String _json_id_card_transactionNum = "transactionNum";

    public static String _json_pos_devices = "posDevices";
    public static String _json_posDeviceId = "posDeviceId";

    public static String _json_key_stock = "stock";
    public static String _json_key_stocks = "stocks";

    public static String _json_Current_Language_Code = "currentLanguageCode";
    public static String _json_key_newCustomerDefaultId = "newCustomerDefaultId";

    /**
     * Ip and Force start with a capital letter, like TableId below; ReserveTable sends Force and
     * TableId in this form.
     */
    public static String _json_key_ip = "Ip";
    public static String _json_key_force = "Force";
    public static String _json_key_password = "password";
    public static String _json_key_finish_product = "finishProduct";
    public static String _json_key_negative_inventory = "negativeInventory";
    public static String _json_key_shipment = "shipment";
    public static String _json_key_status = "status";
    public static String _json_key_isPersianDate = "isPersianDate";
    /**
     * "TableId" differs from _json_key_table_id ("tableId") only in case; the table requests in
     * Packages use this capitalized form.
     */
    public static String _json_key_table_id2 = "TableId";

    /**
     * A mutable global flag, false at class load, that any class can set and read.
     */
    public static boolean is_Select = false;

    /**
     * Device type numbers, declared out of numeric order; the values 1 to 18 each appear once.
     */
    public static int PRINTER_BIXOLON_SPP_R310 = 1;
    public static int PRINTER_HPRT = 2;
    public static int PRINTER_BABY_380_A = 3;
    public static int PRINTER_BABY_380_KOOHII = 4;
    public static int PRINTER_OSCAR_POS88MW = 5;
    public static int PRINTER_DELTA_380_A = 6;
    public static int PRINTER_BABY_280_A = 7;
    public static int PRINTER_Rongta_RPP200 = 8;
    public static int PRINTER_SZZT_KS8223 = 9;
    public static int UROVO_K319 = 10;
    public static int SMART_POS_SEP = 11;
    public static int SMART_POS_Kozen_P3 = 15;
    public static int SMART_POS_Kozen_P10 = 16;
    public static int SMART_POS_N910 = 17;
    /**
     * Has no initializer, so Java gives it the int default 0, which no other device constant uses.
     */
    public static int PRINTER_BIXOLON_SPP_R200_II;
    public static int SMART_POS_P1000 = 14;
    public static int SMART_POS_UROVO_i9000s = 13;
    public static int Centerm_K9 = 12;
    public static int Woosim_WSP_R341 = 18;

    /**
     * Service endpoint and app credential strings held as plain static fields; being non-final,
     * they can be replaced at run time before use.
     */
    public static String SOAP_ADDRESS = "http://service.example/webservice.asmx";
    public static String App_Id = "YOUR_APP_ID";
    public static String App_Sign = "YOUR_APP_SIGN";

    public static String _json_name = "name";

    /**
     * Preference key names, a separate group from the JSON keys; _pre_key_charge and _pre_key_tax
     * have the same text as _json_key_charge and _json_key_tax.
     */
    public static String _pre_key_current_printer = "current_printer";
    public static String _pre_key_printer_brand = "printer_brand";
    public static String _pre_key_under_print_text = "under_print_text";
    public static String _pre_key_under_print_text_status = "under_print_text_status";
    public static String _pre_key_print_logo_status = "print_logo_status";
    public static String _pre_key_server_address = "server_address";
    public static String _pre_key_lock_server_address = "lock_server_address";
    public static String _pre_key_authorized_user = "authorized_user";
    public static String _pre_key_charge = "charge";
    public static String _pre_key_tax = "tax";
    public static String _pre_key_app_version = "versionApp";
    public static String _pre_key_language_code = "languageCode";
    public static String _pre_key_PrefCurrencyCode = "PrefCurrencyCode";
    public static String _pre_key_prefCurrencyRate = "prefCurrencyRate";
    public static String _pre_key_prefPriceDecimalPoint = "prefPriceDecimalPoint";
    public static String _pre_key_prefPosDevice = "prefPosDevice";



    /**
     * Folder and file names; DIRECTORY_GALREBEX_POS holds "SamplePos", and only that text is used,
     * not the field name.
     */
    public static String DIRECTORY_ASSETS = "assets";
    public static String DIRECTORY_GALREBEX_POS = "SamplePos";
    public static String PRINT_LOGO_FILE_NAME = "img_print_logo.png";
    public static String DIRECTORY_IMAGES = "images";
    public static String DIRECTORY_FACTORS = "factors";

    /**
     * Table status codes 0, 1 and 2; being final compile-time constants, unlike every other field
     * here, they can serve as switch case labels.
     */
    public static final int Free = 0;
    public static final int SELECTED = 1;
    public static final int RESERVED = 2;

}
