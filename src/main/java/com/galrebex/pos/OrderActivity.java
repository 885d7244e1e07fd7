/*
 * Runs the point-of-sale order screen, where an order is built, edited, viewed, stored on the
 * device and sent to the server. A two-page ViewPager holds ReceiptViewFragment at position 0 and
 * OrderViewFragment at position 1, and the tab bar, pager listener and floating buttons are kept
 * in step with it. The mode passed in the intent decides whether a stored order is loaded one
 * second after start, either a local draft or a copy of a server order. Selected products,
 * payments, table and service charge live partly in static fields of ReceiptViewFragment and
 * ReceiptManageDialog, so Back, Up and a successful send each clear that shared state. Sending
 * goes from askDialogForSendOrder to checkToken, which fetches a token, to SendOrderAsync, which
 * builds the order with createOrderObject and posts it with Retrofit. After a successful send the
 * screen can render a receipt image with preparePrinterFile and hand it to PrintActivity.
 */
package com.galrebex.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.calendar.CivilDate;
import com.galrebex.pos.calendar.DateConverter;
import com.galrebex.pos.calendar.PersianDate;
import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.common.Packages;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.common.Receipt;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.common.ViewFindUtils;
import com.galrebex.pos.fragment.ReceiptManageDialog;
import com.galrebex.pos.model.Authorise.AuthoriseBody;
import com.galrebex.pos.model.Authorise.AuthoriseResult;
import com.galrebex.pos.model.Getdata.GetDataRespose.Extra;
import com.galrebex.pos.model.Getdata.GetDataRespose.OrderExtraDetailObj;
import com.galrebex.pos.model.Getdata.GetDataRespose.Product;
import com.galrebex.pos.model.savedata.CardPayment;
import com.galrebex.pos.model.savedata.CashPayment;
import com.galrebex.pos.model.savedata.ResponseSaveOrder;
import com.galrebex.pos.model.savedata.SaveDataBody;
import com.galrebex.pos.model.savedata.SaveOrder;
import com.galrebex.pos.model.savedata.saveDataResponse.FinishProduct;
import com.galrebex.pos.model.savedata.saveDataResponse.SaveDataResponse;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.OrderViewFragment;
import com.galrebex.pos.view.ReceiptViewFragment;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inherited BaseActivity helpers supply the printer preference, authorized user id, server and
 * web-service addresses, config object, token setters and executeAsyncTask that this screen calls
 * without qualification.
 */
public class OrderActivity extends BaseActivity {

