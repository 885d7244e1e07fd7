/*
 * Runs the payment-settling dialog for one receipt. It starts from the amount passed to
 * newInstance and lets the user take cash or card payments, give change or give a discount. It
 * keeps a running balance and a list of Receipt rows until OK hands the rows on as card and cash
 * payment lists. Every money action goes through getMoney or moneyFunction, which move the static
 * balance, recolor the action labels and append a row through addReceipt. A card payment on a
 * configured smart terminal leaves for an external payment app through an intent, a bound service
 * or a broadcast, and only a successful reply comes back to record the row. Most state is static,
 * shared by the static helpers and by whoever calls clear() between sales.
 */
package com.galrebex.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.adapter.ReceiptAdapter;
import com.galrebex.pos.callerapp.BaseUtils;
import com.galrebex.pos.callerapp.PaymentData;
import com.galrebex.pos.callerapp.PaymentResult;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.common.Receipt;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.model.Getdata.GetDataRespose.PosBankDevice;
import com.galrebex.pos.model.savedata.CardPayment;
import com.galrebex.pos.model.savedata.CashPayment;
import com.galrebex.pos.payment.ReturnCardCash;
import com.galrebex.pos.payment.ReturnCardPos;
import com.galrebex.pos.pec_smart_pos.MyBroadCast;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.ReceiptViewFragment;

import ir.sep.android.Service.IProxy;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/**
 * Implements ReturnCardPos so that a device chosen elsewhere can be handed back through
 * returnPosCard; the dismiss listener override only defers to the superclass.
 */
public class ReceiptManageDialog extends DialogFragment implements DialogInterface.OnDismissListener, ReturnCardPos {
    public static final String TAG = "ManagePayment";
    /**
     * Amount still open: positive means money is still to be taken, negative means change is due,
     * and zero means settled. It is static so moneyFunction and clear can work without an
     * instance, and it is only reset by clear() or overwritten from the arguments in onCreateView.
     */
    public static double balance;
    /**
     * Amount field; it always shows the absolute value of balance after each update, and every
     * action reads its amount back from it through ServiceTools.getPrice.
     */
    public static EditText getValue;
    /**
     * True while balance is positive, which blocks the return and discount buttons; only
     * disableEnableGetMoney and clear() set it.
     */
    public static boolean returnMoney;
    public static boolean discountPay;
    public static TextView balanceValue;
    public static TextView cashText;
    public static TextView firstCardText;
    public static TextView secondCardText;
    public static TextView returnText;
    public static TextView discountText;
    /**
     * cardName, logo and bankCode describe the device for the next card row; each card path sets
     * them just before getMoney so that addReceipt copies them into the row.
     */
    public static String cardName;
    public static String logo;
    /**
     * Rows of the current sale in insertion order; static, emptied only by clear(), and read by
     * prepareCashCardList and the adapter.
     */
    public static ArrayList<Receipt> receiptList = new ArrayList<>();
    public static boolean firstCardReceived;
    public static boolean secondCardReceived;
    /**
     * When true, cash, card and terminal results are refused; disableEnableGetMoney sets it once
     * balance reaches zero or below.
     */
    public static boolean getMoney;
    /**
     * Default terminal for the first card button; getBanksFromDb or getPrefPosDeviceWithId replace
     * it, and the click handler refuses a device whose bank code is 0. Being static, it carries
     * over from one dialog to the next.
     */
    public static PosBankDevice firstBankDevice = new PosBankDevice();
    static ImageView logoFirstCard;
    static ReceiptAdapter receiptAdapter;
    public static LinearLayout balanceLayout;
    /**
     * Default "0" trace and card numbers are what a card row stores when no terminal supplied
     * them, as on the manual fallback path.
     */
    public static String transactionNum = "0";
    public static String cardNum = "0";
    public static int bankCode;
    /**
     * Request codes tell onActivityResult which terminal app answered; they only need to differ
     * from each other.
     */
    private static int REQUEST_P3 = 105;
    private static int P10_PAYMENT_REQUEST = 106;
    private static int n910_PAYMENT_REQUEST = 107;
    private static int REQUEST_SEP = 104;
    private static int REQUEST_i9000s = 103;
    /**
     * Amount last sent through manageP1000, truncated to whole units.
     */
    public static int iTotalPay = 0;
    static ReceiptManageDialog receiptManageDialog;
    /**
     * Filled by prepareCashCardList and passed together to returnCardCash.
     */
    private final ArrayList<CardPayment> cardPayments = new ArrayList<>();
    private final ArrayList<CashPayment> cashPayments = new ArrayList<>();
    ImageView changeMoney;
    LinearLayout getCash;
    LinearLayout firstCardLayout;
    LinearLayout secondCardLayout;
    LinearLayout returnCashLayout;
    LinearLayout discountLayout;
    LinearLayout ok;
    RecyclerView receiptListRecycle;
    int addToBalance;
    ProgressDialog progressDialog;
    ArrayList<PosBankDevice> posBankDevices;
    /**
     * Amount of the action in progress; addReceipt stores this value in the new row, so it must be
     * set before addReceipt runs.
     */
    public double cashValue;
    /**
     * Receiver of the finished card and cash lists; it is a ReceiptViewFragment instance created
     * along with this dialog.
     */
    ReturnCardCash returnCardCash = new ReceiptViewFragment();
    /**
     * Broadcast receiver for the P1000 path, created at most once in onResume and unregistered in
     * onDestroy.
     */
    private MyBroadCast myBroadCast;
    /**
     * Remote proxy for the N910 path; it is non-null only between onServiceConnected and
     * onServiceDisconnected, and both N910 entry points stop while it is null.
     */
    private IProxy service;
    /**
     * Non-null while the N910 binding exists; onResume binds only when it is null, and
     * releaseService clears it.
     */
    private MyServiceConnection connection;
    private DbAdapter dba;
    /**
     * Receipt type of the current action, passed to addReceipt.
     */
    private int type;

