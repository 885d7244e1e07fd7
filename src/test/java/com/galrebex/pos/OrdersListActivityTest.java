/*
 * Robolectric tests of the orders list. Local drafts written through DbAdapter appear for the
 * signed-in user and open in OrderActivity. The server-orders dialog lists the server's orders,
 * copies a picked one into the local database, sorts and searches. The server tests build a
 * temporary seed with extra orders and start the server on a free port, and each test sets server
 * itself, since tearDown stops it.
 */
package com.galrebex.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galrebex.pos.common.Order;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.model.Getdata.GetDataRespose.Extra;
import com.galrebex.pos.storage.DbAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import posserver.PosServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersListActivityTest {

    private PosServer server;
    /**
     * Built on the same application as the activity, so drafts added through it appear in the list
     * and copies made by the list can be read back.
     */
    private final DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static OrdersListActivity main() {
        return Robolectric.buildActivity(OrdersListActivity.class).setup().get();
    }

    private static Intent nextStarted(OrdersListActivity main) {
        // The activity starts the next screen after background work, so the test polls with peek,
        // which leaves the intent in place for getNextStartedActivity to take.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, int mode, long orderId) {
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        // The -9 defaults make a missing extra fail instead of matching a real 0, such as the
        // order id of a new order.
        assertEquals(mode, intent.getIntExtra(ProjectInfo._json_key_type, -9));
        assertEquals(orderId, intent.getLongExtra(ProjectInfo._json_key_order_id, -9));
    }

    private long addDraft(long userId) {
        // Each draft has fish number "-1", the given user and a subtotal of 12; the returned value
        // is the local row id.
        Order draft = new Order();
        draft.setFishNum("-1");
        draft.setUserId(userId);
        draft.setSubTotal(12);
        db.open(0);
        long id = db.addOrder(draft);
        db.close();
        return id;
    }

    @Test
    public void listsTheUsersDraftsAndOpensThem() {
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
        long draftId = addDraft(TestSupport.ALICE);
        // A draft for user 2 must stay hidden, so only ALICE's draft is counted.
        addDraft(2);
        OrdersListActivity main = main();
        GridView grid = main.findViewById(R.id.grdOrders);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("-1", cell(grid, 0, R.id.tvFishNum));

        grid.performItemClick(null, 0, 0);
        assertOpens(shadowOf(main).getNextStartedActivity(), OrderActivity.MODE_EDIT_LOCAL, draftId);
        main.findViewById(R.id.fabNewOrder).performClick();
        Intent newOrder = shadowOf(main).getNextStartedActivity();
        assertOpens(newOrder, OrderActivity.MODE_NEW, 0);

        addDraft(TestSupport.ALICE);
        // Returning RESULT_OK from the new-order screen makes the list reload and pick up the
        // draft added just before.
        shadowOf(main).receiveResult(newOrder, OrderActivity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** The seed's order 1 (table 2, a cash payment added) and orders 9 (table 1) and 10 (table 4), by time 10, 1, 9. */
    private void startServerWithOrders() throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/server/seed.json"))).getAsJsonObject();
        JsonArray orders = seed.getAsJsonArray("orders");
        JsonObject cash = new JsonObject();
        cash.addProperty("type", "Receipt");
        cash.addProperty("price", 5);
        orders.get(0).getAsJsonObject().getAsJsonArray("cashPayments").add(cash);
        // JsonParser is lenient, so the unquoted keys and single quotes are accepted.
        orders.add(JsonParser.parseString("{id:9,fishNum:'9',orderDate:1765900000000,tableId:1,userId:1,total:8,status:'Saved'}"));
        orders.add(JsonParser.parseString("{id:10,fishNum:'10',orderDate:1765700000000,tableId:4,userId:1,total:3,status:'Saved'}"));
        // A temporary copy leaves the shared seed.json unchanged, and port 0 lets the server take
        // any free port.
        Path path = Files.createTempFile("seed", ".json");
        Files.writeString(path, seed.toString(), StandardCharsets.UTF_8);
        server = PosServer.start(0, path.toString());
        TestSupport.signedIn(server);
        TestSupport.sync();
    }

    /** Opens the server orders from the main menu and waits for them and the first sort. */
    private GridView openServerOrders(OrdersListActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_server_orders);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grvOrders);
        // A count of 3 means all three orders have arrived; the 500 ms idle then lets the first
        // sort run.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3);
        idle(500);
        return grid;
    }

    private static void idle(long millis) {
        // idleFor advances Robolectric's main looper clock and runs the tasks due by then; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String cell(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    private static List<String> fishNums(GridView grid) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) result.add(cell(grid, i, R.id.tvFishNum));
        return result;
    }

    @Test
    public void pickedServerOrderIsCopiedAndOpened() throws Exception {
        startServerWithOrders();
        OrdersListActivity main = main();
        GridView grid = openServerOrders(main);
        // The position is looked up by fish number, since the shown order depends on the sort.
        grid.performItemClick(null, fishNums(grid).indexOf("1"), 0);

        Intent intent = nextStarted(main);
        assertOpens(intent, OrderActivity.MODE_EDIT_SERVER, 1);
        // The copy is read back by its server id of 1. It is checked for its table, one Burger
        // line of quantity 2, one Extra cheese line and the cash payment of 5 added to the seed.
        db.open(1);
        Order copy = db.getOrderByServerId(1);
        List<OrderDetail> details = db.getAllOrderDetailsByOrderId(1);
        List<Extra> extras = db.getAllExtraByOrderId(1);
        double cash = db.getCashPaymentMobile(1).get(0).getPrice();
        db.close();
        assertEquals("1", copy.getFishNum());
        assertEquals(2L, copy.getTableId());
        assertEquals(1, details.size());
        assertEquals("Burger 2.0", details.get(0).getName() + " " + details.get(0).getQuantity());
        assertEquals(1, extras.size());
        assertEquals("Extra cheese 2.0", extras.get(0).getName() + " " + extras.get(0).getQuantity());
        assertEquals(5, cash, 0);

        // Opening the intent loads the copied order, and the 1000 ms idle gives the screen's
        // posted work time to run.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        idle(1000);
        assertEquals(1, order.order.getOrderDetails().size());
    }

    @Test
    public void serverOrdersSortAndSearch() throws Exception {
        startServerWithOrders();
        GridView grid = openServerOrders(main());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the first sort the list is 10, 9, 1. Sorting by fish number compares numbers,
        // giving 1, 9, 10 rather than the text order 1, 10, 9. Sorting by time gives 10, 1, 9.
        assertEquals(Arrays.asList("10", "9", "1"), fishNums(grid));
        // Each cell shows its table as "Table N".
        assertEquals("Table 4", cell(grid, 0, R.id.tvTable));
        dialog.findViewById(R.id.btnSortByFishNum).performClick();
        assertEquals(Arrays.asList("1", "9", "10"), fishNums(grid));
        dialog.findViewById(R.id.btnSortByTime).performClick();
        assertEquals(Arrays.asList("10", "1", "9"), fishNums(grid));

        EditText search = dialog.findViewById(R.id.tvSearch);
        // Search maps Extended Arabic-Indic digits to ASCII, so typing U+06F1 U+06F0 finds fish
        // number 10. Each change takes effect once the main looper is advanced 400 ms.
        search.setText("\u06F1\u06F0");
        idle(400);
        assertEquals(Arrays.asList("10"), fishNums(grid));
        // Arabic-Indic digit nine, U+0669, is mapped too and finds order 9.
        search.setText("\u0669");
        idle(400);
        assertEquals(Arrays.asList("9"), fishNums(grid));
        // Lower-case "table 2" still finds order 1, which sits on table 2.
        search.setText("table 2");
        idle(400);
        assertEquals(Arrays.asList("1"), fishNums(grid));
    }
}