    /**
     * رکوردی که در دیتابیس موبایل ذخیره شده، هنوز روی سرور ذخیره نشده است
     */
    public static final int MODE_NEW=0;
    /**
     * ویرایش یکی از رکوردهای موجود در دیتابیس موبایل
     */
    public static final int MODE_EDIT_LOCAL=1;
    /**
     * مشاهده یکی از رکوردهای موجود در دیتابیس موبایل
     */
    public static final int MODE_VIEW=2;
    /**
     * ویرایش یکی از رکوردهای ذخیره شده در سرور
     */
    public static final int MODE_EDIT_SERVER =3;
    /**
     * Holds one of the four MODE_ constants and stays MODE_NEW when the intent carries no type. It
     * decides what onCreate loads, whether page 0 shows the send menu or only the print button,
     * what Back does to stored rows, and which table a sent order is deleted from.
     */
    public int mode=MODE_NEW;
    private Toolbar toolbar;
    public CommonTabLayout tabBar;
    private View mDecorView;
    /**
     * Both fragment fields start null. They are set either by the adapter's getItem or by
     * setFragments reading the adapter's registry, which is why the delayed loaders and the
     * one-second Runnable check them before use.
     */
    public ReceiptViewFragment receiptViewFragment;
    public OrderViewFragment orderViewFragment;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private FloatingActionButton fab,fabSend,fabSendAndPrint,fabPrint;
    private FloatingActionMenu fabMenu;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    /**
     * This field is static, so it is shared by every instance of this screen; onDestroy releases
     * it only when it still points at this screen's own view.
     */
    public static SearchView searchView;
    /**
     * The order is null for a new order until saveOrder or createOrderObject creates it. An id of
     * null or 0 means it has no local row yet, and a fish number of "-1" is what saveOrder writes
     * for drafts that the server has not numbered.
     */
    public Order order;
    /**
     * These three lists are filled only by readOrderFromDbServer; the other paths work on the
     * static payment lists of ReceiptViewFragment instead.
     */
    private ArrayList<OrderDetail> orderDetails=new ArrayList<>();
    private ArrayList<CashPayment> cashPayments=new ArrayList<>();
    private ArrayList<CardPayment> cardPayments=new ArrayList<>();
    /**
     * Holds the local row id of the last saved or sent order. SendOrderAsync uses it to restore
     * the id it clears for a local edit and to delete the local rows once the server accepts the
     * order.
     */
    private Long orderId;
    private GetOrderDetailAsync getOrderDetailAsync;
    /**
     * Holds the list the extras grid shows. The grid adapter reads this field on every bind, so
     * replacing it and calling notifyDataSetChanged is enough to refresh the dialog.
     */
    private List<Extra> extras;
    private AlertDialog dialogExtras;
    private Context mContext;
    private GridView gvrExtras;
    /**
     * Starts empty and is copied from a loaded order. It is written into the order both by
     * saveOrder and by createOrderObject, so it survives into the local draft and the sent order.
     */
    public String description="";
    private ViewPagerAdapter viewPagerAdapter;
    //----------------
    View printLayout;
    /**
     * The printer preference is read once in onCreate; preparePrinterFile uses it to pick the
     * print template.
     */
    int printerBrand;
    //----------------
    DbAdapter dba;
    int tableId=0;
    //----------------
    private ExtraDialogAccept extraDialogAccept;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: the layout and toolbar come first, then the intent
        // decides what to load, then init finds the views that the adapter, tab data and listeners
        // need, and finally the start page is chosen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        mContext=this;
        printerBrand=getPrefPrinterBrand();
           /* Toolbar */
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            progressBar= toolbar.findViewById(R.id.progress_spinner);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //---------------------------------------------------------------------------
        Bundle bundle=  getIntent().getExtras();
        // Without extras the screen stays in MODE_NEW and loads nothing, so the user starts with
        // an empty order.
        if(bundle!=null){
            if(bundle.containsKey(ProjectInfo._json_key_type)){
                mode=bundle.getInt(ProjectInfo._json_key_type);
            }
            // This local id shadows the field and defaults to 0 when the intent has no order id.
            long orderId=0;
            if(bundle.containsKey(ProjectInfo._json_key_order_id)){
                orderId=bundle.getLong(ProjectInfo._json_key_order_id);
            }
            // Both database loaders post their work one second later on the main thread so the
            // pager has a chance to create its fragments first; MODE_NEW reaches none of these
            // branches.
            if(mode==MODE_EDIT_LOCAL){
                readOrderFromDb(orderId);
            }
            else if(mode==MODE_VIEW){
                getOrderDetailAsync=new GetOrderDetailAsync(orderId);
                executeAsyncTask(getOrderDetailAsync);
            }
            else if(mode==MODE_EDIT_SERVER){
                readOrderFromDbServer(orderId);
            }
        }
//-------------------------  
        init();
        initData();
        //use {@link FragmentPagerAdapter}
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(viewPagerAdapter);
        //-------------------------
        tabBar.setTabData(mTabEntities);
            //--------------- Set  Page Change ( SWIPE ) Listener
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    
                }
    
                @Override
                public void onPageSelected(int position) {
                    tabBar.setCurrentTab(position);
                    // Page 1 is the product list: the single check button for jumping to the
                    // receipt is shown, the send menu is closed without animation and hidden,
                    // printing is hidden and the search box appears. Page 0 hides search and shows
                    // only print in view mode, or the send menu in every other mode.
                    if (position == 1){
                        fab.setVisibility(View.VISIBLE);
                        if(fabMenu.isOpened())
                            fabMenu.close(false);
                        fabMenu.setVisibility(View.INVISIBLE);
                        fabPrint.setVisibility(View.INVISIBLE);
                        if(searchView!=null)
                            searchView.setVisibility(View.VISIBLE);
                    }
                    else{
                        fab.setVisibility(View.INVISIBLE);
                        if(mode==MODE_VIEW){
                            fabPrint.setVisibility(View.VISIBLE);
                        }else {
                            fabMenu.setVisibility(View.VISIBLE);
                        }
                        if(searchView!=null)
                            searchView.setVisibility(View.GONE);
                    }
    
                }
    
                @Override
                public void onPageScrollStateChanged(int state) {
    
                }
            });
            //--------------- Set Tab Selection Listener
            tabBar.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    viewPager.setCurrentItem(position);
                }
    
                @Override
                public void onTabReselect(int position) {
    
                }
            });
        // View mode opens on the receipt page with the print button shown directly; the other
        // modes open on the product list.
        if(mode==MODE_VIEW){
            viewPager.setCurrentItem(0);
            tabBar.setCurrentTab(0);
            fabPrint.setVisibility(View.VISIBLE);
        }
        else{
            tabBar.setCurrentTab(1);
            viewPager.setCurrentItem(1);
        }
        // The check button only moves from the product list to the receipt page and does nothing
        // on any other page.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem()==1){
                    viewPager.setCurrentItem(0);
                }
            }
        });
        // Both send buttons take the same route through a confirmation dialog and a token request;
        // the flag only decides whether a receipt is printed after a successful send.
        fabSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialogForSendOrder(false);
            }
        });
        fabSendAndPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialogForSendOrder(true);
            }
        });
        // In view mode, printing renders the current receipt to an image without sending anything.
        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAsyncTask(new preparePrinterFile());
            }
        });
        // This Runnable fires one second after start to pick up the fragments the adapter has
        // registered. The loaders above were posted earlier with the same delay and may run first,
        // which is why they call setFragments themselves when the order fragment is still missing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(receiptViewFragment==null)
                    setFragments();
            }
        },1000);

        // A saved state carrying an order id reloads that order as a local draft, independent of
        // the mode read from the intent.
        if(savedInstanceState!=null && savedInstanceState.containsKey(ProjectInfo._json_key_order_id)){
            orderId=savedInstanceState.getLong(ProjectInfo._json_key_order_id);
            readOrderFromDb(orderId);
        }
    }
    public void readOrderFromDb(long orderId){
        // Loads a local draft: the order row, its payments into the static lists, and the receipt
        // list, then rebuilds the selected products with their extras groups and refreshes the
        // receipt page. It runs on the main thread after the one-second delay and needs both
        // fragments in the adapter by then.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dba == null) {
                                        dba = new DbAdapter(OrderActivity.this);
                                    }
                                    dba.open(DbAdapter.READABLE_DATABASE);
                                    order=dba.getOrderById(orderId);
                                    ReceiptViewFragment.cardPayments=dba.getCardPaymentMobile(orderId);
                                    ReceiptViewFragment.cashPayments=dba.getCashPaymentMobile(orderId);
                                    prepareReceiptList(ReceiptViewFragment.cardPayments,ReceiptViewFragment.cashPayments);
                                    // When no order row matches, the payment lists and receipt
                                    // list stay as loaded but the product selection and receipt
                                    // page are left untouched.
                                    if(order==null)
                                    {
                                        dba.close();
                                        return;
                                    }
                                    description= order.getDescription();
                                    if(orderViewFragment==null)
                                    {
                                        setFragments();
                                    }
                                    // The selected products are collected only after refreshData,
                                    // from whatever product lists the order fragment holds at that
                                    // point.
                                    orderViewFragment.refreshData();
                                    receiptViewFragment.selectedProductObjs = getAllSelectedProducts();
                                    List<Extra> extras = dba.getAllExtraByOrderId(orderId);
                                    // Stored extra rows are one per extra and carry the group key
                                    // and the group's quantity. The first row of a group creates
                                    // the group and takes its quantity out of remainWithOutExtra
                                    // once; later rows only append their extra and set the same
                                    // count. Example: group "3-7" stored with quantity 2 as two
                                    // rows builds one group of two extras, count 2, lowering the
                                    // remainder by 2, not 4.
                                    for (Extra extra : extras) {
                                        Product product = receiptViewFragment.selectedProductObjs.get(extra.getGoodInfCode());
                                        if(product != null) {
                                            Map<String, Product.SelectedExtras> selectedExtraObjs = product.getSelectedExtraObjs();
                                            if (selectedExtraObjs.containsKey(extra.getGroup())) {
                                                Product.SelectedExtras selectedExtras = selectedExtraObjs.get(extra.getGroup());
                                                List<Extra> extraList = selectedExtras.getExtraObjs();
                                                extraList.add(extra);
                                                selectedExtras.setCount(extra.getQuantity());

                                            } else {
                                                List<Extra> groupExtras = new ArrayList<>();
                                                groupExtras.add(extra);
                                                Product.SelectedExtras selectedExtras = product.getNewSelectedExtras(extra.getQuantity(), groupExtras);
                                                selectedExtraObjs.put(extra.getGroup(), selectedExtras);
                                                product.setRemainWithOutExtra(product.getRemainWithOutExtra() - extra.getQuantity());
                                            }
                                        }
                                    }
                                    // With products and extras rebuilt, the receipt page redraws
                                    // its list, table, service charge and tab-bar message from the
                                    // loaded order.
                                    receiptViewFragment.refreshList();
                                    receiptViewFragment.changeTable(order.getTableId());
                                    receiptViewFragment.setServiceRateData(order);
                                    receiptViewFragment.changeTabBarMessage();
                                    dba.close();
                                }

                            },1000);
    }
    public void readOrderFromDbServer(long orderId){
        // Loads the local copy of a server order by its server id. It also attaches the stored
        // order details and payments to the order itself, so createOrderObject can reuse the
        // stored detail ids when the edited order is sent again.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dba == null) {
                                        dba = new DbAdapter(OrderActivity.this);
                                    }
                                    dba.open(DbAdapter.READABLE_DATABASE);
                                    order=dba.getOrderByServerId(orderId);
                                    // Details, payments and extras are looked up with the same id
                                    // that was used to find the order by its server id.
                                    orderDetails=dba.getAllOrderDetailsByOrderId(orderId);
                                    cardPayments=dba.getCardPaymentMobile(orderId);
                                    cashPayments=dba.getCashPaymentMobile(orderId);
                                    prepareReceiptList(cardPayments,cashPayments);
                                    ReceiptViewFragment.cardPayments=cardPayments;
                                    ReceiptViewFragment.cashPayments=cashPayments;
                                    if(order==null)
                                    {
                                        dba.close();
                                        return;
                                    }
                                    order.setOrderDetails(orderDetails);
                                    order.setCashPayments(cashPayments);
                                    order.setCardPayments(cardPayments);
                                    prepareReceiptList(cardPayments,cashPayments);
                                    description= order.getDescription();
                                    if(orderViewFragment==null)
                                    {
                                        setFragments();
                                    }
                                    orderViewFragment.refreshData();
                                    receiptViewFragment.selectedProductObjs = getAllSelectedProducts();
                                    for (Extra extra : dba.getAllExtraByOrderId(orderId)) {
                                        Product product = receiptViewFragment.selectedProductObjs.get(extra.getGoodInfCode());
                                        if(product != null) {
                                            Map<String, Product.SelectedExtras> selectedExtraObjs = product.getSelectedExtraObjs();
                                            if (selectedExtraObjs.containsKey(extra.getGroup())) {
                                                Product.SelectedExtras selectedExtras = selectedExtraObjs.get(extra.getGroup());
                                                List<Extra> extraList = selectedExtras.getExtraObjs();
                                                extraList.add(extra);
                                                selectedExtras.setCount(extra.getQuantity());
                                            } else {
                                                List<Extra> groupExtras = new ArrayList<>();
                                                groupExtras.add(extra);
                                                Product.SelectedExtras selectedExtras = product.getNewSelectedExtras(extra.getQuantity(), groupExtras);
                                                selectedExtraObjs.put(extra.getGroup(), selectedExtras);
                                                product.setRemainWithOutExtra(product.getRemainWithOutExtra() - extra.getQuantity());
                                            }
                                        }
                                    }
                                    receiptViewFragment.refreshList();
                                    receiptViewFragment.changeTable(order.getTableId());
                                    // Unlike the draft loader, this recomputes the receipt totals
                                    // from the loaded card and cash payments.
                                    receiptViewFragment.calcReceipt(cardPayments,cashPayments);
                                    receiptViewFragment.setServiceRateData(order);
                                    receiptViewFragment.changeTabBarMessage();
                                    dba.close();
                                }

                            },1000);
    }
    private void setFragments(){
        // Reads the fragments from the adapter's registry, position 0 for the receipt and 1 for
        // the order; either one is null while its page has not been instantiated.
        receiptViewFragment= (ReceiptViewFragment) viewPagerAdapter.getRegisteredFragment(0);
        orderViewFragment= (OrderViewFragment) viewPagerAdapter.getRegisteredFragment(1);
    }
    private void initData() {
        // The receipt tab is added before the order tab so the tab indices line up with the pager
        // positions.
        CustomTabEntity order_tabBar_item=getTabBarItem(getString(R.string.str_order_view_title),R.mipmap.ic_tab_order_selected,R.mipmap.ic_tab_order);
        CustomTabEntity orders_list_tabBar_item=getTabBarItem(getString(R.string.str_receipt_view_title),R.mipmap.ic_tab_orders_list_selected,R.mipmap.ic_tab_orders_list);
        mTabEntities.add(orders_list_tabBar_item);
        mTabEntities.add(order_tabBar_item);
    }
    private CustomTabEntity getTabBarItem(final String title, final int tabSelectedIcon, final  int tabUnSelectedIcon){
        // Each call returns a new tab entry that only reports the title and the two icon resources
        // it was given.
        return new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return title;
            }

            @Override
            public int getTabSelectedIcon() {
                return tabSelectedIcon;
            }

            @Override
            public int getTabUnselectedIcon() {
                return tabUnSelectedIcon;
            }
        };
    }
    private void init() {
        // The search box found here is stored in the static field that onDestroy later checks
        // against this screen's own view.
        searchView= findViewById(R.id.search_view);
        fab = findViewById(R.id.fab);
        fab.setImageDrawable(new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_check).color(Color.WHITE).sizeDp(20));
        fabPrint= findViewById(R.id.fabPrint);
        fabPrint.setImageDrawable(new IconicsDrawable(mContext, Ionicons.Icon.ion_ios_printer).color(Color.WHITE).sizeDp(20));
        fabSend= findViewById(R.id.fabSend);
        fabSend.setImageDrawable(new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_check).color(Color.WHITE).sizeDp(20));
        fabSendAndPrint= findViewById(R.id.fabSendAndPrint);
        fabSendAndPrint.setImageDrawable(new IconicsDrawable(mContext, Ionicons.Icon.ion_ios_printer).color(Color.WHITE).sizeDp(20));
        fabMenu= findViewById(R.id.fabMenu);
        fabMenu.setClosedOnTouchOutside(true);
        mDecorView = getWindow().getDecorView();
        tabBar = (CommonTabLayout) ViewFindUtils.find(mDecorView, R.id.tabBar);
        viewPager = findViewById(R.id.pager);
    }
    /**
     * Provides access to fragment at specified position in View Pager
     * @return FragmentPagerAdapter
     */
    private FragmentPagerAdapter getPageAdapter(){
        // Builds an anonymous adapter that behaves like ViewPagerAdapter below, handing out the
        // activity's two fragment fields and keeping its own registry of instantiated pages.
        return new FragmentPagerAdapter(getSupportFragmentManager()) {
            SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
            @Override
            public Fragment getItem(int position) {
                Log.d("@RM","ADAPTER");
                Fragment fragment;
               if(position==1){
                   if(orderViewFragment==null)
                       orderViewFragment=OrderViewFragment.getInstance();
                   fragment=orderViewFragment;
               }
               else{
                   if(receiptViewFragment==null)
                        receiptViewFragment=ReceiptViewFragment.getInstance();
                   fragment=receiptViewFragment;
               }
               return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                registeredFragments.put(position, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                registeredFragments.remove(position);
                super.destroyItem(container, position, object);
            }

            public Fragment getRegisteredFragment(int position) {
                return registeredFragments.get(position);
            }

            @Override
            public int getItemPosition(Object object){
                // Reporting POSITION_NONE treats every page as changed, so a data-set change makes
                // the pager destroy and re-instantiate both pages, and instantiateItem registers
                // them again.
                return POSITION_NONE;
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The static search box must not keep this screen alive; a newer screen's box stays.
        if (searchView == findViewById(R.id.search_view))
            searchView = null;
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back first stores or deletes the order's rows and clears the shared static state, then
        // lets the activity close as usual.
        saveOnCompleteOrder();
        super.onBackPressed();
    }
    private void saveOnCompleteOrder(){
        // New and locally edited orders are stored only when at least one product is selected, and
        // then report RESULT_OK; an empty selection leaves the stored rows unchanged. A server
        // edit removes its local copy, while view mode changes no rows and only clears the shared
        // state.
        if(mode==MODE_NEW || mode==MODE_EDIT_LOCAL){
            if(receiptViewFragment.selectedProductObjs!=null && receiptViewFragment.selectedProductObjs.size()>0){
                saveOrder();
                setResult(RESULT_OK);
            }

        }else if(mode==MODE_EDIT_SERVER ){
            deleteServerOrder();
        }

        // This must come after saveOrder, because saveCashDetail and saveCardDetail read the
        // payment lists.
        clearSharedOrderState();
    }

    /**
     * The payment lists, receipt list, table and service charge are static and outlive this
     * screen, so they are cleared whenever it is done with an order: on exit and after a send.
     */
    private static void clearSharedOrderState() {
        ReceiptViewFragment.cardPayments.clear();
        ReceiptViewFragment.cashPayments.clear();
        ReceiptManageDialog.clear();
        ReceiptViewFragment.selectedTable = null;
        ReceiptViewFragment.ServiceRate = 0;
        ReceiptViewFragment.ServiceRateType = null;
    }
    private void deleteServerOrder(){
        // Runs only for a loaded order with a positive id. In server-edit mode the dba it opens
        // was created by readOrderFromDbServer, the loader that sets a non-null order in that
        // mode. The order row goes from the server-order table in that mode and from the local
        // table otherwise, and its details, extras and payments are deleted with it.
        if(order!=null && order.getId()>0){
            orderId=order.getId();
            dba.open(DbAdapter.WRITABLE_DATABASE);
            if(mode==MODE_EDIT_SERVER)
                dba.deleteServerOrderById(orderId);
            else dba.deleteOrderById(orderId);
            dba.deleteOrderDetailByOrderId(orderId);
            dba.deleteOrderExtraDetailByOrderId(orderId);
            dba.deleteCashByOrderId(orderId);
            dba.deleteCardByOrderId(orderId);
            dba.close();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up arrow stores or deletes the order exactly as Back does, then finishes
        // the screen.
        if (id == android.R.id.home) {
           saveOnCompleteOrder();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void saveOrder(){
        // Writes the current order to the device. An order with no id is inserted with its details
        // and payments. A stored draft, whose fish number is "-1", has its row updated and every
        // child row replaced. Any other stored order is treated as a server copy: its row, details
        // and extras are deleted and nothing is written back.
        if(dba==null)
            dba = new DbAdapter(this);
        // The total is recalculated first because the subtotal stored below is parsed back from
        // the formatted text of tvFinalSum.
        receiptViewFragment.calculateSumPrice();
        if(order == null || order.getId()==0) {
            order = new Order();
            order.setFishNum("-1");
            order.setLastUpdate(System.currentTimeMillis());
            order.setOrderDate(System.currentTimeMillis());
            //orderDetail
            //-------------
            if (receiptViewFragment != null)
            {
                order.setSubTotal(ServiceTools.toDouble(ServiceTools.MoneyFormatToNumber(receiptViewFragment.tvFinalSum.getText().toString())));
                if (ReceiptViewFragment.selectedTable != null)
                    order.setTableId(ReceiptViewFragment.selectedTable.getId());
                order.setServiceRate(receiptViewFragment.selectedServiceRate);
                order.setServiceRateTotal(ReceiptViewFragment.selectedServiceRateTotal);
                order.setServiceRateType(ReceiptViewFragment.ServiceRateType);
            }
            order.setUserId(getAuthorizedUserId());
            order.setDescription(description);
            dba.open(DbAdapter.WRITABLE_DATABASE);
            // The row id returned by addOrder becomes the order's id and the foreign key for every
            // detail, extra, cash and card row inserted below while the database stays open.
            orderId = dba.addOrder(order);
            order.setId(orderId);
            saveOrderDetailInDb(orderId);
            saveCashDetail(orderId);
            saveCardDetail(orderId);
            dba.close();
        }
        else{
            if(!order.getFishNum().equals("-1")){
                dba.open(DbAdapter.WRITABLE_DATABASE);
                dba.deleteServerOrderById(order.getId());
                dba.deleteOrderDetailByOrderId(order.getId());
                dba.deleteOrderExtraDetailByOrderId(order.getId());
            }else{
                order.setFishNum("-1");
                order.setLastUpdate(System.currentTimeMillis());
                order.setOrderDate(System.currentTimeMillis());
                if (receiptViewFragment != null)
                {
                    order.setServiceRate(ReceiptViewFragment.ServiceRate);
                    order.setServiceRateType(ReceiptViewFragment.ServiceRateType);
                    order.setServiceRateTotal(ReceiptViewFragment.selectedServiceRateTotal);
                    if (ReceiptViewFragment.selectedTable != null)
                        order.setTableId(ReceiptViewFragment.selectedTable.getId());
                    order.setSubTotal(ServiceTools.toDouble(ServiceTools.MoneyFormatToNumber(receiptViewFragment.tvFinalSum.getText().toString())));
                }
                order.setUserId(getAuthorizedUserId());
                order.setDescription(description);
                dba.open(DbAdapter.WRITABLE_DATABASE);
                dba.updateOrder(order);
                // Child rows are deleted before being written again so a repeated save never
                // leaves duplicate details or payments behind.
                dba.deleteOrderDetailByOrderId(order.getId());
                dba.deleteOrderExtraDetailByOrderId(order.getId());
                dba.deleteCashByOrderId(order.getId());
                dba.deleteCardByOrderId(order.getId());
                saveOrderDetailInDb(order.getId());
                saveCashDetail(order.getId());
                saveCardDetail(order.getId());
            }
            dba.close();
        }
    }
    private void saveOrderDetailInDb(long orderId){
        // Writes one detail row per selected product with its whole selected quantity, then one
        // extra row per extra in each of its groups, each carrying the group key and the group's
        // count. Example: a product with 3 units and group "3-7" of count 2 gives one detail of
        // quantity 3 plus two extra rows of quantity 2, the layout the loaders read back.
        for (Map.Entry<String, Product> entry : receiptViewFragment.selectedProductObjs.entrySet())
        {
            OrderDetail orderDetail=new OrderDetail();
            Product product = entry.getValue();
            orderDetail.setGoodInfCode(product.getGoodInfCode());
            orderDetail.setOrderId(orderId);
            orderDetail.setLastUpdate(System.currentTimeMillis());
            orderDetail.setQuantity(product.getSelectedForOrder());
            orderDetail.setName(product.getName());
            long orderDetailId = dba.addOrderDetail(orderDetail);
            if(product.getSelectedExtraObjs()!=null){
                for (Map.Entry<String, Product.SelectedExtras> entrySub : product.getSelectedExtraObjs().entrySet()){
                    String keyGroup=entrySub.getKey();
                    Product.SelectedExtras selectedExtras=entrySub.getValue();
                    List<Extra> selectedExtrasList=selectedExtras.getExtraObjs();
                    for (Extra extra : selectedExtrasList) {
                        OrderExtraDetailObj orderExtraDetailObj=new OrderExtraDetailObj();
                        orderExtraDetailObj.setName(extra.getName());
                        orderExtraDetailObj.setExtraId(extra.getExtraId());
                        orderExtraDetailObj.setLastUpdate(System.currentTimeMillis());
                        orderExtraDetailObj.setOrderDetailId(orderDetailId);
                        orderExtraDetailObj.setOrderId(orderId);
                        orderExtraDetailObj.setGroup(keyGroup);
                        orderExtraDetailObj.setQuantity(selectedExtras.getCount());
                        dba.addOrderExtraDetail(orderExtraDetailObj);
                    }
                }

            }
        }
    }
    private void saveCashDetail(long orderId){
        // Stamps each shared cash payment with the order id before inserting it, so the objects in
        // the static list carry that id afterwards; saveCardDetail does the same for card
        // payments.
        for (CashPayment cashPayment: ReceiptViewFragment.cashPayments) {
            cashPayment.setOrderId(orderId);
            dba.addCashPayment(cashPayment);
        }
    }
    private void saveCardDetail(long orderId){
        for (CardPayment cardPayment: ReceiptViewFragment.cardPayments) {
            cardPayment.setOrderId(orderId);
            dba.addCardPayment(cardPayment);
        }
    }
    private void prepareReceiptList(ArrayList<CardPayment>cardPayments,ArrayList<CashPayment>cashPayments){
        // Rebuilds the static receipt list from payments, card payments first and then cash
        // payments. Each card payment becomes a card receipt with its amount, bank, card and
        // transaction numbers.
        ReceiptManageDialog.receiptList.clear();
        for (CardPayment cardPayment :cardPayments) {
            Receipt receipt= new Receipt();
            receipt.setReceiptType(BaseActivity.cardPayment);
            receipt.setReceiptValue(cardPayment.getPrice());
            receipt.setBankCode(cardPayment.getBankId());
            receipt.setCardNum(cardPayment.getCardNum());
            receipt.setTransactionNum(cardPayment.getTransactionNum());
            ReceiptManageDialog.receiptList.add(receipt);
        }
        for (CashPayment cashPayment:cashPayments)       {
            Receipt receipt= new Receipt();
            // Only the three listed type strings set a receipt type; any other string leaves the
            // receipt with its default type and a positive value.
            switch (cashPayment.getType()) {
                case "Receipt":
                    receipt.setReceiptType(BaseActivity.Receipt);

                    break;
                case "Payment":
                    receipt.setReceiptType(BaseActivity.Payment);

                    break;
                case "IncomingDiscount":
                    receipt.setReceiptType(BaseActivity.IncomingDiscount);
                    break;

            }

            // Refunds and discounts are stored negative but kept positive as receipt values.
            receipt.setReceiptValue(receipt.getReceiptType() == BaseActivity.Payment || receipt.getReceiptType() == BaseActivity.IncomingDiscount ? -cashPayment.getPrice() : cashPayment.getPrice());
            ReceiptManageDialog.receiptList.add(receipt);
        }
    }
    private LinkedHashMap<String, Product> getAllSelectedProducts()
    {
        LinkedHashMap<String, Product> selectedProductObjs=new LinkedHashMap<>();
        for (Map.Entry<Integer, List<Product> > entry : orderViewFragment.productObjs.entrySet())
        {
            List<Product> productList = entry.getValue();
            for (Product product : productList) {
                if (product.getSelectedForOrder()>0 && !selectedProductObjs.containsKey(product.getGoodInfCode())) {
                    selectedProductObjs.put(product.getGoodInfCode(),product);
                }
            }
        }
        return selectedProductObjs;
    }



    /**
     *  ... Extra Dialog
     */
    public void showDialogExtra(List<Extra> extras, ExtraDialogAccept extraDialogAccept )
    {
        // The dialog is created on first use and then reused; only the extras list and the
        // callback change between calls.
        this.extras=extras;
        this.extraDialogAccept=extraDialogAccept;
        if(dialogExtras == null)
            createPopupExtra();

        ((BaseAdapter)gvrExtras.getAdapter()).notifyDataSetChanged();
        dialogExtras.show();
    }

    private void initDataExtra(String extraGroupId)
    {
        // Replaces the extras list with those stored for the given group id, opening and closing
        // the database around the read.
        dba.open(DbAdapter.READABLE_DATABASE);
        extras= dba.getAllExtrasByProductId(extraGroupId);
        dba.close();
    }
    private void createPopupExtra() {
        // Builds a two-column grid dialog over the extras list. The accept button gathers the
        // extras whose selected flag the grid has set and passes them with their sorted key to the
        // stored callback; the flags live on the Extra objects and are not reset here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        gvrExtras = new GridView(this);
        gvrExtras.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        builder.setView(gvrExtras);
        gvrExtras.setNumColumns(2);
        gvrExtras.setAdapter(getAdapterExtraList());
        gvrExtras.setCacheColorHint(Color.TRANSPARENT);
        builder.setPositiveButton(getString(R.string.str_accept), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                ArrayList<Extra> selectedExtraList=new ArrayList<>();
                List<Long> selectedExtraIds=new ArrayList<>();
                for (Extra extra: extras) {
                    if(extra.isSelected()){
                        selectedExtraList.add(extra);
                        selectedExtraIds.add(extra.getExtraId());
                    }
                }

                if(extraDialogAccept!=null){
                    extraDialogAccept.onAcceptClick(selectedExtraList,getStringKeyExtras(selectedExtraIds));
                }

            }
        });
        dialogExtras = builder.create();

    }
    /**
     * Builds the group key from the extra ids, sorted numerically and joined with "-". Example:
     * ids 7, 3, 12 give "3-7-12". The same set of extras therefore always gives
     * the same key, whatever order they were chosen in. An empty list gives an empty key.
     */
    private String getStringKeyExtras(List<Long> selectedExtraIds){
        int len=selectedExtraIds.size();
        Long[] arr=new Long[len];
        selectedExtraIds.toArray(arr);
        Arrays.sort(arr);
        String key="";

        for(int i=0;i<len;i++){
            Long extraCode=arr[i];
            if(key.length()>0 ) {
                key=key+"-";
            }
            key+=extraCode;

        }
        return key;
    }

    public void acceptAndSaveExtras(final String key, final List<Extra> extras, final Product product, final View.OnClickListener acceptNumber)
    {
        // An empty extras list does nothing. When exactly one unit is left without extras it is
        // assigned straight away; otherwise a picker asks how many units get these extras, from 1
        // up to the remainder. Example: a remainder of 4 offers 1 to 4, and choosing 3 leaves 1.
        if(extras.size()>0)
        {
            if(product.getRemainWithOutExtra()==1){
                saveExtraInListProduct(product.getRemainWithOutExtra(),product,key,extras,acceptNumber);
            }
            else{
                NumberPickerBuilder npb=new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment)
                        .setMaxNumber(BigDecimal.valueOf(product.getRemainWithOutExtra()))
                        .setDecimalVisibility(View.GONE)
                        .setStyleResId(R.style.betterPicker).setPlusMinusVisibility(View.GONE)
                        .setMinNumber(BigDecimal.valueOf(1)).setLabelText("");
                npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandlerV2() {
                    @Override
                    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
                        // Decimals are hidden in the picker, so intValue receives whole numbers
                        // within the picker's range.
                        saveExtraInListProduct(fullNumber.intValue(),product,key,extras,acceptNumber);
                    }
                });
                npb.show();
            }

        }
    }
    private void saveExtraInListProduct(double count,Product product, String key, List<Extra> extras, View.OnClickListener acceptNumber){
        // A new key creates a group with the chosen count; a known key adds the count to that
        // group. Both paths lower remainWithOutExtra by the same count. Example: key "3-7" chosen
        // for 2 units and later for 1 ends as one group of 3, with the remainder 3 lower.
        Map<String, Product.SelectedExtras> selectedExtraObjs = product.getSelectedExtraObjs();
        if (!selectedExtraObjs.containsKey(key)) {
            selectedExtraObjs.put(key, product.getNewSelectedExtras( count, extras));
            product.setRemainWithOutExtra(product.getRemainWithOutExtra()-count);
        } else {
            Product.SelectedExtras selectedExtras = selectedExtraObjs.get(key);
            selectedExtras.setCount (selectedExtras.getCount()+count );
            product.setRemainWithOutExtra(product.getRemainWithOutExtra()-count);
        }
        if(receiptViewFragment != null) {
            receiptViewFragment.changeTabBarMessage();
        }
        // The caller's listener is invoked with a null view, so it must not rely on the view
        // argument.
        if(acceptNumber!=null)
        {
            acceptNumber.onClick(null);
        }



    }

    private BaseAdapter getAdapterExtraList()
    {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return  extras == null ? 0 : extras.size();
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
            public View getView(int position, View convertView, final ViewGroup parent) {
                Holder holder;
                LayoutInflater inflater;

                if(convertView==null){
                    holder=new Holder();
                    inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView=inflater.inflate(R.layout.item_grid_extra, parent, false);
                    holder.tvName= convertView.findViewById(R.id.tvName);
                    holder.tvPrice= convertView.findViewById(R.id.tvPrice);
                    holder.llPanelPrice= convertView.findViewById(R.id.panelPrice);
                    holder.llPanelMain=convertView.findViewById(R.id.panelMain);
                    convertView.setTag(holder);
                }
                else {
                    holder=(Holder)convertView.getTag();
                }
                final Extra extra=extras.get(position);
                holder.tvName.setText(extra.getName());
                double price=extra.getSellingPrice();
                // A price of exactly zero shows the free label instead of a formatted amount.
                if(price==0){
                    holder.tvPrice.setText(getString(R.string.str_free));
                }
                else {
                    holder.tvPrice.setText(ServiceTools.formatPrice(price));
                }
                // The selected state is reapplied on every bind so a recycled cell shows the state
                // of the extra now bound to it.
                holder.llPanelMain.setSelected(extra.isSelected());
                final Holder finalHolder = holder;
                holder.llPanelMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap flips the panel and copies its new state into the extra, which is
                        // where the accept button later reads the choice.
                        finalHolder.llPanelMain.setSelected(!finalHolder.llPanelMain.isSelected());
                        extra.setSelected( finalHolder.llPanelMain.isSelected());
                    }
                });
                return convertView;
            }




        };
    }
    class Holder{
        /**
         * Caches one grid cell's views so a recycled cell skips the findViewById lookups.
         */
        TextView tvName;
        TextView tvPrice;
        LinearLayout llPanelPrice;
        LinearLayout llPanelMain;

    }
    public  interface ExtraDialogAccept{
        /**
         * Receives the accepted extras and their key from getStringKeyExtras; an empty selection
         * gives an empty list and an empty key.
         */
        void  onAcceptClick(List<Extra> extras,String key);
    }

    /**
     *  ... GetOrderDetailAsync
     */
    public class GetOrderDetailAsync extends AsyncTask<String, String, Boolean>
    {
        private long orderId;
        public GetOrderDetailAsync(long orderId)
        {
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }
    /**
     *  ... print order
     */
    public String getFileName(){

        // Names the receipt image after the current Persian date and 24-hour time, without zero
        // padding: month 5, day 3 at 14:07 gives a name ending in 5-3_14-7_order.png.
        String fName="";
        Calendar now = Calendar.getInstance();

        CivilDate cDate = new CivilDate(now);

        PersianDate pDate = DateConverter.civilToPersian(cDate);

        String year = pDate.getYear() +"";
        String month = pDate.getMonth() + "";
        String dayOfMonth = pDate.getDayOfMonth() + "";
        String hourOfDay=now.get(Calendar.HOUR_OF_DAY)+"";
        String minute=now.get(Calendar.MINUTE)+"";
        fName=year+"-"+month+"-"+dayOfMonth+"_"+hourOfDay+"-"+minute+"_order"+".png";
        return  fName;
    }
    public void initPrintViewData(View printLayout) {
        // Fills the print layout from the receipt fragment's print list and the text of its
        // discount, tax, service and total fields, together with the order's stored date, fish
        // number and customer name. It needs a non-null order and receipt fragment.
        ListView list= printLayout.findViewById(R.id.list);
        list.setDrawingCacheEnabled(true);
        printListAdapter adapter=new printListAdapter(getApplicationContext(),receiptViewFragment.getPrintList());
        list.setAdapter(adapter);
        // The list is sized from its rows before the layout is measured for the bitmap.
        ServiceTools.setListViewHeightBasedOnChildren(list);
        TextView tvOrderDate= printLayout.findViewById(R.id.tvOrderDate);
        // The date comes from the order's stored time. The clock is formatted in 24-hour form in
        // the device's time zone, as the date is.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(order.getOrderDate());

        CivilDate cDate = new CivilDate(c);
        PersianDate pDate = DateConverter.civilToPersian(cDate);

        String year = pDate.getYear() +"";
        String month = pDate.getMonth() + "";
        String dayOfMonth = pDate.getDayOfMonth() + "";
        SimpleDateFormat sdf= new SimpleDateFormat("HH:mm", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        tvOrderDate.setText(year+"/"+month+"/"+dayOfMonth+" "+sdf.format(c.getTime()));
        TextView tvFishNum= printLayout.findViewById(R.id.tvFishNum);
        tvFishNum.setText(order.getFishNum());
        TextView tvCustomerName= printLayout.findViewById(R.id.tvCustomerName);
        tvCustomerName.setText(order.getCustomerName());
        TextView tvDiscount= printLayout.findViewById(R.id.tvDiscount);
        tvDiscount.setText(receiptViewFragment.tvDiscount.getText().toString());
        TextView tvTaxCharge= printLayout.findViewById(R.id.tvTaxCharge);
        tvTaxCharge.setText(receiptViewFragment.tvTaxCharge.getText().toString());
        TextView  tvServiceRate=printLayout.findViewById(R.id.tvServiceRate);
        tvServiceRate.setText(receiptViewFragment.tvServiceRate.getText().toString());
        TextView  tvFinalSum= printLayout.findViewById(R.id.tvFinalSum);
        tvFinalSum.setText(receiptViewFragment.tvFinalSum.getText().toString());
        TextView  tvUsername= printLayout.findViewById(R.id.tvUsername);
    }
    private class preparePrinterFile extends AsyncTask<String, Integer, Boolean> {       // renders the print layout into a bitmap and saves it as an image file
        Bitmap bitmap=null;
        /**
         * Images go under the app's images folder in the factors subfolder, and the same path is
         * passed to PrintActivity.
         */
        String fPath=ProjectInfo.DIRECTORY_GALREBEX_POS+"/"+ProjectInfo.DIRECTORY_IMAGES+"/"+ProjectInfo.DIRECTORY_FACTORS;
        String fName="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Inflates the template for the chosen printer, fills it, measures it with unspecified
            // specs so it takes its natural size, lays it out, draws it into a bitmap and writes
            // the image file. The task reports success only when a bitmap was created.
            Boolean isReady=false;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Three printer models use template 2 and two more use template 3; the remaining
            // listed models use templates 3, 2 and 4, and any other brand falls back to template
            // 1.
            if(printerBrand==ProjectInfo.PRINTER_OSCAR_POS88MW || printerBrand==ProjectInfo.UROVO_K319 || printerBrand==ProjectInfo.Woosim_WSP_R341)
            {
                printLayout= inflater.inflate(R.layout.factor_print_template_2, null, false);
            }
            else if(printerBrand  == ProjectInfo.PRINTER_BABY_380_A || printerBrand  == ProjectInfo.PRINTER_DELTA_380_A)
            {
                printLayout= inflater.inflate(R.layout.factor_print_template_3, null, false);
            }
            else if(printerBrand  == ProjectInfo.PRINTER_BABY_380_KOOHII)
            {
                printLayout= inflater.inflate(R.layout.factor_print_template_3, null, false);
            }
            else if(printerBrand  == ProjectInfo.PRINTER_BIXOLON_SPP_R310)
            {
                printLayout= inflater.inflate(R.layout.factor_print_template_2, null, false);
            }
            else if(printerBrand  == ProjectInfo.PRINTER_BABY_280_A)
            {
                printLayout= inflater.inflate(R.layout.factor_print_template_4, null, false);
            }
            else{
                printLayout= inflater.inflate(R.layout.factor_print_template_1, null, false);
            }
            initPrintViewData(printLayout);
            printLayout.setDrawingCacheEnabled(true);
            printLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED));
            printLayout.layout(0, 0, printLayout.getMeasuredWidth(), printLayout.getMeasuredHeight());
            printLayout.buildDrawingCache(true);
            bitmap = ServiceTools.createBitmap(printLayout);
            printLayout.setDrawingCacheEnabled(false);
            fName= getFileName();
            if(bitmap!=null){
                ServiceTools.createFile(bitmap,fName,fPath);
            }

            if(bitmap!=null){
                isReady=true;
            }
            return isReady;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success PrintActivity receives the page name and the full image path. New and
            // locally edited orders then close the screen with RESULT_OK, while view and
            // server-edit modes stay open; when rendering fails nothing happens.
            if(result){
                Intent intent = new Intent(OrderActivity.this,PrintActivity.class);
                intent.putExtra(ProjectInfo._key_page_name,ProjectInfo._page_name_order);
                intent.putExtra(ProjectInfo._key_path,fPath+"/"+fName);
                startActivity(intent);
                if(mode == MODE_NEW || mode == MODE_EDIT_LOCAL){
                    setResult(RESULT_OK);
                    finish();
                }

            }

        }
    }

    /**
     *   ...Adapter print order list
     */
    public class  printListAdapter extends BaseAdapter {
        /**
         * Shows one printed row per product: its name, total, selected quantity and, only when the
         * names are non-empty, its extras.
         */
        private Context context;
        private List<Product> items=new ArrayList<>();
        LayoutInflater inflater;
        TextView tvName;
        TextView tvQuantity;
        TextView tvPrice;
        TextView tvExtras;
        LinearLayout panelExtra;

        public printListAdapter(Context context,List<Product> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lst_item_print_order_detail, null);
            }
            panelExtra= convertView.findViewById(R.id.panelExtra);
            tvName= convertView.findViewById(R.id.tvName);
            tvExtras= convertView.findViewById(R.id.tvExtras);
            tvPrice= convertView.findViewById(R.id.tvPrice);
            tvQuantity= convertView.findViewById(R.id.tvQuantity);
            tvName.setText(items.get(position).getName());
            tvPrice.setText(ServiceTools.formatPrice(items.get(position).getTotal()));
            tvQuantity.setText(ServiceTools.formatCount(items.get(position).getSelectedQuantity()));
            if(!items.get(position).getSelectedExtraNames().equals(""))
            {
                panelExtra.setVisibility(View.VISIBLE);
                tvExtras.setText(items.get(position).getSelectedExtraNames());
            }
            else panelExtra.setVisibility(View.GONE);
            return convertView;
        }
    }
   /**
     *   ...send order
     */
    public class SendOrderAsync extends AsyncTask<String, String, Boolean>{
        /**
         * Builds the order on the main thread in onPreExecute, then sends it in doInBackground
         * with an asynchronous Retrofit call whose callbacks run on the main thread. The callbacks
         * handle acceptance, refusal with stock updates and an optional resend with confirm set.
         */
        private String json = "null";
        private ProgressDialog mDialog ;
        private boolean hasPrint;
        private boolean confirm;
        /**
         * confirm becomes the order's hasConfirm flag: checkToken passes false, and the stock
         * dialog passes true when the user agrees to resend.
         */
        public SendOrderAsync(boolean hasPrint,boolean confirm ){
            this.hasPrint=hasPrint;
            this.confirm=confirm;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getString(R.string.str_try_to_connect_wait));
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                }
            });
            mDialog.show();
            // The order is built here on the UI thread, before the background step reads it.
            createOrderObject(confirm);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result=false;
            ContentValues postValues;
            SaveOrder saveOrder;
            postValues= new ContentValues();
            ResponseSaveOrder response;
            try {
                saveOrder=new SaveOrder();
                response = new ResponseSaveOrder();
                response.setResult(true);
                response.setMessage("save_order");
                // The local id is remembered before a local edit clears it, so the request carries
                // no local id and the callbacks can put it back.
                orderId=order.getId();
                if(mode==MODE_EDIT_LOCAL)
                {
                    order.setId(null);

                }
                // The request wraps one SaveOrder with request id 0 and a response object already
                // marked true with the message "save_order".
                saveOrder.setOrder(order);
                saveOrder.setResponse(response);
                saveOrder.setRequestId(0);
                List<SaveOrder> saveOrders = new ArrayList<>();
                saveOrders.add(saveOrder);

                ApiInterface apiInterface =
                        ApiClient.orderRetrofitClient(getServerAddress()).create(ApiInterface.class);
                SaveDataBody saveDataBody = new SaveDataBody();
                saveDataBody.setOrders(saveOrders);

                Call<SaveDataResponse> call =
                        apiInterface.SaveData(saveDataBody);
                call.enqueue(new Callback<SaveDataResponse>() {
                    @Override
                    public void onResponse(Call<SaveDataResponse> call, Response<SaveDataResponse> response) {
                        dismissDialog();
                        // The local id was cleared only for the request. It comes back so that a
                        // resend or Back after a refusal still finds the local draft.
                        if (mode == MODE_EDIT_LOCAL)
                            order.setId(orderId);
                        // Acceptance needs an HTTP success and a first order entry whose result is
                        // true. The local rows are then deleted from the server-order table in
                        // server-edit mode or the local table in local-edit mode, and in the other
                        // modes only the child rows are deleted. The server's date, fish number
                        // and customer name are copied into the order for printing.
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().getOrders() != null && response.body().getOrders().size() > 0 && response.body().getOrders().get(0).getResult()) {
                                if (orderId != null) {
                                    if (dba == null) {
                                        dba = new DbAdapter(OrderActivity.this);
                                    }
                                    dba.open(DbAdapter.WRITABLE_DATABASE);
                                    if (mode == MODE_EDIT_SERVER)
                                        dba.deleteServerOrderById(orderId);
                                    else if (mode == MODE_EDIT_LOCAL)
                                        dba.deleteOrderById(orderId);
                                    dba.deleteOrderDetailByOrderId(orderId);
                                    dba.deleteOrderExtraDetailByOrderId(orderId);
                                    dba.deleteCardByOrderId(orderId);
                                    dba.deleteCashByOrderId(orderId);
                                    dba.close();

                                }
                                order.setOrderDate(response.body().getOrders().get(0).getOrderDate());
                                order.setFishNum(String.valueOf(response.body().getOrders().get(0).getFishNum()));
                                order.setCustomerName(response.body().getOrders().get(0).getCustomerName());
                                // Stock is refreshed and the shared state cleared before the
                                // screen either closes with RESULT_OK or renders the receipt,
                                // whose task finishes only new and locally edited orders.
                                ServiceTools.getStockProducts(mContext,null);
                                clearSharedOrderState();

                                if (!hasPrint) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    executeAsyncTask(new preparePrinterFile());
                                }
                            } else {
                                // A reply without an order entry has no message of its own.
                                Toast.makeText(getApplicationContext(), response.body() != null && response.body().getOrders() != null && response.body().getOrders().size() > 0 ? response.body().getOrders().get(0).getMessage() : getString(R.string.str_connection_problem), Toast.LENGTH_LONG).show();
                                // When the refusal lists finished products, their stock is written
                                // to the selected products and the database, and the receipt list
                                // is redrawn after each one.
                                if (response.body() != null && response.body().getOrders() != null && response.body().getOrders().size() > 0 && response.body().getOrders().get(0) != null &&
                                        response.body().getOrders().get(0).getFinishProduct().size() > 0) {
                                    List<FinishProduct> finishProducts = response.body().getOrders().get(0).getFinishProduct();
                                    if (dba == null) {
                                        dba = new DbAdapter(OrderActivity.this);
                                    }
                                    dba.open(DbAdapter.WRITABLE_DATABASE);
                                    for (FinishProduct fp : finishProducts) {
                                        if (fp != null) {

                                            Product product = receiptViewFragment.selectedProductObjs.get(String.valueOf(fp.getGoodInfCode()));
                                            if (product != null) {
                                                product.setStock(fp.getStock());
                                            }
                                            dba.updateStockProduct(String.valueOf(fp.getGoodInfCode()), fp.getStock());
                                            receiptViewFragment.refreshList();
                                        }
                                    }
                                    //------------------------------------
                                    if (response.body().getOrders().get(0).getRequest().getNeedToConfirm() && orderViewFragment != null) {
                                        orderViewFragment.showDialogFinishStockProduct(null, getString(R.string.str_msg_finish_product), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                executeAsyncTask(new SendOrderAsync(hasPrint, true));
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Any non-success HTTP reply only shows its status message; the order
                            // and stored rows stay as they were.
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<SaveDataResponse> call, Throwable t) {
                        dismissDialog();
                        if (mode == MODE_EDIT_LOCAL)
                            order.setId(orderId);
                        Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        });
                // A second send goes to the web-service address with the package built by
                // Packages.getOrderSend. The task's result depends only on whether that reply is
                // the text "null", and any exception is logged and yields false.
                postValues.put(ProjectInfo._ws_data, Packages.getOrderSend(getAuthorizedUserId(), order, mContext));
                json = ServiceTools.getDataFromUrl(postValues, getWsAddress());
                if (!json.equals("null")) result = true;
            } catch (Exception ex) {
                Log.e("mPOS", "" + ex.toString());
            }
            return result;
        }
        @Override
        protected void onPostExecute(Boolean result) {

            // The progress dialog may already have been closed by the Retrofit callback;
            // dismissDialog checks isShowing for that reason.
            mDialog.dismiss();

        }
        private void dismissDialog(){
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        }

    }

    private void saveOrderDetail(List<OrderDetail>orderDetails){
        // Inserts each given detail, then its extras linked to the newly returned detail id and
        // the detail's order id. The name, extra id, group and quantity are set back to their own
        // values, so only the time stamp and the two ids change.
        for (OrderDetail orderDetail:orderDetails ) {
            long orderDetailId = dba.addOrderDetail(orderDetail);
            if(orderDetail.getOrderExtraDetails()!=null && orderDetail.getOrderExtraDetails().size()>0){

                for (OrderExtraDetailObj orderExtraDetailObj: orderDetail.getOrderExtraDetails())
                {
                    orderExtraDetailObj.setName(orderExtraDetailObj.getName());
                    orderExtraDetailObj.setExtraId(orderExtraDetailObj.getExtraId());
                    orderExtraDetailObj.setLastUpdate(System.currentTimeMillis());
                    orderExtraDetailObj.setOrderDetailId(orderDetailId);
                    orderExtraDetailObj.setOrderId(orderDetail.getOrderId());
                    orderExtraDetailObj.setGroup(orderExtraDetailObj.getGroup());
                    orderExtraDetailObj.setQuantity(orderExtraDetailObj.getQuantity());
                    dba.addOrderExtraDetail(orderExtraDetailObj);
                }
            }
        }
    }
    private void createOrderObject(boolean confirm){
        // Fills the order for sending from the static receipt values and the current selection.
        // The table is set only when one is chosen, the date is now, and the customer name is
        // fixed. Every selected product becomes new detail lines, except that a product whose code
        // matches a stored detail reuses that detail's id. Payments come from the shared static
        // lists.
        ArrayList<OrderDetail> orderDetails= new  ArrayList<>();
        if(order==null)
            order=new Order();
        if (receiptViewFragment != null) {
            if(ReceiptViewFragment.selectedTable!=null)
                order.setTableId(ReceiptViewFragment.selectedTable.getId());
        }
        // The total discount is stored as a formatted price string, not as a number.
        order.setTotalDiscount(ServiceTools.formatPrice(ReceiptViewFragment.sumDiscount));
        order.setServiceRateTotal( ReceiptViewFragment.selectedServiceRateTotal);
        order.setServiceRate(ReceiptViewFragment.ServiceRate);
        order.setServiceRateType(ReceiptViewFragment.ServiceRateType);
        order.setOrderDate(System.currentTimeMillis());
        order.setProductObjs(new ArrayList<Product>());
        order.setHasConfirm(confirm);
        order.setDescription(description);
        order.setNegativeInventoryType(getConfigsObj().getNegativeInventory().getValueString());
        order.setCustomerName("مشتری عمومی");
        if(order.getOrderDetails().size()==0){
            if(receiptViewFragment.selectedProductObjs != null){
                for (Map.Entry<String, Product> entry : receiptViewFragment.selectedProductObjs.entrySet())
                {
                    Product product=entry.getValue();
                    if(order.getOrderDetails().size()==0){
                        addNewOrderDetail(orderDetails,product,null);
                    }
                }
            }
        }
        else {
            if(receiptViewFragment.selectedProductObjs != null){
                for (Map.Entry<String, Product> entry : receiptViewFragment.selectedProductObjs.entrySet())
                {
                    Product product = entry.getValue();
                    boolean isInside = false;
                    for (OrderDetail orderD:order.getOrderDetails()){
                        // The selected-products map is keyed by product code, so comparing each
                        // stored detail's code with the key finds the stored line for that
                        // product.
                        if(orderD.getGoodInfCode().equals(entry.getKey())){
                            isInside=true;
                            addNewOrderDetail(orderDetails,product,orderD.getId());
                            break;
                        }
                    }
                    if(!isInside){
                        addNewOrderDetail(orderDetails,product,null);
                    }
                }
            }
        }
        // The old detail list is emptied before the new one replaces it on the order.
        order.getOrderDetails().clear();
        order.setOrderDetails(orderDetails);
        order.setCardPayments(ReceiptViewFragment.cardPayments);
        order.setCashPayments(ReceiptViewFragment.cashPayments);

    }
    /**
     * As Product.getJsonProducts lays it out: one line for the units without extras, then one line
     * per extras group, whose extras apply to that line's whole quantity. The stored id goes on the
     * first line.
     */
    private void addNewOrderDetail(ArrayList<OrderDetail> orderDetails,Product product, Long id){
        // Example: a product with 2 units left plain and one extras group of 1 gives two lines, 2
        // plain units carrying the stored id and 1 unit with the group's extras. With nothing left
        // plain, the first group line gets the id. Every line repeats the product's total,
        // discount and tax.
        List<Product.SelectedExtras> lines = new ArrayList<>(product.getSelectedExtraObjs().values());
        if (product.getRemainWithOutExtra() > 0)
            lines.add(0, product.getNewSelectedExtras(product.getRemainWithOutExtra(), new ArrayList<Extra>()));
        for (Product.SelectedExtras line : lines) {
            OrderDetail orderDetail=new OrderDetail();
            orderDetail.setId(id);
            // Clearing the id after the first line makes only one line reuse the stored detail.
            id = null;
            orderDetail.setDiscount(product.getCalcDiscount());
            orderDetail.setGoodInfCode(product.getGoodInfCode());
            orderDetail.setQuantity(line.getCount());
            orderDetail.setSellingPrice(product.getSellingPrice());
            orderDetail.setTotal(product.getTotal());
            orderDetail.setName(product.getName());
            orderDetail.setCharge(product.getTaxCharge());
            orderDetail.setTax(product.getTaxCharge());
            for (Extra extra : line.getExtraObjs()) {
                OrderExtraDetailObj orderExtraDetailObj = new OrderExtraDetailObj();
                orderExtraDetailObj.setExtraId(extra.getExtraId());
                orderExtraDetailObj.setName(extra.getName());
                orderExtraDetailObj.setSellingPrice(extra.getSellingPrice());
                orderDetail.getOrderExtraDetails().add(orderExtraDetailObj);
            }
            orderDetails.add(orderDetail);
        }
    }
    private void askDialogForSendOrder( final boolean hasPrint){
        // Nothing is sent while no product is selected; otherwise the user must confirm before the
        // token request starts.
        if (receiptViewFragment.selectedProductObjs == null || receiptViewFragment.selectedProductObjs.size()==0) {
            Toast.makeText(OrderActivity.this, getString(R.string.str_msg_no_data_for_send), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_ask_send_order));
        builder.setPositiveButton(getString(R.string.str_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkToken(hasPrint);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * A fresh token is requested first, and the order is sent only after it is stored, with
     * confirm false. A 401 (Unauthorized) reply offers to log out, which resets the user id to 0 and
     * opens the login screen.
     */
    public void   checkToken( final boolean hasPrint){

        // Requests the token with the selected profile id and the entered password. A success
        // whose body is null neither stores a token nor sends, and a network failure only shows a
        // connection message.
        ApiInterface apiInterface = ApiClient.setTokenRetrofit(getServerAddress()).create(ApiInterface.class);
        AuthoriseBody authoriseBody = new AuthoriseBody();
        authoriseBody.setUserId( getSelected_profile_id());
        authoriseBody.setPassword(getInput_pass());
        Call<AuthoriseResult> call=apiInterface.Authorise(authoriseBody);
        call.enqueue(new Callback<AuthoriseResult>() {
            @Override
            public void onResponse(Call<AuthoriseResult> call, Response<AuthoriseResult> response) {
                if (response.isSuccessful()) {
                    if (response.body()!=null){
                        setPrefUserToken(response.body().getToken());
                        executeAsyncTask(new SendOrderAsync(hasPrint,false));

                    }

                } else {
                    if(response.code() == 401) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // Only a 401 reply offers the fixed log-out message; other error codes are
                        // ignored without any message.
                        builder.setMessage("لطفا از حساب خود خارج شده و دوباره وارد شوید!");
                        builder.setPositiveButton(mContext.getString(R.string.str_accept), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setUserId(0L);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                        builder.setNegativeButton(mContext.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthoriseResult> call, Throwable t) {
                Toast.makeText(mContext, R.string.str_connection_problem, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Page 0 is the receipt and page 1 the order. getItem hands out the activity's fragment
     * fields, creating them on first use, and every page the pager instantiates, including one
     * restored by the FragmentManager, is recorded by position for setFragments.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        /**
         * Return the Fragment associated with a specified position.
         *
         * @param position
         */
        @Override
        public Fragment getItem(int position) {
            // The FragmentManager calls getItem only when it holds no fragment for the page;
            // otherwise instantiateItem receives the existing fragment, which then goes into the
            // registry.
            Log.d("@RM","ADAPTER");
            Fragment fragment;
            if(position==1){
                if(orderViewFragment==null)
                    orderViewFragment=OrderViewFragment.getInstance();
                fragment=orderViewFragment;
            }
            else{
                if(receiptViewFragment==null)
                    receiptViewFragment=ReceiptViewFragment.getInstance();
                fragment=receiptViewFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
        @Override
        public int getItemPosition(Object object){
            // Reporting POSITION_NONE makes a data-set change destroy and re-instantiate both
            // pages, which re-registers them.
            return POSITION_NONE;
        }
    }
}
