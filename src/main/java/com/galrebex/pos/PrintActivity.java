package com.galrebex.pos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.galrebex.pos.common.ProjectInfo;
import com.lanmedor.sdk.rahpos.rahyab.api.DataCallback;
import com.lanmedor.sdk.rahpos.rahyab.api.PrinterUtil;

import java.io.File;

/**
 * Shows a saved receipt image and prints it.
 */
public class PrintActivity extends BaseActivity {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The path is relative to the external storage root, where ServiceTools.createFile saved
        // the image.
        String path = getIntent().getStringExtra(ProjectInfo._key_path);
        bitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), path).getPath());
        ((ImageView) findViewById(R.id.imgFactor)).setImageBitmap(bitmap);
        findViewById(R.id.btnPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes once the printer reports the receipt printed.
                PrinterUtil.print(PrintActivity.this, new PrinterPrintableData(bitmap), new DataCallback() {
                    @Override
                    public void onDataInserted(Object... result) {
                        finish();
                    }
                });
            }
        });
    }
}
