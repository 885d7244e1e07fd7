/*
 * Shows the receipts of the current payment from the static list ReceiptManageDialog.receiptList
 * and deletes one after the user confirms. The adapter keeps no copy: getItemCount and each bind
 * read that shared list directly, so any code that changes the list must notify this adapter.
 * Deleting a row first calls ReceiptManageDialog.moneyFunction to undo the receipt's effect on the
 * balance, then removes the row and tells the RecyclerView.
 */
package com.galrebex.pos.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.common.Receipt;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.fragment.ReceiptManageDialog;

public class ReceiptAdapter extends RecyclerView.Adapter<ReceiptAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;

    public ReceiptAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @SuppressLint("ResourceType")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.receipt_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // pos is captured by the delete listener below, and each later row gets a fresh value when
        // notifyItemRangeChanged rebinds it after a deletion.
        final int pos = holder.getAdapterPosition();
        final Receipt receipt = ReceiptManageDialog.receiptList.get(pos);
        holder.receiptValue.setText(ServiceTools.formatPrice(receipt.getReceiptValue()));

        // Cash, refund and discount share the rtos icon and differ only by label; a card payment
        // shows its card name and its own logo.
        switch (receipt.getReceiptType()) {
            case BaseActivity.Receipt:
                holder.receiptType.setText("وجه نقد");
                holder.lstLogoMoney.setImageResource(R.drawable.rtos);
                break;
            case BaseActivity.Payment:
                holder.receiptType.setText("برگشت وجه");
                holder.lstLogoMoney.setImageResource(R.drawable.rtos);
                break;
            case BaseActivity.IncomingDiscount:
                holder.receiptType.setText("تخفیف");
                holder.lstLogoMoney.setImageResource(R.drawable.rtos);
                break;
            case BaseActivity.cardPayment:
                holder.receiptType.setText(receipt.getCardName());
                // A logo that fails to decode is only printed, so the row still shows its label
                // and value.
                try {
                    holder.lstLogoMoney.setImageBitmap(ServiceTools.decodeBase64(receipt.getLogo()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list and balance change only in the positive button's handler; cancelling
                // dismisses the dialog and leaves both as they were.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.str_ask_delete_receipt));
                builder.setPositiveButton(context.getString(R.string.str_accept), new DialogInterface.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    public void onClick(DialogInterface dialog, int id) {
                        // Undoing a receipt reverses its effect on the balance. Cash and card pass
                        // the value unchanged, while refund and discount pass it negated. For
                        // example, deleting a 5000 discount calls moneyFunction(-5000). Any other
                        // type is removed with no adjustment. A row already removed, e.g. by a
                        // second confirm of its delete, changes nothing.
                        if (ReceiptManageDialog.receiptList.contains(receipt)) {
                            double tmpReceiveValue = receipt.getReceiptValue();
                            if (receipt.getReceiptType() == BaseActivity.Receipt) {
                                ReceiptManageDialog.moneyFunction(tmpReceiveValue);
                            } else if (receipt.getReceiptType() == BaseActivity.cardPayment) {
                                ReceiptManageDialog.moneyFunction(tmpReceiveValue);
                            } else if (receipt.getReceiptType() == BaseActivity.Payment) {
                                ReceiptManageDialog.moneyFunction(tmpReceiveValue * -1);
                            } else if (receipt.getReceiptType() == BaseActivity.IncomingDiscount) {
                                ReceiptManageDialog.moneyFunction(tmpReceiveValue * -1);
                            }

                            try {
                                // A failing remove is written to the log instead of escaping the
                                // click handler, and the notifications below still run.
                                ReceiptManageDialog.receiptList.remove(pos);
                            } catch (Exception e) {
                                ServiceTools.write_log(e.getMessage());
                            }

                            // notifyItemRemoved animates the row away, and notifyItemRangeChanged
                            // then rebinds the rows from pos onward so their listeners capture
                            // their new positions. For example, after row 1 of 4 is deleted, the
                            // old row 2 is rebound as row 1.
                            notifyItemRemoved(pos);
                            notifyItemRangeChanged(pos, getItemCount());
                        }
                    }
                });
                builder.setNegativeButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }


    @Override
    public int getItemCount() {
        // Counts the shared static list, so the count reflects changes made to receiptList from
        // any code.
        return ReceiptManageDialog.receiptList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView receiptType;
        public TextView receiptValue;
        public LinearLayout remove;
        public ImageView lstLogoMoney;

        ViewHolder(View view) {
            super(view);
            receiptType = view.findViewById(R.id.receiptType);
            receiptValue = view.findViewById(R.id.balanceValue);
            remove = view.findViewById(R.id.remove);
            lstLogoMoney = view.findViewById(R.id.lstLogoMoney);
        }
    }
}
