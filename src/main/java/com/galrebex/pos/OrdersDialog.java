/*
 * Shows a dialog that fetches the server's orders and lets the user pick one. show() resets both
 * order lists, sizes the window and calls checkToken, which gets a new token and then runs
 * GetDataAsync. Its callback fills orginalOrders and shownOrders with the same Order objects,
 * names each order's table from the local database and, after a delay, sorts by fish number.
 * Search and the two sort buttons rework shownOrders and refresh the grid adapter, whose getCount
 * also switches the no-data panel. A grid tap hands the order id and MODE_EDIT_SERVER to the
 * OnMyDialogResult listener and closes the dialog.
 */
package com.galrebex.pos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.calendar.CivilDate;
import com.galrebex.pos.calendar.DateConverter;
import com.galrebex.pos.calendar.PersianDate;
import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.model.Authorise.AuthoriseBody;
import com.galrebex.pos.model.Authorise.AuthoriseResult;
import com.galrebex.pos.model.Getdata.GetDataBody.GetDataBody;
import com.galrebex.pos.model.Getdata.GetDataRespose.GetDataResponse;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;
import com.galrebex.pos.storage.DbAdapter;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Order picker dialog. orginalOrders holds every order from the last fetch and shownOrders the
 * filtered, sorted list the grid shows. Search always rebuilds shownOrders from orginalOrders.
 */
public class OrdersDialog {
    /**
     * Used to inflate views, build dialogs, show toasts, open the local database and start
     * LoginActivity.
     */
    private Context mContext;
    AutoCompleteTextView tvSearch;
    private OnMyDialogResult mDialogResult;
    private LinearLayout panelNoData;
    private final GridView grvOrders;
    /**
     * orginalOrders starts as an empty list, but shownOrders stays null until show() runs, which
     * the sort buttons check for.
     */
    private List<Order> shownOrders, orginalOrders = new ArrayList<>();
    private final AlertDialog dialog;
    private final Button btnSortByFishNum;
    /**
     * Sort directions, flipped before each sort, so the first click on a button sorts ascending.
     */
    private boolean isAscNumFish,isAscTime;
    /**
     * Instance constants passed to sortList as its sortType.
     */
    public final int SORT_TIME = 0, SORT_FISHNUM = 1;
    /**
     * The last pick; set only by a grid tap and left as it was when the dialog is cancelled. mode
     * starts at 0.
     */
    public long orderId = 0;
    public int mode = 0;

