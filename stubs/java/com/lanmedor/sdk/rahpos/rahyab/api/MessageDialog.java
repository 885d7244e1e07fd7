/*
 * Stand-in for a piece of the POS vendor SDK (com.lanmedor.sdk.rahpos.rahyab) that is missing and
 * that no registry serves: a small message dialog with a confirm (retry) button.
 */
package com.lanmedor.sdk.rahpos.rahyab.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog extends Dialog {

    private final String message;
    private final View.OnClickListener onConfirm;
    private final int iconRes;
    private final View.OnClickListener onCancel;

    /**
     * @param message   the text shown
     * @param onConfirm run when the confirm button is touched (after the dialog closes); may be null
     * @param iconRes   drawable shown above the text, 0 for none
     * @param onCancel  when not null, a cancel button is shown that runs it
     */
    public MessageDialog(Context context, String message, View.OnClickListener onConfirm, int iconRes, View.OnClickListener onCancel) {
        super(context);
        this.message = message;
        this.onConfirm = onConfirm;
        this.iconRes = iconRes;
        this.onCancel = onCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(20);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        if (iconRes != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(48), dp(48));
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconParams.bottomMargin = padding / 2;
            root.addView(icon, iconParams);
        }

        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        if (onCancel != null)
            buttons.addView(button("انصراف", onCancel));
        buttons.addView(button("تایید", onConfirm));
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = padding;
        root.addView(buttons, buttonsParams);

        setContentView(root);
    }

    private Button button(String label, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return button;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
