/*
 * Lists bank POS devices inside a PosCardManageDialog, and each row shows the bank's name and a
 * logo decoded from a Base64 string. Tapping a row hands that device to returnCardPos and then
 * dismisses the dialog, so one tap both reports the choice and closes the picker. The device list
 * is held by reference and read directly on each bind and each count.
 */
package com.galrebex.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrebex.pos.R;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.fragment.PosCardManageDialog;
import com.galrebex.pos.fragment.ReceiptManageDialog;
import com.galrebex.pos.model.Getdata.GetDataRespose.PosBankDevice;
import com.galrebex.pos.payment.ReturnCardPos;

import java.util.ArrayList;

public class PosDeviceAdapter extends RecyclerView.Adapter<PosDeviceAdapter.ViewHolder> {
    ArrayList<PosBankDevice> posBankDevices;
    private LayoutInflater mInflater;
    Context context;
    PosCardManageDialog posCardManageDialog;
    /**
     * Created together with the adapter; every tap reports its device through this
     * ReceiptManageDialog instance's returnPosCard.
     */
    private final ReturnCardPos returnCardPos = new ReceiptManageDialog();


    public PosDeviceAdapter(PosCardManageDialog posCardManageDialog, ArrayList<PosBankDevice> posBankDevices, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.posBankDevices = posBankDevices;
        this.context = context;
        this.posCardManageDialog = posCardManageDialog;
    }

    @Override
    public PosDeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pos_device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PosDeviceAdapter.ViewHolder holder, final int position) {
        // The device read here is captured by the click listener below, so a tap reports the
        // device that was bound to the row at that time.
        final int pos = holder.getAdapterPosition();
        PosBankDevice posBankDevice = posBankDevices.get(pos);
        holder.posName.setText(posBankDevice.getBankName());
        holder.logo.setImageBitmap(ServiceTools.decodeBase64(posBankDevice.getBankLogo()));

        holder.firsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is reported before dismiss is called, so returnPosCard runs while the
                // picker dialog is still open.
                returnCardPos.returnPosCard(posBankDevice);
                posCardManageDialog.dismiss();
            }
        });

    }


    @Override
    public int getItemCount() {
        return posBankDevices.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView posName;
        public LinearLayout firsCard;
        public ImageView logo;

        ViewHolder(View view) {
            super(view);
            posName = view.findViewById(R.id.posName);
            firsCard = view.findViewById(R.id.firstCard);
            logo = view.findViewById(R.id.logo);
        }
    }
}
