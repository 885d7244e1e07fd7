package com.galrebex.pos;

import android.os.Bundle;

/**
 * Shows a saved receipt image and prints it.
 */
public class PrintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
    }
}
