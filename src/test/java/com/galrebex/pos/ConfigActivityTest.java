/*
 * Robolectric test of the settings screen against a local PosServer. setUp starts the server and
 * signs in. The test then syncs, sets the saved POS device and builds the activity. It reads the
 * shown charge, tax, bank and printer choices, and checks that picking new spinner items writes
 * the preferences.
 */
package com.galrebex.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrebex.pos.common.ProjectInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import posserver.PosServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    private PosServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsSyncedSettingsAndSavesPrinterAndPosBank() {
        // The charge and tax texts are asserted right after setup with no waiting, so the sync has
        // to run before the activity is built.
        TestSupport.sync();
        BaseActivity.setPrefPosDevice(2);
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();

        assertEquals("3.0 %", ((TextView) config.findViewById(R.id.tvCharge)).getText().toString());
        assertEquals("9.0 %", ((TextView) config.findViewById(R.id.tvTax)).getText().toString());
        Spinner banks = config.findViewById(R.id.spnPosBank);
        assertEquals(2, banks.getCount());
        // A saved POS device of 2 shows as bank position 1, and picking position 0 below saves 1,
        // so the preference is the position plus one.
        assertEquals(1, banks.getSelectedItemPosition());
        assertEquals("Harbor Bank", ((TextView) banks.getSelectedView().findViewById(R.id.tvName)).getText().toString());
        Spinner printers = config.findViewById(R.id.spnPrinter);
        assertEquals(19, printers.getCount());

        printers.setSelection(ProjectInfo.SMART_POS_Kozen_P3);
        banks.setSelection(0);
        // Spinner selection callbacks are posted to the main looper, so it is idled before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProjectInfo.SMART_POS_Kozen_P3, BaseActivity.getPrefPrinterBrand());
        assertEquals(1, BaseActivity.getPrefPosDevice());
        assertEquals("Kozen P3", printers.getSelectedItem().toString());
    }
}
