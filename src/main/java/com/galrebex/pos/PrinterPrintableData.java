/*
 * Wraps a bitmap as the printer SDK's PrintableData; toView inflates print_layout and shows the
 * bitmap in its image view.
 */
package com.galrebex.pos;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanmedor.sdk.rahpos.rahyab.api.PrintableData;

public class PrinterPrintableData implements PrintableData {
    Bitmap mBitmap;

    public PrinterPrintableData(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public View toView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.print_layout, null);
        ImageView imgPrint = view.findViewById(R.id.imgPrint);

        // Only the width changes, to 384 px, with no filtering; a 600×900 bitmap becomes 384×900,
        // stretched or squeezed sideways.
        imgPrint.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, 384, mBitmap.getHeight(), false));
        return view;
    }
}
