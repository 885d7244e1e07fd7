/*
 * Tests the sync screen end to end under Robolectric, against a replacement server that is started
 * fresh for each test and stopped afterwards, with the signed-in preferences written by
 * TestSupport. Each test opens the activity through open(), clicks a button, and then pumps the
 * main looper with TestSupport.waitFor until the eight status rows show success or failure.
 * status(row) reads those rows by building the resource names tvStatus1 to tvStatus8, and
 * tableRows counts rows directly in the app's SQLite file. The failure tests replace the AsyncTask
 * executor so they can act as the Nth background step starts, which shows that the chain stops at
 * that step; tearDown removes that replacement.
 */
package com.galrebex.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.galrebex.pos.common.Order;
import com.galrebex.pos.storage.DbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import posserver.PosServer;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    /**
     * The server for this test only; tearDown stops it, so seeded data never carries over between
     * tests.
     */
    private PosServer server;
    /**
     * Set by open(); status() reads views from it, so a test must call open() before it reads any
     * status row.
     */
    private SyncActivity sync;
    /**
     * The same application context the activity uses, so the database path and the Wi-Fi service
     * match the app's.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A new server for each test starts from the seed file again, so data written by earlier
        // tests is never seen.
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
    }

    @After
    public void tearDown() {
        // Removes the counting executor that the failure tests install; without this reset, later
        // tests would keep counting tasks and changing the token or stopping the server.
        ShadowPausedAsyncTask.reset();
        server.stop();
    }

    @Test
    public void syncStoresEverythingAndBackRestartsMainScreenInServerLanguage() {
        // Each step starts only after the previous one succeeds, so row 8 is the last row to
        // change; waiting on row 8 alone and then checking rows 1 to 8 shows that no step failed
        // along the way.
        open().findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> status(8).equals(sync.getString(R.string.str_success_to_get_status)));
        for (int row = 1; row <= 8; row++)
            assertEquals(sync.getString(R.string.str_success_to_get_status), status(row));

        // Reads back through the app's own DbAdapter to check that each step stored the number of
        // records the seed holds.
        DbAdapter db = new DbAdapter(context).open(1);
        assertEquals(5, db.getAllProducts().size());
        assertEquals(3, db.getAllExtras().size());
        assertEquals(4, db.getAllTables().size());
        assertEquals(9.0, db.getConfigs().getTax(), 0);
        assertEquals(2, db.getPosDevices().size());
        db.close();
        // The in-memory configuration and the preferences must reflect the same server data as the
        // database, not just the stored rows.
        assertEquals(9.0, BaseActivity.getConfigsObj().getTax(), 0);
        assertEquals(840, BaseActivity.getPrefCurrencyCode());
        assertTrue(BaseActivity.getPreDataBoolean("PermissionReceipt"));
        assertTrue(BaseActivity.getPreDataBoolean("PermissionChangeTableStatus"));
        assertTrue(sync.findViewById(R.id.btnSync).isEnabled());

        // The sync switched the default locale to the server's language, "fa" here; pressing back
        // is expected to restore "en" and restart the order list as a new, cleared task.
        assertEquals("fa", Locale.getDefault().getLanguage());
        sync.onBackPressed();
        Intent main = shadowOf(sync).getNextStartedActivity();
        assertEquals(OrdersListActivity.class.getName(), main.getComponent().getClassName());
        // Exact equality, so the intent must carry these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals("en", Locale.getDefault().getLanguage());
        assertTrue(sync.isFinishing());
    }

    @Test
    public void savedOrdersOrWifiOffFetchNothing() {
        // One unsent local order is enough for the sync to show a warning dialog instead of
        // starting any request.
        DbAdapter db = new DbAdapter(context).open(0);
        db.addOrder(new Order());
        db.close();
        open().findViewById(R.id.btnSync).performClick();
        assertEquals(sync.getString(R.string.str_msg_sync_warnings),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off, this second click is refused with a toast.
        sync.findViewById(R.id.btnSync).performClick();
        assertEquals(sync.getString(R.string.str_no_wifi_signal), ShadowToast.getTextOfLatestToast());

        // Runs a second of pending main-looper work, so any request that had started would have
        // had time to write a status or a row.
        shadowOf(sync.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // An empty status means row 1 was never touched, and so no step began.
        assertEquals("", status(1));
        assertEquals(0, tableRows("products") + tableRows("configs"));
    }

    /** The token goes stale as step 5 (base currency) starts: the server answers it 401. */
    @Test
    public void httpErrorStopsChainAtThatStep() {
        // A one-element array, so the lambda can change the count while the variable itself stays
        // effectively final.
        int[] started = {0};
        // Every AsyncTask execution passes through this executor, and each step starts one task,
        // so the count equals the step number; on the 5th start the token is changed before that
        // task runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (++started[0] == 5)
                BaseActivity.setPrefUserToken("stale");
            // Hands the task to the real thread pool, so requests still run off the main thread
            // and waitFor has to pump the looper for their results.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        open().findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> status(5).equals(sync.getString(R.string.str_failed_to_get_status)));

        // Step 4 succeeded and stored its 4 tables; steps 6 to 8 never started, so no currency,
        // device or permission data arrives.
        assertEquals(sync.getString(R.string.str_success_to_get_status), status(4));
        assertEquals("", status(6) + status(8));
        // The HTTP status text from the server is shown as the toast.
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());
        assertTrue(sync.findViewById(R.id.btnSync).isEnabled());
        assertEquals(4, tableRows("tables"));
        assertEquals(0, tableRows("currencyInfo") + tableRows("posDevice"));
        assertFalse(BaseActivity.getPreDataBoolean("PermissionReceipt"));
        // Exactly 5 tasks started, so no step after the failing one was even queued.
        assertEquals(5, started[0]);
    }

    /** The server goes away as step 3 (tables) starts: its request fails at transport level. */
    @Test
    public void transportFailureStopsChainAtThatStep() {
        int[] started = {0};
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (++started[0] == 3)
                server.stop();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        open().findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> status(3).equals(sync.getString(R.string.str_failed_to_get_status)));

        assertEquals(sync.getString(R.string.str_success_to_get_status), status(2));
        assertEquals("", status(4));
        // A transport failure shows the text "error", while an HTTP error shows the server's
        // status text.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        // The failed step's progress spinner is hidden, not left spinning.
        assertEquals(View.INVISIBLE, sync.findViewById(R.id.progress3).getVisibility());
        assertTrue(sync.findViewById(R.id.btnSync).isEnabled());
    }

    @Test
    public void unauthorisedOffersNewLogin() {
        // A wrong PIN makes the server refuse authorization; the app then shows a dialog whose
        // positive button leads to login.
        BaseActivity.setInput_pass("0000");
        open().findViewById(R.id.btnSync).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handler's posted work, which starts the login activity and finishes this
        // screen.
        shadowOf(sync.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        // The authorized user id is cleared to 0 before the screen moves to login.
        assertEquals(0, BaseActivity.getAuthorizedUserId());
        assertTrue(sync.isFinishing());
        assertEquals(0, tableRows("configs"));
    }

    @Test
    public void deleteAllAsksThenEmptiesEveryTable() {
        // Fills the database through a real sync first, so there is data for Delete all to remove.
        TestSupport.sync();
        DbAdapter db = new DbAdapter(context).open(0);
        // An unsent order as well, which must be deleted together with everything else.
        db.addOrder(new Order());
        db.close();
        open().findViewById(R.id.btnDeleteAll).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sync.getString(R.string.str_msg_delete_all_data_warning), shadowOf(ask).getMessage().toString());
        assertTrue(tableRows("products") > 0);

        // Idling after the click lets the deletion and its toast happen.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(sync.getMainLooper()).idle();
        assertEquals(sync.getString(R.string.str_msg_delete_all_data_success), ShadowToast.getTextOfLatestToast());
        // Opens the app's database file directly by name, so the check does not depend on
        // DbAdapter.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(context.getDatabasePath("GalrebexPOS.db").getPath(), null, 0);
        Cursor tables = sql.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name != 'android_metadata'", null);
        // Expects 13 tables besides android_metadata, so adding a table to the schema means
        // updating this count; the assertion message is the table name, so a failure names the
        // table that still has rows.
        assertEquals(13, tables.getCount());
        while (tables.moveToNext())
            assertEquals(tables.getString(0), 0, tableRows(tables.getString(0)));
        tables.close();
        sql.close();
    }

    private SyncActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its buttons can
        // be clicked straight away.
        sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        return sync;
    }

    private String status(int row) {
        // Looks the id up by name so rows 1 to 8 can be looped over; a name that does not exist
        // gives id 0, and findViewById then returns null.
        int id = sync.getResources().getIdentifier("tvStatus" + row, "id", sync.getPackageName());
        return ((TextView) sync.findViewById(id)).getText().toString();
    }

    private int tableRows(String table) {
        // Opens a separate connection for each call and closes it, so each count sees what the app
        // has committed so far.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(context.getDatabasePath("GalrebexPOS.db").getPath(), null, 0);
        Cursor count = sql.rawQuery("SELECT count(*) FROM " + table, null);
        count.moveToFirst();
        int rows = count.getInt(0);
        count.close();
        sql.close();
        return rows;
    }
}
