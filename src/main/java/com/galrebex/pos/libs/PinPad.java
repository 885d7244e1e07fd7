/*
 * A LinearLayout keypad that collects up to ten digits in the static string value and passes every
 * change to LoginActivity.setPinValue. The buttons are found by id and wired to this view only
 * when show or init runs. That call must come after the child buttons exist, or findViewById
 * returns null and setting the listener throws; until it runs, presses reach no handler. onClick
 * sends digit buttons to setNumber, the backspace button to backSpace and OK to
 * LoginActivity.setPinOK. Because value is static, every PinPad instance shares the entered
 * digits, and they outlive any one view.
 */
package com.galrebex.pos.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrebex.pos.LoginActivity;
import com.galrebex.pos.R;

public class PinPad extends LinearLayout implements View.OnClickListener {
    /**
     * Digit limit; setNumber stops appending once value reaches this many characters.
     */
    private int Max = 10;
    private Context mContext;
    private Button btnZero;
    private Button btnOne;
    private Button btnTwo;
    private Button btnThree;
    private Button btnFour;
    private Button btnFive;
    private Button btnSix;
    private Button btnSeven;
    private Button btnEight;
    private Button btnNine;
    private Button btnOK;
    private Button btnBackSpace;
    public static String value = "";

    public PinPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Only delegates to init, so both names do the same lookup and wiring.
     */
    public void show() {
        init();
    }

    public void init() {
        btnZero = findViewById(R.id.btnZero);
        btnOne = findViewById(R.id.btnOne);
        btnTwo = findViewById(R.id.btnTwo);
        btnThree = findViewById(R.id.btnThree);
        btnFour = findViewById(R.id.btnFour);
        btnFive = findViewById(R.id.btnFive);
        btnSix = findViewById(R.id.btnSix);
        btnSeven = findViewById(R.id.btnSeven);
        btnEight = findViewById(R.id.btnEight);
        btnNine = findViewById(R.id.btnNine);
        btnOK = findViewById(R.id.btnOK);
        btnBackSpace = findViewById(R.id.btnBackSpace);
        btnZero.setOnClickListener(this);
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        btnFour.setOnClickListener(this);
        btnFive.setOnClickListener(this);
        btnSix.setOnClickListener(this);
        btnSeven.setOnClickListener(this);
        btnEight.setOnClickListener(this);
        btnNine.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnBackSpace.setOnClickListener(this);

    }

    /**
     * Appends only while the length is below Max. With Max 10, "123456789" accepts one more digit,
     * then further presses are ignored and LoginActivity is not called.
     */
    public void setNumber(String number) {
        if (value.length() < Max) {
            value += number;
            LoginActivity.setPinValue(value);
        }
    }

    /**
     * Drops the last character; on an empty value nothing changes and LoginActivity is not
     * notified.
     */
    public void backSpace() {
        if (value.length() > 0) {
            value = value.substring(0, value.length() - 1);
            LoginActivity.setPinValue(value);
        }
    }

    /**
     * Unlike setNumber and backSpace, always notifies LoginActivity, even when value was already
     * empty.
     */
    public void clear() {
        value = "";
        LoginActivity.setPinValue("");
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.btnZero:
                setNumber("0");
                break;
            case R.id.btnOne:
                setNumber("1");
                break;
            case R.id.btnTwo:
                setNumber("2");
                break;
            case R.id.btnThree:
                setNumber("3");
                break;
            case R.id.btnFour:
                setNumber("4");
                break;
            case R.id.btnFive:
                setNumber("5");
                break;
            case R.id.btnSix:
                setNumber("6");
                break;
            case R.id.btnSeven:
                setNumber("7");
                break;
            case R.id.btnEight:
                setNumber("8");
                break;
            case R.id.btnNine:
                setNumber("9");
                break;
            case R.id.btnOK:
                LoginActivity.setPinOK();
                break;
            case R.id.btnBackSpace:
                backSpace();
                break;
        }
    }
}
