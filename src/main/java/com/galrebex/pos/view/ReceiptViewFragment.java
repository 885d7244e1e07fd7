/*
 * Shows and edits the receipt for the current order: one list row per product's plain quantity and
 * one per extras group, with sum, discount, tax, service charge and final total, plus buttons for
 * the table, payments and the order description. In edit mode the rows come from
 * selectedProductObjs. The adapter's getCount calls getSizeListProducts, which rebuilds
 * extraSchema to map rows to products and then recomputes every total through initExtraSchema and
 * calculateSumPrice. In view mode the rows and totals come from orderActivity.order, and each edit
 * handler returns early. The service charge is chosen in a dialog as a percent, a per-person price
 * or a fixed amount, and part of it, with the payment lists and the service handle, lives in
 * static fields that outlive one fragment instance. When the printer-brand preference matches
 * ProjectInfo.SMART_POS_SEP, a remote service is bound on create and unbound on destroy.
 */
package com.galrebex.pos.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.DataAsync;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.common.OrderServiceType;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.fragment.ReceiptManageDialog;
import com.galrebex.pos.fragment.ReturnTable;
import com.galrebex.pos.fragment.TableManageDialog;
import com.galrebex.pos.interfaces.TableData;
import com.galrebex.pos.model.Getdata.GetDataRespose.Extra;
import com.galrebex.pos.model.Getdata.GetDataRespose.OrderExtraDetailObj;
import com.galrebex.pos.model.Getdata.GetDataRespose.Product;
import com.galrebex.pos.model.Getdata.GetDataRespose.Setting;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;
import com.galrebex.pos.model.savedata.CardPayment;
import com.galrebex.pos.model.savedata.CashPayment;
import com.galrebex.pos.payment.ReturnCardCash;
import com.galrebex.pos.storage.DbAdapter;

import ir.sep.android.Service.IProxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receipt screen inside OrderActivity. It also receives the chosen table through ReturnTable and
 * the card and cash payment lists through ReturnCardCash.
 */
public class ReceiptViewFragment extends Fragment implements ReturnTable, ReturnCardCash {


    /**
     * The rate as entered: the percent number for Percent, the price per person for Perperson, or
     * the whole amount for Fixed. It is set when the service dialog is accepted and by
     * setServiceRateData.
     */
    public static double ServiceRate = 0;
    /**
     * Holds the name() of an OrderServiceType constant (Fixed, Percent or Perperson) that matches
     * the service type in use.
     */
    public static String ServiceRateType;
    /**
     * Static payment lists, replaced as a whole by returnCardCashList and summed by calcReceipt on
     * every calculateSumPrice.
     */
    public static ArrayList<CardPayment> cardPayments = new ArrayList<>();
    public static ArrayList<CashPayment> cashPayments = new ArrayList<>();
    /**
     * Static remote-service handle, set in onServiceConnected and cleared on disconnect or
     * release. onCreateView binds only while it is null, so later instances reuse a live
     * connection.
     */
    public static IProxy sep_service = null;
    /**
     * Service charge amount added into finalSum and taxed by getServiceRateTaxCharge.
     * calculateServiceCharge recomputes it for the percent and per-person types but keeps it as
     * stored for the fixed type.
     */
    public static double selectedServiceRateTotal = 0;
    /**
     * Loaded from the database by initData. returnTableNumber indexes it by position, and
     * changeTable and getTableStatus search it by id.
     */
    static List<Table> tables;
    /**
     * Static, so after a second instance inflates its view these point at that instance's buttons.
     */
    static Button BtnTables, BtnReceipt, btnDescription;
    /**
     * Quantity times calculated discount over all products. Extras discounts are not part of this
     * sum.
     */
    public static double sumDiscount = 0;
    public static Table selectedTable;
    /**
     * Text fields of the service-rate dialog, bound once by initServiceDialog when the dialog is
     * first built.
     */
    private static AutoCompleteTextView tvPercent, tvServicePrice, tvPricePeople, tvPeopleCount;
    /**
     * Values of selectedServiceType; 0 (percent) is its starting value.
     */
    private final int service_type_percent = 0;
    private final int service_type_people = 1;
    private final int service_type_price = 2;
    private final int GetTable = 1;
    /**
     * One entry per list row. A product's first row holds the number of extras rows placed before
     * it, and each further extras row holds minus (product index + 1). For example, product A with
     * a plain quantity and two groups, followed by B with only a plain quantity, gives [0, -1, -1,
     * 2].
     */
    int[] extraSchema;
    /**
     * Insertion order of this map defines the product index that extraSchema and
     * getKeyByIndexInMapProducts use. While it is null, calculateSumPrice does nothing and the
     * list has no rows.
     */
    public LinkedHashMap<String, Product> selectedProductObjs;
    LinearLayout llReceipt, llTables;
    public TextView tvTaxCharge, tvDiscount, tvSum, tvFinalSum, tvServiceRate;
    /**
     * Percent number or price per person, depending on selectedServiceType. It is unused for the
     * fixed type.
     */
    public double selectedServiceRate;
    SEPServiceConnection sep_connection;
    private ListView lvLstItem;
    private Context mContext;
    /**
     * Created on the first initData call, then opened readable and closed around each single
     * query.
     */
    private DbAdapter dba;
    private AlertDialog dialogDescription, dialogServiceRate;
    private OrderActivity orderActivity;
    private double sumTaxCharge;
    private TextInputLayout inputServicePrice, inputServicePercent;
    private TextView tvFinalPrice;
    private Button tvPercentType, tvPeopleType, tvPriceType;
    private LinearLayout panelServicePeople;
    /**
     * Changed by the dialog's plus and minus buttons, with the minus button stopping at zero. It
     * is also restored from a saved order.
     */
    private int selectedServicePeopleCount = 0;
    private AutoCompleteTextView tvDescription;
    /**
     * sumPrice is the gross total of products and extras before tax and discount. finalSum is what
     * the receipt button's dialog subtracts payments from.
     */
    private double sumPrice = 0, finalSum = 0;
    /**
     * Read from preferences in onCreateView. onDestroy checks it to decide whether to release the
     * service.
     */
    private int printerBrand;
    private ProgressBar progressBar;
    public int selectedServiceType = 0;

