/*
 * Robolectric tests of the PIN login screen against a local PosServer. Each test starts from a
 * signed-in server with the saved user and token cleared, so the screen loads the user list
 * instead of moving on. The helpers open the screen, read its user adapter and click buttons in
 * order. The tests cover a good PIN, the wait dialog while the server holds its answer, wrong and
 * empty PINs, a stopped server, the server menu and a saved user.
 */
package com.galrebex.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import posserver.PosServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private PosServer server;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
        // A saved user id other than 0 sends the screen straight to the orders list, as the last
        // test shows, so it is reset here.
        BaseActivity.setUserId(0);
        BaseActivity.setPrefUserToken("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Every test must assign controller, or this line throws.
        controller.destroy();
        server.stop();
    }

    /** Opens the screen and waits for the server's users to fill the cover flow. */
    private LoginActivity open() {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // The adapter stays null until the user list has arrived.
        TestSupport.waitFor(() -> users(login) != null);
        return login;
    }

    private static Adapter users(LoginActivity login) {
        return ((AdapterView<?>) login.findViewById(R.id.profilesView)).getAdapter();
    }

    private void press(LoginActivity login, int... buttons) {
        for (int id : buttons) login.findViewById(id).performClick();
    }

    @Test
    public void pinLoginOpensOrdersList() {
        List<String> httpLog = new ArrayList<>();
        // Collects OkHttp's java.util.logging records so the test can check what the HTTP traffic
        // log shows.
        Handler keep = new Handler() {
            @Override
            public void publish(LogRecord record) {
                httpLog.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName()); // held, so OkHttp logs to this one
        okhttp.addHandler(keep);
        LoginActivity login = open();
        // The seed has two users, listed with alice first.
        assertEquals(2, users(login).getCount());
        assertEquals("alice", ((TextView) users(login).getView(0, null, login.findViewById(R.id.profilesView))
                .findViewById(R.id.tvUsername)).getText().toString());
        for (int i = 0; i < 2; i++) // alice's own image, bob's default avatar
            assertNotNull(((BitmapDrawable) ((ImageView) users(login).getView(i, null, login.findViewById(R.id.profilesView))
                    .findViewById(R.id.imgAvatar)).getDrawable()).getBitmap());

        press(login, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour);
        // Four presses show four U+25CF dots, so the PIN is masked as it is typed.
        assertEquals("\u25CF\u25CF\u25CF\u25CF", ((TextView) login.findViewById(R.id.tvPinCode)).getText().toString());
        press(login, R.id.btnOK);
        // Finishing is the sign that the server accepted the PIN and the next screen was started.
        TestSupport.waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OrdersListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestSupport.ALICE, BaseActivity.getAuthorizedUserId());
        assertEquals(TestSupport.ALICE, BaseActivity.getSelected_profile_id());
        assertEquals(TestSupport.ALICE_PIN, BaseActivity.getInput_pass());
        // The server hands out a 32-character token.
        assertEquals(32, BaseActivity.getPrefUserToken().length());
        // Detached before asserting, so later traffic in this JVM is not collected into this list.
        okhttp.removeHandler(keep);
        // A non-empty log makes the two absence checks meaningful: neither a password field nor
        // the token may appear in it.
        assertTrue(httpLog.size() > 0);
        assertFalse(String.join("\n", httpLog).contains("\"password\""));
        assertFalse(String.join("\n", httpLog).contains(BaseActivity.getPrefUserToken()));
    }

    /** The server holds its answers (its handler is synchronized on it) while the screen waits. */
    @Test
    public void waitDialogStaysUntilTheServerAnswers() {
        LoginActivity login;
        // Holding the lock from setup through pause keeps the user list request unanswered, so the
        // dialog and spinner are seen mid-request.
        synchronized (server) {
            controller = Robolectric.buildActivity(LoginActivity.class).setup();
            login = controller.get();
            pause();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, login.findViewById(R.id.progress_spinner).getVisibility());
        }
        // Leaving the block lets the server answer, after which the dialog is dismissed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, users(login).getCount());

        press(login, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour);
        synchronized (server) {
            // The same check for the login request: the PIN is pressed outside the lock and OK
            // inside it.
            press(login, R.id.btnOK);
            pause();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.isFinishing());
        // After a successful login the spinner is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progress_spinner).getVisibility());
    }

    /** Gives the app's background work time to run, then runs what it posted. */
    private static void pause() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of idling with half-run work.
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyOrWrongPinIsRefused() {
        LoginActivity login = open();
        // An empty PIN is refused on the spot with a toast, so no waiting is needed.
        press(login, R.id.btnOK);
        assertEquals(login.getString(R.string.str_input_password_msg), ShadowToast.getTextOfLatestToast());

        // A wrong PIN of 9999 reaches the server, and the server's Unauthorized message is shown
        // as the toast. The field is then cleared, nothing is started and no user is authorized.
        press(login, R.id.btnNine, R.id.btnNine, R.id.btnNine, R.id.btnNine, R.id.btnOK);
        TestSupport.waitFor(() -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) login.findViewById(R.id.tvPinCode)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, BaseActivity.getAuthorizedUserId());
    }

    @Test
    public void noUserIsRefused() {
        // With the server stopped before the screen opens, loading the users fails with the
        // "error" toast, so no user is selected when OK is pressed.
        server.stop();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        TestSupport.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        press(login, R.id.btnOne, R.id.btnOK);
        assertEquals(login.getString(R.string.str_not_selected_user_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverMenuAndSavedUser() {
        LoginActivity login = open();
        // Menu item 0 clears both the server and lock addresses and returns to the server setup
        // screen.
        shadowOf(login).clickMenuItem(0);
        assertEquals("", BaseActivity.getServerAddress());
        assertEquals("", BaseActivity.getServerLockAddress());
        assertEquals(ServiceConfigActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With a user id saved, a newly built login screen starts the orders list and finishes
        // without asking for a PIN.
        BaseActivity.setUserId(TestSupport.ALICE);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(OrdersListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
