/*
 * Lets the user choose the POS service address on the local Wi-Fi network by scanning every
 * address of the DHCP subnet for an HTTP responder, by typing an IP, by tapping a scan result, or
 * by reading a QR code. A chosen address is probed with the Retrofit IpAddress call. A non-null
 * body stores the address and starts CheckLockAsync, which validates a lock-server address through
 * AppCore.IsActive and then opens LoginActivity. If the lock check fails, a dialog asks for the
 * lock IP by hand. During a scan, one networkDiscoveryAsync runs per address, and their UI-thread
 * steps share servers and the two counters to drive the list and the progress bar, while both
 * check tasks share mDialog.
 */
package com.galrebex.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.common.NetServer;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.model.IpAddressResult.IpAddressResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceConfigActivity extends BaseActivity {
    private final static Pattern PARTIAl_IP_ADDRESS =
            Pattern.compile("^((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}" +
                    "((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}$");
    ListView lstServers;
    ImageView btnSearch;
    Button btnConnect;
    ProgressDialog mDialog;
    LinearLayout panelNoWifi;
    private Toolbar toolbar;
    private ProgressBar pbServerList;
    /**
     * Backs whichever serversAdapter is current; it is cleared on each search and appended to only
     * on the UI thread when a probe succeeds.
     */
    private ArrayList<NetServer> servers = new ArrayList<>();
    /**
     * Recreated at the start of each scan and appended with "ip : hostName" text by the probe
     * tasks' background work.
     */
    private ArrayList<String> respondHosts;
    /**
     * Port used for subnet scans and for the Connect button; list rows carry their own port.
     */
    private int GalrebexPosPort = 4751;
    Context mContext;
    private networkDiscoveryAsync networkDiscoveryTask;
    private checkServiceAsync checkServiceTask;
    private WifiManager wifiManager;
    private DhcpInfo dhcpInfo;
    /**
     * countOfServers is the number of addresses a scan launches; countOfServersChecked counts
     * finished probes, and their ratio feeds the progress bar.
     */
    private int countOfServers, countOfServersChecked;
    EditText txtIP;
    LinearLayout linearLayout;
    /**
     * strIp and strPort are filled by initData from the stored server address and used for the
     * automatic check at start-up.
     */
    String address, strIp, strPort;
    /**
     * Loaded from storage in onCreate; when still empty, a successful IpAddress response fills it
     * from the response's ip field.
     */
    String LockIp;
    private UpgradeAppDialog upgradeAppDialog;
    //////// Galrebex Lock Codes
    private int _request_barcode_scanner = 1001;
    /**
     * Last QR scan contents; prefills the manual lock-IP dialog when non-empty.
     */
    private String str_input_ip = "";
    // end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_config);
        mContext = this;
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Read before any check starts, so a stored lock address is used directly and response
        // parsing is skipped.
        LockIp = getServerLockAddress();
        pbServerList.setScaleY(0.9f);
        txtIP.addTextChangedListener(new TextWatcher() {
            private String mPreviousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PARTIAl_IP_ADDRESS.matcher(s).matches())
                    mPreviousText = s.toString();
                else
                    s.replace(0, s.length(), mPreviousText);
            }
        });
        // Must run before the automatic check below, because it fills strIp and strPort.
        initData();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {

            // The stored address is re-checked automatically only when Wi-Fi is on and an address
            // was saved earlier.
            if (!getServerAddress().equals("")) {

                executeAsyncTask(checkServiceTask = new checkServiceAsync(strIp, strPort));
            }
        } else {
            panelNoWifi.setVisibility(View.VISIBLE);
            lstServers.setVisibility(View.VISIBLE);
        }

        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pbServerList.setVisibility(View.VISIBLE);
                servers.clear();
                // DHCP info is read fresh on each click, so the scan uses the current address and
                // netmask.
                dhcpInfo = wifiManager.getDhcpInfo();

                if (wifiManager.isWifiEnabled()) {
                    panelNoWifi.setVisibility(View.INVISIBLE);
                    // A new adapter wraps the same, just-cleared servers list, so the list view
                    // starts empty for this scan.
                    lstServers.setAdapter(null);
                    serversAdapter adapter = new serversAdapter(mContext, servers);
                    lstServers.setAdapter(adapter);
                    // Stays disabled until setProgressStatus receives exactly 100.
                    btnSearch.setEnabled(false);
                    showLiveServers(GalrebexPosPort);
                }
            }
        });
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual connections always use the fixed default port.
                if (txtIP.getText().toString() != null && !txtIP.getText().toString().isEmpty()) {
                    executeAsyncTask(checkServiceTask = new checkServiceAsync(txtIP.getText().toString(), String.valueOf(GalrebexPosPort)));
                }
            }
        });
        lstServers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // servers is indexed by position directly, matching the adapter, whose item id
                // equals its position.
                NetServer temp = servers.get(position);
                txtIP.setText(temp.getIp());
                // The list row's own port is used, not the fixed GalrebexPosPort.
                executeAsyncTask(checkServiceTask = new checkServiceAsync(temp.getIp(), temp.getPort()));
            }
        });

    }

    public void initData() {
        if (!getServerAddress().equals("")) {

            address = getServerAddress();
            String str[] = address.split(":");
            strIp = str[1].replace("/", "");
            strPort = str[2].replace("/", "");
        }
    }

    public void init() {
        lstServers = findViewById(R.id.lstServers);
        btnSearch = findViewById(R.id.btnSearch);
        btnConnect = findViewById(R.id.btnConnect);
        panelNoWifi = findViewById(R.id.panelNoWifi);
        pbServerList = findViewById(R.id.pbServerList);
        txtIP = findViewById(R.id.txtIP);
        linearLayout = findViewById(R.id.linearLayout);
    }

    /**
     * Starts the ZXing scanner app by explicit package in QR mode. If that app is missing,
     * startActivityForResult throws, and the catch shows a warning toast instead; a successful
     * scan arrives in onActivityResult.
     */
    public void barcode(View view) {
        try {
            Intent _intent = new Intent("com.google.zxing.client.android.SCAN");
            _intent.setPackage("com.google.zxing.client.android");
            _intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(_intent, _request_barcode_scanner);
        } catch (Exception e) {
            Log.e("mPOS", e.toString());
            Toast.makeText(mContext, R.string.str_msg_not_found_barcode_scanner_warning, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Probes one base URL with the IpAddress call. On success it stores that URL and moves on to
     * the lock check.
     */
    public class checkServiceAsync extends AsyncTask<String, String, Boolean> {

        private String mAddress = "";

        public checkServiceAsync(String strIp, String strPort) {
            this.mAddress = "http://" + strIp + ":" + strPort + "/";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog goes into the shared mDialog field. Cancelling it cancels
            // checkServiceTask, which always holds the most recently started check.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(getString(R.string.str_try_to_connect_wait));
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (checkServiceTask != null)
                        checkServiceTask.cancel(true);
                }
            });
            mDialog.show();

        }


        @Override
        protected Boolean doInBackground(String... strings) {

            // A one-element array lets the anonymous callback assign the flag from inside its
            // body.
            final Boolean[] status = new Boolean[1];


            try {

                // A Retrofit instance is built for this exact base URL on each check.
                ApiInterface service = ApiClient.setServiceRetrofit(mAddress).create(ApiInterface.class);

                Call<IpAddressResult> callIP = service.IpAddress();
                // enqueue delivers onResponse and onFailure through Retrofit's callback executor,
                // which on Android is the main thread, so the dialog and toasts are touched there.
                callIP.enqueue(new Callback<IpAddressResult>() {
                    @Override
                    public void onResponse(Call<IpAddressResult> call, Response<IpAddressResult> response) {
                        // After the user cancels the dialog, a late response is ignored.
                        if (isCancelled())
                            return;
                        try {
                            mDialog.dismiss();
                            if (response.isSuccessful()) {

                                if (response.body() != null) {

                                    status[0] = true;
                                    // The address is saved only for a successful response with a
                                    // non-null body, and before the lock check starts.
                                    setServerAddress(mAddress);
                                    // A stored lock address wins; otherwise it is taken from the
                                    // ip field of the response.
                                    if (LockIp != null && !LockIp.isEmpty()) {

                                        checkGalrebexLock(LockIp);
                                    } else {

                                        extractLockIp(response.body().getIp());
                                        checkGalrebexLock(LockIp);
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.str_connection_problem, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IllegalArgumentException ile) {
                            ServiceTools.write_log(ile.getMessage());


                        }
                    }

                    @Override
                    public void onFailure(Call<IpAddressResult> call, Throwable throwable) {
                        try {
                            mDialog.dismiss();
                            Toast.makeText(mContext, "خطا در برقراری ارتباط", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while building or enqueuing the call clears the stored server
                // address.
                mDialog.dismiss();
                setServerAddress("");
                Log.e("mPOS", e.toString());
            }
            return status[0];
        }
    }

    // Galrebex Lock Part
    private void extractLockIp(String dn) {
        LockIp = dn.substring(0, dn.indexOf("|"));
    }
    public void checkGalrebexLock(String LockIp) {
        new CheckLockAsync(LockIp).execute();
    }
    /**
     * Validates a lock address with AppCore.IsActive in the background and routes to login or to
     * manual entry based on the integer result.
     */
    public class CheckLockAsync extends AsyncTask<String, String, Integer> {
        private String mAddress;
        public CheckLockAsync(String mAddress) {
            this.mAddress = mAddress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared mDialog; unlike the service check, this dialog has no cancel
            // listener.
            mDialog = new ProgressDialog(ServiceConfigActivity.this.mContext);
            mDialog.setMessage("در حال بررسی آی پی سرور قفل");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }
        @Override
        protected Integer doInBackground(String... strings) {
            return AppCore.IsActive(mAddress);
        }
        @Override
        protected void onPostExecute(Integer integer) {
            mDialog.dismiss();
            // Results 1, 3 and 7 save the lock address and open login. Any other result shows a
            // toast and reopens manual entry, so the user can retry without limit.
            if (integer == 1 || integer == 3 || integer == 7) {
                setServerLockAddress(mAddress);
                startLoginPage();
            } else {
                Toast.makeText(ServiceConfigActivity.this.mContext, "آی پی قفل نا معتبر", Toast.LENGTH_SHORT).show();
                getLockIpManually();
            }
            super.onPostExecute(integer);
        }
    }
    /**
     * Builds the manual lock-IP dialog, using the same partial-IP filter as txtIP and prefilled
     * with the last QR result.
     */
    private void getLockIpManually() {
        AlertDialog.Builder locIPDialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_get_manual_ip, null);
        final EditText tvInput = dialogView.findViewById(R.id.tvInput);
        tvInput.addTextChangedListener(new TextWatcher() {
            private String mPreviousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PARTIAl_IP_ADDRESS.matcher(s).matches())
                    mPreviousText = s.toString();
                else
                    s.replace(0, s.length(), mPreviousText);
            }
        });
        if (!str_input_ip.equals("")) {
            tvInput.setText(str_input_ip);
        }
        locIPDialog.setView(dialogView);
        locIPDialog.setPositiveButton(R.string.str_connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ip = tvInput.getText().toString();
                // The typed text goes straight into a new CheckLockAsync, which reopens this
                // dialog if the result is rejected.
                new CheckLockAsync(ip).execute();
            }
        });
        // The barcode button starts the scanner and closes the dialog; the scan result only
        // updates str_input_ip and txtIP and does not reopen this dialog.
        locIPDialog.setNeutralButton(R.string.str_barcode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent _intent = new Intent("com.google.zxing.client.android.SCAN");
                    _intent.setPackage("com.google.zxing.client.android");
                    _intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                    startActivityForResult(_intent, _request_barcode_scanner);
                } catch (Exception e) {
                    Log.e("mPOS", e.toString());
                    Toast.makeText(mContext, R.string.str_msg_not_found_barcode_scanner_warning, Toast.LENGTH_LONG).show();
                }
                dialog.cancel();
            }
        });
        locIPDialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        locIPDialog.show();
    }
    // end
    public void showLiveServers(int port) {
        respondHosts = new ArrayList<>();
        long ipAddress = dhcpInfo.ipAddress;
        long netmask = dhcpInfo.netmask;
        long network_start = ipAddress & netmask;
        long network_end = network_start | ~netmask;

        String end = Formatter.formatIpAddress((int) network_end);
        String start = Formatter.formatIpAddress((int) network_start);

        countOfServers = (int) ipToInt(end) - (int) ipToInt(start);
        countOfServersChecked = 0;

        // Launches one probe per address from start up to but not including end, giving 255 tasks
        // for .0 to .254 in the example, which equals countOfServers. AsyncTask.execute queues
        // them on one serial background thread.
        while (!start.equals(end)) {
            networkDiscoveryTask = new networkDiscoveryAsync(start, port);
            networkDiscoveryTask.execute();
            start = nextIpAddress(start);
        }
    }

    public static String nextIpAddress(String input) {
        String[] addrParts = input.split("\\.");

        if (addrParts.length != 4) {
            throw new IllegalArgumentException();
        } else {
            for (int i = addrParts.length - 1; i >= 0; i--) {
                int n = Integer.parseInt(addrParts[i]);

                if (n < 255) {
                    addrParts[i] = String.valueOf(n + 1);
                    for (int j = i + 1; j < 4; j++) {
                        addrParts[j] = "0";
                    }
                    break;
                }
            }
        }
        return addrParts[0] + "." + addrParts[1] + "." + addrParts[2] + "." + addrParts[3];
    }

    /**
     * The search button comes back only at exactly 100, which the last probe reaches because 255
     * of 255 gives 100.0.
     */
    private void setProgressStatus(int i) {
        pbServerList.setProgress(i);

        if (i == 100) {
            btnSearch.setEnabled(true);
        }
    }

    /**
     * Probes a single ip and port. It records a NetServer in addServer when the host answers, and
     * it always reports completion so progress advances.
     */
    public class networkDiscoveryAsync extends AsyncTask<Object, Object, Boolean> {
        public String ip;
        public int port;
        private boolean resultCmd;
        private NetServer addServer = new NetServer();

        public networkDiscoveryAsync(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            InetAddress inetAddr = null;
            String hostName = "";
            String hostAddress = "";

            try {
                // A timeout or refused connection throws IOException, which leaves resultCmd false
                // so the address is skipped.
                resultCmd = sendSimpleRequest(ip, port);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (resultCmd) {
                try {
                    // Reverse lookup for a display name; InetAddress returns the textual address
                    // when no name is found.
                    inetAddr = InetAddress.getByName(ip);
                    hostName = inetAddr.getHostName();
                    hostAddress = inetAddr.getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                addServer.setIp(hostAddress);
                addServer.setName(hostName);
                addServer.setStatus(0);
                addServer.setPort(String.valueOf(port));

                respondHosts.add(ip + " : " + hostName);
            }
            // Returns true whatever the outcome, so every probe, live or not, counts toward
            // progress.
            return true;
        }


        @Override
        protected void onPostExecute(Boolean scanner) {

            if (scanner) {
                ServiceConfigActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countOfServersChecked++;
                        // Progress is the share of finished probes, for example 51 of 255 gives
                        // 20.
                        float progressPrecent = (float) countOfServersChecked / (float) countOfServers * 100;
                        setProgressStatus((int) progressPrecent);

                        if (resultCmd) {
                            // The shared servers list is what the current adapter displays, so it
                            // changes only here on the UI thread, right before the adapter is notified.
                            servers.add(addServer);
                            linearLayout.setVisibility(View.VISIBLE);
                            serversAdapter sAdapter = (serversAdapter) lstServers.getAdapter();
                            sAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void startLoginPage() {
        Intent homeIntent = new Intent(mContext, LoginActivity.class);
        startActivity(homeIntent);
        finish();
    }

    /**
     * Uses a fresh client per probe with a 170 ms connect timeout, so silent addresses fail fast.
     * The response is closed right after reading its code.
     */
    private int getUrlResponseCode(String ipAddress, int port) throws IOException {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(170, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .url("http://" + ipAddress + ":" + port)
                .build();

        okhttp3.Response response = client.newCall(request).execute();
        int responseCode = response.code();
        response.close();

        return responseCode;
    }

    private boolean sendSimpleRequest(String ipAddress, int port) throws IOException {
        int response = getUrlResponseCode(ipAddress, port);
        // Any status from 101 to 499 counts as a live server, and 5xx does not. Connection errors
        // propagate as IOException to the caller.
        return response > 100 && response < 500;
    }

    public long ipToInt(String addr) {
        long[] parts = new long[4];
        String[] addrArray = addr.split("\\.");

        for (int i = 0; i < 4; i++) {
            parts[i] = Integer.parseInt(addrArray[i]);
        }
        long num = 0;
        for (int i = 0; i < 4; i++) {
            num += parts[i] << (24 - i * 8);
        }
        return num;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wifiManager is set in onCreate, which runs before the first onResume. The panel and list
        // visibility follow the Wi-Fi state each time the screen returns.
        if (wifiManager.isWifiEnabled()) {
            panelNoWifi.setVisibility(View.INVISIBLE);
            lstServers.setVisibility(View.VISIBLE);
        } else {
            panelNoWifi.setVisibility(View.VISIBLE);
            lstServers.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds a reference to the activity's servers list, so additions appear after
     * notifyDataSetChanged without passing the list again.
     */
    public class serversAdapter extends BaseAdapter {
        LayoutInflater inflater;
        public ViewHolder holder;
        private ArrayList<NetServer> servers;
        private Context context;

        public serversAdapter(Context context, ArrayList<NetServer> serverList) {
            this.context = context;
            servers = serverList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view tag, inflating and
         * looking up views only for new rows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_server, null);

                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvIP = convertView.findViewById(R.id.tvIP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvIP.setText(servers.get(position).getIp());
            holder.tvName.setText(servers.get(position).getName());
            return convertView;
        }

        @Override
        public int getCount() {

            return  servers.size();
        }

        @Override
        public Object getItem(int i) {
            return servers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvIP;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scan contents go to both str_input_ip and txtIP without connecting. Because setText runs
        // txtIP's watcher, contents that are not a partial IP revert txtIP, while str_input_ip
        // keeps the raw text.
        if (requestCode == _request_barcode_scanner) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");

                str_input_ip = contents;
                txtIP.setText(str_input_ip);

            }
        }
    }

}
