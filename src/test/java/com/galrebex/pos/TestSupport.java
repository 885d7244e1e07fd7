/*
 * Shared setup for the Robolectric tests: startServer launches the replacement server, signedIn
 * writes the static preferences that BaseActivity reads, sync fills the local database by running
 * the real sync screen, and waitFor pumps the main looper until a condition holds. The calls have
 * to come in that order: signedIn needs the server's port, and sync needs both the server and the
 * signed-in preferences. resetOrderStatics clears ReceiptViewFragment's static state, which lives
 * on after any single activity is gone.
 */
package com.galrebex.pos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galrebex.pos.fragment.ReceiptManageDialog;
import com.galrebex.pos.view.ReceiptViewFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import posserver.PosServer;

/**
 * Shared steps of the tests: the replacement server, the addresses a run behind the licence check
 * has saved, the signed-in user, and waiting for the app's background work.
 */
public final class TestSupport {

    public static final long ALICE = 1;
    public static final String ALICE_PIN = "1234";

    private TestSupport() {
    }

    public static PosServer startServer() {
        // The port actually in use is read later through server.port().
        return PosServer.start(0, "stubs/server/seed.json");
    }

    /** The preferences a run has once the lock check has passed and a user has signed in. */
    public static void signedIn(PosServer server) {
        Context context = RuntimeEnvironment.getApplication();
        // BaseActivity's static preference holders are set directly, because no activity has run
        // in this process to set them.
        BaseActivity.SP = PreferenceManager.getDefaultSharedPreferences(context);
        BaseActivity.sh = context.getSharedPreferences(BaseActivity.SharedPreferencesGalrebex, Context.MODE_PRIVATE);
        // Drops any value held over from an earlier test.
        BaseActivity.setting = null;
        // Points the app at the local server on the port it actually got.
        BaseActivity.setServerAddress("http://127.0.0.1:" + server.port() + "/");
        BaseActivity.setServerLockAddress("127.0.0.1");
        BaseActivity.setSelected_profile_id(ALICE);
        BaseActivity.setInput_pass(ALICE_PIN);
        BaseActivity.setUserId(ALICE);
    }

    /** Runs the app's own sync screen against the server, so the local database holds its data. */
    public static void sync() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        sync.findViewById(R.id.btnSync).performClick();
        String done = sync.getString(R.string.str_success_to_get_status);
        // Waits on the last status row, which is written only after every earlier step has
        // succeeded.
        waitFor(() -> done.contentEquals(((TextView) sync.findViewById(R.id.tvStatus8)).getText()));
        // Cleared again, as in signedIn, once the sync screen has run.
        BaseActivity.setting = null;
    }

    /** What a fresh process has: no table, service or payments left from an earlier order screen. */
    public static void resetOrderStatics() {
        ReceiptViewFragment.selectedTable = null;
        ReceiptViewFragment.ServiceRate = 0;
        ReceiptViewFragment.ServiceRateType = null;
        ReceiptViewFragment.selectedServiceRateTotal = 0;
        ReceiptViewFragment.cardPayments.clear();
        ReceiptViewFragment.cashPayments.clear();
        ReceiptManageDialog.clear();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A 20-second limit, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // idle() runs the main-thread work that is queued, including AsyncTask results posted
            // back from pool threads; the sleep gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted together with the change that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
