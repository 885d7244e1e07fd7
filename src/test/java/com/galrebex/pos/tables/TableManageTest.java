/*
 * Exercises the table-picking dialog against a seeded local server: setUp rewrites the seed so
 * server table ids are 11..14, starts the server, signs in and syncs, so the local database holds
 * the same tables before any dialog opens. Each test opens the dialog either from a new order,
 * where Select is shown, or in dashboard mode, where Select is gone, taps a table row and presses
 * a button. It then checks the status both on the server's in-memory data and in the local table
 * rows. As these asserts expect, status 0 is free, 1 is picked for an order and 2 is reserved. The
 * helpers share the "dialog" fragment tag and the server field.
 */
package com.galrebex.pos.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.galrebex.pos.adapter.DeskAdapter;
import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.fragment.TableManageDialog;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;
import com.galrebex.pos.model.savedata.ReserveTable;
import com.galrebex.pos.model.savedata.SaveDataBody;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.ReceiptViewFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import posserver.PosServer;

/** J8: the table dialog from the receipt page (select) and from the main screen (reserve, free). */
@RunWith(RobolectricTestRunner.class)
public class TableManageTest {
    /**
     * Started fresh in setUp and stopped in tearDown; serverStatus reads its live data, so checks
     * see what requests changed.
     */
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        // Server table ids 11..14, so they differ from the local rows' _id.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement t : seed.getAsJsonArray("tables"))
            t.getAsJsonObject().addProperty("id", t.getAsJsonObject().get("id").getAsLong() + 10);
        // The seed on disk is left untouched; the server reads this temporary copy, which is
        // removed when the JVM exits.
        File copy = File.createTempFile("seed", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server = PosServer.start(0, copy.getPath());
        // Sign-in comes before sync, and sync must finish before the tests read tables from the
        // local database in openDashboard.
        TestSupport.signedIn(server);
        TestSupport.sync();
        // These are static, so without a reset a selection left by an earlier test would carry
        // into this one.
        DeskAdapter.tableSelected = 0;
        ReceiptViewFragment.selectedTable = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void selectTableForOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra(ProjectInfo._json_key_type, OrderActivity.MODE_NEW);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        GridView products = activity.findViewById(R.id.grvProducts);
        products.performItemClick(products.getChildAt(0), 0, 0);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        TestSupport.waitFor(() -> true);

        Button btnTables = activity.findViewById(R.id.BtnTables);
        btnTables.performClick();
        DialogFragment dialog = waitForDialog(activity);
        // Select is visible when the dialog comes from an order, unlike the dashboard case, where
        // it is GONE.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.btnSelect).getVisibility());
        tapTable(dialog, "Table 4");
        dialog.getView().findViewById(R.id.btnSelect).performClick();
        // The button's label changing to the table name is the sign that selection finished.
        TestSupport.waitFor(() -> "Table 4".contentEquals(btnTables.getText()));

        // Picking for an order sets status 1 on the server and locally, while the untouched table
        // 11 stays 0.
        assertEquals(1, serverStatus(14));
        assertEquals(1, localTable(14).getStatus());
        assertEquals(0, localTable(11).getStatus());
        // Either state counts, because dismissal may still be in progress.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());

        // The draft saved on Back carries the table.
        activity.onBackPressed();
        DbAdapter dba = new DbAdapter(activity);
        dba.open(1);
        // The draft stores the server id 14, not a local row id.
        assertEquals(14, dba.getAllOrdersByUserId(TestSupport.ALICE).get(0).getTableId());
        dba.close();
    }

    @Test
    public void reserveAndFreeFromDashboard() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogFragment dialog = openDashboard(activity);
        // Dashboard mode hides Select and leaves Reserve and Free.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btnSelect).getVisibility());

        tapTable(dialog, "Table 1");
        dialog.getView().findViewById(R.id.btnReserve).performClick();
        // Reserving closes the dialog, so its removal marks the end of the request.
        TestSupport.waitFor(() -> !dialog.isAdded());
        assertEquals(2, serverStatus(11));
        assertEquals(2, localTable(11).getStatus());

