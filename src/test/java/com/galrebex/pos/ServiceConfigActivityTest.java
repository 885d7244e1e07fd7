/*
 * Robolectric tests of the server setup screen, with a PosServer on the app's fixed port. They
 * cover connecting to a typed address, scanning a faked loopback network, the IP field's input
 * filter, the barcode fallback toast and the address helpers. The scan tests set DHCP info so that
 * the subnet to probe is small and local.
 */
package com.galrebex.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import posserver.PosServer;

/** J1: the launcher screen finds the server and runs the licence check, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConfigActivityTest {

    private PosServer server;

    @Before
    public void setUp() {
        // The screen's typed address and scan both use the app's fixed port.
        server = PosServer.start(4751, "stubs/server/seed.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ServiceConfigActivity open() {
        return Robolectric.buildActivity(ServiceConfigActivity.class).setup().get();
    }

    @Test
    public void connectSavesTheServerAndTheRefusedLockReopensTheManualDialog() {
        ServiceConfigActivity activity = open();
        ((EditText) activity.findViewById(R.id.txtIP)).setText("127.0.0.1");
        activity.findViewById(R.id.btnConnect).performClick();

        TestSupport.waitFor(() -> "آی پی قفل نا معتبر".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://127.0.0.1:4751/", BaseActivity.getServerAddress());
        assertEquals("", BaseActivity.getServerLockAddress());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvInput));
        assertTrue(!activity.isFinishing()); // login is not opened
    }

    private ServiceConfigActivity openOnLoopbackNetwork() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1, as WifiManager reports it
        dhcp.netmask = 0xF0FFFFFF;   // 255.255.255.240: 127.0.0.0 to .14 are probed
        shadowOf(wifi).setDhcpInfo(dhcp);
        return open();
    }

    @Test
    public void scanListsTheServerAnsweringOnThisMachine() {
        ServiceConfigActivity activity = openOnLoopbackNetwork();

        activity.findViewById(R.id.btnSearch).performClick();

        // The test treats the search button being enabled again as the end of the scan.
        TestSupport.waitFor(() -> activity.findViewById(R.id.btnSearch).isEnabled());
        ListView servers = activity.findViewById(R.id.lstServers);
        assertEquals(1, servers.getAdapter().getCount());
        assertEquals("127.0.0.1", ((com.galrebex.pos.common.NetServer) servers.getAdapter().getItem(0)).getIp());
    }

    /** 127.0.0.2 answers once the list shows 127.0.0.1, and the list lays out again meanwhile. */
    @Test
    public void scanAddsEachServerAsTheListIsNotified() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer second = HttpServer.create(new InetSocketAddress("127.0.0.2", 4751), 0);
        second.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        second.start();
        try {
            ServiceConfigActivity activity = openOnLoopbackNetwork();
            activity.findViewById(R.id.btnSearch).performClick();
            ListView list = activity.findViewById(R.id.lstServers);
            TestSupport.waitFor(() -> list.getCount() == 1);

            answer.countDown();
            // Polls for up to 2 seconds for the adapter to hold the second server, then forces a
            // layout at a new height. ListView throws during layout when its adapter's count
            // changed without a change notification, so this passes only if the list was notified.
            long end = System.currentTimeMillis() + 2000;
            while (list.getAdapter().getCount() == 1 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);

            TestSupport.waitFor(() -> activity.findViewById(R.id.btnSearch).isEnabled());
            assertEquals(2, list.getCount());
            assertEquals("127.0.0.2", ((com.galrebex.pos.common.NetServer) list.getAdapter().getItem(1)).getIp());
        } finally {
            // stop(0) closes the server at once, with no delay for open exchanges.
            second.stop(0);
        }
    }

    @Test
    public void ipFieldKeepsOnlyIpv4Prefixes() {
        EditText ip = open().findViewById(R.id.txtIP);
        ip.setText("192.168.1");
        ip.setText("192.168.1.256");
        assertEquals("192.168.1", ip.getText().toString());
        ip.setText("1..2");
        assertEquals("192.168.1", ip.getText().toString());
        ip.setText("10.0.0.7");
        assertEquals("10.0.0.7", ip.getText().toString());
    }

    @Test
    public void barcodeWithoutScannerAppShowsItsToast() {
        ServiceConfigActivity activity = open();
        // checkActivities(true) makes startActivity throw for an intent that no app handles, so
        // barcode takes its no-scanner path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.barcode(null);
        assertEquals(activity.getString(R.string.str_msg_not_found_barcode_scanner_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressHelpers() {
        ServiceConfigActivity activity = open();
        // nextIpAddress carries into the next octet: .255 goes to .0 of the next block.
        assertEquals("192.168.1.1", ServiceConfigActivity.nextIpAddress("192.168.1.0"));
        assertEquals("192.168.2.0", ServiceConfigActivity.nextIpAddress("192.168.1.255"));
        assertEquals(255, activity.ipToInt("192.168.1.255") - activity.ipToInt("192.168.1.0"));
        assertEquals(0xC0A80101L, activity.ipToInt("192.168.1.1"));

        BaseActivity.setServerAddress("http://10.1.2.3:4751/");
        // initData splits the saved address into strIp and strPort.
        activity.initData();
        assertEquals("10.1.2.3", activity.strIp);
        assertEquals("4751", activity.strPort);
    }
}
