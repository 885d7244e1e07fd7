/*
 * Shared steps for the send and print tests: they drive OrderActivity under Robolectric and read
 * results from the local DbAdapter and the PosServer's JSON data. Steps that change the UI run the
 * main looper forward for a fixed time with idle, so handlers and dialogs settle before the next
 * step. Dialog steps act on the latest AlertDialog, so each assumes the dialog it wants is the one
 * just shown. The readers return NaN for a missing product, which makes any equality check against
 * it fail.
 */
package com.galrebex.pos.send;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.device.sdk.core.printer.Printer;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.model.Getdata.GetDataRespose.Product;
import com.galrebex.pos.storage.DbAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import posserver.PosServer;

/** Steps of the send and print tests: the order screen, its products and its dialogs. */
final class SendSteps {

    private SendSteps() {
    }

    /**
     * Writes a copy of stubs/server/seed.json with the negative inventory policy swapped, then
     * starts a server on that copy. The replace needs the seed's text to match exactly, spacing
     * included; if it does not, the server starts with the seed's own policy.
     */
    static PosServer startServer(String policy) throws IOException {
        Path seed = Files.createTempFile("seed", ".json");
        Files.writeString(seed, Files.readString(Path.of("stubs/server/seed.json"))
                .replace("\"negativeInventoryType\": \"Prompt\"", "\"negativeInventoryType\": \"" + policy + "\""));
        return PosServer.start(0, seed.toString());
    }

    /** The order screen's statics that outlive it. */
    static void reset() {
        // PRINTED collects every printed image and a nonzero deviceStatus makes printing fail, so
        // both are cleared along with the order statics.
        TestSupport.resetOrderStatics();
        Printer.PRINTED.clear();
        Printer.deviceStatus = 0;
    }

    static void idle(long millis) {
        // Advances the paused main looper by the given time, running every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static OrderActivity open(int mode, long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra(ProjectInfo._json_key_type, mode)
                .putExtra(ProjectInfo._json_key_order_id, orderId);
        // setup takes the activity through create, start and resume; the 2 s of idle give its
        // posted work time to run before the test taps anything.
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        idle(2000);
        return activity;
    }

    /** Taps the product's cell on the order page, in whichever category holds it. */
    static void tap(OrderActivity activity, String goodInfCode) {
        ListView categories = activity.findViewById(R.id.lstCategories);
        GridView grid = activity.findViewById(R.id.grvProducts);
        // Each category is clicked in turn with 100 ms of idle, so the grid shows that category's
        // products before it is searched.
        for (int c = 0; c < categories.getCount(); c++) {
            categories.performItemClick(null, c, 0);
            idle(100);
            for (int i = 0; i < grid.getCount(); i++) {
                if (((Product) grid.getItemAtPosition(i)).getGoodInfCode().equals(goodInfCode)) {
                    // The child index is the adapter position minus the first visible position,
                    // which maps the item to its on-screen cell.
                    grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, 0);
                    return;
                }
            }
        }
        // Reached only when no category lists the code.
        fail("no product " + goodInfCode);
    }

    /** Taps the product once and gives that unit the extra in the extras dialog's cell. */
    static void tapWithExtra(OrderActivity activity, String goodInfCode, int cell) {
        tap(activity, goodInfCode);
        activity.findViewById(R.id.btnExtra).performClick();
        // The extras dialog's custom view is the grid of extras; cell indexes its adapter.
        GridView extras = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The cell's view is built from the adapter instead of taken from the grid, and its panel
        // is clicked; accepting then closes the dialog with that extra on the unit just tapped.
        extras.getAdapter().getView(cell, null, extras).findViewById(R.id.panelMain).performClick();
        accept();
    }

    /** Goes to the receipt page, presses a send button and accepts the confirmation. */
    static void send(OrderActivity activity, int fabId) {
        // fab switches to the receipt page, and the send button is clicked only after 100 ms of
        // idle.
        activity.findViewById(R.id.fab).performClick();
        idle(100);
        activity.findViewById(fabId).performClick();
        accept();
    }

    static void accept() {
        // If no AlertDialog has been shown yet, the latest one is null and this step throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    static double localStock(String goodInfCode) {
        // Opened with 1 as the other readers are, and closed in finally even when the lookup
        // throws.
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open(1);
        try {
            for (Product product : db.getAllProducts()) {
                if (product.getGoodInfCode().equals(goodInfCode)) return product.getStock();
            }
            return Double.NaN;
        } finally {
            db.close();
        }
    }

    static void setLocalStock(String goodInfCode, double stock) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open(0);
        db.updateStockProduct(goodInfCode, stock);
        db.close();
    }

    /**
     * Linear search by id; a missing id fails the test with that id in the message.
     */
    static JsonObject serverOrder(PosServer server, long id) {
        for (JsonElement e : server.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    /** The product's quantity over all of the order's lines. */
    static double quantity(JsonObject order, String goodInfCode) {
        double quantity = 0;
        for (JsonElement e : order.getAsJsonArray("orderDetails")) {
            JsonObject d = e.getAsJsonObject();
            // Sums over lines, so a product split across two lines, as when one unit has an extra,
            // gives one total.
            if (d.get("goodInfCode").getAsString().equals(goodInfCode)) quantity += d.get("quantity").getAsDouble();
        }
        return quantity;
    }

    /** The order's lines as "code quantity [extras]", in order. */
    static List<String> lines(JsonObject order) {
        List<String> lines = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("orderDetails")) {
            JsonObject d = e.getAsJsonObject();
            List<String> extras = new ArrayList<>();
            for (JsonElement x : d.getAsJsonArray("extraDetails")) extras.add(x.getAsJsonObject().get("name").getAsString());
            // Quantity prints as a double and extras through List.toString, so two burgers with no
            // extras give "101 2.0 []".
            lines.add(d.get("goodInfCode").getAsString() + " " + d.get("quantity").getAsDouble() + " " + extras);
        }
        return lines;
    }

    static double serverStock(PosServer server, String goodInfCode) {
        for (JsonElement e : server.data().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            // Returns the stock of the first product with that code.
            if (p.get("goodInfCode").getAsString().equals(goodInfCode)) return p.get("stock").getAsDouble();
        }
        return Double.NaN;
    }
}
