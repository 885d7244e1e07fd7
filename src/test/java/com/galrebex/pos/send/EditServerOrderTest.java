/*
 * Checks that an order copied locally from the server can be edited in OrderActivity's
 * MODE_EDIT_SERVER and sent back, and that leaving without sending discards the copy. Each test
 * starts a server, signs in and syncs. It then stores the local copy directly through DbAdapter,
 * so the order screen finds it by id 1. Results are read back from both sides: the server's JSON
 * data and the local database.
 */
package com.galrebex.pos.send;

import static com.galrebex.pos.send.SendSteps.*;
import static org.junit.Assert.*;

import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.ReceiptViewFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import posserver.PosServer;

/** J13, the order screen's half: a locally copied server order is edited and sent back, or dropped. */
@RunWith(RobolectricTestRunner.class)
public class EditServerOrderTest {

    private PosServer server;

    @Before
    public void setUp() {
        // reset runs first so printer and order-screen statics left by an earlier test cannot leak
        // into this one.
        reset();
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
        TestSupport.sync();
        copyServerOrder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendingReplacesTheServerOrder() {
        OrderActivity activity = open(OrderActivity.MODE_EDIT_SERVER, 1);
        // The copy's single line of two units of 101 appears as one selected product of quantity
        // 2, keyed by its goods code.
        assertEquals(2, activity.receiptViewFragment.selectedProductObjs.get("101").getSelectedForOrder(), 0);
        assertEquals(2, ReceiptViewFragment.selectedTable.getId());
        tap(activity, "102");
        tapWithExtra(activity, "201", 0);
        send(activity, R.id.fabSend);
        TestSupport.waitFor(activity::isFinishing);

        // Still one server order after sending: the edit replaced order 1 instead of adding one,
        // and it keeps fish number "1" and table 2.
        assertEquals(1, server.data().getAsJsonArray("orders").size());
        JsonObject order = serverOrder(server, 1);
        assertEquals("1", order.get("fishNum").getAsString());
        assertEquals(2, order.get("tableId").getAsLong());
        assertEquals(Arrays.asList("101 2.0 []", "102 1.0 []", "201 1.0 [Extra shot]"), lines(order));
        // The one added unit of 102 leaves its server stock at 9.
        assertEquals(9, serverStock(server, "102"), 0);
        assertLocalCopyGone();
    }

    @Test
    public void leavingWithoutSendingDropsTheLocalCopy() {
        // Opening an id with no local copy and backing out must disturb nothing; then the real
        // copy is opened, changed and left without sending.
        open(OrderActivity.MODE_EDIT_SERVER, 99).onBackPressed();
        OrderActivity activity = open(OrderActivity.MODE_EDIT_SERVER, 1);
        tap(activity, "102");
        activity.onBackPressed();
        assertLocalCopyGone();
        // The server's order 1 still has no 102, so nothing was sent on Back.
        assertEquals(0, quantity(serverOrder(server, 1), "102"), 0);
    }

    /** The copy of server order 1 (two burgers on table 2) that the orders list keeps locally. */
    private static void copyServerOrder() {
        // The id, fish number and table match the server's order 1, which is the order that
        // sending from this copy replaces.
        Order order = new Order();
        order.setId(1L);
        order.setFishNum("1");
        order.setOrderDate(1765800000000L);
        order.setTableId(2);
        order.setServiceRate(10);
        order.setServiceRateType("Percent");
        order.setUserId(TestSupport.ALICE);
        OrderDetail detail = new OrderDetail();
        detail.setId(1L);
        detail.setOrderId(1L);
        detail.setGoodInfCode("101");
        detail.setName("Burger");
        detail.setSellingPrice(12);
        detail.setQuantity(2);
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open(0);
        db.addOrder(order);
        db.addOrderDetail(detail);
        db.close();
    }

    private static void assertLocalCopyGone() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open(1);
        // Both the order and its detail rows must be gone; counting orders alone would miss
        // leftover lines.
        assertEquals(0, db.getCountOrders());
        assertEquals(0, db.getAllOrderDetails().size());
        db.close();
    }
}
