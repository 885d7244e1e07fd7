/*
 * Checks sending from OrderActivity's receipt page to the server, and how the screen reacts when
 * the server refuses. Each test picks its server through start, because the stock policy lives in
 * the server's seed; tearDown stops whichever one was started. Orders are built with SendSteps
 * taps, then checked in the server's JSON, in local stock and among local drafts, which are orders
 * whose fish number is "-1". The refusal tests make local stock of 202 disagree with the server,
 * so the server is the one that finds too little stock.
 */
package com.galrebex.pos.send;

import static com.galrebex.pos.send.SendSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.LoginActivity;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.galrebex.pos.common.Order;
import com.galrebex.pos.model.savedata.CashPayment;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.ReceiptViewFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import posserver.PosServer;

/** J12: sending an order from the receipt page, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class SendOrderTest {

    /**
     * Assigned in start, since each test picks its own server.
     */
    private PosServer server;

    @Before
    public void setUp() {
        // Only statics are reset here; signing in and syncing wait for start, once the test has
        // chosen a server.
        reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(PosServer posServer) {
        server = posServer;
        TestSupport.signedIn(server);
        TestSupport.sync();
    }

    @Test
    public void sendsNewOrderAndCloses() {
        start(TestSupport.startServer());
        OrderActivity activity = open(OrderActivity.MODE_NEW, 0);
        // With nothing ordered, sending shows a toast instead of a confirmation, so fabSend is
        // clicked directly and not through send, which would accept a dialog.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fabSend).performClick();
        assertEquals(activity.getString(R.string.str_msg_no_data_for_send), ShadowToast.getTextOfLatestToast());

        // 101 is taken twice, once with the extra in cell 0 and once plain, then 102 plain and 201
        // with its cell-0 extra.
        tapWithExtra(activity, "101", 0);
        tap(activity, "101");
        tap(activity, "102");
        tapWithExtra(activity, "201", 0);
        activity.receiptViewFragment.changeTable(1);
        // Tapping the service rate label opens a dialog; accepting it applies the rate the server
        // then reports as Percent.
        activity.findViewById(R.id.tvServiceRateLabel).performClick();
        accept();
        // A cash receipt of 20 goes straight into the static list the receipt page sends.
        CashPayment cash = new CashPayment();
        cash.setType("Receipt");
        cash.setPrice(20);
        ReceiptViewFragment.cashPayments.add(cash);
        send(activity, R.id.fabSend);
        TestSupport.waitFor(activity::isFinishing);
        // Local stock is updated after the screen closes, so the test waits for 101 to read 18
        // instead of checking at once.
        TestSupport.waitFor(() -> localStock("101") == 18);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject order = serverOrder(server, 2);
        assertEquals(1, order.get("tableId").getAsLong());
        assertEquals("Percent", order.get("serviceRateType").getAsString());
        // Lines come back in tap order with their extras; the two 101 lines stay separate because
        // one carries an extra, and quantity sums them to 2.
        assertEquals(Arrays.asList("101 1.0 []", "101 1.0 [Extra cheese]", "102 1.0 []", "201 1.0 [Extra shot]"), lines(order));
        assertEquals(42.75, order.get("total").getAsDouble(), 0);
        assertEquals("Prompt", order.get("negativeInventoryType").getAsString());
        assertEquals(2, quantity(order, "101"), 0);
        assertEquals(1, quantity(order, "102"), 0);
        assertEquals(20, order.getAsJsonArray("cashPayments").get(0).getAsJsonObject().get("price").getAsDouble(), 0);
        assertEquals(18, serverStock(server, "101"), 0);
        assertEquals(9, serverStock(server, "102"), 0);
        // The new order is number 2 on the server, after the seeded order 1, and that number is
        // copied back onto the screen's order.
        assertEquals("2", activity.order.getFishNum());
        // A successful send empties the static cash payments and leaves no draft.
        assertTrue(ReceiptViewFragment.cashPayments.isEmpty());
        assertTrue(drafts().isEmpty());

        // The next order sends only what its own screen shows: no table, no service charge.
        OrderActivity next = open(OrderActivity.MODE_NEW, 0);
        tap(next, "103");
        send(next, R.id.fabSend);
        TestSupport.waitFor(next::isFinishing);
        JsonObject nextOrder = serverOrder(server, 3);
        // tableId and serviceRate of 0 and no serviceRateType show that the previous screen's
        // table and rate were not carried over.
        assertEquals(0, nextOrder.get("tableId").getAsLong());
        assertEquals(0, nextOrder.get("serviceRate").getAsDouble(), 0);
        assertFalse(nextOrder.has("serviceRateType"));
    }

    @Test
    public void promptRefusalUpdatesStockAndResendsWithConfirm() {
        start(TestSupport.startServer());
        // The server holds 2 of 202 while local stock says 10, so the screen allows three and only
        // the server refuses.
        long draftId = draftOfThreeJuices();

        OrderActivity activity = open(OrderActivity.MODE_EDIT_LOCAL, draftId);
        send(activity, R.id.fabSend);
        // Under the Prompt policy the server's refusal message is toasted and a confirmation
        // question follows.
        TestSupport.waitFor(() -> "Not enough stock; confirm to save anyway".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal brings the server's stock of 2, written both into the selected product and
        // into the local database.
        assertEquals(2, activity.receiptViewFragment.selectedProductObjs.get("202").getStock(), 0);
        assertEquals(2, localStock("202"), 0);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_msg_finish_product), shadowOf(question).getMessage().toString());

        // Accepting resends with confirmation; the server saves all three and its stock goes from
        // 2 to -1.
        accept();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(3, quantity(serverOrder(server, 2), "202"), 0);
        assertEquals(-1, serverStock(server, "202"), 0);
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void rejectAlwaysRefusalKeepsTheDraft() throws Exception {
        // The seed's policy becomes RejectAlways, so no confirmation is offered and the order can
        // only stay a draft.
        start(SendSteps.startServer("RejectAlways"));
        setLocalStock("202", 10);
        OrderActivity activity = open(OrderActivity.MODE_NEW, 0);
        for (int i = 0; i < 3; i++) tap(activity, "202");
        send(activity, R.id.fabSend);
        TestSupport.waitFor(() -> "Not enough stock".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, activity.receiptViewFragment.selectedProductObjs.get("202").getStock(), 0);
        assertEquals(2, localStock("202"), 0);
        // The latest dialog here is the send confirmation, already closed: no question about
        // saving anyway is shown.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        activity.onBackPressed();
        assertEquals(1, drafts().size());

        // The draft refused again keeps its id: Back updates it instead of adding a copy.
        activity = open(OrderActivity.MODE_EDIT_LOCAL, drafts().get(0).getId());
        send(activity, R.id.fabSend);
        // Two toasts in all: the first refusal and this one.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        activity.onBackPressed();
        assertEquals(1, drafts().size());
        // Only the seeded order exists and stock is still 2, so nothing was saved.
        assertEquals(1, server.data().getAsJsonArray("orders").size());
        assertEquals(2, serverStock(server, "202"), 0);
    }

    @Test
    public void unauthorizedOffersNewLogin() {
        start(TestSupport.startServer());
        // The stored password is changed after signing in, so the server refuses the send as
        // unauthorized.
        BaseActivity.setInput_pass("0000");
        OrderActivity activity = open(OrderActivity.MODE_NEW, 0);
        tap(activity, "101");
        send(activity, R.id.fabSend);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        accept();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Accepting the question clears the signed-in user, opens LoginActivity and closes the
        // order screen; the server keeps only its seeded order.
        assertEquals(0, BaseActivity.getAuthorizedUserId());
        assertTrue(activity.isFinishing());
        assertEquals(1, server.data().getAsJsonArray("orders").size());
    }

    /** Three orange juices (server stock 2, local stock out of date at 10) left as a local draft. */
    private long draftOfThreeJuices() {
        setLocalStock("202", 10);
        OrderActivity activity = open(OrderActivity.MODE_NEW, 0);
        for (int i = 0; i < 3; i++) tap(activity, "202");
        // Back on an unsent new order stores it as a draft, whose id the test then opens.
        activity.onBackPressed();
        return drafts().get(0).getId();
    }

    static List<Order> drafts() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open(1);
        List<Order> orders = db.getAllOrdersByUserId(TestSupport.ALICE);
        db.close();
        // Drafts are the orders with fish number "-1"; sent orders carry the server's number and
        // are dropped from the list.
        orders.removeIf(o -> !"-1".equals(o.getFishNum()));
        return orders;
    }
}
