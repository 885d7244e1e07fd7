/*
 * Shows a small settings window pinned near the top of the screen with the charge and tax
 * percentages, a printer-brand spinner and a bank POS device spinner. On create,
 * fillPosBankSpinner loads the devices from the local database into posBankDevices and the spinner
 * adapter. getIndex then finds the stored device so it can be preselected, and both spinner
 * listeners write the user's choices back to preferences. posBankDevices is shared by the adapter,
 * getIndex and the bank listener, so it must be filled before either of the others runs.
 */
package com.galrebex.pos;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.model.Getdata.GetDataRespose.PosBankDevice;
import com.galrebex.pos.storage.DbAdapter;

import java.util.ArrayList;

public class ConfigActivity extends BaseActivity {

    //region Elements
    Context mContext;
    Spinner spnPosBank;
    ArrayList<PosBankDevice> posBankDevices = new ArrayList<>();
    private DbAdapter db;
    //endregion

    //region Events
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_config);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // Anchors the window at the top edge and moves it 200 pixels down from there.
        params.y = 200;
        this.getWindow().setAttributes(params);

        //config table layout
        TextView tvCharge = findViewById(R.id.tvCharge);
        TextView tvTax = findViewById(R.id.tvTax);
        Spinner spnPrinter = findViewById(R.id.spnPrinter);
        spnPosBank = findViewById(R.id.spnPosBank);
        fillPosBankSpinner();
        // getIndex returns -1 when no stored device matches, so in that case the spinner keeps its
        // default first item.
        if (getIndex() != -1)
            spnPosBank.setSelection(getIndex());
        //settings value
        if (getConfigsObj() != null) {
            tvCharge.setText(getConfigsObj().getCharge() + " %");
            tvTax.setText(getConfigsObj().getTax() + " %");
        }

        //settings last printer selected
        spnPrinter.setSelection(getPrefPrinterBrand());
        spnPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the stored brand once when the screen opens.
                if (position == getPrefPrinterBrand())
                    return;
                // On a real change, stores the new brand position and blanks the saved current
                // printer, so a printer picked for the old brand is not carried over.
                setPrefPrinterBrand(position);
                setPreData(ProjectInfo._pre_key_current_printer, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnPosBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also runs once when the spinner is first laid out. Opening the screen
                // therefore saves the code of whichever device is shown, which is the first one
                // when getIndex found no match.
                setPrefPosDevice(posBankDevices.get(position).getBankCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void fillPosBankSpinner() {
        // Opens a readable connection only for the query and closes it once the adapter is set.
        // The list stays in posBankDevices for getIndex and the selection listener.
        db = new DbAdapter(mContext);

        db.open(DbAdapter.READABLE_DATABASE);
        posBankDevices = db.getPosDevices();
        AdapterSpnBank adapter = new AdapterSpnBank(mContext, R.layout.item_spinner, posBankDevices);
        spnPosBank.setAdapter(adapter);

        db.close();
    }
    //endregion

    //region Methods
    int getIndex() {
        // Linear search for the first device whose bank code equals the stored preference; an
        // empty list or no match gives -1. With codes [5, 8] and a stored 8, it returns 1.
        if (posBankDevices != null && posBankDevices.size() > 0)
            for (int i = 0; i < posBankDevices.size(); i++) {
                if (posBankDevices.get(i).getBankCode() == getPrefPosDevice())
                    return i;
            }
        return -1;
    }

    public class AdapterSpnBank extends ArrayAdapter<PosBankDevice> {

        ArrayList<PosBankDevice> bankDevices;

        public AdapterSpnBank(Context ctx, int txtViewResourceId, ArrayList<PosBankDevice> objects) {
            super(ctx, txtViewResourceId, objects);
            bankDevices = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Serves both the closed spinner and its dropdown rows. It inflates a new item_spinner row
         * on every call, ignoring convertView, and sets only the bank name in tvName.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater
                    .inflate(R.layout.item_spinner, parent, false);

            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.tvName);
            main_text.setText(bankDevices.get(position).getBankName());
            return mySpinner;
        }
    }
    //endregion
}
