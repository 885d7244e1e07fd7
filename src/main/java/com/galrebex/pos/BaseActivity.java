/*
 * Base activity that, on each creation, styles the window and task entry, opens the private
 * "shGalrebex" store, asks for storage write permission, loads fonts, and caches the default
 * preferences and the database settings in static fields. Because those fields are static, every
 * subclass and every static accessor shares them. Apart from getCurrentLanguageCode, the accessors
 * need onCreate to have run at least once, since until then SP or sh is still null. onResume
 * reports a screen view through the tracker that onCreate obtains.
 */
package com.galrebex.pos;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.model.Getdata.GetDataRespose.Setting;
import com.galrebex.pos.storage.DbAdapter;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Request code sent with the permission request, which onRequestPermissionsResult matches to
     * find the answer.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    public static String SERVICE_VERSION = "2.200", SERVICE_VERSION_NAME = "2.200";
    public static final int Receipt = 0, Payment = 1, IncomingDiscount = 2, cardPayment = 3;
    /**
     * incoming_discount has the same value (2) as IncomingDiscount, so the two names compare
     * equal.
     */
    public static final int incoming_discount = 2, second_card = 4;
    /**
     * Key names for entries in the "shGalrebex" store (sh), not in the default preferences.
     */
    public static String _Key_UserToken = "UserToken", _Key_Selected_profile_id = "Selected_profile_id", _Key_Input_pass = "Input_pass";
    /**
     * These are two separate stores. SP is the default preferences, and sh is the "shGalrebex" file.
     */
    static SharedPreferences SP, sh;
    /**
     * Cached database settings, loaded at most once per process by setConfigsObj unless
     * readConfigs is called again.
     */
    static Setting setting;
    /**
     * Assigned in every onCreate, so later activities replace the fonts loaded by earlier ones.
     */
    public static Typeface font_yekan, font_yekan_bold, font_openSans, DEFAULT_FONT, DEFAULT_FONT_NUM;
    public static String SharedPreferencesGalrebex = "shGalrebex";
    boolean hasPermission = false;
    private Tracker mTracker;

    /**
     * Returns "" when no token has been stored.
     */
    public static String getPrefUserToken() {
        return sh.getString(_Key_UserToken, "");
    }

    public static void setPrefUserToken(String token) {
        // commit() writes synchronously before returning, unlike the apply() calls used with SP,
        // which write in the background.
        sh.edit().putString(_Key_UserToken, token).commit();
    }

    /**
     * Returns 0 when no profile has been selected.
     */
    public static long getSelected_profile_id() {
        return sh.getLong(_Key_Selected_profile_id, 0);
    }

    public static void setSelected_profile_id(long profileId) {
        sh.edit().putLong(_Key_Selected_profile_id, profileId).commit();
    }

    public static String getInput_pass() {
        return sh.getString(_Key_Input_pass, "");
    }

    public static void setInput_pass(String inputPass) {
        sh.edit().putString(_Key_Input_pass, inputPass).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor and TaskDescription exist only from API 21, so older devices keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            // The app icon, name and dark primary colour make up the entry shown for this task in
            // the recents list.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.app_name), icon, getResources().getColor(R.color.colorPrimaryDark));
            setTaskDescription(taskDesc);
        }
        // Reassigned on every creation; since sh is static, the token and profile accessors work
        // only after this line has run.
        sh = getSharedPreferences(SharedPreferencesGalrebex, Context.MODE_PRIVATE);

        hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // The result comes back asynchronously in onRequestPermissionsResult, so hasPermission
        // stays false for now.
        if (!hasPermission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);

            }
        }


        DEFAULT_FONT_NUM = Typeface.createFromAsset(
                getAssets(),
                "fonts/IRANSansMobile(FaNum).ttf");
        font_yekan = Typeface.createFromAsset(
                getAssets(),
                "fonts/IRANYekanMobileBold(FaNum).ttf");
        font_yekan_bold = Typeface.createFromAsset(
                getAssets(),
                "fonts/IRANYekanBold(FaNum).ttf");
        font_openSans = Typeface.createFromAsset(
                getAssets(),
                "fonts/OpenSans-Regular.ttf");

        // The server, language, price and printer accessors read this default store.
        SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Must run after the window setup, because readConfigs opens the database with this
        // activity as its context.
        setConfigsObj();

        // Stats
        mTracker = ((GalrebexPosApplication) getApplication()).getDefaultTracker();

        // Setting the layout direction from an English locale makes views lay out left to right,
        // whatever language code is stored.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 112 is handled; any other code is passed to super and nothing more.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    hasPermission = true;

                } else {
                    // permission denied, disable the
                    // functionality that depends on this permission.
                    Toast.makeText(this, R.string.writing_not_allowed, Toast.LENGTH_LONG).show();
                    // A denial, or a cancelled request with empty result arrays, shows a toast and
                    // leaves the flag false.
                    hasPermission = false;
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A subclass named MainActivity would report "Class~MainActivity"; mTracker is always set
        // by onCreate before onResume runs.
        mTracker.setScreenName("Class~" + getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    public static void setServerAddress(String serverAddress) {

        SP.edit().putString(ProjectInfo._pre_key_server_address, serverAddress).apply();
    }

    public static String getServerAddress() {

        // Returns "" when unset, in which case getWsAddress returns only the operand.
        return SP.getString(ProjectInfo._pre_key_server_address, "");
    }

    public static void setCurrentLanguageCode(int languageCode) {
        SP.edit().putInt(ProjectInfo._pre_key_language_code, languageCode).apply();
    }

    /**
     * Reassigns the static SP from the given context, so this method works even before any
     * onCreate. Stored 1 or no value gives "fa", 2 gives "ar", 3 gives "en", and any other number
     * such as 7 falls back to "fa".
     */
    public static String getCurrentLanguageCode(Context context) {

        SP = PreferenceManager.getDefaultSharedPreferences(context);
        int lang = SP.getInt(ProjectInfo._pre_key_language_code, 1);
        switch (lang) {
            case 1:
                return "fa";
            case 2:
                return "ar";
            case 3:
                return "en";
            default:
                return "fa";
        }
    }

    public static void setPrefPriceDecimalPoint(int decimalPoint) {
        SP.edit().putInt(ProjectInfo._pre_key_prefPriceDecimalPoint, decimalPoint).apply();
    }

    /**
     * Returns 0 when no value has been stored.
     */
    public static int getPrefPriceDecimalPoint() {
        return SP.getInt(ProjectInfo._pre_key_prefPriceDecimalPoint, 0);
    }

    public static void setPrefCurrencyCode(int currencyCode) {
        SP.edit().putInt(ProjectInfo._pre_key_PrefCurrencyCode, currencyCode).apply();
    }

    public static int getPrefCurrencyCode() {
        return SP.getInt(ProjectInfo._pre_key_PrefCurrencyCode, 0);
    }

    public static void setCurrencyRate(int currencyRate) {
        SP.edit().putInt(ProjectInfo._pre_key_prefCurrencyRate, currencyRate).apply();
    }

    public static int getCurrencyRate() {
        return SP.getInt(ProjectInfo._pre_key_prefCurrencyRate, 0);
    }

    public static void setPrefPosDevice(int posDevice) {
        SP.edit().putInt(ProjectInfo._pre_key_prefPosDevice, posDevice).apply();
    }

    public static int getPrefPosDevice() {
        return SP.getInt(ProjectInfo._pre_key_prefPosDevice, 0);
    }


    public static void setServerLockAddress(String serverAddress) {

        SP.edit().putString(ProjectInfo._pre_key_lock_server_address, serverAddress).apply();
    }

    public static String getServerLockAddress() {

        return SP.getString(ProjectInfo._pre_key_lock_server_address, "");
    }

    public static void setUserId(long userId) {

        SP.edit().putLong(ProjectInfo._pre_key_authorized_user, userId).apply();
    }

    public static long getAuthorizedUserId() {

        return SP.getLong(ProjectInfo._pre_key_authorized_user, 0);
    }

    /**
     * Authenticated means a nonzero stored user id, so calling setUserId(0) makes this return
     * false.
     */
    public static Boolean getAuthentication() {
        long id = getAuthorizedUserId();
        return id != 0;
    }

    /**
     * Joins the two strings directly with no separator added, so any slash must already be part of
     * one of them.
     */
    public static String getWsAddress() {
        return getServerAddress() + ProjectInfo._ws_operand;
    }

    /**
     * The key is any caller-chosen name in the same store as the ProjectInfo keys, so a matching
     * name overwrites that setting.
     */
    public static void setPreData(String varientName, String data) {

        SP.edit().putString(varientName, data).apply();
    }

    public static String getPreData(String varientName) {

        return SP.getString(varientName, "");
    }

    public static void setPreDataBoolean(String varientName, Boolean data) {

        SP.edit().putBoolean(varientName, data).apply();
    }

    /**
     * Returns false for a key that was never stored.
     */
    public static Boolean getPreDataBoolean(String varientName) {

        return SP.getBoolean(varientName, false);
    }

    public static int getPrefPrinterBrand() {

        // Falls back to the Bixolon constant when no brand has been saved.
        return SP.getInt(ProjectInfo._pre_key_printer_brand, ProjectInfo.PRINTER_BIXOLON_SPP_R200_II);
    }

    public static void setPrefPrinterBrand(int printerBrand) {

        SP.edit().putInt(ProjectInfo._pre_key_printer_brand, printerBrand).apply();
    }

    /**
     * Runs tasks on the shared thread pool, so several of them can run at once instead of queuing
     * on the serial default executor.
     */
    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

    }


    /**
     * Loads the settings only while the static cache is empty, so later activities reuse the first
     * result.
     */
    private void setConfigsObj() {
        if (setting == null)
            readConfigs();
    }

    /**
     * Opens the database for reading, replaces the cached settings with what getConfigs returns,
     * then closes it.
     */
    public void readConfigs() {
        DbAdapter dbAdapter = new DbAdapter(BaseActivity.this);

        dbAdapter.open(DbAdapter.READABLE_DATABASE);
        setting = dbAdapter.getConfigs();

        dbAdapter.close();
    }

    public static Setting getConfigsObj() {
        // When nothing has been loaded, each call returns a fresh Setting that is never cached, so
        // changes made to it are not kept.
        return setting == null ? new Setting() : setting;
    }


}