    public OrdersDialog(Context pContext) {

        mContext = pContext;

        //  region  Dialog Builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_orders_extras, null, true);

        panelNoData = dialogLayout.findViewById(R.id.panelNoData);
        grvOrders = dialogLayout.findViewById(R.id.grvOrders);
        // The adapter is set before any data exists; while shownOrders is null, getCount returns 0
        // and shows the no-data panel.
        grvOrders.setAdapter(getOrdersAdapter());
        grvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownOrders directly because the adapter's getItem returns
                // null. The result goes out before dismiss, and a pick from this list opens as a
                // server edit.
                orderId = shownOrders.get(position).getId();
                mode = OrderActivity.MODE_EDIT_SERVER;
                if (mDialogResult != null)
                    mDialogResult.setResult(orderId, mode);

                dialog.dismiss();
            }
        });

        tvSearch = dialogLayout.findViewById(R.id.tvSearch);
        setChangeListnerSearch();
        btnSortByFishNum = dialogLayout.findViewById(R.id.btnSortByFishNum);
        // Both sort buttons start with a downward arrow; after a click, ascending shows the
        // downward arrow and descending the upward one.
        btnSortByFishNum.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_arrow_downward).color(Color.GRAY).sizeDp(18), null);
        isAscNumFish = false;
        btnSortByFishNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before show() has run, shownOrders is null, so a click does nothing.
                if (shownOrders == null) {
                    return;
                }
                isAscNumFish = !isAscNumFish;
                // Sorts shownOrders in place; the adapter reads that list, so a notify is enough
                // to redraw.
                sortList(SORT_FISHNUM,isAscNumFish);
                if (grvOrders.getAdapter() != null) {
                    ((BaseAdapter) grvOrders.getAdapter()).notifyDataSetChanged();
                }
                if(isAscNumFish) {
                    btnSortByFishNum.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_arrow_downward).color(Color.GRAY).sizeDp(18), null);
                }

                else {
                    btnSortByFishNum.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_arrow_upward).color(Color.GRAY).sizeDp(18), null);
                }
            }
        });

        isAscTime = false;
        final Button btnSortByTime=dialogLayout.findViewById(R.id.btnSortByTime);
        btnSortByTime.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_arrow_downward).color(Color.GRAY).sizeDp(18), null);
        btnSortByTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guard and flip-then-sort steps as the fish number button, keyed on order
                // date.
                if (shownOrders == null) {
                    return;
                }
                isAscTime=!isAscTime;
                sortList(SORT_TIME,isAscTime);
                if (grvOrders.getAdapter() != null) {
                    ((BaseAdapter) grvOrders.getAdapter()).notifyDataSetChanged();
                }
                if(isAscTime) {
                    btnSortByTime.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_arrow_downward).color(Color.GRAY).sizeDp(18), null);
                }

                else {
                    btnSortByTime.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_arrow_upward).color(Color.GRAY).sizeDp(18), null);
                }


            }
        });


        dialogBuilder.setView(dialogLayout);

        // Cancel only dismisses; the listener gets no result.
        dialogBuilder.setNegativeButton(mContext.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        // Built once here; every show() reuses this same dialog and its views.
        dialog = dialogBuilder.create();
        // endregion

    }

    /**
     * Walks up from the given view and sets each ancestor's width and height to MATCH_PARENT,
     * leaving the starting view's own params unchanged. The loop ends at a null parent or at a
     * parent that is not a View (the cast throws), and layout is then requested on the last View
     * reached.
     */
    protected void forceMatchContent(View view) {
        while (true) {
            ViewParent vp = view.getParent();
            if (vp == null) {
                break;
            }

            try {
                view = (View) vp;
            } catch (ClassCastException e) {
                // break from the loop
                break;
            }
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // requesting layout once done at the top of the hierarchy
        view.requestLayout();
    }

    public void show() {
        // Both lists are reset so a reopened dialog shows no old orders until the new fetch
        // finishes.
        orginalOrders = new ArrayList<>();
        shownOrders = new ArrayList<>();
        dialog.show();
        // Runs after dialog.show(), once the layout is attached to the dialog's window and has
        // parents to walk.
        forceMatchContent((View) grvOrders.getParent());
        // Window is 95% of the width and 85% of the height; on a 1080×1920 screen that is
        // 1026×1632.
        dialog.getWindow().setLayout((int) (0.95 * ServiceTools.getWidth(mContext)), (int) (0.85 * ServiceTools.getHeight(mContext)));
        // Clearing the box fires the TextWatcher, which schedules a search after its delay.
        tvSearch.setText("");
        checkToken();
    }
    /**
     * Gets a fresh token with the selected profile and the entered password, then starts the order
     * fetch. The fetch runs only after a successful, non-empty reply. A network failure shows a
     * toast.
     */
    public void checkToken(){
        // The token client is built from the current server address on every call.
        ApiInterface mApiInterface= ApiClient.setTokenRetrofit(BaseActivity.getServerAddress()).create(ApiInterface.class);

        AuthoriseBody body=new AuthoriseBody();
        body.setUserId(BaseActivity.getSelected_profile_id());

        body.setPassword(BaseActivity.getInput_pass());

        Call<AuthoriseResult> call=mApiInterface.Authorise(body);
        call.enqueue(new Callback<AuthoriseResult>() {
            @Override
            public void onResponse(Call<AuthoriseResult> call, Response<AuthoriseResult> response) {
                if (response.isSuccessful()){
                    if (response.body()!=null){
                        // The new token is saved first, then the order fetch is started.
                        BaseActivity.setPrefUserToken(response.body().getToken());
                        BaseActivity.executeAsyncTask(new GetDataAsync());
                    }
                } else {
                    // Only a 401 (Unauthorized) reply offers a new login. Accepting clears the user
                    // id to 0 and opens LoginActivity. Other error replies show nothing.
                    if (response.code() == 401) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("لطفا از حساب خود خارج شده و دوباره وارد شوید!");
                        builder.setPositiveButton(mContext.getString(R.string.str_accept), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BaseActivity.setUserId(0);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(mContext.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
            @Override
            public void onFailure(Call<AuthoriseResult> call, Throwable t) {
                Toast.makeText(mContext, R.string.str_connection_problem, Toast.LENGTH_SHORT).show();
            }

        });

    }

    // region *** SORTING ***

    /**
     * مرتب کردن سفارش‌ها بر مبنای زمان یا شماره فیش
     *
     * @param sortType SORT_TIME(0) | SORT_FISHNUM(1)
     * @param isAsc    true | false
     */

    private void sortList(int sortType, boolean isAsc) {
        Log.d("@RM", " !!!!!!!!!!!!!!");
        // Sorts in place. For SORT_TIME with isAsc true, dates 5 and 3 give compare(5,3) = 1, so 3
        // comes first; with isAsc false it returns -1 and 5 comes first. Equal keys return 0, and
        // Collections.sort is stable, so ties keep their current order.
        Collections.sort(shownOrders, new Comparator<Order>() {
            @Override
            public int compare(Order o1, Order o2) {
                if (sortType == SORT_TIME) {
                    if (o1.getOrderDate() == (o2.getOrderDate())) {
                        return 0;
                    } else if (o1.getOrderDate() > o2.getOrderDate()) {
                        return isAsc ? 1 : -1;
                    } else {
                        return !isAsc ? 1 : -1;
                    }

                } else if (sortType == SORT_FISHNUM) {
                    // Fish numbers go through ServiceTools.toLong and are compared as numbers, not
                    // as text.
                    long fishNum_o1 = ServiceTools.toLong(o1.getFishNum());
                    long fishNum_o2 = ServiceTools.toLong(o2.getFishNum());
                    if (fishNum_o1 == fishNum_o2) {
                        return 0;
                    } else if (fishNum_o1 > fishNum_o2) {
                        return isAsc ? 1 : -1;
                    } else {
                        return !isAsc ? 1 : -1;
                    }
                }
                // Any other sortType treats all orders as equal, so the list order does not
                // change.
                return 0;
            }
        });
    }

    // endregion
    private BaseAdapter getOrdersAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // getCount also switches the no-data panel, so every notifyDataSetChanged updates
                // it along with the grid.
                if (shownOrders != null) {
                    if (shownOrders.size()==0) {
                        panelNoData.setVisibility(View.VISIBLE);
                    } else {
                        panelNoData.setVisibility(View.GONE);
                    }
                } else {
                    panelNoData.setVisibility(View.VISIBLE);
                }

                return shownOrders != null ? shownOrders.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                // No item object or id is given out, so the click handler and getView index
                // shownOrders themselves.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Order order=shownOrders.get(position);
                // The cell shows the order's own total as its sum.
                return orderCell(mContext, convertView, parent, order, order.getTotal());
            }
        };
    }

    /**
     * One cell of item_grid_order_server showing the given sum. The main screen's grid of local
     * orders uses it too.
     */
    static View orderCell(Context context, View convertView, ViewGroup parent, Order order, double sum) {
        // A fresh Holder is filled only for a newly inflated cell; a recycled cell swaps it for
        // the one stored in its tag.
        Holder holder = new Holder();
        LayoutInflater inflater = null;
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_order_server, parent, false);
            holder.tvTable = convertView.findViewById(R.id.tvTable);
            holder.tvSum = convertView.findViewById(R.id.tvSum);
            holder.tvStatus = convertView.findViewById(R.id.tvStatus);
            holder.tvFishNum = convertView.findViewById(R.id.tvFishNum);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tvTable.setText(order.getTableName());
        // String.valueOf on a null fish number shows the text "null".
        holder.tvFishNum.setText(String.valueOf(order.getFishNum()));
        holder.tvSum.setText(ServiceTools.formatPrice(sum));
        holder.tvStatus.setText(order.getStatus());
        // A date of 0 or less shows no time.
        if (order.getOrderDate() > 0) {
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(order.getOrderDate());
            PersianDate pDate = DateConverter.civilToPersian(new CivilDate(today));
            // Locale.US keeps Latin digits. "HH" is the 24-hour clock, so 14:05 shows as
            // "14:05". The date part is Persian year/month/day with no zero padding.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            holder.tvTime.setText(pDate.getYear() + "/" + pDate.getMonth() + "/" + pDate.getDayOfMonth() + " " + sdf.format(today.getTime()));

        }
        else holder.tvTime.setText("");


        return convertView;
    }
    private void setChangeListnerSearch() {
        // Without the search box no watcher is added.
        if (tvSearch == null) return;
        tvSearch.addTextChangedListener(new TextWatcher() {
            // Holds the latest text; shared by every runnable this watcher posts.
            String searchText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                searchText = editable.toString();

                //set delay for search
                int delay = 400; // milliseconds
                // Each change posts its own runnable on the UI thread's Handler. After 400 ms it
                // compares the stored text with the box's current text through
                // CheckContainsWithSimillar and searches only when that returns true, so several
                // quick keystrokes can each trigger a search.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ServiceTools.CheckContainsWithSimillar(searchText, editable.toString())) {
                            searchInOrder(editable.toString());
                        }
                    }
                }, delay);

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }
    private void searchInOrder(String text) {

        // Digits pass through ServiceTools.toEnglishDigit before matching; null or empty text
        // copies every order across.
        text = ServiceTools.toEnglishDigit(text);

        // A new list each time; the adapter reads the field, so it sees the new list. No sort is
        // reapplied, so results follow orginalOrders' fetch order.
        shownOrders = new ArrayList<>();
        boolean contain = false;

        // Fish number is checked before table name, and each continue keeps an order from being
        // added twice.
        for (int m = 0; m < orginalOrders.size(); m++) {
            Order order = orginalOrders.get(m);
            if (text == null || text.length() == 0) {
                shownOrders.add(order);
                continue;
            }

            // بررسی شماره ى فیش
            if (order.getFishNum() != null) {
                String fishNum = order.getFishNum();
                contain = ServiceTools.CheckContainsWithSimillar(fishNum, text);
                if (contain) {
                    shownOrders.add(order);
                    continue;
                }
            }


            if (order.getTableName() != null) {
                contain = ServiceTools.CheckContainsWithSimillar(order.getTableName(), text);
                if (contain) {
                    shownOrders.add(order);
                    continue;
                }
            }

        }
        // Redraws the grid, which also updates the no-data panel through getCount.
        if (grvOrders != null && grvOrders.getAdapter() != null)
            ((BaseAdapter) grvOrders.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The listener is optional; without one, a tap still records orderId and mode and closes the
     * dialog.
     */
    public void setDialogResult(OnMyDialogResult mDialogResult) {
        this.mDialogResult = mDialogResult;
    }

    public interface OnMyDialogResult {
        /**
         * Called with the picked order's id and MODE_EDIT_SERVER, before the dialog is dismissed.
         */
        void setResult(long orderId, int mode);
    }

    @SuppressLint("StaticFieldLeak")
    public class GetDataAsync extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean status = false;
            // The order request uses the client from ApiClient.orderRetrofitClient for the current
            // server address.
            ApiInterface mApiInterface= ApiClient.orderRetrofitClient(BaseActivity.getServerAddress()).create(ApiInterface.class);
            final GetDataBody getDataBody=new GetDataBody();
            try {
                // Asks the server for compact orders.
                getDataBody.setCompactOrders(true);
                Call<GetDataResponse> dataCall=mApiInterface.GetData(getDataBody);
                // enqueue returns at once, so doInBackground returns false straight away and
                // onPostExecute ignores it; all work happens in this callback.
                dataCall.enqueue(new Callback<GetDataResponse>() {
                    @Override
                    public void onResponse(Call<GetDataResponse> call, Response<GetDataResponse> response) {
                        if (response.isSuccessful()){
                            if (response.body()!=null){
                                DbAdapter dbAdapter = new DbAdapter(mContext);
                                dbAdapter.open(DbAdapter.WRITABLE_DATABASE);
                                // Both lists are rebuilt and hold the same Order objects, so a
                                // table name set here is seen through either list.
                                orginalOrders=new ArrayList<>();
                                shownOrders=new ArrayList<>(response.body().getOrders());
                                // An empty order list skips the database lookups.
                                if (shownOrders.size()>0){
                                    dbAdapter.open(DbAdapter.READABLE_DATABASE);
                                    for (Order order:shownOrders){

                                        // Table names come from the local database by table id; an
                                        // unknown id gives an empty name.
                                        Table table = dbAdapter.getTableById(order.getTableId() );
                                        if (table != null)
                                            order.setTableName(table.getName());
                                        else order.setTableName("");

                                        orginalOrders.add(order);
                                    }
                                    dbAdapter.close();
                                }
                                if (grvOrders.getAdapter() != null) {
                                    // After 500 ms the orders are sorted by fish number descending
                                    // and the button gets the upward arrow it uses for descending;
                                    // isAscNumFish is left as it was.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sortList(SORT_FISHNUM, false);
                                            btnSortByFishNum.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_arrow_upward).color(Color.GRAY).sizeDp(18), null);
                                            ((BaseAdapter) grvOrders.getAdapter()).notifyDataSetChanged();
                                        }
                                    }, 500);
                                }
                                dbAdapter.close();
                            }
                        } else {
                            // A failed HTTP reply shows its status message as a toast.
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetDataResponse> call, Throwable t) {
                        Toast.makeText(mContext, R.string.str_connection_problem, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (final Exception ex) {
                // Errors while building or queuing the request are only logged under the tag mPOS.
                Log.e("mPOS", ex.toString());

            }

            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
        }

    }
}
