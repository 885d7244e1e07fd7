/*
 * Checks the send-and-print path: OrderActivity saves the receipt as an image under external
 * storage and starts PrintActivity with its path, and PrintActivity hands the image to Printer.
 * Printer's static PRINTED list and deviceStatus, cleared by reset, record what was printed and
 * decide whether printing fails. sendAndPrint makes one two-unit order on a fresh screen and
 * returns the intent that starts printing. savedFile turns that intent's relative path back into
 * the saved file.
 */
package com.galrebex.pos.send;

import static com.galrebex.pos.send.SendSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.device.sdk.core.printer.Printer;
import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.PrintActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.common.ServiceTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import posserver.PosServer;

/** J14: Send and print saves the receipt image, and the print screen prints it. */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderTest {

    private PosServer server;

    @Before
    public void setUp() {
        reset();
        server = TestSupport.startServer();
        TestSupport.signedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsAndPrintsTheReceipt() {
        TestSupport.sync();
        Intent print = sendAndPrint();
        assertEquals(ProjectInfo._page_name_order, print.getStringExtra(ProjectInfo._key_page_name));
        // The path is relative to the external storage directory, which savedFile adds back.
        assertTrue(print.getStringExtra(ProjectInfo._key_path).startsWith("SamplePos/images/factors/"));
        Bitmap saved = BitmapFactory.decodeFile(savedFile(print).getPath());
        assertEquals(384, saved.getWidth());
        // Two server orders: the seeded one plus the one just sent.
        assertEquals(2, server.data().getAsJsonArray("orders").size());

        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, print).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.imgFactor)).getDrawable());
        activity.findViewById(R.id.btnPrint).performClick();
        // Printing must finish within 100 ms of main-looper time, after which the print screen
        // closes.
        idle(100);
        assertEquals(1, Printer.PRINTED.size());
        assertEquals(384, Printer.PRINTED.get(0).getWidth());
        assertTrue(activity.isFinishing());
    }

    /**
     * Native graphics mode makes the bitmaps real rendered pixels, so the saved PNGs can be read
     * back with ImageIO and their sizes compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templateFollowsPrinterBrand() throws Exception {
        TestSupport.sync();
        int[] brands = {ProjectInfo.PRINTER_OSCAR_POS88MW, ProjectInfo.PRINTER_HPRT, ProjectInfo.PRINTER_BABY_280_A, ProjectInfo.PRINTER_BABY_380_A};
        BufferedImage[] images = new BufferedImage[brands.length];
        for (int i = 0; i < brands.length; i++) {
            // The brand is set before each send, so each saved receipt comes from that brand's
            // template.
            BaseActivity.setPrefPrinterBrand(brands[i]);
            images[i] = ImageIO.read(savedFile(sendAndPrint()));
        }
        // Templates 2, 1 and 4 are 384 dots wide with growing text; template 3 is 576 dots wide.
        assertTrue(images[0].getHeight() < images[1].getHeight());
        assertTrue(images[1].getHeight() < images[2].getHeight());
        assertEquals(384, images[2].getWidth());
        assertEquals(576, images[3].getWidth());
    }

    @Test
    public void failedPrintOffersRetry() {
        // A blank 384 by 200 receipt is written straight to the path PrintActivity reads, skipping
        // the order screen.
        Bitmap receipt = Bitmap.createBitmap(384, 200, Bitmap.Config.ARGB_8888);
        ServiceTools.createFile(receipt, "receipt.png", "SamplePos/images/factors");
        Intent print = new Intent().putExtra(ProjectInfo._key_path, "SamplePos/images/factors/receipt.png");
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, print).setup().get();
        // A nonzero deviceStatus makes the print fail, so the retry dialog appears, nothing
        // reaches PRINTED and the screen stays open.
        Printer.deviceStatus = 5;
        activity.findViewById(R.id.btnPrint).performClick();
        idle(100);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertTrue(Printer.PRINTED.isEmpty());
        assertFalse(activity.isFinishing());

        // Status is cleared before confirming so that the retry succeeds.
        Printer.deviceStatus = 0;
        // The confirm button is found by position: the content's first child, that view's last
        // child, then its first child; a change to the dialog's layout moves it.
        ViewGroup root = (ViewGroup) ((ViewGroup) retry.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick(); // confirm
        idle(100);
        assertEquals(1, Printer.PRINTED.size());
        assertTrue(activity.isFinishing());
    }

    private Intent sendAndPrint() {
        OrderActivity activity = open(OrderActivity.MODE_NEW, 0);
        tap(activity, "101");
        // Two taps make one line of quantity 2, sent with the send-and-print button.
        tap(activity, "101");
        send(activity, R.id.fabSendAndPrint);
        TestSupport.waitFor(activity::isFinishing);
        // getNextStartedActivity takes the print intent off the started-activity queue, so each
        // call of this step reads its own send.
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        return print;
    }

    private static File savedFile(Intent print) {
        // isFile also fails when the path names a directory; the path is the failure message.
        File file = new File(Environment.getExternalStorageDirectory(), print.getStringExtra(ProjectInfo._key_path));
        assertTrue(file.getPath(), file.isFile());
        return file;
    }
}
