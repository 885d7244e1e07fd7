/*
 * Shows an untitled dialog that lists one bank's POS devices, other than the default device, in a
 * three-column grid. When the view is built, the bank code is read from the arguments and the
 * devices are loaded from the local database. A PosDeviceAdapter is then made from this dialog,
 * that list and the activity. The back button dismisses the dialog, and on each resume the window
 * is resized and centred.
 */
package com.galrebex.pos.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrebex.pos.R;
import com.galrebex.pos.adapter.PosDeviceAdapter;
import com.galrebex.pos.model.Getdata.GetDataRespose.PosBankDevice;
import com.galrebex.pos.storage.DbAdapter;

import java.util.ArrayList;

public class PosCardManageDialog extends DialogFragment implements DialogInterface.OnDismissListener {
    PosDeviceAdapter cardPosAdapter;
    /**
     * Starts empty but is replaced by the list that getBanksFromDb returns, before any adapter is
     * made.
     */
    ArrayList<PosBankDevice> posBankDevices = new ArrayList<>();
    RecyclerView posList;
    LinearLayout btnBack;
    static PosCardManageDialog posCardManageDialog;
    private DbAdapter dba;
    private int bankCode;

    public static PosCardManageDialog newInstance(int bankCode) {
        // The new instance is also kept in a static field; the adapter is handed the dialog whose
        // view it fills, not that field, which a recreated dialog does not replace.
        posCardManageDialog = new PosCardManageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("bankCode", bankCode);
        posCardManageDialog.setArguments(bundle);
        return posCardManageDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_pos_card, container, false);
        initView(view);
        // Must run before getBanksFromDb, which uses dba; dba is created only once per dialog
        // instance.
        initDB();
        // The bundle is filled in newInstance; a dialog built with the plain constructor has no
        // arguments, and getArguments() returns null here.
        bankCode = getArguments().getInt("bankCode");
        // Has to come before the adapter is built: it assigns a new list to posBankDevices, so an
        // adapter made earlier would keep the old empty list.
        getBanksFromDb(bankCode);
        cardPosAdapter=new PosDeviceAdapter(this,posBankDevices,getActivity());
        posList.setAdapter(cardPosAdapter);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void getBanksFromDb(int bankCode) {
        // The connection is opened for this single query and closed right after it.
        dba.open(DbAdapter.WRITABLE_DATABASE);
        posBankDevices=dba.getPosDevicesExceptDefault(bankCode);
        dba.close();
    }

    private void initDB() {
        if (dba == null) {
            dba = new DbAdapter(getActivity());
        }
    }

    private void initView(View view) {
        posList = view.findViewById(R.id.pos_list);
        btnBack = view.findViewById(R.id.btnBack);
        posList.setHasFixedSize(true);
        // Three columns, so the devices fill rows of three from the start of the list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        posList.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The size follows the current display. For a 1080×1920 display the dialog is (int) 918.0
        // = 918 wide and (int) 1248.0 = 1248 high, placed at the centre.
        window.setLayout((int) (width * 0.85), (int) (height * 0.65));
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, which is why this
        // happens here, right after the dialog is created.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Only passes the dismissal on to DialogFragment; no extra cleanup happens.
        super.onDismiss(dialog);
    }
}