    /**
     * Builds the dialog with the starting amount stored under "receiptValue", which onCreateView
     * reads into balance; the instance is also kept in a static field.
     */
    public static ReceiptManageDialog newInstance(double value) {
        receiptManageDialog = new ReceiptManageDialog();
        Bundle args = new Bundle();
        args.putDouble("receiptValue", value);
        receiptManageDialog.setArguments(args);

        return receiptManageDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // initView must run first, because every later step writes to the static views it assigns.
        View view = inflater.inflate(R.layout.manage_receipt, container, false);
        initView(view);
        // The DbAdapter must exist before the two device lookups below.
        initDB();

        progressDialog = new ProgressDialog(getActivity());

        // Picks the first stored device, then the preferred one by id if a preference is set and
        // that device has a bank code; the preference wins because it runs second.
        getBanksFromDb();
        if (BaseActivity.getPrefPosDevice() != 0)
            getPrefPosDeviceWithId(BaseActivity.getPrefPosDevice());

        // The label and logo read firstBankDevice, so they come after both lookups; a logo that
        // fails to decode only leaves the image unset.
        setName();
        try {
            logoFirstCard.setImageBitmap(ServiceTools.decodeBase64(firstBankDevice.getBankLogo()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without arguments, balance keeps whatever the static field held before.
        if (getArguments() != null)
            balance = getArguments().getDouble("receiptValue");

        // Example: a receipt value of 120 gives balance 120, so taking money is enabled, the
        // return and discount labels are greyed, and the field shows 120. A value of -30 shows 30
        // in the field and enables return and discount instead.
        disableEnableGetMoney(balance);

        balanceValue.setText(ServiceTools.formatPrice(balance));

        double absBalance = (balance < 0) ? balance * -1 : balance;
        getValue.setText(ServiceTools.formatPrice(absBalance));

        receiptAdapter = new ReceiptAdapter(getActivity());
        receiptListRecycle.setAdapter(receiptAdapter);

        // Cash takes whatever the field holds, which may be more than is owed: with balance 100
        // and 150 entered, balance becomes -50 and the field shows 50 as change.
        getCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getMoney) {
                    cashValue = ServiceTools.getPrice(getValue.getText().toString());
                    getMoney(BaseActivity.Receipt, cashValue);
                }
            }
        });

        firstCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bank code of 0 means no terminal is configured, so only a toast is shown.
                if (firstBankDevice.getBankCode() != 0) {
                    cashValue = ServiceTools.getPrice(getValue.getText().toString());

                    if (!getMoney) {
                        // Each terminal brand has its own start path, and its result arrives later
                        // through onActivityResult or the broadcast receiver. Only the fallback
                        // records the card row at once, with the device's bank data and the
                        // default trace and card numbers.
                        if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_N910)
                            manageN910(cashValue);
                        else if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_Kozen_P10)
                            manageP10(cashValue);
                        else if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_Kozen_P3)
                            manageP3(cashValue);
                        else if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_P1000)
                            manageP1000(cashValue);
                        else if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_SEP)
                            start_Sep_Pos();
                        else if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_UROVO_i9000s)
                            managePayUrovoI9000(cashValue);
                        else {
                            cardName = firstBankDevice.getBankName();
                            logo = firstBankDevice.getBankLogo();
                            bankCode = firstBankDevice.getBankCode();
                            getMoney(BaseActivity.cardPayment, cashValue);
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "کارتخوان تعریف نشده است!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        secondCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getMoney) {
                    // Removes any earlier chooser with the same tag so only one is open, and adds
                    // the transaction to the back stack so Back closes the chooser first.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    String tag = "CardManageDialog";
                    Fragment prev = getFragmentManager().findFragmentByTag(tag);
                    if (prev != null)
                        ft.remove(prev);
                    ft.addToBackStack(null);

                    PosCardManageDialog posDialog = PosCardManageDialog.
                            newInstance(firstBankDevice.getBankCode());
                    posDialog.show(ft, tag);
                }
            }
        });

        returnCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return adds the amount back: with balance -50 and 50 entered, moneyFunction(50)
                // brings it to 0. It is refused while returnMoney is set, that is while balance is
                // positive, and for an amount of zero or less.
                cashValue = ServiceTools.getPrice(getValue.getText().toString());

                if (!returnMoney && cashValue > 0) {
                    type = BaseActivity.Payment;
                    moneyFunction(cashValue);
                    addReceipt(type);
                }
            }
        });

        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashValue = ServiceTools.getPrice(getValue.getText().toString());

                // Same as return, but the row is typed IncomingDiscount, which prepareCashCardList
                // also stores as a negative cash amount.
                if (!returnMoney && cashValue > 0) {
                    type = BaseActivity.IncomingDiscount;
                    moneyFunction(cashValue);
                    addReceipt(type);
                }
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and hands on the payment lists before the dialog closes.
                prepareCashCardList();
                dismiss();
            }
        });

        return view;
    }

    /**
     * The cast drops any fraction, so 1500.75 is sent as 1500. No result is awaited here; the
     * outcome arrives through the broadcast receiver registered in onResume.
     */
    private void manageP1000(double totalPay) {
        // A zero amount only shows a toast; manageP3, manageP10 and manageN910 open with the same
        // check.
        if (totalPay == 0) {
            Toast.makeText(getActivity(),
                    "مبلغ را وارد کنید.", Toast.LENGTH_LONG).show();
        } else {
            iTotalPay = (int) totalPay;
            sendTransaction(String.valueOf(iTotalPay));
        }
    }


    private void manageP3(double totalPay) {
        if (totalPay == 0) {
            Toast.makeText(getActivity(),
                    "مبلغ را وارد کنید.", Toast.LENGTH_LONG).show();
        } else {
            // The amount goes out as a whole-number string and the reply comes to onActivityResult
            // under REQUEST_P3; a missing target app is caught and reported by toast.
            String amount = String.valueOf((int) totalPay);
            try {
                Intent intent = new Intent("com.dml.sima7.sepehr.activity.Intent_SwipeCardActivity");
                intent.putExtra("amount", amount);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_P3);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),
                        "خطا در پرداخت توسط پوز",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void manageP10(double totalPay) {
        if (totalPay == 0) {
            Toast.makeText(getActivity(),
                    "مبلغ را وارد کنید.", Toast.LENGTH_LONG).show();
        } else {
            try {
                PaymentData paymentData = new PaymentData();

                String devideId = "108";
                paymentData.accountId = devideId;
                paymentData.payerId = devideId;

                // Eight random bytes, hex-encoded, serve as the session id of this request.
                byte[] buffer = new byte[8];
                Random r = new Random();
                r.nextBytes(buffer);
                String id = BaseUtils.byteArr2HexStr(buffer);

                paymentData.setSessionId(BaseUtils.byteArr2HexStr(buffer));
                paymentData.setVersionName("1.0.0");
                paymentData.setApplicationId(1003);
                // The amount is sent as a long, so any fraction is dropped. The data travels as
                // one JSON string extra, and handlePaymentResult reads the reply back as JSON.
                paymentData.setTotalAmount((long) totalPay);
                paymentData.setTransactionType(PaymentData.TransactionType.PURCHASE);
                paymentData.setMerchantAdditionalData("ABCD1234567890");

                Intent intent = new Intent("com.bpmellat.merchant");
                intent.putExtra("PaymentData", new Gson().toJson(paymentData));
                startActivityForResult(intent, P10_PAYMENT_REQUEST);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),
                        "خطا در پرداخت توسط پوز",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void manageN910(double totalPay) {
        if (totalPay == 0) {
            Toast.makeText(getActivity(),
                    "مبلغ را وارد کنید.", Toast.LENGTH_LONG).show();
        } else {
            // The bound service is needed later to verify the sale, so the sale does not start
            // until onServiceConnected has supplied it.
            if (service == null) {
                Toast.makeText(getActivity(),
                        "لطفا مجددا سرویس را راه اندازی نمایید",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // A fresh random reference is made for each sale; the reply returns it as ResNum,
            // which is then passed to VerifyTransaction.
            String ReferenceNum = UUID.randomUUID().toString();
            Intent intent = new Intent();
            intent.putExtra("TransType", 1);
            intent.putExtra("ResNum", ReferenceNum);
            intent.putExtra("Amount", String.valueOf((int) totalPay));
            intent.putExtra("AppId", "1");
            intent.putExtra("Timer", 60000);
            intent.setComponent(new ComponentName("ir.sep.android.smartpos",
                    "ir.sep.android.smartpos.ThirdPartyActivity"));
            startActivityForResult(intent, n910_PAYMENT_REQUEST);
        }
    }

    public void sendTransaction(String totalPay) {
        // Uses startActivity rather than startActivityForResult, so this path never reaches
        // onActivityResult.
        Intent intent = new Intent("com.pec.smartpos.cpsdk");
        intent.putExtra("transactionType", "Sale");
        intent.putExtra("CompanyName", "MarketName");
        intent.putExtra("AM", totalPay);
        intent.putExtra("paymentType", "CARD");
        startActivity(intent);
    }

    /**
     * Example: rows Receipt 200, Payment 50 and a card row of 80 give one CardPayment of 80 and
     * CashPayments of +200 typed Receipt and -50 typed Payment, each with the preferred currency
     * code and rate.
     */
    private void prepareCashCardList() {
        for (Receipt receiptItem : receiptList) {
            if (receiptItem.getReceiptType() == BaseActivity.cardPayment) {
                CardPayment cardPaymentModel = new CardPayment();
                double price = receiptItem.getReceiptValue();
                cardPaymentModel.setPrice(price);
                cardPaymentModel.setCardNum(receiptItem.getCardNum());
                cardPaymentModel.setBankId(receiptItem.getBankCode());
                cardPaymentModel.setTransactionNum(receiptItem.getTransactionNum());
                cardPayments.add(cardPaymentModel);

            } else {
                double price = receiptItem.getReceiptValue();
                // Returns and discounts lower what is collected, so they are stored with a negated
                // price.
                if (receiptItem.getReceiptType() == BaseActivity.Payment || receiptItem.getReceiptType() == BaseActivity.IncomingDiscount) {
                    price *= -1;
                }
                CashPayment cashPaymentModel = new CashPayment();
                cashPaymentModel.setPrice(price);
                // For a cash row type outside these three, the type is left unset.
                switch (receiptItem.getReceiptType()) {
                    case BaseActivity.Receipt:
                        cashPaymentModel.setType("Receipt");
                        break;
                    case BaseActivity.Payment:
                        cashPaymentModel.setType("Payment");
                        break;
                    case BaseActivity.IncomingDiscount:
                        cashPaymentModel.setType("IncomingDiscount");
                        break;
                }
                cashPaymentModel.setCurrencyCode(BaseActivity.getPrefCurrencyCode());
                cashPaymentModel.setCurrencyRate(BaseActivity.getCurrencyRate());
                cashPayments.add(cashPaymentModel);
            }
        }
        // Both lists go out in one call; receiptList itself stays as it is until clear() empties
        // it.
        returnCardCash.returnCardCashList(cardPayments, cashPayments);
    }


    private void getPrefPosDeviceWithId(int id) {
        // The adapter is opened and closed around the lookup; a missing device, or one with bank
        // code 0, leaves firstBankDevice unchanged.
        dba.open(DbAdapter.WRITABLE_DATABASE);
        PosBankDevice posBankDevice = dba.getPosDevice(id);
        if (posBankDevice != null && posBankDevice.getBankCode() != 0) {
            firstBankDevice = posBankDevice;
        }
        dba.close();
    }

    /**
     * Every action goes through here: a signed amount is added to the balance, then the flags,
     * label colors, balance text and the absolute amount in the field are updated. Example:
     * balance 100 with money -60 gives 40; money -150 gives -50 and the field shows 50.
     */
    public static void moneyFunction(double money) {
        // Rounded to the currency's places, so a settled balance is exactly 0 (not "-0", red).
        balance = ServiceTools.formatDoublePrice(balance + money);
        disableEnableGetMoney(balance);
        balanceValue.setText(ServiceTools.formatPrice(balance));
        double absBalance = (balance < 0) ? balance * -1 : balance;
        getValue.setText(ServiceTools.formatPrice(absBalance));
    }

    /**
     * Zero counts as fully paid: taking money is blocked and return and discount are enabled. The
     * color check is separate, so exactly 0 gets the settled background and any other balance gets
     * the other one.
     */
    private static void disableEnableGetMoney(double balance) {
        if (balance <= 0) {
            getMoney = true;
            returnMoney = false;
            disableGetMoneyIcon();
            enableReturnMoneyIcon();

        } else if (balance > 0) {
            returnMoney = true;
            getMoney = false;
            disableReturnMoneyIcon();
            enableGetMoneyIcon();
        }
        if (balance == 0) {
            balanceLayout.setBackgroundColor(Color.parseColor("#82c24b"));
        } else {
            balanceLayout.setBackgroundColor(Color.parseColor("#c55b5b"));
        }
    }

    /**
     * Resets the sale-wide flags, the balance and the row list; views, device data and the pending
     * card numbers stay as they are.
     */
    public static void clear() {
        getMoney = false;
        firstCardReceived = false;
        secondCardReceived = false;
        returnMoney = false;
        discountPay = false;
        balance = 0;
        receiptList.clear();

    }

    /**
     * The colors only make the labels look disabled; the click handlers check getMoney and
     * returnMoney, not these colors.
     */
    public static void disableGetMoneyIcon() {
        cashText.setTextColor(Color.parseColor("#c4c4c4"));
        firstCardText.setTextColor(Color.parseColor("#c4c4c4"));
        secondCardText.setTextColor(Color.parseColor("#c4c4c4"));
    }

    public static void enableGetMoneyIcon() {
        cashText.setTextColor(Color.parseColor("#3a3a3a"));
        firstCardText.setTextColor(Color.parseColor("#3a3a3a"));
        secondCardText.setTextColor(Color.parseColor("#3a3a3a"));
    }

    public static void disableReturnMoneyIcon() {
        returnText.setTextColor(Color.parseColor("#c4c4c4"));
        discountText.setTextColor(Color.parseColor("#c4c4c4"));
    }

    public static void enableReturnMoneyIcon() {
        returnText.setTextColor(Color.parseColor("#3a3a3a"));
        discountText.setTextColor(Color.parseColor("#3a3a3a"));
    }

    /**
     * Must run after firstBankDevice is chosen; the second button always gets the same fixed
     * label.
     */
    private void setName() {
        firstCardText.setText(firstBankDevice.getBankName());
        secondCardText.setText("کارت خوان دیگر");
    }

    /**
     * Takes the first stored device as the default; an empty table leaves firstBankDevice as it
     * was.
     */
    private void getBanksFromDb() {
        dba.open(DbAdapter.WRITABLE_DATABASE);
        posBankDevices = dba.getPosDevices();
        if (posBankDevices.size() > 0) {
            firstBankDevice = posBankDevices.get(0);
        }
        dba.close();
    }

    /**
     * Creates the adapter once per fragment instance; later calls reuse it.
     */
    private void initDB() {
        if (this.dba == null) {
            dba = new DbAdapter(getActivity());
        }
    }

    /**
     * Fills the static view fields from the freshly inflated layout, replacing any left over from
     * an earlier dialog.
     */
    private void initView(View view) {
        balanceValue = view.findViewById(R.id.balanceValue);
        getValue = view.findViewById(R.id.getValue);
        changeMoney = view.findViewById(R.id.lstLogoMoney);
        getCash = view.findViewById(R.id.getCash);
        firstCardLayout = view.findViewById(R.id.firstCard);
        secondCardLayout = view.findViewById(R.id.secondCard);
        returnCashLayout = view.findViewById(R.id.returnCash);
        discountLayout = view.findViewById(R.id.discount);
        logoFirstCard = view.findViewById(R.id.logoFirstCard);
        balanceLayout = view.findViewById(R.id.balanceLayout);
        ok = view.findViewById(R.id.ok);

        cashText = view.findViewById(R.id.cashText);
        firstCardText = view.findViewById(R.id.firstCardText);
        secondCardText = view.findViewById(R.id.secondCardText);
        returnText = view.findViewById(R.id.returnText);
        discountText = view.findViewById(R.id.discountText);

        receiptListRecycle = view.findViewById(R.id.receiptList);
        receiptListRecycle.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        receiptListRecycle.setLayoutManager(layoutManager);

    }

    @Override
    public void onResume() {
        // Sizes the dialog to 85 percent of the display width and 65 percent of its height on each
        // resume.
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        window.setLayout((int) (width * 0.85), (int) (height * 0.65));
        window.setGravity(Gravity.CENTER);

        // One receiver and one service binding for the dialog's life: each card sale leaves for
        // the payment app and resumes this dialog again.
        if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_P1000 && myBroadCast == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pec.ThirdCompany");
            // The row takes the amount carried by the broadcast, not the amount in the field.
            myBroadCast = new MyBroadCast() {
                @Override
                protected void onNewPosition(String TraceCode, String ExtraInf1, String CardNumber) {
                    // Only the trace code and the amount text are required; a null card number is
                    // still passed on.
                    if (TraceCode != null && ExtraInf1 != null) {
                        saveSmartPosReceipt(TraceCode, ExtraInf1, CardNumber);
                    }
                }
            };
            getActivity().registerReceiver(myBroadCast, filter);
        }
        if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_N910 && connection == null) {
            initService();
        }

        super.onResume();
    }

    /**
     * Records a terminal sale from string fields: the amount text is parsed with
     * ServiceTools.getPrice, and the row takes the default device's name, logo and bank code. It
     * does nothing while getMoney is set, so a result that arrives after the balance is settled
     * adds no row.
     */
    private void saveSmartPosReceipt(String TraceCode, String ExtraInf1, String cardNum) {
        if (!getMoney) {
            double getCashVal = ServiceTools.getPrice(ExtraInf1);
            cardName = firstBankDevice.getBankName();
            logo = firstBankDevice.getBankLogo();
            bankCode = firstBankDevice.getBankCode();
            transactionNum = TraceCode;
            ReceiptManageDialog.cardNum = cardNum;
            getMoney(BaseActivity.cardPayment, getCashVal);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver and the binding are released only for the brand that created them.
        if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_P1000) {
            if (myBroadCast != null)
                getActivity().unregisterReceiver(myBroadCast);
        }
        if (BaseActivity.getPrefPrinterBrand() == ProjectInfo.SMART_POS_N910) {
            releaseService();
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, so it is done as
        // the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * Unlike saveSmartPosReceipt, the amount comes from the field rather than from the terminal's
     * reply.
     */
    private void addSepCardRow(String traceRequestNum, String pan) {
        if (!getMoney) {
            double getCashVal = ServiceTools.getPrice(getValue.getText().toString());
            cardName = firstBankDevice.getBankName();
            logo = firstBankDevice.getBankLogo();
            bankCode = firstBankDevice.getBankCode();
            transactionNum = traceRequestNum;
            cardNum = pan;
            getMoney(BaseActivity.cardPayment, getCashVal);
        }
    }

    /**
     * Builds a row of the given type from cashValue; only card rows get device and terminal data.
     */
    private void addReceipt(int type) {
        Receipt receipt = new Receipt();
        receipt.setReceiptType(type);
        receipt.setReceiptValue(cashValue);
        if (type == BaseActivity.cardPayment) {
            receipt.setLogo(logo);
            receipt.setBankCode(bankCode);
            receipt.setCardName(cardName);
            receipt.setTransactionNum(transactionNum);
            receipt.setCardNum(cardNum);
            // A terminal's numbers belong to its own row only, not to a later manual card row.
            transactionNum = "0";
            cardNum = "0";
        }
        receiptList.add(receipt);
        // The new row is the last one, so its index is size - 1.
        receiptAdapter.notifyItemInserted(receiptList.size() - 1);
        receiptAdapter.notifyItemRangeChanged(receiptList.size(), receiptAdapter.getItemCount());
    }

    @Override
    public void returnPosCard(PosBankDevice posBankDevice) {
        if (posBankDevice != null) {
            cardName = posBankDevice.getBankName();
            logo = posBankDevice.getBankLogo();
            bankCode = posBankDevice.getBankCode();
            if (!getMoney) {
                cashValue = ServiceTools.getPrice(getValue.getText().toString());
                getMoney(BaseActivity.cardPayment, cashValue);
            }
        }
    }

    /**
     * Taking money lowers the balance by value, so moneyFunction gets -value, and the row is added
     * only after the balance has moved.
     */
    private void getMoney(int receiptType, double value) {
        type = receiptType;
        // The row records the amount taken from the balance (a terminal's own amount on its paths).
        cashValue = value;
        moneyFunction(-1 * value);
        addReceipt(type);

    }

    /**
     * Sends a whole-number amount with fixed type and reference values; the reply arrives under
     * REQUEST_i9000s.
     */
    private void managePayUrovoI9000(double totalPay) {
        String amount = String.valueOf((int) totalPay);
        int type = 3;
        long res_num = 2;

        Intent intent = new Intent("ir.totan.pos.view.cart.TXN");
        intent.putExtra("type", type);
        intent.putExtra("amount", amount);
        intent.putExtra("res_num", res_num);
        startActivityForResult(intent, REQUEST_i9000s);
    }

    /**
     * Uses the proxy held by ReceiptViewFragment rather than this dialog's own binding, and reads
     * the amount from cashValue, which the click handler set just before.
     */
    private void start_Sep_Pos() {
        String ReferenceNum = UUID.randomUUID().toString();
        if (ReceiptViewFragment.sep_service == null) {
            Toast.makeText(getActivity(),
                    "لطفا سرویس را مجددا راه اندازی نمایید",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("TransType", 1);
        intent.putExtra("ResNum", ReferenceNum);
        intent.putExtra("Amount", String.valueOf((int) cashValue));
        intent.putExtra("AppId", "1");
        intent.putExtra("Timer", 60000);
        intent.setComponent(new ComponentName("ir.sep.android.smartpos",
                "ir.sep.android.smartpos.ThirdPartyActivity"));
        startActivityForResult(intent, REQUEST_SEP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEP) {
            handle_Response_SEP(resultCode, data);
        } else if (requestCode == REQUEST_i9000s) {
            handle_Response_Urovo(resultCode, data);
        } else if (requestCode == REQUEST_P3) {
            // Only result code "00" with both a trace number and an amount counts as a sale. The
            // recorded amount is the field's value, while the masked card number comes from the
            // reply. A non-OK result shows an error toast, but an OK result without success is
            // dropped without notice.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String traceNo = data.getStringExtra("traceNo");
                String amount = data.getStringExtra("amount");
                String responseCode = data.getStringExtra("resultCode");
                if (responseCode != null && responseCode.equals("00")) {
                    if (traceNo != null && amount != null) {
                        double getCashVal = ServiceTools.getPrice(getValue.getText().toString());
                        cardName = firstBankDevice.getBankName();
                        logo = firstBankDevice.getBankLogo();
                        bankCode = firstBankDevice.getBankCode();
                        transactionNum = traceNo;
                        cardNum = data.getStringExtra("maskedPan");
                        getMoney(BaseActivity.cardPayment, getCashVal);
                    }
                }
            } else {
                Toast.makeText(getActivity(),
                        "خطا در پرداخت توسط پوز",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == P10_PAYMENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                handlePaymentResult(data);
            } else {
                Toast.makeText(getActivity(),
                        "خطا در پرداخت توسط پوز",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == n910_PAYMENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (service == null) {
                    Toast.makeText(getActivity(),
                            "لطفا مجددا سرویس را راه اندازی نمایید",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // State 0 means the app approved the sale; it is still verified through the bound
                // service before a row is added.
                final int state = data.getIntExtra("State", -1);
                final String refNum = data.getStringExtra("RefNum");
                final String notSentAdviceRefNum = data.getStringExtra("NotSentAdviceRefNum");
                final String resNum = data.getStringExtra("ResNum");
                final String message = !TextUtils.isEmpty(data.getStringExtra("result")) ? data.getStringExtra("result") : "faild";

                final String tid = data.getStringExtra("TerminalId");
                final String pan = data.getStringExtra("Pan");
                final String traceRequestNum = data.getStringExtra("TraceNumber");
                final String dateTime = data.getStringExtra("DateTime");
                final String amount = data.getStringExtra("Amount");
                final String amountAffected = data.getStringExtra("AmountAffective");
                final String additionalData = data.getStringExtra("AdditionalData");
                final String credit = !TextUtils.isEmpty(data.getStringExtra("credit")) ? data.getStringExtra("credit") : "";
                if (state == 0) {
                    // VerifyTransaction is a blocking remote call, so it runs on a worker thread;
                    // the progress dialog and all row and dialog work are posted back to the UI
                    // thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setTitle("تسویه");
                                        progressDialog.setMessage("در حال انجام عملیات تسویه");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                });
                                // Status 0 records the sale. Status 1 records it, shows a notice
                                // and asks the service to print by reference. Any other status
                                // only shows a failure dialog.
                                int status = service.VerifyTransaction(1, refNum, resNum);
                                progressDialog.dismiss();

                                if (status == 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveSmartPosReceipt(traceRequestNum, amount, pan);

                                        }
                                    });
                                } else if (status == 1) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(true, state, refNum, resNum, "تراکنش با موفقیت انجام شد اما پرینت با موفقیت چاپ نشد.");
                                            saveSmartPosReceipt(traceRequestNum, amount, pan);
                                        }
                                    });
                                    service.PrintByRefNum(refNum);
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(false, state, refNum, resNum, getString(R.string.transaction_failed_and_send_420));
                                        }
                                    });
                                }
                            } catch (RemoteException e) {
                                // A failed remote call counts as a failed sale: the exception text
                                // is shown and no row is added.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(false, state, refNum, resNum, e.toString());
                                    }
                                });
                            }

                        }
                    });
                    thread.start();

                } else if (state == 4444) {
                    // State 4444 gets an extra line appended to the message; other states show the
                    // message as it is.
                    showDialog2(false, state, refNum, notSentAdviceRefNum, resNum, message + "\nدستگاه دارای مشکل ارتباطی است");
                } else {
                    showDialog2(false, state, refNum, notSentAdviceRefNum, resNum, message);
                }
            }
        }
    }

    /**
     * Shows the reply fields in a selectable text view so they can be copied; resNum is accepted
     * but not displayed.
     */
    private void showDialog2(boolean isSuccess, int state, String refNum, String notSentAdviceRefNum, String resNum, String message) {
        String text = String.format("state: %d\nrefNum: %s\nnotSentAdviceRefNum: %s\nmessage: %s", state, refNum, notSentAdviceRefNum, message);
        TextView textView = new TextView(getActivity());
        textView.setTextIsSelectable(true);
        textView.setText(text);
        textView.setPadding(50, 5, 50, 25);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(isSuccess ? "Success" : "Failed");
        builder.setView(textView);
        builder.create().show();
    }

    private void showDialog(boolean isSuccess, int state, String refNum, String resNum, String message) {
        String text = String.format("state: %d\nrefNum: %s\nmessage: %s", state, refNum, message);
        TextView textView = new TextView(getActivity());
        textView.setTextIsSelectable(true);
        textView.setText(text);
        textView.setPadding(50, 5, 50, 25);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(isSuccess ? "Success" : "Failed");
        builder.setView(textView);
        builder.create().show();
    }


    /**
     * Parses the JSON reply, where result code "000" means success; the row uses the reply's
     * reference id and transaction amount rather than the field.
     */
    private void handlePaymentResult(Intent data) {
        String jsonData = data.getStringExtra("PaymentResult");
        Log.e("TAG", jsonData);
        PaymentResult paymentResult = new Gson().fromJson(jsonData, PaymentResult.class);
        if (paymentResult.getResultCode().equals("000")) {
            String transactionCode = String.valueOf(paymentResult.getReferenceID());
            String amount = String.valueOf(paymentResult.getTransactionAmount());
            double getCashVal = ServiceTools.getPrice(amount);
            cardName = firstBankDevice.getBankName();
            logo = firstBankDevice.getBankLogo();
            bankCode = firstBankDevice.getBankCode();
            transactionNum = transactionCode;
            getMoney(BaseActivity.cardPayment, getCashVal);
        } else {
            Toast.makeText(getActivity(),
                    "خطا در پرداخت توسط پوز",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without the shared proxy or the reply data nothing is recorded, and only a toast is shown.
     * The reply fields are written to the log before the result code is checked.
     */
    private void handle_Response_SEP(int resultCode, Intent data) {
        if (ReceiptViewFragment.sep_service != null && data != null) {
            final int state = data.getIntExtra("State", -1);
            final String refNum = data.getStringExtra("RefNum");
            final String notSentAdviceRefNum = data.getStringExtra("NotSentAdviceRefNum");
            final String resNum = data.getStringExtra("ResNum");
            final String message = !TextUtils.isEmpty(data.getStringExtra("result")) ? data.getStringExtra("result") : "faild";

            final String tid = data.getStringExtra("TerminalId");
            final String pan = data.getStringExtra("Pan");
            final String traceRequestNum = data.getStringExtra("TraceNumber");
            final String dateTime = data.getStringExtra("DateTime");
            final String amount = data.getStringExtra("Amount");
            final String amountAffected = data.getStringExtra("AmountAffective");
            final String additionalData = data.getStringExtra("AdditionalData");
            ServiceTools.write_log("ON ACTIVITY RESULT MESSAGE : " + String.format("--------------------\nTerminalId: %s\ncard number: %s\ntraceNumber: %s\ndateTime :  %s\namount: %s\npay amount: %s\nAdditionalData : %s", tid, pan, traceRequestNum, dateTime, amount, amountAffected, additionalData));
            // RESULT_OK with state 0 follows the same verify-on-a-worker-thread flow as the N910
            // path, but adds the row through addSepCardRow with the field's amount.
            if (resultCode == Activity.RESULT_OK) {
                if (state == 0) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            try {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressDialog.setTitle("تسویه");
                                        progressDialog.setMessage("در حال انجام عملیات تسویه");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                });
                                int status = ReceiptViewFragment.sep_service.VerifyTransaction(1, refNum, resNum);
                                progressDialog.dismiss();

                                if (status == 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String text = String.format("--------------------\nTerminalId: %s\ncard number: %s\ntraceNumber: %s\ndateTime :  %s\namount: %s\npay amount: %s\nAdditionalData : %s", tid, pan, traceRequestNum, dateTime, amount, amountAffected, additionalData);

                                            showSuccessSepDialog(true, state, refNum, resNum, text);
                                            addSepCardRow(traceRequestNum, pan);
                                        }
                                    });
                                } else if (status == 1) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSuccessSepDialog(true, state, refNum, resNum, "تراکنش با موفقیت انجام شد اما پرینت با موفقیت چاپ نشد.");
                                            // Paid, only the slip failed: the payment is recorded as for status 0.
                                            addSepCardRow(traceRequestNum, pan);
                                        }
                                    });
                                    ReceiptViewFragment.sep_service.PrintByRefNum(refNum);
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSuccessSepDialog(false, state, refNum, resNum, "تراکنش شکست خورد");
                                        }
                                    });
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSuccessSepDialog(false, state, refNum, resNum, e.toString());
                                    }
                                });
                            }

                        }
                    });
                    t.start();

                } else if (state == 4444) {
                    showFailDialog(false, state, refNum, notSentAdviceRefNum, resNum, message + "\nدستگاه دارای مشکل ارتباطی است");
                } else {
                    showFailDialog(false, state, refNum, notSentAdviceRefNum, resNum, message);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled sale shows the same detail dialog as a failed one.
                showFailDialog(false, state, refNum, notSentAdviceRefNum, resNum, message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    "لطفا سرویس را مجددا راه اندازی نمایید",
                    Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Success needs the result "succeed" plus a trace and an amount; the row takes the field's
     * amount and the reply's trace. A null response bundle ends the call without any message.
     */
    private void handle_Response_Urovo(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("response");
            if (bundle == null) return;
            String trace = bundle.getString("trace", null);
            String id_amount = bundle.getString("amount", null);
            String id_result = bundle.getString("result", null);

            if (id_result.equals("succeed")) {
                if (trace != null && id_amount != null) {
                    double getCashVal = ServiceTools.getPrice(getValue.getText().toString());
                    cardName = firstBankDevice.getBankName();
                    logo = firstBankDevice.getBankLogo();
                    bankCode = firstBankDevice.getBankCode();
                    transactionNum = trace;
                    getMoney(BaseActivity.cardPayment, getCashVal);
                }
            }
        } else {
            Toast.makeText(getActivity(),
                    "خطا در پرداخت توسط پوز",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same layout as showDialog; only handle_Response_SEP uses it.
     */
    private void showSuccessSepDialog(boolean isSuccess, int state, String refNum, String resNum, String message) {
        String text = String.format("state: %d\nrefNum: %s\nmessage: %s", state, refNum, message);
        TextView textView = new TextView(getActivity());
        textView.setTextIsSelectable(true);
        textView.setText(text);
        textView.setPadding(50, 5, 50, 25);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(isSuccess ? "Success" : "Failed");
        builder.setView(textView);
        builder.create().show();
    }

    private void showFailDialog(boolean isSuccess, int state, String refNum, String notSentAdviceRefNum, String resNum, String message) {
        String text = String.format("state: %d\nrefNum: %s\nnotSentAdviceRefNum: %s\nmessage: %s", state, refNum, notSentAdviceRefNum, message);
        TextView textView = new TextView(getActivity());
        textView.setTextIsSelectable(true);
        textView.setText(text);
        textView.setPadding(50, 5, 50, 25);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(isSuccess ? "Success" : "Failed");
        builder.setView(textView);
        builder.create().show();
    }




    /*------------------------------N910------------------------------*/

    private void initService() {
        Log.i(TAG, "initService()");
        // Binds the proxy service with BIND_AUTO_CREATE. The proxy becomes usable only when
        // onServiceConnected runs, so manageN910 may still find service null right after this
        // call.
        connection = new MyServiceConnection();
        Intent i = new Intent();
        i.setClassName("ir.sep.android.smartpos", "ir.sep.android.Service.Proxy");
        boolean ret = getActivity().bindService(i, connection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "initService() bound value: " + ret);
    }

    private void releaseService() {
        // Clearing connection lets a later onResume bind again.
        getActivity().unbindService(connection);
        connection = null;
        Log.d(TAG, "releaseService(): unbound.");
    }

    /**
     * Keeps service in step with the binding: it is set on connect and cleared on disconnect, so
     * the null checks show whether the remote proxy can be called.
     */
    class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = IProxy.Stub.asInterface(iBinder);
            Log.i(TAG, "onServiceConnected(): Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
            Log.i(TAG, "onServiceDisconnected(): Disconnected");
        }
    }
}