    /**
     * Creates a fragment with no arguments; all of its state comes from the host activity and
     * static fields.
     */
    public static ReceiptViewFragment getInstance(){
        return new ReceiptViewFragment();
    }
    /**
     * Each time the page becomes visible, the list is refreshed, which recomputes schema and
     * totals. Then, if orderActivity.order is set, the labels are overwritten with the saved
     * order's stored totals.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            refreshList();
            initViewInModeView();
        }
    }
    /**
     * notifyDataSetChanged makes the list call getCount again, which rebuilds extraSchema and all
     * totals. The guard covers calls made before onCreateView has set the adapter.
     */
    public void refreshList() {
        if(lvLstItem != null && lvLstItem.getAdapter() != null)
            ((BaseAdapter) lvLstItem.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The host must be an OrderActivity, because the cast throws ClassCastException for any other
     * Context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        orderActivity = (OrderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_receipt_view, null);
        // Views must be bound before the adapter is set, because getCount writes into tvSum and
        // the total labels.
        init(view);
        initData();
        printerBrand = BaseActivity.getPrefPrinterBrand();
        // Binding happens once while the static handle is empty, and only for the brand that
        // onDestroy later unbinds.
        if (printerBrand == ProjectInfo.SMART_POS_SEP && sep_service == null)
            initSepService();


        lvLstItem.setAdapter(getAdapterItems());
        String[] tableNames = getTablesName();
        if (tableNames != null) {
            if (tableNames.length > 0) {


            }
        }

        // Runs a DataAsync task of type 1. When it reports table data ready, tables are reloaded
        // from the database so the dialog gets the current list.
        BtnTables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseActivity.executeAsyncTask(new DataAsync(getActivity(), 1, new TableData() {
                    @Override
                    public void OnTableDataReady() {
                        initData();
                        // An earlier fragment tagged "dialog" is removed first so only one such
                        // dialog exists. The back stack entry lets the back button undo the
                        // transaction.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);

                        // Passes the current table id so the dialog can mark it, or 0 when no
                        // table has been chosen yet.
                        DialogFragment newFragment = selectedTable != null ? TableManageDialog.newInstance(ProjectInfo.Type_Order, selectedTable.getId(), tables)
                                : TableManageDialog.newInstance(ProjectInfo.Type_Order, 0L, tables);
                        newFragment.show(ft, "dialog");
                    }
                }), new String[0]);
            }
        });

        // Opens the payment dialog with the amount still due.
        BtnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // The button text shows the amount already paid, written by calcReceipt, so it is
                // parsed back from money format. For example, a final sum of 198 with 50 paid
                // passes 148.
                double price = ServiceTools.toDouble(ServiceTools.MoneyFormatToNumber(BtnReceipt.getText().toString()));
                DialogFragment newFragment = ReceiptManageDialog.newInstance(finalSum - price);
                // Not cancelable, so the user has to leave through the dialog's own buttons.
                newFragment.setCancelable(false);
                newFragment.show(ft, "dialog");

            }
        });
        // A saved order viewed read-only cannot be moved to another table.
        if(orderActivity != null && orderActivity.mode == OrderActivity.MODE_VIEW)
            BtnTables.setEnabled(false);

        btnDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDescription();
            }
        });

        return view;
    }

    /**
     * Fetches every extra defined for the product from the database, opening and closing the
     * adapter on each call.
     */
    private List<Extra> initDataExtra(String productId) {
        List<Extra> extraProducts;
        dba.open(DbAdapter.READABLE_DATABASE);
        extraProducts = dba.getAllExtrasByProductId(productId);
        dba.close();
        return extraProducts;
    }


    /**
     * Returns a fresh list of the product's extras in which each one whose id matches an entry in
     * selectedExtras takes that entry's selected flag, so the dialog opens with the group's
     * current choice. Ids with no match keep the flag the database gave them.
     */
    private List<Extra> getSelectedExtra(List<Extra> selectedExtras, String productId) {
        List<Extra> extraProducts = initDataExtra(productId);

        for (Extra extra : extraProducts) {
            for (Extra e : selectedExtras) {
                if (e.getExtraId() == extra.getExtraId())
                    extra.setSelected(e.isSelected());
            }
        }

        return extraProducts;
    }

    /**
     * Totals are recomputed from scratch on each call. The order matters: the service charge is
     * refreshed before its tax and finalSum read selectedServiceRateTotal. For example, 2 items at
     * 100, 10 discount each, 9 tax each, and no service give 200 + 18 + 0 - 20 = 198.
     */
    public void calculateSumPrice() {
        if (selectedProductObjs == null)
            return;
        sumPrice = 0;
        sumDiscount = 0;
        sumTaxCharge = 0;
        for (Map.Entry<String, Product> e : selectedProductObjs.entrySet()) {
            Product product = e.getValue();
            // selectedForOrder counts the product across all its rows, plain and extras groups, so
            // the base price is charged once per unit.
            double price = product.getSelectedForOrder() * product.getSellingPrice();
            double discount = product.getSelectedForOrder() * product.getCalcDiscount();

            sumPrice += price;
            sumDiscount += discount;
            sumTaxCharge += product.getTaxCharge() * product.getSelectedForOrder();

            // Extras add their own price and tax per unit of their group. For example, a group of
            // 2 with one extra at 5 adds 10 to sumPrice.
            if (product.getSelectedExtraObjs() != null) {
                for (Map.Entry<String, Product.SelectedExtras> ex : product.getSelectedExtraObjs().entrySet()) {
                    List<Extra> extras;
                    Product.SelectedExtras selectedExtras = ex.getValue();
                    extras = selectedExtras.getExtraObjs();
                    for (Extra extra : extras) {
                        sumTaxCharge += extra.getTaxCharge() * selectedExtras.getCount();
                        sumPrice += extra.getSellingPrice() * selectedExtras.getCount();
                    }
                }
            }
        }
        calculateServiceCharge();
        // Adds the settings' tax and charge percent applied to the service amount. For example, a
        // service of 100 with tax 9 and charge 0 adds 9.
        sumTaxCharge += getServiceRateTaxCharge();

        tvSum.setText(ServiceTools.formatPrice(sumPrice));
        tvDiscount.setText(ServiceTools.formatPrice(sumDiscount));
        tvTaxCharge.setText(ServiceTools.formatPrice(sumTaxCharge));

        // Refreshes the paid amount on the receipt button from the static payment lists.
        calcReceipt(cardPayments, cashPayments);

        finalSum = sumPrice + sumTaxCharge + selectedServiceRateTotal - sumDiscount;
        finalSum = ServiceTools.formatDoublePrice(finalSum);
        tvFinalSum.setText(ServiceTools.formatPrice(finalSum));
    }


    /**
     * Shows the totals stored on the saved order rather than recomputing them. The tax label
     * combines the order's tax and charge. orderActivity must already be attached.
     */
    public void initViewInModeView() {
        if(orderActivity.order != null){
            tvFinalSum.setText(ServiceTools.formatCount(orderActivity.order.getSubTotal()));
            tvSum.setText(ServiceTools.formatCount(orderActivity.order.getTotal()));
            tvDiscount.setText(ServiceTools.getServerPrice(orderActivity.order.getTotalDiscount()));
            tvTaxCharge.setText(ServiceTools.formatPrice(orderActivity.order.getTotalTax() + orderActivity.order.getTotalCharge()));
            tvServiceRate.setText(ServiceTools.formatPrice(orderActivity.order.getServiceRateTotal()));
        }

    }

    /**
     * Binds the summary views and buttons, hides panels the user lacks permission for, and wires
     * the service label to the rate dialog.
     */
    public void init(View view) {

        lvLstItem = view.findViewById(R.id.lstItems);

        tvDiscount = view.findViewById(R.id.tvDiscount);
        tvTaxCharge = view.findViewById(R.id.tvTaxCharge);
        tvSum = view.findViewById(R.id.tvSum);
        tvFinalSum = view.findViewById(R.id.tvFinalSum);

        BtnTables = view.findViewById(R.id.BtnTables);
        BtnReceipt = view.findViewById(R.id.BtnReceipt);
        llTables = view.findViewById(R.id.llTables);
        llReceipt = view.findViewById(R.id.llReceipt);
        tvServiceRate = view.findViewById(R.id.tvServiceRate);
        btnDescription = view.findViewById(R.id.btnDescription);

        // A false or missing permission flag hides the whole receipt panel, and the next check
        // does the same for the table panel.
        if(!BaseActivity.getPreDataBoolean("PermissionReceipt"))
            llReceipt.setVisibility(View.GONE);

        if(!BaseActivity.getPreDataBoolean("PermissionChangeTableStatus"))
            llTables.setVisibility(View.GONE);

        view.findViewById(R.id.tvServiceRateLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service rate cannot be changed in view mode.
                if(orderActivity.mode == OrderActivity.MODE_VIEW)
                    return;
                showDialogServiceRate();
            }
        });
    }

    /**
     * Replaces the static table list with a fresh database read each time it is called.
     */
    private void initData() {
        if (dba == null)
            dba = new DbAdapter(mContext);

        dba.open(DbAdapter.READABLE_DATABASE);
        tables = dba.getAllTables();
        dba.close();
    }

    /**
     * Returns null while tables has not been loaded, and an empty array for an empty list.
     */
    public String[] getTablesName() {
        if (tables == null)
            return null;
        String[] tableNames = new String[tables.size()];
        for (int i = 0; i < tables.size(); i++) {
            tableNames[i] = tables.get(i).getName();
        }
        return tableNames;
    }

    /**
     * Searches by id and stops at the first match. An unknown id leaves both the button and
     * selectedTable unchanged.
     */
    public void changeTable(long tableId) {
        for (int i = 0; i < tables.size(); i ++){

            if (tables.get(i).getId() == tableId) {
                BtnTables.setText(tables.get(i).getName());
                selectedTable = tables.get(i);
                break;
            }
        }
    }

    /**
     * Besides returning the status, this also sets the table button's text to the found table's
     * name. It returns 0 when no table has that id.
     */
    public int getTableStatus(long tableId){
        for (int i = 0; i < tables.size(); i ++){

            if (tables.get(i).getId() == tableId) {
                BtnTables.setText(tables.get(i).getName());
                return tables.get(i).getStatus();
            }
        }
        return 0;
    }

    /**
     * The dialog is built lazily once and then reused. In view mode the text field is disabled.
     */
    public void showDialogDescription() {
        if (orderActivity == null)
            return;
        if (dialogDescription == null)
            createDialogDescription();
        if (tvDescription != null) {
            // An empty description leaves whatever text the field already holds.
            if (orderActivity.description != null && !orderActivity.description.equals(""))
                tvDescription.setText(orderActivity.description);
            if (orderActivity.mode == OrderActivity.MODE_VIEW)
                tvDescription.setEnabled(false);
        }
        // Keeps the button label in step with the stored description, falling back to the default
        // label when the description is empty.
        if(btnDescription != null) {
            if(!ServiceTools.isNull(orderActivity.description))
                btnDescription.setText(orderActivity.description);
            else
                btnDescription.setText(getString(R.string.str_description));
        }

        dialogDescription.show();
    }

    /**
     * Accepting copies the field's text into orderActivity.description and updates the button
     * label. Cancel changes neither.
     */
    private void createDialogDescription() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_description, null, false);
        tvDescription = view.findViewById(R.id.tvInput);
        builder.setView(view);


        builder.setPositiveButton(R.string.str_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                orderActivity.description = tvDescription.getText().toString();
                if(ServiceTools.isNull(orderActivity.description))
                    btnDescription.setText(getString(R.string.str_description));
                else
                    btnDescription.setText(orderActivity.description);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }
        });

        dialogDescription = builder.create();
    }

    /**
     * A negative entry encodes the product index directly, and a non-negative one is the number of
     * extras rows before the product's first row. With schema [0, -1, -1, 2], row 1 gives abs(-1)
     * - 1 = 0 and row 3 gives 3 - 2 = 1.
     */
    private int getPositionProduct(int position) {
        int count = extraSchema[position];

        if (count < 0)
            return Math.abs(count) - 1;
        else
            return position - Math.abs(count);
    }

    /**
     * A row shows an extras group when its entry is negative, or when it is the product's first
     * row and the product has no plain quantity, because that first row then shows group 0.
     */
    private boolean hasExtraItem(int position) {
        Product product = selectedProductObjs.get(getKeyByIndexInMapProducts(getPositionProduct(position)));
        if (extraSchema[position] < 0)
            return true;
        else return product.getRemainWithOutExtra() == 0;
    }

    /**
     * This maps a list row to an index into the product's selected-extras keys, counted from the
     * product's first row (the nearest row above with a non-negative schema value). If the product
     * also has a row without extras, that row takes the first slot, so the row just below it is
     * group 0. If it has no such row, the first row is itself extras group 0.
     */
    private int getIndexExtra(int position) {
        Product product = selectedProductObjs.get(getKeyByIndexInMapProducts(getPositionProduct(position)));
        int firstRow = position;
        while (extraSchema[firstRow] < 0)
            firstRow--;
        if (product.getRemainWithOutExtra() > 0) {
            if (extraSchema[position] < 0)
                return position - firstRow - 1;
            else return 0;
        } else {
            if (extraSchema[position] < 0)
                return position - firstRow;
            else return 0;
        }
    }

    /**
     * Walks the keys in insertion order to find the pos-th key. It returns an empty string when
     * pos is not below the map's size.
     */
    private String getKeyByIndexInMapProducts(int pos) {
        int i = 0;
        for (String key : selectedProductObjs.keySet()) {
            if (i == pos)
                return key;
            i++;
        }

        return "";
    }

    /**
     * Shows the row count as a badge on tab 0, or hides the badge when there are no rows. Counting
     * goes through getSizeListProducts, so this also rebuilds extraSchema and the totals.
     */
    public void changeTabBarMessage() {

        if (orderActivity == null || orderActivity.tabBar == null)
            return;


        int count = getSizeListProducts();
        if (count > 0) {
            orderActivity.tabBar.showMsg(0, count);
        } else {
            orderActivity.tabBar.hideMsg(0);
        }

        if(!ServiceTools.isNull(orderActivity.description))
            btnDescription.setText(orderActivity.description);
    }

    /**
     * The adapter calls this from getCount, so it has side effects on every list refresh. In view
     * mode it sets each saved detail's total. Otherwise it rebuilds extraSchema and, through
     * initExtraSchema, recomputes the sums.
     */
    private int getSizeListProducts() {

        int sumCount = 0;

        // View mode shows a saved order read-only. The list and totals come from orderActivity.order,
        // and every edit action returns early.
        if (orderActivity.mode == OrderActivity.MODE_VIEW) {
            if(orderActivity.order != null && orderActivity.order.getOrderDetails() != null)
                sumCount = orderActivity.order.getOrderDetails().size();
            if(sumCount > 0){
                for (OrderDetail detail: orderActivity.order.getOrderDetails()) {
                    // Each extra is charged per unit of the detail. For example, a price of 100
                    // with extras 10 and 5 at quantity 2 totals 230.
                    double total = detail.getSellingPrice() * detail.getQuantity();
                    for (OrderExtraDetailObj extra: detail.getOrderExtraDetails()) {
                        total += extra.getSellingPrice() * detail.getQuantity();
                    }
                    detail.setTotal(total);
                }
            }
        } else {
            if (selectedProductObjs != null)
                sumCount += selectedProductObjs.size() + getExtraCount();

            // With no rows nothing recomputes the sums, so the sum label is reset to zero here.
            if(sumCount == 0 && tvSum != null)
                tvSum.setText("0");

            // The array is reallocated on every call so its length always equals the row count the
            // list is told.
            extraSchema = new int[sumCount];
            if (selectedProductObjs != null && sumCount > 0)
                initExtraSchema();
        }
        return sumCount;
    }

    /**
     * Counts one extra row per extras group, minus one when the product has no plain quantity,
     * because its first row then shows the first group. For example, 3 groups and no plain
     * quantity give 2 extra rows. Every product must have a non-null extras map.
     */
    private int getExtraCount() {
        int sumCount = 0;
        for (Map.Entry<String, Product> e : selectedProductObjs.entrySet()) {
            Product product = e.getValue();
            sumCount += product.getSelectedExtraObjs().size();
            if (product.getRemainWithOutExtra() == 0)
                sumCount--;
        }
        return sumCount;
    }

    /**
     * Walks the products in map order, filling extraSchema as described on that field and storing
     * each product's plain total and discount and each group's total and discount. It then
     * recomputes the receipt sums.
     */
    private void initExtraSchema() {

        int counter_product = 0;
        int counter_extras = 0;
        int groupCount = 0;
        for (Map.Entry<String, Product> e : selectedProductObjs.entrySet()) {
            boolean firstItemNotHasName = false;


            Product product = e.getValue();
            // The plain row's total covers only the units without extras. Extras groups get their
            // own totals below.
            product.setTotal(product.getSellingPrice() * product.getRemainWithOutExtra());
            product.setTotalDiscont(product.getCalcDiscount() * product.getRemainWithOutExtra());
            groupCount = product.getSelectedExtraObjs().size();

            // Stops early, without the final calculateSumPrice, if the schema is shorter than the
            // rows being written.
            if (counter_product + counter_extras >= extraSchema.length)
                return;
            extraSchema[counter_product + counter_extras] = counter_extras;
            if (product.getRemainWithOutExtra() == 0)
                firstItemNotHasName = true;

            // A product with no plain quantity writes one negative entry fewer, because its first
            // row already shows group 0.
            for (int i = 1; i <= groupCount - (firstItemNotHasName ? 1 : 0); i++) {
                if (counter_product + counter_extras + i < extraSchema.length)
                    extraSchema[counter_product + counter_extras + i] = (counter_product + 1) * -1;
            }
            counter_extras += groupCount;

            // This keeps counter_extras equal to the number of extras rows actually placed before
            // the next product.
            if (product.getRemainWithOutExtra() == 0)
                counter_extras--;
            counter_product++;

            long totalDiscount;
            double total = 0;
            for (Map.Entry<String, Product.SelectedExtras> selectedExtras : product.getSelectedExtraObjs().entrySet()) {
                Product.SelectedExtras selectedExtra = selectedExtras.getValue();
                // A group's total is count times the product price plus count times each extra's
                // price. For example, count 2, price 100 and extras 10 and 5 give 230. The group
                // discount sums only the extras' discounts.
                total = selectedExtra.getCount() * product.getSellingPrice();
                totalDiscount = 0;
                for (Extra extra : selectedExtra.getExtraObjs()) {
                    total += (selectedExtra.getCount() * extra.getSellingPrice());
                              totalDiscount += selectedExtra.getCount() * extra.getDiscount();
                }
                selectedExtra.setTotal(total);
                selectedExtra.setTotalDiscount(totalDiscount);
            }

        }
        calculateSumPrice();
    }

    /**
     * The adapter has no item objects or ids. Its row count comes from getSizeListProducts, so
     * every refresh also recomputes the schema and totals.
     */
    private BaseAdapter getAdapterItems() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return getSizeListProducts();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View v, ViewGroup parent) {
                // A recycled row replaces this new holder with the one stored in its tag.
                Holder holder = new Holder();
                if (v == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.item_list_receipt, parent, false);
                    holder.tvName = v.findViewById(R.id.tvName);
                    holder.tvExtras = v.findViewById(R.id.tvExtras);
                    holder.tvPrice = v.findViewById(R.id.tvPrice);
                    holder.tvQuantity = v.findViewById(R.id.tvQuantity);
                    holder.btnDelete = v.findViewById(R.id.btnDelete);

                    holder.btnMinus = v.findViewById(R.id.btnMinus);
                    holder.btnPlus = v.findViewById(R.id.btnPlus);
                    holder.panelQuantity = v.findViewById(R.id.panelQuantity);

                    v.setTag(holder);
                } else
                    holder = (Holder) v.getTag();


                if (orderActivity.mode == OrderActivity.MODE_VIEW)
                    initListOrderModeView(position, holder);
                else
                    initListOrderModeEdit(position, v, holder);

                return v;
            }

            // View mode lists the saved order details by position, with no extras schema. Extras
            // prices are multiplied by the detail quantity.
            private void initListOrderModeView(int position, Holder holder) {
                OrderDetail d = orderActivity.order.getOrderDetails().get(position);
                holder.tvName.setText(d.getName());
                holder.tvQuantity.setText(ServiceTools.formatCount(d.getQuantity()));
                List<OrderExtraDetailObj> orderExtras = d.getOrderExtraDetails();
                // The compound += narrows each double product to long, dropping any fraction.
                long extraPrice = 0;
                if (orderExtras != null && d.getOrderExtraDetails().size() > 0) {
                    String extrasStr = "";

                    for (int l = 0; l < d.getOrderExtraDetails().size(); l++) {
                        if (extrasStr.length() != 0)
                            extrasStr += " , ";
                        OrderExtraDetailObj oed = d.getOrderExtraDetails().get(l);
                        extrasStr += oed.getName();

                        extraPrice += oed.getSellingPrice() * d.getQuantity();
                    }


                    holder.tvExtras.setVisibility(View.VISIBLE);
                    holder.tvExtras.setText(extrasStr);
                } else
                    holder.tvExtras.setVisibility(View.GONE);

                // The cast to long drops any fraction of the row total before formatting.
                holder.tvPrice.setText(ServiceTools.formatPrice((long) (extraPrice + d.getSellingPrice() * d.getQuantity())));
            }

            // Finds the row's product through extraSchema. If the row shows an extras group, it
            // displays that group's names, total and count. Otherwise it displays the plain total
            // and quantity. The group, its extras and the key snapshot are captured for the click
            // handlers.
            private void initListOrderModeEdit(final int position, View v, final Holder finalHolder) {
                Product product = selectedProductObjs.get(getKeyByIndexInMapProducts(getPositionProduct(position)));

                finalHolder.tvName.setText(product.getName());

                final String[] sKeys;
                final Product.SelectedExtras finalSelectedExtras;
                final List<Extra> finalExtras;
                if (product.getSelectedExtraObjs() != null && product.getSelectedExtraObjs().size() != 0 && hasExtraItem(position)) {

                    Set<String> keys = product.getSelectedExtraObjs().keySet();
                    sKeys = new String[keys.size()];
                    keys.toArray(sKeys);
                    // getIndexExtra turns the row into a position in this snapshot of the
                    // product's group keys.
                    Product.SelectedExtras selectedExtras = product.getSelectedExtraObjs().get(sKeys[getIndexExtra(position)]);
                    List<Extra> extras = selectedExtras.getExtraObjs();
                    String extra = "";
                    for (Extra e : extras) {
                        if(extra.length() != 0)
                            extra += " , ";
                        extra += e.getName();
                    }

                    finalHolder.tvExtras.setText(extra);
                    finalHolder.tvExtras.setVisibility(View.VISIBLE);
                    finalHolder.tvPrice.setText(ServiceTools.formatPrice(selectedExtras.getTotal()));
                    finalHolder.tvQuantity.setText(ServiceTools.formatCount(selectedExtras.getCount()));
                    finalSelectedExtras = selectedExtras;
                    finalExtras = extras;
                } else {
                    finalSelectedExtras = null;
                    finalExtras = null;
                    sKeys = null;
                    finalHolder.tvExtras.setVisibility(View.GONE);
                    finalHolder.tvPrice.setText(ServiceTools.formatPrice(product.getTotal()));
                    finalHolder.tvQuantity.setText(ServiceTools.formatCount(product.getRemainWithOutExtra()));
                }

                finalHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(orderActivity.mode == OrderActivity.MODE_VIEW)
                            return;

                        // The increase is passed to orderViewFragment.canOrderProduct as a
                        // callback instead of being run here directly.
                        orderActivity.orderViewFragment.canOrderProduct(product, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                increaseQuantityProduct(product, finalHolder, finalSelectedExtras, finalExtras);
                            }
                        });


                    }
                });

                finalHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderActivity.mode == OrderActivity.MODE_VIEW)
                            return;

                        final double q = ServiceTools.toDouble(finalHolder.tvQuantity.getText().toString()) - 1;
                        // Reaching zero removes the row instead of showing quantity 0; the removal
                        // lowers selectedForOrder by the row's count itself.
                        if (q == 0) {
                            removeProductFromList(finalSelectedExtras, product, sKeys, position);
                            notifyDataSetChanged();
                            calculateSumPrice();
                        } else {
                            // Only one unit leaves the product's overall count, which matches the
                            // one unit taken from this row.
                            product.setSelectedForOrder(product.getSelectedForOrder() - 1);
                            if (finalSelectedExtras != null)
                                finalSelectedExtras.setCount(q);
                            else
                                product.setRemainWithOutExtra(q);
                            changeTvPriceOrder(finalHolder, product, q, finalExtras, finalSelectedExtras);
                        }
                        // Recolors the quantity panel, since the product's overall count has
                        // changed.
                        checkStockProduct(finalHolder, product);
                    }
                });

                checkStockProduct(finalHolder, product);

                finalHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderActivity.mode == OrderActivity.MODE_VIEW)
                            return;
                        removeProductFromList(finalSelectedExtras, product, sKeys, position);
                        notifyDataSetChanged();
                        calculateSumPrice();
                    }
                });

                // A row click edits extras, but only for products that have extras. A row without
                // a group opens a fresh choice from the database, and acceptAndSaveExtras stores
                // it. A row with a group opens with that group's choice preselected, and refresh
                // moves the group's count to the new choice.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderActivity.mode == OrderActivity.MODE_VIEW)
                            return;

                        if (ServiceTools.toInt(product.getExtraCount()) > 0) {
                            if (!hasExtraItem(position) || finalSelectedExtras == null) {
                                orderActivity.showDialogExtra(initDataExtra(product.getGoodInfCode()), new OrderActivity.ExtraDialogAccept() {
                                    @Override
                                    public void onAcceptClick(List<Extra> extras, String ids) {
                                        orderActivity.acceptAndSaveExtras(ids, extras, product, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((BaseAdapter) lvLstItem.getAdapter()).notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });

                            } else {
                                orderActivity.showDialogExtra(getSelectedExtra(finalSelectedExtras.getExtraObjs(), product.getGoodInfCode()), new OrderActivity.ExtraDialogAccept() {
                                    @Override
                                    public void onAcceptClick(List<Extra> extras, String ids) {
                                        refresh(product, sKeys, position, ids, finalSelectedExtras, extras);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Adds one unit both to the product's overall count and to this row's count, read from
            // the displayed quantity. It then updates the row's totals and the receipt sums.
            private void increaseQuantityProduct(final Product product, Holder finalHolder, Product.SelectedExtras finalSelectedExtras, List<Extra> finalExtras) {
                product.setSelectedForOrder(product.getSelectedForOrder() + 1);
                double q = ServiceTools.toDouble(finalHolder.tvQuantity.getText().toString()) + 1;
                if (finalSelectedExtras != null)
                    finalSelectedExtras.setCount(q);
                else
                    product.setRemainWithOutExtra(q);
                changeTvPriceOrder(finalHolder, product, q, finalExtras, finalSelectedExtras);
                checkStockProduct(finalHolder, product);
            }

            // The comparison uses the product's count across all its rows, so any row of an
            // over-stocked product turns red.
            private void checkStockProduct(Holder finalHolder, final Product product) {
                if (product.getSelectedForOrder() > product.getStock())
                    finalHolder.panelQuantity.setBackgroundResource(R.drawable.forms_red_button_selector);
                else
                    finalHolder.panelQuantity.setBackgroundResource(R.drawable.forms_colored_button_selector);
            }

            // A row showing an extras group removes only that group and its count. When the last
            // group goes and no plain quantity is left, the whole product is removed from the list.
            // A row without extras clears only the plain quantity if groups remain; otherwise it
            // removes the product.
            private void removeProductFromList(final Product.SelectedExtras finalSelectedExtras, final Product product, String[] sKeys, final int position) {
                if (finalSelectedExtras != null) {
                    product.setSelectedForOrder(product.getSelectedForOrder() - finalSelectedExtras.getCount());
                    finalSelectedExtras.setCount(0);

                    // The key position is worked out from the current extraSchema, which is
                    // rebuilt only afterwards, when changeTabBarMessage recounts the rows.
                    product.getSelectedExtraObjs().remove(sKeys[getIndexExtra(position)]);
                    if ((product.getSelectedExtraObjs() == null || product.getSelectedExtraObjs().size() == 0)
                            && product.getRemainWithOutExtra() == 0) {
                        product.setSelectedForOrder(0);
                        product.setRemainWithOutExtra(0);
                        selectedProductObjs.remove(getKeyByIndexInMapProducts(getPositionProduct(position)));
                    }
                } else {
                    if (product.getSelectedExtraObjs() != null && product.getSelectedExtraObjs().size() != 0) {
                        product.setSelectedForOrder(product.getSelectedForOrder() - product.getRemainWithOutExtra());
                        product.setRemainWithOutExtra(0);

                    } else {
                        product.setSelectedForOrder(0);
                        product.setRemainWithOutExtra(0);
                        selectedProductObjs.remove(getKeyByIndexInMapProducts(getPositionProduct(position)));
                    }
                }

                // Recounting here rebuilds extraSchema for the changed map before the list
                // redraws.
                changeTabBarMessage();
            }


            // Recomputes the row's totals for new quantity q and stores them on the group or the
            // product. For example, q 3, price 100 and one extra at 10 give 330. The compound +=
            // narrows each q times discount product to long.
            private void changeTvPriceOrder(Holder finalHolder, Product product, double q, List<Extra> finalExtras, Product.SelectedExtras finalSelectedExtras) {
                double total = product.getSellingPrice() * q;

                if (finalExtras != null) {
                    long totalDiscount = 0;
                    for (Extra e : finalExtras) {
                        total += (q * e.getSellingPrice());
                        totalDiscount += q * e.getDiscount();
                    }
                    finalSelectedExtras.setTotal(total);
                    finalSelectedExtras.setTotalDiscount(totalDiscount);
                } else {
                    product.setTotal(total);
                    product.setTotalDiscont(product.getCalcDiscount() * q);
                }


                finalHolder.tvPrice.setText(ServiceTools.formatPrice(total));
                finalHolder.tvQuantity.setText(ServiceTools.formatCount(q));

                calculateSumPrice();
            }
        };
    }

    /**
     * Removes the edited group, then moves its count into the group keyed by the new ids (adding
     * to it if it exists, creating it if not), or back to the plain quantity when ids is empty.
     * For example, moving a group of 2 onto an existing group of 1 leaves 3. selectedForOrder is
     * not changed, because the number of units stays the same.
     */
    private void refresh(final Product product, String[] sKeys, int position, String ids, final Product.SelectedExtras finalSelectedExtras, List<Extra> extras) {
        // The group index comes from getIndexExtra on the current schema, before the list is
        // rebuilt.
        product.getSelectedExtraObjs().remove(sKeys[getIndexExtra(position)]);

        if (!ids.equals("")) {
            if (!product.getSelectedExtraObjs().containsKey(ids)) {
                Product.SelectedExtras se = product.getNewSelectedExtras(finalSelectedExtras.getCount(), extras);
                product.getSelectedExtraObjs().put(ids, se);
            } else {
                product.getSelectedExtraObjs().get(ids).setCount(product.getSelectedExtraObjs().get(ids).getCount() + finalSelectedExtras.getCount());
            }
        } else {
            product.setRemainWithOutExtra(product.getRemainWithOutExtra() + finalSelectedExtras.getCount());
        }

        ((BaseAdapter) lvLstItem.getAdapter()).notifyDataSetChanged();
    }

    /**
     * position indexes the static tables list and must be within its range.
     */
    @Override
    public void returnTableNumber(int position) {

        BtnTables.setText(tables.get(position).getName());
        selectedTable = tables.get(position);
    }

    /**
     * Stores the lists in the static fields and updates the paid amount on the button. finalSum is
     * not recomputed here.
     */
    @Override
    public void returnCardCashList(ArrayList<CardPayment> card, ArrayList<CashPayment> cash) {
        cardPayments = card;
        cashPayments = cash;
        calcReceipt(card, cash);
    }

    /**
     * Adds cash first, then card, and shows the total on the receipt button. For example, cash 50
     * and card 100 show 150. Both lists must be non-null.
     */
    public void calcReceipt(ArrayList<CardPayment> card, ArrayList<CashPayment> cash) {
        double price = 0;
        if (cash.size() > 0)
            for (CashPayment p : cash) {
                price = price + p.getPrice();
            }
        if (card.size() > 0)
            for (CardPayment p : card) {
                price = price + p.getPrice();
            }

        BtnReceipt.setText(ServiceTools.formatPrice(price));
    }

    /**
     * The dialog is built once. changeLayoutDialogService resets its controls from the current
     * service state on every show.
     */
    public void showDialogServiceRate() {
        if (dialogServiceRate == null)
            createDialogServiceRate();

        changeLayoutDialogService();

        dialogServiceRate.show();
    }

    private void createDialogServiceRate() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_service_rate, null, false);
        builder.setView(view);


        // The accept listener is built once together with the dialog views, and the positive
        // button calls it with the dialog's root view.
        final View.OnClickListener accept = initServiceDialog(view);
        builder.setPositiveButton(getString(R.string.str_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                accept.onClick(view);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        dialogServiceRate = builder.create();
    }

    /**
     * Binds the dialog's controls, wires the type buttons, price formatting, percent limit and
     * people counter, and returns the listener that applies the chosen service charge.
     */
    private View.OnClickListener initServiceDialog(final View view) {
        tvPercentType = view.findViewById(R.id.tvServicePercentType);
        tvPeopleType = view.findViewById(R.id.tvServicePeopleType);
        tvPriceType = view.findViewById(R.id.tvServicePriceType);
        tvFinalPrice = view.findViewById(R.id.tvFinalPrice);
        Button btnPlus = view.findViewById(R.id.btnPlus);
        Button btnMinus = view.findViewById(R.id.btnMinus);
        panelServicePeople = view.findViewById(R.id.panelServicePeople);
        inputServicePercent = view.findViewById(R.id.inputServicePercent);
        inputServicePrice = view.findViewById(R.id.inputServicePrice);
        tvPercent = view.findViewById(R.id.tvPercent);
        tvServicePrice = view.findViewById(R.id.tvPrice);
        tvPricePeople = view.findViewById(R.id.tvPricePeople);
        tvPeopleCount = view.findViewById(R.id.tvPeopleCount);

        tvPercentType.setOnClickListener(onClickListenerServiceType(service_type_percent));
        tvPeopleType.setOnClickListener(onClickListenerServiceType(service_type_people));
        tvPriceType.setOnClickListener(onClickListenerServiceType(service_type_price));

        tvServicePrice.addTextChangedListener(getWatcherForPrice(tvServicePrice));
        tvPricePeople.addTextChangedListener(getWatcherForPrice(tvPricePeople));

        // Keeps the field as a number followed by "%". A value above 100 puts back the last
        // accepted text, so typing "150" after "15" shows "15%" again.
        tvPercent.addTextChangedListener(new TextWatcher() {
            String preText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while it rewrites the text, so its own setText does
                // not call it again.
                tvPercent.removeTextChangedListener(this);
                String str = s.toString().replaceAll("%", "");
                int number = ServiceTools.toInt(str);
                if (number == 0 || number <= 100) {
                    preText = str;
                    tvPercent.setText(str + "%");
                    // The cursor is put just before the "%" sign so the user keeps typing digits.
                    tvPercent.setSelection(tvPercent.getText().length() - 1);
                } else {
                    tvPercent.setText(preText + "%");
                    tvPercent.setSelection(tvPercent.getText().length() - 1);
                }
                tvPercent.addTextChangedListener(this);


            }
        });

        tvPercent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    tvPercent.selectAll();
            }
        });

        tvPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPercent.selectAll();
            }
        });


        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedServicePeopleCount--;
                if (selectedServicePeopleCount < 0)
                    selectedServicePeopleCount = 0;
                tvPeopleCount.setText(String.valueOf(selectedServicePeopleCount));
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedServicePeopleCount++;
                tvPeopleCount.setText(String.valueOf(selectedServicePeopleCount));
            }
        });


        // The type comes from whichever type button is selected. If none is, the previous
        // selectedServiceType stays. For example, per person at 50 with 4 people gives a service
        // total of 200.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvPercentType.isSelected())
                    selectedServiceType = service_type_percent;
                else if (tvPeopleType.isSelected())
                    selectedServiceType = service_type_people;
                else if (tvPriceType.isSelected())
                    selectedServiceType = service_type_price;

                switch (selectedServiceType) {
                    case service_type_price:
                        ServiceRateType = OrderServiceType.Fixed.name();
                        // For the fixed type the entered amount is both the total and the stored
                        // rate.
                        selectedServiceRateTotal = ServiceTools.getPrice(tvServicePrice.getText().toString());
                        ServiceRate = selectedServiceRateTotal;
                        break;
                    case service_type_percent:

                        ServiceRateType = OrderServiceType.Percent.name();
                        selectedServiceRate = ServiceTools.toDouble(tvPercent.getText().toString().replaceAll("%", ""));
                        // The base is the sum the dialog shows, as in calculateServiceCharge. For
                        // example, 10 percent of a sum of 1000 gives 100.
                        selectedServiceRateTotal = selectedServiceRate * sumPrice / 100;
                        ServiceRate = selectedServiceRate;
                        break;
                    case service_type_people:

                        ServiceRateType = OrderServiceType.Perperson.name();
                        // The count is read back from the field, which the plus and minus buttons
                        // keep in step with selectedServicePeopleCount.
                        selectedServicePeopleCount = ServiceTools.toInt(tvPeopleCount.getText().toString());
                        selectedServiceRate = ServiceTools.getPrice(tvPricePeople.getText().toString());
                        selectedServiceRateTotal = selectedServiceRate * selectedServicePeopleCount;
                        ServiceRate = selectedServiceRate;
                        break;
                }


                tvServiceRate.setText(ServiceTools.formatPrice((selectedServiceRateTotal)));
                // Recomputes the receipt so the new service charge and its tax reach the final
                // sum.
                calculateSumPrice();

            }
        };
    }

    /**
     * The percent type follows the current sumPrice, so item changes move it. For example, 15
     * percent of 400 gives 60. The per-person type is rate times people, and the fixed type keeps
     * its stored total.
     */
    private void calculateServiceCharge() {

        switch (selectedServiceType) {
            case service_type_price:
                selectedServiceRateTotal = selectedServiceRateTotal;
                break;
            case service_type_percent:
                selectedServiceRateTotal = selectedServiceRate * sumPrice / 100;
                break;
            case service_type_people:
                selectedServiceRateTotal = selectedServiceRate * selectedServicePeopleCount;
                break;
        }
        tvServiceRate.setText(ServiceTools.formatPrice((selectedServiceRateTotal)));
    }

    /**
     * Reformats the field as a price after each edit and moves the cursor to the end. The watcher
     * detaches itself while it rewrites the text. A value that parses to zero is left untouched,
     * so an empty field stays empty.
     */
    private TextWatcher getWatcherForPrice(final AutoCompleteTextView tvPrice) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvPrice.removeTextChangedListener(this);
                double f = ServiceTools.getPrice(s.toString());
                if (f != 0) {
                    tvPrice.setText(ServiceTools.formatPrice(f));
                    tvPrice.setSelection(tvPrice.getText().length());
                }
                tvPrice.addTextChangedListener(this);


            }
        };
    }

    /**
     * Selects the current type's button and shows only its input. It then refills that input with
     * the rate or total in use. When none is set, it takes the default type and rate from the
     * settings object.
     */
    private void changeLayoutDialogService() {
        tvPercentType.setSelected(selectedServiceType == service_type_percent);
        tvPeopleType.setSelected(selectedServiceType == service_type_people);
        tvPriceType.setSelected(selectedServiceType == service_type_price);

        panelServicePeople.setVisibility(selectedServiceType == service_type_people ? View.VISIBLE : View.GONE);
        inputServicePrice.setVisibility(selectedServiceType == service_type_price ? View.VISIBLE : View.GONE);
        inputServicePercent.setVisibility(selectedServiceType == service_type_percent ? View.VISIBLE : View.GONE);

        // The dialog shows the sum label's text, the gross total before tax and discount.
        tvFinalPrice.setText(tvSum.getText().toString());
        tvPeopleCount.setText(String.valueOf(selectedServicePeopleCount));

        if (selectedServiceRate != 0 && selectedServiceType == service_type_percent) {
            tvPercent.setText(ServiceTools.formatPrice(selectedServiceRate));
            tvPercent.selectAll();
        } else if (selectedServiceRate != 0 && selectedServiceType == service_type_people) {
            tvPricePeople.setText(ServiceTools.formatPrice(selectedServiceRate));
            tvPricePeople.selectAll();
        }
        else if (selectedServiceRateTotal != 0 && selectedServiceType == service_type_price) {
            tvServicePrice.setText(ServiceTools.formatPrice(selectedServiceRateTotal));
            tvServicePrice.selectAll();
        }
        else if(BaseActivity.getConfigsObj() != null){
            //Default Service Rate From Setting Data
            if(BaseActivity.getConfigsObj().getServiceRateType().equals(OrderServiceType.Fixed.name())){
                selectedServiceType = service_type_price;
                tvServicePrice.setText(ServiceTools.formatPrice(BaseActivity.getConfigsObj().getServiceRate()));
                // The type listener never reads its view argument, so null is passed just to
                // update selection and visibility.
                onClickListenerServiceType(selectedServiceType).onClick(null);
            }
            else if (BaseActivity.getConfigsObj().getServiceRateType().equals(OrderServiceType.Percent.name())){
                selectedServiceType = service_type_percent;
                tvPercent.setText(ServiceTools.formatPrice(BaseActivity.getConfigsObj().getServiceRate()));
                onClickListenerServiceType(selectedServiceType).onClick(null);
            }
            else if (BaseActivity.getConfigsObj().getServiceRateType().equals(OrderServiceType.Perperson.name())){
                selectedServiceType = service_type_people;
                tvPricePeople.setText(ServiceTools.formatPrice(BaseActivity.getConfigsObj().getServiceRate()));
                onClickListenerServiceType(selectedServiceType).onClick(null);
            }


        }
    }

    /**
     * Only switches which type button is selected and which input is visible. selectedServiceType
     * itself changes only when the dialog is accepted.
     */
    private View.OnClickListener onClickListenerServiceType(final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvPercentType.setSelected(type == service_type_percent);
                tvPeopleType.setSelected(type == service_type_people);
                tvPriceType.setSelected(type == service_type_price);

                panelServicePeople.setVisibility(type == service_type_people ? View.VISIBLE : View.GONE);
                inputServicePrice.setVisibility(type == service_type_price ? View.VISIBLE : View.GONE);
                inputServicePercent.setVisibility(type == service_type_percent ? View.VISIBLE : View.GONE);

                tvServicePrice.selectAll();
                tvPercent.selectAll();
                tvPricePeople.selectAll();
            }
        };
    }
    /**
     * Applies the settings' tax and charge percents to the service amount. For example, a service
     * of 200 with tax 9 and charge 3 gives 18 + 6 = 24. It returns 0 when no settings are loaded.
     */
    private double getServiceRateTaxCharge(){
        Setting setting = BaseActivity.getConfigsObj();
        if(setting == null)
            return 0;
        double remainingTax = (selectedServiceRateTotal * setting.getTax() / 100);
        double remainingCharge = (selectedServiceRateTotal * setting.getCharge() / 100);
        return remainingTax + remainingCharge;
    }

    /**
     * Loads the service state from a saved order. For the per-person type, the people count is
     * total divided by rate, truncated by the int cast: 310 over 75 gives 4. An unrecognised type
     * name leaves selectedServiceType unchanged.
     */
    public void setServiceRateData(Order order){
        selectedServiceRateTotal = order.getServiceRateTotal();
        selectedServiceRate = order.getServiceRate();
        ServiceRate = order.getServiceRate();
        ServiceRateType = order.getServiceRateType();
        if(OrderServiceType.Percent.name().equals(order.getServiceRateType()))
            selectedServiceType = service_type_percent;

        else if(OrderServiceType.Perperson.name().equals(order.getServiceRateType())){
            selectedServiceType = service_type_people;
            selectedServicePeopleCount = (int) (selectedServiceRateTotal / selectedServiceRate);
        }

        else if(OrderServiceType.Fixed.name().equals(order.getServiceRateType()))
            selectedServiceType = service_type_price;
    }

    /**
     * Each product becomes one print row for its quantity without extras, plus one new Product per
     * extras group with that group's count, totals and comma-joined extra names. The quantity and
     * extra names are written onto the original product objects. In view mode the rows come from the
     * saved order details.
     */
    public List<Product> getPrintList(){
        List<Product> products = new ArrayList<>();

        if(orderActivity.mode != OrderActivity.MODE_VIEW){
            for (Map.Entry<String, Product> e : selectedProductObjs.entrySet()) {
                Product p = e.getValue();
                if(p.getRemainWithOutExtra() > 0){
                    p.setSelectedQuantity(p.getRemainWithOutExtra());
                    p.setSelectedExtraNames("");
                    products.add(p);
                }
                if (p.getSelectedExtraObjs() != null) {
                    for (Map.Entry<String, Product.SelectedExtras> entry : p.getSelectedExtraObjs().entrySet()) {
                        Product.SelectedExtras se = entry.getValue();

                        // A group's print row copies only the name, id and category from the
                        // product, plus the group's own count, totals and extra names.
                        Product np = new Product();
                        np.setName(p.getName());
                        np.setId(p.getId());
                        np.setCategoryId(p.getCategoryId());
                        np.setSelectedQuantity(se.getCount());
                        np.setTotal(se.getTotal());
                        np.setTotalDiscont(se.getTotalDiscount());
                        String ex = "";
                        for (Extra extra : se.getExtraObjs()) {
                            if(!ex.equals(""))
                                ex += ",";
                             ex += extra.getName();
                        }
                        np.setSelectedExtraNames(ex);
                        products.add(np);
                    }
                }
            }
        }else{
            // View mode builds one print row per saved detail, using its stored total and
            // discount.
            for (int i = 0; i < orderActivity.order.getOrderDetails().size(); i++) {
                OrderDetail d = orderActivity.order.getOrderDetails().get(i);
                Product p = new Product();
                p.setName(d.getName());
                p.setId(d.getId());

                p.setSelectedQuantity(d.getQuantity());
                p.setTotal(d.getTotal());
                p.setTotalDiscont(d.getDiscount());
                String ex = "";

                for (OrderExtraDetailObj eoj: d.getOrderExtraDetails()) {
                    if(!ex.equals(""))
                        ex += ",";
                    ex += eoj.getName();
                }
                p.setSelectedExtraNames(ex);
                products.add(p);
            }
        }
        return products;
    }
    /**
     * Binds the remote service by explicit package and class name, with the connection callbacks
     * filling sep_service. No binding is attempted while no activity is attached, and the log then
     * reports false.
     */
    private void initSepService() {
        sep_connection = new SEPServiceConnection();
        Intent intent = new Intent();
        intent.setClassName("ir.sep.android.smartpos",
                "ir.sep.android.Service.Proxy");
        Log.i("TAG",
                "initService() bound value: "
                        + (getActivity() != null ? getActivity().bindService(intent, sep_connection,
                        Context.BIND_AUTO_CREATE) : false));
    }

    /**
     * The connection is cleared even when no activity is attached, so the service is never unbound
     * twice. The static handle goes with it, so the next instance binds again.
     */
    private void releaseSepService() {
        // Detach our existing connection.
        if (sep_connection != null) {
            if (getActivity() != null)
                getActivity().unbindService(sep_connection);

            sep_connection = null;
            sep_service = null;
        }
        Log.d("TAG", "releaseService(): unbound.");
    }

    /**
     * Releases the binding only for the brand that onCreateView bound it for. releaseSepService
     * does nothing when this instance holds no connection.
     */
    @Override
    public void onDestroy() {
        if (printerBrand == ProjectInfo.SMART_POS_SEP)
            releaseSepService();
        super.onDestroy();
    }

    /**
     * Connection callbacks that keep the static sep_service handle in step with the bound service.
     */
    class SEPServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Wraps the binder in the IProxy interface through the standard AIDL Stub.asInterface.
            sep_service = IProxy.Stub.asInterface(service);
            Log.i("TAG", "onServiceConnected(): Connected");
            Toast.makeText(mContext, "AIDLExample Service connected", Toast.LENGTH_LONG).show();
        }

        public void onServiceDisconnected(ComponentName className) {
            sep_service = null;
            Log.i("TAG", "onServiceDisconnected(): Disconnected");
            Toast.makeText(mContext, "AIDLExample Service Connected", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Views of one list row, stored in the row's tag so a recycled row skips the findViewById
     * calls.
     */
    class Holder {
        TextView tvName;
        TextView tvExtras;
        TextView tvPrice;
        TextView tvQuantity;
        TextView btnDelete;
        Button btnMinus, btnPlus;
        View panelQuantity;
    }
}