        // A second dialog is built from tables read again from the local database, after the
        // reservation above.
        DialogFragment again = openDashboard(activity);
        tapTable(again, "Table 3");
        again.getView().findViewById(R.id.btnFree).performClick();
        TestSupport.waitFor(() -> serverStatus(13) == 0);
        TestSupport.waitFor(() -> localTable(13).getStatus() == 0);
        // Unlike Reserve, Free leaves the dialog open.
        assertTrue(again.isAdded());
    }

    @Test
    public void takenTableIsRefused() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogFragment dialog = openDashboard(activity);
        // Table 4 shows free here, but another device reserves it meanwhile.
        SaveDataBody body = new SaveDataBody();
        ReserveTable reserve = new ReserveTable();
        reserve.setTableId(14);
        reserve.setForce(true);
        body.setReserveTables(new ArrayList<>(Collections.singletonList(reserve)));
        ApiClient.orderRetrofitClient(BaseActivity.getServerAddress()).create(ApiInterface.class).SaveData(body).execute();

        tapTable(dialog, "Table 4");
        // Clears earlier toasts so the one checked comes from this click.
        ShadowToast.reset();
        dialog.getView().findViewById(R.id.btnReserve).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("قبلا رزرو یاانتخاب شده است!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        // A refused reservation leaves the local row at 0 and sets no selected table.
        assertEquals(0, localTable(14).getStatus());
        assertNull(ReceiptViewFragment.selectedTable);
    }

    /**
     * Builds the table list from the local database, so it needs the sync done in setUp; the
     * "dialog" tag is what waitForDialog looks up.
     */
    private DialogFragment openDashboard(AppCompatActivity activity) {
        DbAdapter dba = new DbAdapter(activity);
        dba.open(1);
        List<Table> tables = dba.getAllTables();
        dba.close();
        TableManageDialog.newInstance(ProjectInfo.Type_Dashboard, 0L, tables)
                .show(activity.getSupportFragmentManager(), "dialog");
        return waitForDialog(activity);
    }

    /**
     * Waits first for the fragment, then for its view and at least one laid-out row, because
     * tapTable searches only rows that exist as child views.
     */
    private static DialogFragment waitForDialog(AppCompatActivity activity) {
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        TestSupport.waitFor(() -> dialog.getView() != null
                && ((RecyclerView) dialog.getView().findViewById(R.id.tableStateRecycler)).getChildCount() > 0);
        return dialog;
    }

    /**
     * Only attached children are searched, so a table scrolled out of view is not found and fails
     * with an AssertionError.
     */
    private static void tapTable(DialogFragment dialog, String name) {
        RecyclerView grid = dialog.getView().findViewById(R.id.tableStateRecycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.contentEquals(((android.widget.TextView) item.findViewById(R.id.tableName)).getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Looks up the shifted server id, so passing an unshifted seed id such as 4 throws an
     * AssertionError.
     */
    private int serverStatus(long id) {
        for (JsonElement t : server.data().getAsJsonArray("tables"))
            if (t.getAsJsonObject().get("id").getAsLong() == id)
                return t.getAsJsonObject().get("status").getAsInt();
        throw new AssertionError("no table " + id);
    }

    /**
     * Opens and closes its own adapter on each call, so it can be polled repeatedly inside waitFor
     * conditions.
     */
    private static Table localTable(long id) {
        DbAdapter dba = new DbAdapter(RuntimeEnvironment.getApplication());
        dba.open(1);
        Table table = dba.getTableById(id);
        dba.close();
        return table;
    }

    /**
     * With an empty list, waitForDialog would never return, since it needs a row, so the dialog's
     * view is awaited directly.
     */
    @Test
    public void emptyListShowsReloadedTables() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TableManageDialog.newInstance(ProjectInfo.Type_Dashboard, 0L, new ArrayList<>())
                .show(activity.getSupportFragmentManager(), "dialog");
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        TestSupport.waitFor(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.btnReserve).performClick();
        RecyclerView grid = dialog.getView().findViewById(R.id.tableStateRecycler);
        // Four rows are the seed's four tables (server ids 11..14), which appear only after the
        // Reserve press with an empty list.
        TestSupport.waitFor(() -> grid.getChildCount() == 4);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.empty_list_inform).getVisibility());
        // Nothing is reserved before the user picks a table.
        assertEquals(0, serverStatus(11));
        assertTrue(dialog.isAdded());
    }

    @Test
    public void scrolledRowsShowNoOtherTablePicked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Table> tables = new ArrayList<>();
        // These 60 tables exist only in the list given to the dialog, not on the server; they are
        // enough rows to force scrolling.
        for (int i = 1; i <= 60; i++) {
            Table table = new Table();
            table.setId(i);
            table.setName("Table " + i);
            table.setCapacity(4);
            tables.add(table);
        }
        TableManageDialog.newInstance(ProjectInfo.Type_Dashboard, 0L, tables)
                .show(activity.getSupportFragmentManager(), "dialog");
        DialogFragment dialog = waitForDialog(activity);
        tapTable(dialog, "Table 2");
        RecyclerView grid = dialog.getView().findViewById(R.id.tableStateRecycler);
        // Ten scrolls of 300 pixels move Table 2 out of view, so the rows now shown reuse recycled
        // item views.
        for (int i = 0; i < 10; i++) {
            grid.scrollBy(0, 300);
            TestSupport.waitFor(() -> true);
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            String name = ((android.widget.TextView) item.findViewById(R.id.tableName)).getText().toString();
            // A selected flag on any visible row would be stale state carried over from the
            // recycled view of Table 2.
            assertFalse(name, item.findViewById(R.id.llItemTable).isSelected());
        }
    }
}
