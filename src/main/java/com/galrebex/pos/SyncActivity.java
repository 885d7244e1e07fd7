/*
 * Refreshes the POS's local data from the server in a fixed chain of eight requests, and can also
 * wipe that data. A tap on the sync button, allowed only with Wi-Fi on and no unsynced orders,
 * authorises the selected profile to obtain a token and then runs getDataAsync for step 0. Each
 * step's success callback stores its part of the response in the DbAdapter or in preferences and
 * then starts the next step, up to step 7. Each step reports through its own progress bar and
 * status text, and a failed step ends the chain and enables the button again. Back navigation from
 * this screen restarts the orders list in a cleared task.
 */
package com.galrebex.pos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.model.Authorise.AuthoriseBody;
import com.galrebex.pos.model.Authorise.AuthoriseResult;
import com.galrebex.pos.model.Getdata.GetDataBody.GetDataBody;
import com.galrebex.pos.model.Getdata.GetDataRespose.AccessPermissions;
import com.galrebex.pos.model.Getdata.GetDataRespose.Bank;
import com.galrebex.pos.model.Getdata.GetDataRespose.BaseCurrency;
import com.galrebex.pos.model.Getdata.GetDataRespose.Category;
import com.galrebex.pos.model.Getdata.GetDataRespose.Extra;
import com.galrebex.pos.model.Getdata.GetDataRespose.GetDataResponse;
import com.galrebex.pos.model.Getdata.GetDataRespose.PosBankDevice;
import com.galrebex.pos.model.Getdata.GetDataRespose.Product;
import com.galrebex.pos.model.Getdata.GetDataRespose.Setting;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;
import com.galrebex.pos.storage.DbAdapter;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SyncActivity extends BaseActivity {
    /**
     * Toolbar that also holds the spinner shown while a getDataAsync task runs.
     */
    private Toolbar toolbar;
    /**
     * Used only to check that Wi-Fi is switched on before a sync starts.
     */
    private WifiManager wifiManager;
    /**
     * Adapter shared by the click handlers and every step callback; each user opens it, does its
     * work and closes it again.
     */
    private DbAdapter db;
    private Button btnSync;

    private ProgressBar progressBar;
    /**
     * progress1 to progress8 and tvStatus1 to tvStatus8 pair up with steps 0 to 7 in order, as the
     * step constants index them.
     */
    private ProgressBar progress1, progress2, progress3, progress4, progress5, progress6, progress7, progress8;
    private TextView tvStatus1, tvStatus2, tvStatus3, tvStatus4, tvStatus5, tvStatus6, tvStatus7, tvStatus8;
    /**
     * Holds the most recently started step; each step overwrites it when it starts the next one.
     */
    private getDataAsync getDataTask;
    private Context mContext;

    public SyncActivity() {
    }

    /**
     * Step identifiers 0 to 7 fix the order of the sync chain and choose the request flag, the
     * pair of views and the storage code for each step; onFailure also uses them as array indexes,
     * so they must stay 0 to 7 with no gaps.
     */
    final private int configs_data_type = 0;
    final private int product_data_type = 1;
    final private int table_data_type = 2;
    final private int current_Language_data_type = 3;
    final private int base_currency = 4;
    final private int bank = 5;
    final private int pos_devices = 6;
    final private int permissions = 7;
    private final int hasReceiptPermission = 8;

    private final int user_table_change_permission = 8;

    /**
     * Set to -1 when a sync or a wipe starts; the back handlers test it against 1.
     */
    private int result = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        mContext = SyncActivity.this;
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The spinner lives inside the toolbar layout rather than the activity layout, so it is
        // looked up on the toolbar.
        progressBar = toolbar.findViewById(R.id.progress_spinner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Taken from the application context, not the activity, when the Wi-Fi service is fetched.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        init();
        initData();

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Wi-Fi off, only a toast is shown and nothing is requested.
                if (wifiManager.isWifiEnabled()) {
                    int count_orders_not_synced;
                    if (db == null)
                        db = new DbAdapter(SyncActivity.this);
                    // A read-only open is enough to count the orders; it is closed before the sync
                    // opens the database again for writing.
                    db.open(DbAdapter.READABLE_DATABASE);
                    count_orders_not_synced = db.getCountOrders();
                    db.close();

                    // A sync replaces local tables, so it runs only when no order is waiting to be
                    // sent; otherwise the warning dialog's single button only dismisses it and no
                    // sync takes place.
                    if (count_orders_not_synced == 0) {
                        syncData();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SyncActivity.this);
                        builder.setMessage(R.string.str_msg_sync_warnings);
                        builder.setPositiveButton(R.string.str_accept,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else
                    Toast.makeText(mContext, getString(R.string.str_no_wifi_signal), Toast.LENGTH_SHORT).show();
            }
        });

        // Wiping data is destructive, so it runs only after the user accepts the confirmation
        // dialog; cancel only dismisses it.
        findViewById(R.id.btnDeleteAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SyncActivity.this);
                builder.setMessage(R.string.str_msg_delete_all_data_warning);
                builder.setPositiveButton(R.string.str_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllData();
                    }
                });

                builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Clears every local table the sync fills, as well as orders and the cash and card payments,
     * in a single writable session. Values the sync keeps in preferences, such as the token,
     * currency settings and permissions, are left as they are.
     */
    private void deleteAllData() {
        result = -1;
        if (db == null)
            db = new DbAdapter(SyncActivity.this);
        db.open(DbAdapter.WRITABLE_DATABASE);

        db.deleteAllTables();
        db.deleteAllProducts();
        db.deleteAllExtras();
        db.deleteAllConfigs();
        db.deleteAllCategories();
        db.deleteAllOrder();
        db.deleteAllCashPay();
        db.deleteAllCardPay();
        db.deleteBanks();
        db.deletePosDevices();
        db.deleteCurrencyInfo();

        db.close();
        Toast.makeText(mContext, getString(R.string.str_msg_delete_all_data_success), Toast.LENGTH_SHORT).show();

    }

    /**
     * Binds the sync button and the eight progress and status pairs; it must run before any
     * getDataAsync step, since those steps touch these views.
     */
    private void init() {
        btnSync = findViewById(R.id.btnSync);
        progress1 = findViewById(R.id.progress1);
        progress2 = findViewById(R.id.progress2);
        progress3 = findViewById(R.id.progress3);
        progress4 = findViewById(R.id.progress4);
        progress5 = findViewById(R.id.progress5);
        progress6 = findViewById(R.id.progress6);
        progress7 = findViewById(R.id.progress7);
        progress8 = findViewById(R.id.progress8);
        tvStatus1 = findViewById(R.id.tvStatus1);
        tvStatus2 = findViewById(R.id.tvStatus2);
        tvStatus3 = findViewById(R.id.tvStatus3);
        tvStatus4 = findViewById(R.id.tvStatus4);
        tvStatus5 = findViewById(R.id.tvStatus5);
        tvStatus6 = findViewById(R.id.tvStatus6);
        tvStatus7 = findViewById(R.id.tvStatus7);
        tvStatus8 = findViewById(R.id.tvStatus8);
    }

    private void initData() {
        // Created once here; the click handlers rebuild it only if it is still null.
        db = new DbAdapter(mContext);
    }

    /**
     * Marks a sync as started and leaves the rest to checkToken, whose success callback starts the
     * data chain.
     */
    private void syncData() {
        result = -1;
        checkToken();
    }

    public void checkToken() {
        // Logs in against the server with the selected profile and the password entered; a
        // successful reply carries a fresh token, which is saved before step 0 starts so the data
        // requests can use it.
        Retrofit retrofit;
        // The token client is built from the same server address that the data client in
        // doInBackground uses.
        retrofit = ApiClient.setTokenRetrofit(this.getServerAddress());
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        AuthoriseBody authoriseBody = new AuthoriseBody();
        authoriseBody.setUserId(getSelected_profile_id());
        authoriseBody.setPassword(getInput_pass());

        Call<AuthoriseResult> authoriseCall = apiInterface.Authorise(authoriseBody);
        authoriseCall.enqueue(new Callback<AuthoriseResult>() {
            @Override
            public void onResponse(Call<AuthoriseResult> call, Response<AuthoriseResult> response) {
                // A successful reply with an empty body neither stores a token nor starts the
                // chain.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        setPrefUserToken(response.body().getToken());
                        // Only step 0 is started here; each later step is started from the success
                        // callback of the step before it.
                        getDataTask = new getDataAsync(configs_data_type);
                        executeAsyncTask(getDataTask, new String[0]);
                    }
                } else {
                    {
                        // Any other error code ends silently with no data requested.
                        if (response.code() == 401) {
                            // A 401 means the stored login is no longer accepted, so the user is
                            // offered a fresh login.
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("لطفا از حساب خود خارج شده و دوباره وارد شوید!");

                            builder.setPositiveButton(mContext.getString(R.string.str_accept),
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            // Resetting the user id to 0 before opening
                                            // LoginActivity and finishing this screen forces a new
                                            // login instead of reusing the old profile.
                                            setUserId(0L);
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                            builder.setNegativeButton(mContext.getString(R.string.str_cancel),
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthoriseResult> call, Throwable t) {
                // A transport failure on the login call shows a generic toast and starts no data
                // step.
                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home in the action bar acts the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Both branches set the locale and open the orders list in the same way, so the
                // outcome does not depend on result.
                if (result == 1) {
                    // Applying the stored language code here puts any language fetched in step 3
                    // into effect for the screens that follow.
                    Lingver.getInstance().setLocale(mContext, getCurrentLanguageCode(mContext));
                    // NEW_TASK together with CLEAR_TASK drops this screen and everything under it,
                    // so the orders list starts fresh with the newly synced data.
                    startActivity(new Intent(this, OrdersListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                } else {
                    Lingver.getInstance().setLocale(mContext, getCurrentLanguageCode(mContext));
                    startActivity(new Intent(this, OrdersListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Same navigation as the home button; the cleared task leaves nothing behind this screen,
        // and super.onBackPressed then finishes it.
        if (result == 1) {
            Lingver.getInstance().setLocale(mContext, getCurrentLanguageCode(mContext));
            startActivity(new Intent(this, OrdersListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        } else {
            Lingver.getInstance().setLocale(mContext, getCurrentLanguageCode(mContext));
            startActivity(new Intent(this, OrdersListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        super.onBackPressed();
    }



    /**
     * One step of the sync chain, chosen by dataType. doInBackground only queues the Retrofit
     * request; the response arrives later in the callback, which stores the data, updates this
     * step's views and creates a new task for the next step.
     */
    public class getDataAsync extends AsyncTask<String, String, Boolean> {
        private int dataType;
        /**
         * Starts as the text "null" and is replaced by the reply of the extra URL call at the end
         * of doInBackground; only a reply other than that text makes the task's result true.
         */
        private String json = "null";

        public getDataAsync(int dataType) {
            this.dataType = dataType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            switch (dataType) {
                // Only the first step disables btnSync, so the chain cannot be started twice while
                // it runs. It is enabled again only by the last step's success or by any step's
                // HTTP error or transport failure.
                case configs_data_type:
                    btnSync.setEnabled(false);
                    progress1.setVisibility(View.VISIBLE);
                    tvStatus1.setText(R.string.str_get_data_status);
                    break;
                case product_data_type:
                    progress2.setVisibility(View.VISIBLE);
                    tvStatus2.setText(R.string.str_get_data_status);
                    break;
                case table_data_type:
                    progress3.setVisibility(View.VISIBLE);
                    tvStatus3.setText(R.string.str_get_data_status);
                    break;
                case current_Language_data_type:
                    progress4.setVisibility(View.VISIBLE);
                    tvStatus4.setText(R.string.str_get_data_status);
                    break;
                case base_currency:
                    progress5.setVisibility(View.VISIBLE);
                    tvStatus5.setText(R.string.str_get_data_status);
                    break;
                case bank:
                    progress6.setVisibility(View.VISIBLE);
                    tvStatus6.setText(R.string.str_get_data_status);
                    break;
                case pos_devices:
                    progress7.setVisibility(View.VISIBLE);
                    tvStatus7.setText(R.string.str_get_data_status);
                    break;
                case permissions:
                    progress8.setVisibility(View.VISIBLE);
                    tvStatus8.setText(R.string.str_get_data_status);
                    break;
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // This local result shadows the activity field of the same name and only feeds
            // onPostExecute.
            boolean result = false;
            ContentValues cValues = new ContentValues();
            Retrofit retrofit;
            // A client separate from the login one, built per step from the current server
            // address.
            retrofit = ApiClient.orderRetrofitClient(getServerAddress());
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            GetDataBody body = new GetDataBody();
            try {
                switch (dataType) {
                    case configs_data_type:
                        body.setSetting(true);
                        break;
                    case product_data_type:
                        body.setCategoryAndProductAndExtras(true);
                        break;
                    case table_data_type:
                        body.setTables(true);
                        break;
                    case current_Language_data_type:
                        body.setCurrentLanguage(true);
                        break;
                    case base_currency:
                        body.setBaseCurrency(true);
                        break;
                    case bank:
                        body.setBanks(true);
                        break;
                    case pos_devices:
                        body.setPosBankDevices(true);
                        break;
                    case permissions:
                        body.setAccessPermission(true);
                        break;
                }
                Call<GetDataResponse> call = apiInterface.GetData(body);
                // enqueue returns at once; with Retrofit on Android the callbacks run on the main
                // thread, which is why they can touch views and the adapter directly.
                call.enqueue(new Callback<GetDataResponse>() {
                    @Override
                    public void onResponse(Call<GetDataResponse> call, Response<GetDataResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // Each step stores its data and then starts the next step of the chain
                                switch (dataType) {
                                    case configs_data_type:
                                        progress1.setVisibility(View.INVISIBLE);
                                        // The old configuration is removed before the new setting
                                        // is added, so only the row from this sync is left.
                                        db.open(DbAdapter.WRITABLE_DATABASE);
                                        Setting setting = response.body().getSetting();
                                        db.deleteAllConfigs();
                                        db.addConfig(setting);
                                        db.close();
                                        tvStatus1.setText(R.string.str_success_to_get_status);
                                        // readConfigs runs after db.close, once the new setting
                                        // row has been stored.
                                        readConfigs();
                                        getDataTask = new getDataAsync(product_data_type);
                                        executeAsyncTask(getDataTask, new String[0]);
                                        break;
                                    case product_data_type:
                                        progress2.setVisibility(View.INVISIBLE);

                                        ArrayList<Category> categories = new ArrayList<>();
                                        categories.clear();
                                        // addAll throws NullPointerException if the server sends
                                        // no list, and this callback has no catch of its own; that
                                        // would leave the chain stopped with this step still
                                        // showing as loading.
                                        categories.addAll(response.body().getCategories());
                                        // Categories, products and extras are each cleared and
                                        // refilled within one writable session that closes only
                                        // after all three are written.
                                        db.open(DbAdapter.WRITABLE_DATABASE);
                                        db.deleteAllCategories();
                                        db.addCategories(categories);

                                        ArrayList<Product> products = new ArrayList<>();
                                        products.clear();
                                        products.addAll(response.body().getProducts());
                                        db.deleteAllProducts();
                                        db.addProducts(products);

                                        ArrayList<Extra> extras = new ArrayList<>();
                                        extras.clear();
                                        extras.addAll(response.body().getExtras());
                                        db.deleteAllExtras();
                                        db.addExtras(extras);

                                        db.close();

                                        tvStatus2.setText(R.string.str_success_to_get_status);
                                        getDataTask = new getDataAsync(table_data_type);
                                        executeAsyncTask(getDataTask, new String[0]);
                                        break;
                                    case table_data_type:
                                        progress3.setVisibility(View.INVISIBLE);
                                        db.open(DbAdapter.WRITABLE_DATABASE);
                                        ArrayList<Table> tableArrayList = new ArrayList<>();
                                        tableArrayList.clear();
                                        tableArrayList.addAll(response.body().getTables());
                                        db.deleteAllTables();
                                        db.addTables(tableArrayList);
                                        db.close();
                                        tvStatus3.setText(R.string.str_success_to_get_status);
                                        getDataTask = new getDataAsync(current_Language_data_type);
                                        executeAsyncTask(getDataTask, new String[0]);
                                        break;
                                    case current_Language_data_type:
                                        progress4.setVisibility(View.INVISIBLE);
                                        // The language code is only saved here; it is applied when
                                        // the user leaves this screen.
                                        setCurrentLanguageCode(response.body().getCurrentLanguageCode());
                                        tvStatus4.setText(R.string.str_success_to_get_status);
                                        getDataTask = new getDataAsync(base_currency);
                                        executeAsyncTask(getDataTask, new String[0]);
                                        break;
                                    case base_currency:
                                        progress5.setVisibility(View.INVISIBLE);
                                        db.open(DbAdapter.WRITABLE_DATABASE);
                                        BaseCurrency baseCurrency = response.body().getBaseCurrency();
                                        // Decimal places, currency code and rate go to preferences
                                        // for quick use, and the same object also replaces the
                                        // stored currency row.
                                        setPrefPriceDecimalPoint(baseCurrency.getDecimalPlaceCount());
                                        setPrefCurrencyCode(baseCurrency.getCode());
                                        setCurrencyRate(baseCurrency.getCurrencyRate());
                                        db.deleteCurrencyInfo();
                                        db.addCurrencyInfo(baseCurrency);
                                        db.close();

                                        tvStatus5.setText(R.string.str_success_to_get_status);
                                        getDataTask = new getDataAsync(bank);
                                        executeAsyncTask(getDataTask, new String[0]);

                                        break;
                                    case bank:
                                        progress6.setVisibility(View.INVISIBLE);
                                        db.open(DbAdapter.WRITABLE_DATABASE);

                                        ArrayList<Bank> banks = new ArrayList<>();
                                        banks.clear();

                                        // The server's list is stored as returned; the empty list
                                        // created above is not used.
                                        banks = response.body().getBanks();
                                        db.deleteBanks();
                                        db.addBanks(banks);
                                        db.close();

                                        tvStatus6.setText(R.string.str_success_to_get_status);
                                        getDataTask = new getDataAsync(pos_devices);
                                        executeAsyncTask(getDataTask, new String[0]);
                                        break;
                                    case pos_devices:
                                        progress7.setVisibility(View.INVISIBLE);
                                        db.open(DbAdapter.WRITABLE_DATABASE);

                                        ArrayList<PosBankDevice> posBankDevices = new ArrayList<>();
                                        posBankDevices.clear();
                                        posBankDevices = response.body().getPosBankDevices();
                                        db.deletePosDevices();
                                        db.addPosDevices(posBankDevices);
                                        db.close();

                                        tvStatus7.setText(R.string.str_success_to_get_status);
                                        getDataTask = new getDataAsync(permissions);
                                        executeAsyncTask(getDataTask, new String[0]);
                                        break;
                                    case permissions:
                                        AccessPermissions accessPermissions = response.body().getAccessPermissions();
                                        // The two permission results are kept as booleans under
                                        // these fixed keys, where other screens can read them by
                                        // name.
                                        setPreDataBoolean("PermissionReceipt", accessPermissions.getAccessPermissionReceipt().getResult());
                                        setPreDataBoolean("PermissionChangeTableStatus", accessPermissions.getAccessPermissionChangeTableStatus().getResult());
                                        progress8.setVisibility(View.INVISIBLE);
                                        tvStatus8.setText(R.string.str_success_to_get_status);
                                        // Last step: it starts nothing further, and the button
                                        // comes back only after every step has succeeded.
                                        btnSync.setEnabled(true);
                                        break;
                                }

                            }
                        } else {
                            // An HTTP error shows the server's reason phrase, marks only this step
                            // as failed and starts no later step, so the later rows keep whatever
                            // they showed before.
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_LONG).show();
                            switch (dataType) {
                                case configs_data_type:
                                    progress1.setVisibility(View.INVISIBLE);
                                    tvStatus1.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                                case product_data_type:
                                    progress2.setVisibility(View.INVISIBLE);
                                    tvStatus2.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                                case table_data_type:
                                    progress3.setVisibility(View.INVISIBLE);
                                    tvStatus3.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                                case current_Language_data_type:
                                    progress4.setVisibility(View.INVISIBLE);
                                    tvStatus4.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                                case base_currency:
                                    progress5.setVisibility(View.INVISIBLE);
                                    tvStatus5.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                                case bank:
                                    progress6.setVisibility(View.INVISIBLE);
                                    tvStatus6.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                                case pos_devices:
                                    progress7.setVisibility(View.INVISIBLE);
                                    tvStatus7.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                                case permissions:
                                    progress8.setVisibility(View.INVISIBLE);
                                    tvStatus8.setText(R.string.str_failed_to_get_status);
                                    btnSync.setEnabled(true);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetDataResponse> call, Throwable t) {
                        // A transport failure stops the chain at this step, as an HTTP error does.
                        // progressN and tvStatusN belong to step N - 1.
                        Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
                        // dataType picks this step's own views from the arrays, for example step
                        // 4, the base currency, gives index 4, that is progress5 and tvStatus5.
                        new ProgressBar[]{progress1, progress2, progress3, progress4, progress5, progress6, progress7, progress8}[dataType].setVisibility(View.INVISIBLE);
                        new TextView[]{tvStatus1, tvStatus2, tvStatus3, tvStatus4, tvStatus5, tvStatus6, tvStatus7, tvStatus8}[dataType].setText(R.string.str_failed_to_get_status);
                        btnSync.setEnabled(true);
                    }
                });

                // Runs right after queueing, without waiting for the Retrofit reply, posting empty
                // values to the web service address; its outcome only decides the task's result.
                json = ServiceTools.getDataFromUrl(cValues, getWsAddress());
                if (!json.equals("null")) {
                    result = true;
                }
            } catch (Exception e) {
                // Exceptions from building the request or from the URL call are only logged; the
                // task then returns false.
                Log.e("mPOS", e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hides the toolbar spinner as soon as doInBackground returns, which can be before
            // this step's Retrofit callback has arrived.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
