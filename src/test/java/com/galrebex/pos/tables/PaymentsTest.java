/*
 * Checks the payment dialog opened from the receipt page of a new order with two units of the
 * first product, whose amount due is 26.88. Rows the dialog adds live in ReceiptManageDialog's
 * static receiptList and, once confirmed, in ReceiptViewFragment's static payment lists. setUp
 * therefore resets those statics, the last card answer's numbers and the stored service before
 * each test. Card terminals are chosen with the printer-brand preference: the dialog starts the
 * terminal's app for a result or, for SMART_POS_P1000, waits for a broadcast, and the test plays
 * the terminal's answer. For SMART_POS_N910 and SMART_POS_SEP a bound IProxy service verifies the
 * sale, and the test binds its own implementation to see those calls.
 */
package com.galrebex.pos.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.common.Receipt;
import com.galrebex.pos.fragment.ReceiptManageDialog;
import com.galrebex.pos.model.savedata.CardPayment;
import com.galrebex.pos.model.savedata.CashPayment;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.ReceiptViewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.sep.android.Service.IProxy;
import posserver.PosServer;

/** J9: the payment dialog from the receipt page; J10: a card terminal answering it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp")
public class PaymentsTest {
    private PosServer server;
    /**
     * The current order screen; reassigned when a test reopens or recreates it.
     */
    private OrderActivity activity;
    /**
     * Kept so tests can pause, resume or recreate the same activity; set by
     * openOrderWithTwoBurgers.
     */
    private ActivityController<OrderActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
        TestSupport.sync();
        // With brand and device 0, the first card button adds its row at once, with no terminal
        // app.
        BaseActivity.setPrefPrinterBrand(0);
        BaseActivity.setPrefPosDevice(0);
        TestSupport.resetOrderStatics();
        // "0" is what a card row keeps when no terminal answer gave it numbers, as the
        // SMART_POS_N910 test checks for a later row.
        ReceiptManageDialog.transactionNum = "0";
        ReceiptManageDialog.cardNum = "0";
        // Cleared so a service kept from an earlier test is not reused.
        ReceiptViewFragment.sep_service = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cashAndCardReachTheSavedOrder() {
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        // Two units of the first product come to 26.88 due.
        assertEquals("26.88", text(pay, R.id.balanceValue));
        assertEquals("First Bank", text(pay, R.id.firstCardText));
        assertNotNull(((ImageView) pay.getView().findViewById(R.id.logoFirstCard)).getDrawable());

        ((TextView) pay.getView().findViewById(R.id.getValue)).setText("10");
        // Cash takes the typed 10, leaving 16.88; the first card then takes exactly the rest,
        // bringing the balance to 0.
        click(pay, R.id.getCash);
        assertEquals("16.88", text(pay, R.id.balanceValue));
        click(pay, R.id.firstCard);
        assertEquals("0", text(pay, R.id.balanceValue));
        assertRows(pay, "وجه نقد 10", "First Bank 16.88");
        click(pay, R.id.ok);
        TestSupport.waitFor(() -> !pay.isAdded());
        // After confirmation the receipt button shows the sum of payments: 10 + 16.88 = 26.88.
        assertEquals("26.88", ((TextView) activity.findViewById(R.id.BtnReceipt)).getText().toString());

        // Back stores the order locally with its payments, which are then read back by the saved
        // order's id.
        activity.onBackPressed();
        long orderId = savedOrderId();
        DbAdapter dba = new DbAdapter(activity);
        dba.open(1);
        List<CashPayment> cash = dba.getCashPaymentMobile(orderId);
        List<CardPayment> card = dba.getCardPaymentMobile(orderId);
        dba.close();
        assertEquals(1, cash.size());
        assertEquals("Receipt", cash.get(0).getType());
        assertEquals(10, cash.get(0).getPrice(), 0.001);
        assertEquals(1, card.size());
        // The card payment carries bank id 1, the bank on the first card button.
        assertEquals(1, (int) card.get(0).getBankId());
        assertEquals(16.88, card.get(0).getPrice(), 0.001);
    }

    @Test
    public void kozenP10AnswerAddsACardRow() {
        DialogFragment pay = payByTerminal(ProjectInfo.SMART_POS_Kozen_P10);
        // peek leaves the intent queued, so answer can still take it.
        Intent sent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.bpmellat.merchant", sent.getAction());
        JsonObject data = JsonParser.parseString(sent.getStringExtra("PaymentData")).getAsJsonObject();
        // The terminal is asked for 26, the whole part of 26.88, with a 16-character session id.
        assertEquals(26, data.get("totalAmount").getAsLong());
        assertEquals("PURCHASE", data.get("transactionType").getAsString());
        assertEquals(16, data.get("sessionId").getAsString().length());
        answer(Activity.RESULT_OK, new Intent().putExtra("PaymentResult",
                "{\"resultCode\":\"000\",\"referenceID\":\"778899\",\"transactionAmount\":26}"));
        // The row records the answered 26 with the reference id as trace number; the card number
        // stays "0" because the answer has none, and 0.88 remains due.
        assertCardRow(26, "778899", "0");
        assertRows(pay, "First Bank 26");
        assertEquals("0.88", text(pay, R.id.balanceValue));
        click(pay, R.id.ok);
        // The trace number survives confirmation into the receipt page's card payments.
        assertEquals("778899", ReceiptViewFragment.cardPayments.get(0).getTransactionNum());
    }

    @Test
    public void balanceRulesAndDelete() {
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        // Refund and discount only once more than the due amount is paid.
        click(pay, R.id.returnCash);
        click(pay, R.id.discount);
        assertRows(pay);
        ((TextView) pay.getView().findViewById(R.id.getValue)).setText("30");
        click(pay, R.id.getCash);
        // Paying 30 against 26.88 leaves -3.12, and the amount box is filled with the 3.12 now
        // owed back.
        assertEquals("-3.12", text(pay, R.id.balanceValue));
        assertEquals("3.12", text(pay, R.id.getValue));
        // Nothing more is taken while nothing is due.
        click(pay, R.id.getCash);
        click(pay, R.id.firstCard);
        click(pay, R.id.returnCash);
        assertRows(pay, "وجه نقد 30", "برگشت وجه 3.12");
        assertEquals("0", text(pay, R.id.balanceValue));

        // Removing the refund row restores the -3.12 overpayment, which can then be taken as a
        // discount instead.
        deleteRow(pay, 1);
        assertEquals("-3.12", text(pay, R.id.balanceValue));
        click(pay, R.id.discount);
        assertRows(pay, "وجه نقد 30", "تخفیف 3.12");
        deleteRow(pay, 0);
        // With the cash row gone, the discount of -3.12 counts as a negative payment: 26.88 -
        // (-3.12) = 30 due.
        assertEquals("30", text(pay, R.id.balanceValue));
        assertRows(pay, "تخفیف 3.12");
        click(pay, R.id.ok);
        assertEquals(1, ReceiptViewFragment.cashPayments.size());
        assertEquals("IncomingDiscount", ReceiptViewFragment.cashPayments.get(0).getType());
        // The discount is stored as IncomingDiscount with a negative price, and the receipt button
        // shows the payments' sum, -3.12.
        assertEquals(-3.12, ReceiptViewFragment.cashPayments.get(0).getPrice(), 0.001);
        assertEquals("-3.12", ((TextView) activity.findViewById(R.id.BtnReceipt)).getText().toString());
    }

    @Test
    public void otherBankPickAddsItsCardRow() {
        // POS device 2 puts another bank on the first card button, so the first bank is reached
        // through the other-banks list, which lists only it.
        BaseActivity.setPrefPosDevice(2);
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        assertEquals("Harbor Bank", text(pay, R.id.firstCardText));
        assertEquals(Arrays.asList("First Bank"), pickOtherBank(pay));
        assertRows(pay, "First Bank 26.88");
        click(pay, R.id.ok);
        // The picked bank's id 1 reaches the confirmed card payment.
        assertEquals(1, (int) ReceiptViewFragment.cardPayments.get(0).getBankId());
    }

    @Test
    public void declinedTerminalAddsNoRow() {
        DialogFragment pay = payByTerminal(ProjectInfo.SMART_POS_Kozen_P10);
        // An answer whose resultCode is not the "000" of an accepted sale shows the error toast,
        // adds no row and leaves 26.88 due.
        answer(Activity.RESULT_OK, new Intent().putExtra("PaymentResult", "{\"resultCode\":\"051\"}"));
        assertEquals("خطا در پرداخت توسط پوز", ShadowToast.getTextOfLatestToast());
        assertRows(pay);
        assertEquals("26.88", text(pay, R.id.balanceValue));
    }

    @Test
    public void reopenedRefundKeepsItsSign() {
        // Overpays by 3.12, refunds it, confirms and saves the order with Back.
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        ((TextView) pay.getView().findViewById(R.id.getValue)).setText("30");
        click(pay, R.id.getCash);
        click(pay, R.id.returnCash);
        click(pay, R.id.ok);
        activity.onBackPressed();
        long orderId = savedOrderId();
        // The dialog's statics are cleared so the rows seen next can only come from the saved
        // order.
        ReceiptManageDialog.clear();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra(ProjectInfo._json_key_type, OrderActivity.MODE_EDIT_LOCAL);
        intent.putExtra(ProjectInfo._json_key_order_id, orderId);
        activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        DialogFragment again = openPayment(activity);
        assertRows(again, "وجه نقد 30", "برگشت وجه 3.12");
        click(again, R.id.ok);
        // After reloading, the refund row comes back second as type Payment, keeping its negative
        // price.
        assertEquals("Payment", ReceiptViewFragment.cashPayments.get(1).getType());
        assertEquals(-3.12, ReceiptViewFragment.cashPayments.get(1).getPrice(), 0.001);
    }

    @Test
    public void n910VerifiesThroughTheBoundService() {
        // The service is registered before the dialog binds it, so bindProxy must come before
        // payByTerminal.
        FakeProxy proxy = bindProxy();
        DialogFragment pay = payByTerminal(ProjectInfo.SMART_POS_N910);
        Intent sent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("ir.sep.android.smartpos.ThirdPartyActivity", sent.getComponent().getClassName());
        // The terminal is sent the whole part of the due amount, "26".
        assertEquals("26", sent.getStringExtra("Amount"));
        answer(Activity.RESULT_OK, sepResult(sent, "26"));
        assertCardRow(26, "T-55", "6037****1234");
        // The dialog verifies through the bound service with the answer's RefNum and the ResNum it
        // sent; the row holds 26, leaving 0.88 due.
        assertEquals("R-1 " + sent.getStringExtra("ResNum"), proxy.verified);
        assertEquals("0.88", text(pay, R.id.balanceValue));

        // A later card row on another bank's reader carries none of this answer's numbers
        pickOtherBank(pay);
        // After the terminal answer, a card row from the other-banks list still gets "0" for both
        // numbers.
        assertEquals("0", ReceiptManageDialog.receiptList.get(1).getTransactionNum());
        assertEquals("0", ReceiptManageDialog.receiptList.get(1).getCardNum());
    }

    @Test
    public void sepVerifiesThroughTheReceiptPageService() {
        FakeProxy proxy = bindProxy();
        proxy.status = 1; // paid, but the terminal's slip did not print
        DialogFragment pay = payByTerminal(ProjectInfo.SMART_POS_SEP);
        Intent sent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("26", sent.getStringExtra("Amount"));
        answer(Activity.RESULT_OK, sepResult(sent, "26"));
        // Unlike SMART_POS_N910, this brand records the full 26.88 although 26 was answered, and
        // with status 1 it asks the service to reprint by RefNum.
        assertCardRow(26.88, "T-55", "6037****1234");
        assertEquals("0", text(pay, R.id.balanceValue));
        assertEquals("R-1", proxy.reprinted);
    }

    @Test
    public void kozenP3Answer() {
        payByTerminal(ProjectInfo.SMART_POS_Kozen_P3);
        Intent sent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.dml.sima7.sepehr.activity.Intent_SwipeCardActivity", sent.getAction());
        assertEquals("26", sent.getStringExtra("amount"));
        answer(Activity.RESULT_OK, new Intent().putExtra("traceNo", "T-3").putExtra("amount", "26")
                .putExtra("resultCode", "00").putExtra("maskedPan", "6219****9876"));
        // This brand's row also takes the full 26.88, with traceNo and maskedPan as trace and card
        // numbers.
        assertCardRow(26.88, "T-3", "6219****9876");
    }

    @Test
    public void urovoI9000sAnswer() {
        payByTerminal(ProjectInfo.SMART_POS_UROVO_i9000s);
        Intent sent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("ir.totan.pos.view.cart.TXN", sent.getAction());
        assertEquals("26", sent.getStringExtra("amount"));
        Bundle response = new Bundle();
        response.putString("trace", "T-9");
        response.putString("amount", "26");
        response.putString("result", "succeed");
        answer(Activity.RESULT_OK, new Intent().putExtra("response", response));
        // The response bundle has no card number, so the row keeps "0".
        assertCardRow(26.88, "T-9", "0");
    }

    @Test
    public void p1000AnswersByBroadcast() {
        payByTerminal(ProjectInfo.SMART_POS_P1000);
        // This terminal is started plainly, not for a result, and answers by broadcast, which the
        // dialog turns into a card row.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pec.smartpos.cpsdk", sent.getAction());
        assertEquals("26", sent.getStringExtra("AM"));
        activity.sendBroadcast(new Intent("com.pec.ThirdCompany").putExtra("ResponseCode", "00")
                .putExtra("TransactionType", "Sale").putExtra("RRN", "RRN-7").putExtra("Amount", "26")
                .putExtra("CardNumber", "5022****4321"));
        assertCardRow(26, "RRN-7", "5022****4321");
    }

    @Test
    public void p1000RecordsEachSaleOnce() {
        // Each pass types 10, starts the sale and broadcasts its answer while the screen is
        // paused.
        BaseActivity.setPrefPrinterBrand(ProjectInfo.SMART_POS_P1000);
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        for (String rrn : new String[]{"RRN-1", "RRN-2"}) {
            ((TextView) pay.getView().findViewById(R.id.getValue)).setText("10");
            click(pay, R.id.firstCard);
            // The PEC app comes to the front, answers by broadcast, and the dialog resumes.
            controller.pause();
            activity.sendBroadcast(new Intent("com.pec.ThirdCompany").putExtra("ResponseCode", "00")
                    .putExtra("TransactionType", "Sale").putExtra("RRN", rrn).putExtra("Amount", "10"));
            // Resuming must not add a second receiver for the same action, or one broadcast would
            // add two rows.
            controller.resume();
            TestSupport.waitFor(() -> true);
        }
        // Two sales of 10 give two rows, leaving 26.88 - 20 = 6.88 due.
        assertRows(pay, "First Bank 10", "First Bank 10");
        assertEquals("6.88", text(pay, R.id.balanceValue));
        click(pay, R.id.ok);
        TestSupport.waitFor(() -> !pay.isAdded());
        // Closing the dialog leaves no receiver registered for the broadcast action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("com.pec.ThirdCompany")));
    }

    /** The SEP payment app's answer to a sale. */
    private static Intent sepResult(Intent sent, String amount) {
        // ResNum is echoed from the sent intent; the dialog passes it on to the service when
        // verifying.
        return new Intent().putExtra("State", 0).putExtra("RefNum", "R-1").putExtra("ResNum", sent.getStringExtra("ResNum"))
                .putExtra("TraceNumber", "T-55").putExtra("Amount", amount).putExtra("Pan", "6037****1234");
    }

    private static FakeProxy bindProxy() {
        FakeProxy proxy = new FakeProxy();
        // Robolectric hands this binder to any bindService call for that component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("ir.sep.android.smartpos", "ir.sep.android.Service.Proxy"), proxy);
        return proxy;
    }

    /** The SEP service: verifies every sale with the given status. */
    static class FakeProxy extends IProxy.Stub {
        /**
         * volatile so that values written inside the service calls are seen by the test thread
         * that reads them.
         */
        volatile String verified, reprinted;
        volatile int status;

        @Override
        public int VerifyTransaction(int state, String refNum, String resNum) {
            verified = refNum + " " + resNum;
            // Every verify returns status, which is 0 unless a test sets it.
            return status;
        }

        @Override
        public int PrintByRefNum(String refNum) {
            reprinted = refNum;
            return 0;
        }
    }

    private DialogFragment payByTerminal(int brand) {
        // The terminal is chosen through the printer-brand preference before the order screen
        // opens; the first card button then starts that terminal's sale.
        BaseActivity.setPrefPrinterBrand(brand);
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        click(pay, R.id.firstCard);
        return pay;
    }

    /** Plays the terminal app: answers the intent the dialog started for a result. */
    private void answer(int resultCode, Intent result) {
        // Takes the intent off the for-result queue, so each answer needs its own request.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(sent.intent, resultCode, result);
        // waitFor with an always-true condition serves as a settle step after each action.
        TestSupport.waitFor(() -> true);
    }

    /** Opens the other banks' list, picks the first and gives the names listed. */
    private List<String> pickOtherBank(DialogFragment pay) {
        click(pay, R.id.secondCard);
        // The bank list is a separate dialog fragment found by tag; its rows appear after it
        // shows, hence the second wait.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CardManageDialog") != null);
        DialogFragment banks = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CardManageDialog");
        RecyclerView list = banks.getView().findViewById(R.id.pos_list);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.posName)).getText().toString());
        // Picks the first listed bank by its card button; the list dialog then closes.
        list.getChildAt(0).findViewById(R.id.firstCard).performClick();
        TestSupport.waitFor(() -> !banks.isAdded());
        return names;
    }

    private static void assertCardRow(double value, String trace, String card) {
        // The terminal's answer is handled after the result arrives, so the test waits for exactly
        // one row.
        TestSupport.waitFor(() -> ReceiptManageDialog.receiptList.size() == 1);
        Receipt row = ReceiptManageDialog.receiptList.get(0);
        // Card rows have receipt type 3 and carry the first card button's bank.
        assertEquals(3, row.getReceiptType());
        assertEquals(value, row.getReceiptValue(), 0.001);
        assertEquals(1, row.getBankCode().intValue());
        assertEquals("First Bank", row.getCardName());
        assertEquals(trace, row.getTransactionNum());
        assertEquals(card, row.getCardNum());
    }

    private void deleteRow(DialogFragment dialog, int position) {
        RecyclerView list = dialog.getView().findViewById(R.id.receiptList);
        // Each row's remove button asks for confirmation, which is accepted here.
        list.getChildAt(position).findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    private OrderActivity openOrderWithTwoBurgers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra(ProjectInfo._json_key_type, OrderActivity.MODE_NEW);
        controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        activity = controller.get();
        GridView products = activity.findViewById(R.id.grvProducts);
        // The first grid cell is clicked twice, giving one line of quantity 2.
        products.performItemClick(products.getChildAt(0), 0, 0);
        products.performItemClick(products.getChildAt(0), 0, 0);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private static DialogFragment openPayment(OrderActivity activity) {
        activity.findViewById(R.id.BtnReceipt).performClick();
        // The payment dialog is a fragment shown under the tag "dialog"; its view exists only once
        // it is created, hence the second wait.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        TestSupport.waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** The rows the dialog shows, as "name amount". */
    private static void assertRows(DialogFragment dialog, String... rows) {
        RecyclerView list = dialog.getView().findViewById(R.id.receiptList);
        // Rows are read from child views, so the list must finish layout first; with no rows
        // given, this asserts none are shown.
        TestSupport.waitFor(() -> !list.isLayoutRequested());
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.receiptType)).getText() + " "
                    + ((TextView) row.findViewById(R.id.balanceValue)).getText());
        }
    }

    private long savedOrderId() {
        DbAdapter dba = new DbAdapter(activity);
        dba.open(1);
        // Takes the first of the user's local orders, the only one these tests save; its id must
        // be positive.
        long id = dba.getAllOrdersByUserId(TestSupport.ALICE).get(0).getId();
        dba.close();
        assertTrue(id > 0);
        return id;
    }

    @Test
    public void otherBankPickAfterRotation() {
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        click(pay, R.id.secondCard);
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CardManageDialog") != null);
        // Recreation restores the bank list dialog through the fragment manager, so it is looked
        // up again on the new activity; the pick still adds its row to the static receiptList.
        controller.recreate();
        activity = controller.get();
        TestSupport.waitFor(() -> true);
        DialogFragment banks = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CardManageDialog");
        RecyclerView list = banks.getView().findViewById(R.id.pos_list);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.firstCard).performClick();
        TestSupport.waitFor(() -> !banks.isAdded());
        assertEquals(1, ReceiptManageDialog.receiptList.size());
    }

    @Test
    public void n910BindsItsServiceOnce() {
        bindProxy();
        BaseActivity.setPrefPrinterBrand(ProjectInfo.SMART_POS_N910);
        DialogFragment pay = openPayment(openOrderWithTwoBurgers());
        // The payment app comes to the front and the dialog resumes.
        controller.pause();
        // Pausing and resuming must not bind the service a second time; after confirming, no
        // connection is left.
        controller.resume();
        click(pay, R.id.ok);
        TestSupport.waitFor(() -> !pay.isAdded());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void n910FailedVerifyIsShown() {
        // Binds a service whose verify throws, as one whose process died would.
        bindDeadProxy();
        DialogFragment pay = payByTerminal(ProjectInfo.SMART_POS_N910);
        answer(Activity.RESULT_OK, sepResult(shadowOf(activity).peekNextStartedActivityForResult().intent, "26"));
        assertVerifyFailureShown();
        assertRows(pay);
    }

    @Test
    public void sepFailedVerifyIsShown() {
        bindDeadProxy();
        DialogFragment pay = payByTerminal(ProjectInfo.SMART_POS_SEP);
        answer(Activity.RESULT_OK, sepResult(shadowOf(activity).peekNextStartedActivityForResult().intent, "26"));
        assertVerifyFailureShown();
        assertRows(pay);
    }

    /** The failed verify's dialog shows, and the settlement progress dialog is gone. */
    private static void assertVerifyFailureShown() {
        // ProgressDialog is an AlertDialog, so the wait skips it until the failure dialog is the
        // latest one.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // No progress dialog may still be showing once the failure is shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The SEP service, gone by the time a sale is verified. */
    private static void bindDeadProxy() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("ir.sep.android.smartpos", "ir.sep.android.Service.Proxy"), new IProxy.Stub() {
                    @Override
                    public int VerifyTransaction(int state, String refNum, String resNum) throws RemoteException {
                        // Throws RemoteException, as a binder call to a dead process does.
                        throw new RemoteException("service died");
                    }

                    @Override
                    public int PrintByRefNum(String refNum) {
                        return 0;
                    }
                });
    }
}
