/*
 * Runs the scan end to end so its result can be viewed. It starts the server, fakes a loopback
 * Wi-Fi network, presses search and waits for the scan to finish, then draws the screen into a PNG
 * file. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.galrebex.pos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import posserver.PosServer;

/**
 * Starts the program here (README: "Start"): the replacement server on port 4751 and the launcher
 * screen under Robolectric, which scans this machine for the server; the screen is saved as
 * target/screens/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherScreen {

    @Test
    public void start() throws Exception {
        PosServer server = PosServer.start(4751, "stubs/server/seed.json");
        try {
            DhcpInfo dhcp = new DhcpInfo();
            // WifiManager keeps the first octet in the lowest byte, so the address reads backwards
            // in hex.
            dhcp.ipAddress = 0x0100007F; // 127.0.0.1
            dhcp.netmask = 0xF0FFFFFF;   // 255.255.255.240
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
            ServiceConfigActivity activity = Robolectric.buildActivity(ServiceConfigActivity.class).setup().get();
            activity.findViewById(R.id.btnSearch).performClick();
            // The test treats the search button being enabled again as the end of the scan.
            TestSupport.waitFor(() -> activity.findViewById(R.id.btnSearch).isEnabled());

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/screens/launcher.png");
            // Creates target/screens on a first run; the returned flag is not checked.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Launcher screen saved: " + file.getAbsolutePath());
        } finally {
            // Stopped in finally so that port 4751 is released even when a step fails.
            server.stop();
        }
    }
}
