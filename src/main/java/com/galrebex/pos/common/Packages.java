/*
 * Builds the JSON request strings sent to the server, with one static method per request kind.
 * Each method creates a JSONObject, puts a numeric request id under the requestId key and any
 * arguments under keys taken from ProjectInfo, and returns the serialized text. Most methods also
 * pass that text to ServiceTools.write_log first. No method throws: if building the object fails,
 * the exception is caught and the method returns an empty string, so a caller must treat "" as a
 * failed build.
 */
package com.galrebex.pos.common;

import android.content.Context;
import android.util.Log;

import com.galrebex.pos.BaseActivity;

import org.json.JSONObject;

public class Packages {

    public static String checkConnection() {
        try {
            JSONObject json = new JSONObject();
            // The id is the only thing that tells requests apart; for example, checkConnection
            // yields {"requestId":1} and getUsersList yields {"requestId":2}.
            json.put(ProjectInfo._json_key_request_id, 1);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    /**
     * Builders with no argument, like this one, produce the same text on every call.
     */
    public static String getUsersList() {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 2);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    /**
     * Puts the password as plain text in the request and, unlike most builders here, does not call
     * write_log, so the password does not go through that log.
     */
    public static String login(long userId, String password) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 3);
            json.put(ProjectInfo._json_key_user_id, userId);
            json.put(ProjectInfo._json_key_password, password);
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    /**
     * The user-scoped fetch requests 4, 5, 6, 9, 10, 18 and 19 differ only in request id; each
     * puts the user id as a JSON number.
     */
    public static String getProductsData(long userId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 4);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    public static String getTablesData(long userId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 5);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    public static String getOrdersData(long userId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 6);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {

        }
        // Here the exception is swallowed without a Log.e call, so a failed build leaves no trace
        // and only the empty return shows it; getOrderData, getConfigsData, getStockProductsData,
        // getVersionApp and the four table methods do the same.
        return "";
    }

    /**
     * Carries both orderId and userId, naming which order is asked for and for which user.
     */
    public static String getOrderData(long userId, long orderId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 7);
            json.put(ProjectInfo._json_key_order_id, orderId);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Nests the whole order as produced by order.toJson under the order key, and adds a response
     * object whose result is order.isHasConfirm(). For user 5 and a confirmed order, the text
     * holds requestId 8, userId 5, order {…} and response {"result":true}. Any exception from
     * toJson is caught like the rest, giving "".
     */
    public static String getOrderSend(long userId, Order order, Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 8);
            json.put(ProjectInfo._json_key_user_id, userId);
            JSONObject order_json = order.toJson(order, context);
            json.put(ProjectInfo._json_key_order, order_json);
            JSONObject responseJson = new JSONObject();
            responseJson.put(ProjectInfo._json_key_result, order.isHasConfirm());
            json.put(ProjectInfo._json_key_response, responseJson);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    public static String getPosDevices() {
        try {
            JSONObject json = new JSONObject();
            // Uses request id 22, outside the 1 to 21 run of the other builders, and skips
            // write_log.
            json.put(ProjectInfo._json_key_request_id, 22);
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    public static String getConfigsData(long userId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 9);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getStockProductsData(long userId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 10);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Sends the service version and the app version code along with id 11; getAppVersionCode needs
     * the Context passed in.
     */
    public static String getVersionApp(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_service_version, BaseActivity.SERVICE_VERSION);
            json.put(ProjectInfo._json_key_app_version, ServiceTools.getAppVersionCode(context));
            json.put(ProjectInfo._json_key_request_id, 11);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The table key is TableId with a capital T, not the tableId key also in ProjectInfo; force is
     * put as a JSON boolean.
     */
    public static String ReserveTable(long tableId, boolean force) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 12);
            json.put(ProjectInfo._json_key_table_id2, tableId);
            json.put(ProjectInfo._json_key_force, force);
            ServiceTools.write_log(json.toString());
            return json.toString();

        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same shape as ReserveTable without the force flag, under request id 13.
     */
    public static String IsCheckTableReserveStatus(long tableId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 13);
            json.put(ProjectInfo._json_key_table_id2, tableId);
            ServiceTools.write_log(json.toString());
            return json.toString();

        } catch (Exception e) {
        }
        return "";
    }

    public static String FreeTable(long tableid) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 14);
            // Writes the literal "TableId", the same text as ProjectInfo._json_key_table_id2, so
            // reassigning that field would not change this request or CanSelectTable and
            // SelectTable.
            json.put("TableId", tableid);
            ServiceTools.write_log(json.toString());
            return json.toString();

        } catch (Exception e) {
        }
        return "";
    }

    public static String CanSelectTable(long tableid) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 15);
            json.put("TableId", tableid);
            ServiceTools.write_log(json.toString());
            return json.toString();

        } catch (Exception e) {
        }
        return "";
    }

    public static String SelectTable(long tableid) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 16);
            json.put("TableId", tableid);
            ServiceTools.write_log(json.toString());
            return json.toString();

        } catch (Exception e) {
        }
        return "";
    }

    public static String getBanks() {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 17);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    public static String getPaymentPermission(long userId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 18);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    public static String getTablePermission(long userId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 19);
            json.put(ProjectInfo._json_key_user_id, userId);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    /**
     * Ids 20 and 21 close the numbered run; like the other no-argument builders, they carry only
     * requestId.
     */
    public static String getCurrentLanguageData() {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 20);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }

    public static String getCurrencyInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put(ProjectInfo._json_key_request_id, 21);
            ServiceTools.write_log(json.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
        }
        return "";
    }
}
