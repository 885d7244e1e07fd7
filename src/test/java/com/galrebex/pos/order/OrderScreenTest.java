/*
 * Robolectric tests of OrderActivity against seeded server data. Before each test a fresh server
 * starts, the user signs in, a sync stores the products locally, and ReceiptViewFragment's statics
 * are cleared. The tests drive the screen by index: tap clicks product grid cells, category
 * switches the category list, addExtras goes through the extras dialog and the quantity picker,
 * and rows and assertTotals read the receipt list and the totals as strings, so expected values
 * depend on the seed's order and prices. Every helper idles the main looper after its click, and
 * drafts saved on leaving are found with draftId and reopened in MODE_EDIT_LOCAL.
 */
package com.galrebex.pos.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.model.Getdata.GetDataRespose.Extra;
import com.galrebex.pos.model.savedata.CashPayment;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.ReceiptViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import posserver.PosServer;

/** The order screen: taking an order, the receipt page and the locally saved draft. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest {

    /**
     * stockPolicies replaces this field with a second server, so tearDown stops whichever server
     * is current.
     */
    private PosServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
        TestSupport.sync();
        // Cleared after the sync, so no table, service charge or payment from an earlier test
        // leaks into this order.
        TestSupport.resetOrderStatics();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void takesAnOrderWithSearchExtrasAndPicker() {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        ViewPager pager = a.findViewById(R.id.pager);
        // A new order opens on the pager's second page, where the fab is visible.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        SearchView search = a.findViewById(R.id.search_view);
        GridView grid = a.findViewById(R.id.grvProducts);
        // The product filter answers asynchronously, so each query is followed by a waitFor; it
        // matches part of a name ("piz") and also a product code ("101").
        search.setQuery("piz", false);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Pizza", text(grid.getChildAt(0), R.id.tvName));
        search.setQuery("101", false);
        TestSupport.waitFor(() -> "Burger".equals(text(grid.getChildAt(0), R.id.tvName)));
        search.setQuery("", false);
        // Clearing the query brings all three products of the first category back.
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        // Three taps on cell 0 give a badge of 3, and the extras button then targets the product
        // tapped last.
        tap(a, 0, 0, 0);
        assertEquals("3", text(grid.getChildAt(0), R.id.tvBadgeNumber));
        assertEquals("Burger", text(a, R.id.btnExtraText));
        // Ticking cells 1 and 0 for 2 of the 3 units splits the burger into a plain row of 1 at 12
        // and a group row of 2 at 31 (12 + 1.5 + 2 = 15.5 each); the extras are listed in cell
        // order, not in the order they were ticked.
        addExtras(a, 2, 1, 0);
        assertEquals(Arrays.asList("Burger||1|12", "Burger|Extra cheese , Bacon|2|31"), rows(a));
        // Both extras form a single group, which is stored under the product's id "101" with the
        // key "1-2".
        assertEquals("[1-2]", a.receiptViewFragment.selectedProductObjs.get("101").getSelectedExtraObjs().keySet().toString());

        ((ViewGroup) a.findViewById(R.id.tabBar)).getChildAt(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabMenu).getVisibility());
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void receiptTotalsAndDescription() {
        OrderActivity a = burgersPizzaSaladJuice();
        // 24 + 15 + 8 + 4; Pizza's discount 1.5; tax 9 and charge 3 on the price less discount,
        // Salad without tax and Orange Juice without charge: 2.88 + 1.62 + 0.24 + 0.36
        assertTotals(a, "51", "1.5", "5.1", "0", "54.6");

        // The description dialog writes both the button text and the activity's description field.
        describe(a, "No onions");
        assertEquals("No onions", text(a, R.id.btnDescription));
        assertEquals("No onions", a.description);
    }

    @Test
    public void serviceChargeTypes() {
        OrderActivity a = burgersPizzaSaladJuice();

        // Percent from the settings (10) is offered first: 10% of the sum 51
        a.findViewById(R.id.tvServiceRateLabel).performClick();
        // d is kept and used again after the label is clicked later, so each click reopens this
        // same dialog instance.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.findViewById(R.id.tvServicePercentType).isSelected());
        assertEquals(View.VISIBLE, d.findViewById(R.id.inputServicePercent).getVisibility());
        assertEquals("10%", text(d.getWindow().getDecorView(), R.id.tvPercent));
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("5.1", text(a, R.id.tvServiceRate));
        assertEquals("Percent", ReceiptViewFragment.ServiceRateType);

        // 5 a person for 2 people; tax and charge (12%) are taken on the service too
        a.findViewById(R.id.tvServiceRateLabel).performClick();
        // Choosing the per-person type shows the people panel and hides the percent input.
        d.findViewById(R.id.tvServicePeopleType).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.panelServicePeople).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.inputServicePercent).getVisibility());
        ((TextView) d.findViewById(R.id.tvPricePeople)).setText("5");
        // Two presses give the 2 people of the comment above, so the count starts at 0 and the
        // service is 5 × 2 = 10.
        d.findViewById(R.id.btnPlus).performClick();
        d.findViewById(R.id.btnPlus).performClick();
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Tax is 5.1 + 12% of 10 = 6.3, and the final sum is 51 - 1.5 + 6.3 + 10 = 65.8.
        assertTotals(a, "51", "1.5", "6.3", "10", "65.8");
        assertEquals("Perperson", ReceiptViewFragment.ServiceRateType);

        // A fixed amount
        a.findViewById(R.id.tvServiceRateLabel).performClick();
        d.findViewById(R.id.tvServicePriceType).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.inputServicePrice).getVisibility());
        ((TextView) d.findViewById(R.id.tvPrice)).setText("7");
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Tax is 5.1 + 12% of 7 = 5.94, and the final sum is 49.5 + 5.94 + 7 = 62.44.
        assertTotals(a, "51", "1.5", "5.94", "7", "62.44");
        assertEquals("Fixed", ReceiptViewFragment.ServiceRateType);
    }

    @Test
    public void extrasGroupsOfTwoProductsShowOnTheirRows() {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        // Two burgers, one of which gets extra cheese; then two coffees from the second category,
        // one of which gets an extra shot (3 + 0.75 = 3.75).
        tap(a, 0, 0);
        addExtras(a, 1, 0);
        category(a, 1);
        tap(a, 0, 0);
        addExtras(a, 1, 0);
        assertEquals(Arrays.asList("Burger||1|12", "Burger|Extra cheese|1|13.5",
                "Coffee||1|3", "Coffee|Extra shot|1|3.75"), rows(a));

        // The second product's group row reopens its own extras, ticked; untick gives the unit back
        row(a, 3).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        GridView extras = (GridView) shadowOf(d).getView();
        View shot = extras.getAdapter().getView(0, null, extras).findViewById(R.id.panelMain);
        assertTrue(shot.isSelected());
        shot.performClick();
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Unticking the only extra merges the unit back into the plain coffee row, giving 2 at 6.
        assertEquals(Arrays.asList("Burger||1|12", "Burger|Extra cheese|1|13.5", "Coffee||2|6"), rows(a));

        // + on the first product's group row, delete on the second product's row
        row(a, 1).findViewById(R.id.btnPlus).performClick();
        row(a, 2).findViewById(R.id.btnDelete).performClick();
        assertEquals(Arrays.asList("Burger||1|12", "Burger|Extra cheese|2|27"), rows(a));
        // 1 plain unit plus 2 grouped units gives the burger's 3 units for the order.
        assertEquals(3, a.receiptViewFragment.selectedProductObjs.get("101").getSelectedForOrder(), 0);
    }

    @Test
    public void extrasButtonKeepsItsProductThroughACategoryChange() {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        // Switching category after tapping the burger must leave the extras button on the burger,
        // so cell 1 (Bacon) is added to it: 12 + 2 = 14.
        tap(a, 0, 0);
        category(a, 1);
        assertEquals("Burger", text(a, R.id.btnExtraText));
        addExtras(a, 1, 1);
        assertEquals(Arrays.asList("Burger||1|12", "Burger|Bacon|1|14"), rows(a));
    }

    @Test
    public void minusAtTheLastUnitOfARowAndADraftWithoutService() {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        tap(a, 0, 0);
        addExtras(a, 1, 0);
        // Minus on the plain row at its last unit removes that row, and the extras group stays.
        row(a, 0).findViewById(R.id.btnMinus).performClick();
        assertEquals(Arrays.asList("Burger|Extra cheese|1|13.5"), rows(a));
        // Pressing back saves the order as a local draft.
        a.onBackPressed();

        long id = draftId();
        assertEquals(1, details(id).get(0).getQuantity(), 0);
        OrderActivity b = open(OrderActivity.MODE_EDIT_LOCAL, id);
        assertEquals(Arrays.asList("Burger|Extra cheese|1|13.5"), rows(b));
        // No service charge was chosen, so the reopened draft shows 0.
        assertEquals("0", text(b, R.id.tvServiceRate));
    }

    @Test
    public void stockPolicies() throws Exception {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        category(a, 1);
        // Two taps on the second product of category 1 reach its stock of 2.
        tap(a, 1, 1);
        // Prompt: past the stock of 2 it asks; No keeps 2, Yes adds and is not asked again
        ShadowAlertDialog.reset();
        tap(a, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.str_ask_finish_stock_product), shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", text(grid(a).getChildAt(1), R.id.tvBadgeNumber));
        tap(a, 1);
        // Yes adds the third unit; the next tap asks nothing and brings the count to 4.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowAlertDialog.reset();
        tap(a, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("4", text(grid(a).getChildAt(1), R.id.tvBadgeNumber));

        // RejectAlways refuses with its toast
        server.stop();
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        // Writes a copy of the seed in which every "Prompt" becomes "RejectAlways", and restarts
        // the server from that copy.
        Files.write(seed.toPath(), new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")
                .replace("\"Prompt\"", "\"RejectAlways\"").getBytes("UTF-8"));
        server = PosServer.start(0, seed.getPath());
        TestSupport.signedIn(server);
        // A second sync stores the changed policy in the local database before the new screen
        // opens.
        TestSupport.sync();
        OrderActivity b = open(OrderActivity.MODE_NEW, 0);
        category(b, 1);
        tap(b, 1, 1);
        ShadowAlertDialog.reset();
        tap(b, 1);
        // Under RejectAlways no dialog appears; a toast refuses the unit and the badge stays at 2.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(b.getString(R.string.str_finish_stock_product), ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(grid(b).getChildAt(1), R.id.tvBadgeNumber));
    }

    @Test
    public void draftIsSavedOnUpAndReopened() {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        tap(a, 0, 0, 0);
        addExtras(a, 2, 1, 0);
        tap(a, 1);
        // Choosing table 3 leads to table id 4 being saved and to "Table 4" on the button, as the
        // checks below show.
        a.receiptViewFragment.returnTableNumber(3);
        a.findViewById(R.id.tvServiceRateLabel).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.tvServicePriceType).performClick();
        ((TextView) d.findViewById(R.id.tvPrice)).setText("7");
        press(d, DialogInterface.BUTTON_POSITIVE);
        CashPayment cash = new CashPayment();
        cash.setType("Receipt");
        cash.setPrice(20);
        // One cash payment of 20 of type "Receipt", passed with an empty card list; it shows on
        // the receipt button as "20".
        a.receiptViewFragment.returnCardCashList(new ArrayList<>(), new ArrayList<>(Arrays.asList(cash)));
        describe(a, "Window seat");
        String finalSum = text(a, R.id.tvFinalSum);

        // The up button saves the draft, sets RESULT_OK and finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        long id = draftId();
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
        db.open(1);
        Order saved = db.getOrderById(id);
        List<Extra> extras = db.getAllExtraByOrderId(id);
        int cashRows = db.getCashPaymentMobile(id).size();
        db.close();
        // The saved subtotal holds the displayed final sum, including service and tax.
        assertEquals(Double.parseDouble(finalSum), saved.getSubTotal(), 0.001);
        assertEquals(4, saved.getTableId());
        assertEquals("Fixed", saved.getServiceRateType());
        assertEquals(7, saved.getServiceRateTotal(), 0);
        // The group of 2 units with two extras is stored as two extra rows, each with group "1-2"
        // and quantity 2; the burger's order detail holds all 3 units.
        assertEquals(2, extras.size());
        assertEquals("1-2", extras.get(0).getGroup());
        assertEquals(2, extras.get(0).getQuantity(), 0);
        assertEquals(1, cashRows);
        assertEquals(3, details(id).get(0).getQuantity(), 0);

        // Cleared before reopening, so whatever shows next comes from the saved draft and not from
        // statics left over.
        TestSupport.resetOrderStatics();
        OrderActivity b = open(OrderActivity.MODE_EDIT_LOCAL, id);
        assertEquals(Arrays.asList("Burger||1|12", "Burger|Extra cheese , Bacon|2|31", "Pizza||1|15"), rows(b));
        // The product badge is restored from the draft as well.
        assertEquals("3", text(grid(b).getChildAt(0), R.id.tvBadgeNumber));
        assertEquals("Table 4", text(b, R.id.BtnTables));
        assertEquals("7", text(b, R.id.tvServiceRate));
        assertEquals(finalSum, text(b, R.id.tvFinalSum));
        assertEquals("20", text(b, R.id.BtnReceipt));
        assertEquals("Window seat", text(b, R.id.btnDescription));

        // Saved again unchanged, it keeps its service charge; the next new order starts without
        // this one's table and service charge
        b.onBackPressed();
        db.open(1);
        assertEquals("Fixed", db.getOrderById(id).getServiceRateType());
        db.close();
        // The next new order starts clean; it is read back as id + 1, which assumes local ids are
        // handed out one after another.
        OrderActivity c = open(OrderActivity.MODE_NEW, 0);
        tap(c, 1);
        assertEquals("0", text(c, R.id.tvServiceRate));
        c.onBackPressed();
        db.open(1);
        Order next = db.getOrderById(id + 1);
        db.close();
        assertEquals(0, next.getTableId());
        assertNull(next.getServiceRateType());
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // idleFor moves the looper clock forward 1.5 seconds, so delayed posts due within that
        // time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static OrderActivity open(int mode, long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra(ProjectInfo._json_key_type, mode);
        intent.putExtra(ProjectInfo._json_key_order_id, orderId);
        // The idle after setup lets the work posted during creation, such as loading a draft,
        // finish before the test reads the screen.
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static void describe(Activity a, String description) {
        a.findViewById(R.id.btnDescription).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.findViewById(R.id.tvInput)).setText(description);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Dialog buttons answer through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static OrderActivity burgersPizzaSaladJuice() {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        tap(a, 0, 0, 1, 2);
        category(a, 1);
        tap(a, 1);
        return a;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.grvProducts);
    }

    private static void tap(Activity a, int... positions) {
        for (int position : positions) {
            // Clicks the laid-out child at that position, so the cell must be among the grid's
            // current children.
            grid(a).performItemClick(grid(a).getChildAt(position), position, 0);
            idle();
        }
    }

    private static void category(Activity a, int position) {
        ListView categories = a.findViewById(R.id.lstCategories);
        categories.performItemClick(categories.getChildAt(position), position, 0);
        idle();
    }

    /** The extras button: ticks these cells of the extras dialog, accepts, and gives the picker the count. */
    private static void addExtras(OrderActivity a, int count, int... cells) {
        a.findViewById(R.id.btnExtra).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content view is the extras GridView.
        GridView extras = (GridView) shadowOf(d).getView();
        for (int cell : cells) {
            // A fresh cell view is built from the adapter rather than taken from the laid-out
            // grid; clicking its panelMain ticks that extra.
            extras.getAdapter().getView(cell, null, extras).findViewById(R.id.panelMain).performClick();
        }
        press(d, DialogInterface.BUTTON_POSITIVE);
        // After the extras are accepted, a picker fragment tagged "number_dialog" asks how many
        // units get them.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("number_dialog");
        assertNotNull(picker);
        View root = picker.getDialog().getWindow().getDecorView();
        // The picker's digit button is found by its label, and done_button confirms the number.
        button(root, String.format("%d", count)).performClick();
        root.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        idle();
    }

    private static View button(View v, String label) {
        // Depth-first search that returns the first Button with that exact text, or null if there
        // is none.
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.lstItems);
        // Builds a new row view from the adapter, so rows outside the visible area can be read and
        // their buttons clicked.
        return list.getAdapter().getView(position, null, list);
    }

    /** Receipt rows as "name|extras|quantity|price". */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.lstItems);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = row(a, i);
            // An extras column that is not visible is recorded as an empty field.
            boolean extras = v.findViewById(R.id.tvExtras).getVisibility() == View.VISIBLE;
            rows.add(text(v, R.id.tvName) + "|" + (extras ? text(v, R.id.tvExtras) : "") + "|"
                    + text(v, R.id.tvQuantity) + "|" + text(v, R.id.tvPrice));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void assertTotals(Activity a, String sum, String discount, String tax, String service, String fin) {
        // All five values are compared as one list, so a failure shows every total at once.
        assertEquals(Arrays.asList(sum, discount, tax, service, fin), Arrays.asList(text(a, R.id.tvSum),
                text(a, R.id.tvDiscount), text(a, R.id.tvTaxCharge), text(a, R.id.tvServiceRate), text(a, R.id.tvFinalSum)));
    }

    /** The local id of the one draft (fish number "-1") in the database. */
    private static long draftId() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
        db.open(1);
        List<Order> drafts = new ArrayList<>();
        // Only Alice's orders are searched, and exactly one draft must exist, so a draft left over
        // from an earlier step makes this fail.
        for (Order o : db.getAllOrdersByUserId(TestSupport.ALICE)) {
            if ("-1".equals(o.getFishNum())) {
                drafts.add(o);
            }
        }
        db.close();
        assertEquals(1, drafts.size());
        return drafts.get(0).getId();
    }

    private static List<OrderDetail> details(long orderId) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
        db.open(1);
        List<OrderDetail> details = db.getAllOrderDetailsByOrderId(orderId);
        db.close();
        return details;
    }

    @Test
    public void percentServiceAndItsTaxFollowAddedItems() {
        // Totals before any service: sum 51, discount 1.5, tax 5.1.
        OrderActivity a = burgersPizzaSaladJuice();
        a.findViewById(R.id.tvServiceRateLabel).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // 10% of the sum 51, and tax and charge (12%) on that 5.1 on top of the items' 5.1
        assertTotals(a, "51", "1.5", "5.71", "5.1", "60.31");
        // + on the Orange Juice row (4, tax 0.36): 10% of 55, and 12% of that 5.5
        row(a, 3).findViewById(R.id.btnPlus).performClick();
        // Tax is 5.1 + 0.36 + 12% of 5.5 = 6.12, and the final sum is 53.5 + 6.12 + 5.5 = 65.12.
        assertTotals(a, "55", "1.5", "6.12", "5.5", "65.12");
    }

    @Test
    public void minusAtTheLastGroupKeepsThePlainUnits() {
        OrderActivity a = open(OrderActivity.MODE_NEW, 0);
        tap(a, 0, 0);
        addExtras(a, 1, 0);
        // Minus on the group row at its last unit removes the group, and the plain burger stays as
        // the only unit.
        row(a, 1).findViewById(R.id.btnMinus).performClick();
        assertEquals(Arrays.asList("Burger||1|12"), rows(a));
        assertEquals(1, a.receiptViewFragment.selectedProductObjs.get("101").getSelectedForOrder(), 0);
    }

    @Test
    public void aNewOrderScreenBindsTheSepServiceAgain() {
        // The SEP printer brand makes the order screen bind the service, and the static is cleared
        // so the first bind can be seen.
        BaseActivity.setPrefPrinterBrand(ProjectInfo.SMART_POS_SEP);
        ReceiptViewFragment.sep_service = null;
        ComponentName sep = new ComponentName("ir.sep.android.smartpos", "ir.sep.android.Service.Proxy");
        Binder first = new Binder();
        // Robolectric hands back this binder when the component is bound.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(sep, first);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra(ProjectInfo._json_key_type, OrderActivity.MODE_NEW);
        ActivityController<OrderActivity> closed = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        idle();
        // The first screen stores the first binder in the static.
        assertSame(first, ReceiptViewFragment.sep_service.asBinder());
        closed.destroy();

        Binder second = new Binder();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(sep, second);
        // After the first screen is destroyed, a new screen binds again and replaces the static
        // with the second binder instead of keeping the old one.
        open(OrderActivity.MODE_NEW, 0);
        assertSame(second, ReceiptViewFragment.sep_service.asBinder());
    }
}
