package com.galrebex.pos.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.model.Getdata.GetDataBody.GetDataBody;
import com.galrebex.pos.model.Getdata.GetDataRespose.FinishProduct;
import com.galrebex.pos.model.Getdata.GetDataRespose.GetDataResponse;
import com.galrebex.pos.storage.DbAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens: money and quantity text, lenient number parsing, search
 * matching, images, files, the legacy web service and version info.
 * Money text uses ASCII digits, "," for grouping and "." for decimals, so getPrice,
 * MoneyFormatToNumber and toDouble read back what formatPrice writes.
 */
public class ServiceTools {

    private static final String TAG = "mPOS";
    /**
     * Used when the currency decimal count cannot be read yet (no activity has filled the prefs).
     */
    private static final int DEFAULT_PRICE_DECIMALS = 2;

    //region Money and numbers

    /**
     * Grouped money text, e.g. 12500 gives "12,500". Decimals follow the synced currency setting;
     * whole amounts never show decimals.
     */
    public static String formatPrice(double price) {
        // The pattern sets no minimum number of fraction digits, so decimals appear only when
        // needed. With 2 decimals, 12500.5 gives "12,500.5" and 12500.456 rounds half up to
        // "12,500.46".
        return getDecimalFormat("#,##0", priceDecimals()).format(price);
    }

    /**
     * A price string from the server (plain or already formatted) as display text.
     */
    public static String getServerPrice(String price) {
        // Parsing first strips any grouping or digit script the server used, so "12500" and
        // "12,500" both give "12,500". Text that does not parse shows as "0".
        return formatPrice(getPrice(price));
    }

    /**
     * Rounds to the currency's decimal places.
     */
    public static double formatDoublePrice(double price) {
        // NaN and infinities would make the BigDecimal constructor throw, so they become 0 first.
        if (Double.isNaN(price) || Double.isInfinite(price))
            return 0;
        // String.valueOf keeps the shortest decimal text of the double. 2.675 becomes "2.675" and
        // rounds to 2.68 with two decimals, whereas new BigDecimal(2.675) would see 2.67499... and
        // give 2.67.
        return new BigDecimal(String.valueOf(price)).setScale(priceDecimals(), RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A quantity without a useless ".0": 2.0 gives "2", 2.5 gives "2.5". No grouping.
     */
    public static String formatCount(double count) {
        // Up to three decimals, rounded half up, with no grouping: 1.23456 gives "1.235" and 1500
        // gives "1500".
        return getDecimalFormat("0", 3).format(count);
    }

    /**
     * Reads money text (formatPrice output, typed text, Persian or Arabic digits). 0 on empty or
     * bad text.
     */
    public static double getPrice(String price) {
        // Example: "1,250.5 USD" is reduced to "1250.5" by MoneyFormatToNumber and parsed to
        // 1250.5; "abc" reduces to "" and gives 0.
        return toDouble(MoneyFormatToNumber(price));
    }

    /**
     * Plain number text from money text: ASCII digits, no grouping or currency characters.
     */
    public static String MoneyFormatToNumber(String price) {
        if (price == null)
            return "";
        String s = toEnglishDigit(price).replace('\u066B', '.');   // Arabic decimal separator
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '.' || (c == '-' && sb.length() == 0))
                sb.append(c);
        }
        return sb.toString();
    }

    public static double toDouble(String value) {
        if (value == null)
            return 0;
        // Commas are removed here too, so grouped text such as "1,250" parses to 1250 without
        // going through MoneyFormatToNumber.
        String s = toEnglishDigit(value).replace(",", "").trim();
        if (s.isEmpty())
            return 0;
        try {
            double d = Double.parseDouble(s);
            // Double.parseDouble accepts "NaN" and "Infinity" and turns huge text into infinity.
            // All three become 0, so callers only ever see finite numbers.
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Also accepts "2.0". 0 on bad input.
     */
    public static int toInt(String value) {
        // The cast truncates toward zero: "2.9" gives 2 and "-2.9" gives -2. Values beyond the int
        // range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) toDouble(value);
    }

    public static long toLong(String value) {
        if (value == null)
            return 0;
        try {
            // The exact long parse runs first, so large ids keep every digit; a double would round
            // them off beyond 2^53.
            return Long.parseLong(toEnglishDigit(value).trim());
        } catch (NumberFormatException e) {
            return (long) toDouble(value);
        }
    }

    /**
     * True for null, blank text or the text "null".
     */
    public static boolean isNull(String value) {
        // Case and surrounding spaces are ignored, so " NULL " also counts. This matches the
        // "null" text that getDataFromUrl returns on failure.
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null");
    }

    /**
     * Persian (U+06F0-06F9) and Arabic (U+0660-0669) digits to ASCII. Null stays null.
     */
    public static String toEnglishDigit(String text) {
        if (text == null)
            return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Each block holds the ten digits in order, so the offset from its first code point is
            // the digit value: U+06F5 becomes '5'.
            if (c >= '\u06F0' && c <= '\u06F9')
                chars[i] = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669')
                chars[i] = (char) ('0' + (c - '\u0660'));
        }
        return new String(chars);
    }

    /**
     * Null-safe "text contains query", ignoring case, digit script and the Arabic/Persian forms of
     * the same letter. An empty query matches everything.
     */
    public static boolean CheckContainsWithSimillar(String text, String query) {
        // The query is checked before the text, so a null text with an empty query still matches.
        if (query == null || query.isEmpty())
            return true;
        if (text == null)
            return false;
        // Both sides go through the same normalization. So a query typed on an Arabic keyboard
        // finds the Persian spelling, and "ABC" finds "xabcx".
        return normalizeForSearch(text).contains(normalizeForSearch(query));
    }

    private static String normalizeForSearch(String text) {
        // Lowercasing uses Locale.ROOT so it is the same on every device; a Turkish locale, for
        // instance, would map 'I' to a dotless i and break matches.
        return toEnglishDigit(text)
                .replace('\u064A', '\u06CC')   // Arabic yeh -> Persian yeh
                .replace('\u0649', '\u06CC')   // alef maksura -> Persian yeh
                .replace('\u0643', '\u06A9')   // Arabic kaf -> Persian keheh
                .replace('\u0629', '\u0647')   // teh marbuta -> heh
                .replace('\u06C0', '\u0647')   // heh with yeh above -> heh
                .toLowerCase(Locale.ROOT);
    }

    private static int priceDecimals() {
        try {
            // A negative stored count is clamped to 0, so prices are then shown and rounded as
            // whole numbers.
            return Math.max(0, BaseActivity.getPrefPriceDecimalPoint());
        } catch (Exception e) {
            // The prefs are filled by the first activity; before that they cannot be read.
            return DEFAULT_PRICE_DECIMALS;
        }
    }

    private static DecimalFormat getDecimalFormat(String pattern, int maxDecimals) {
        // Locale.US symbols fix ASCII digits, "," and "." whatever the device locale, so getPrice
        // can read the text back.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setMaximumFractionDigits(maxDecimals);
        // DecimalFormat rounds half even by default. Half up makes 0.125 show as "0.13" with two
        // decimals rather than "0.12", matching formatDoublePrice.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }
    //endregion

    //region Log

    /**
     * Debug line to Logcat. Accepts null and never throws.
     */
    public static void write_log(String text) {
        try {
            // String.valueOf turns a null text into "null" instead of throwing.
            Log.d(TAG, String.valueOf(text));
        } catch (Exception ignored) {
        }
    }
    //endregion

    //region Images, views and files

    /**
     * Base64 image text to a Bitmap; null on null, empty or bad data.
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null || input.isEmpty())
            return null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input. Bytes that decode
            // but hold no image make decodeByteArray return null, so both cases end in null.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Draws a measured and laid-out view on a white bitmap; null on failure.
     */
    public static Bitmap createBitmap(View view) {
        // A view that has been measured but not yet laid out still has width 0, so its measured
        // size is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        if (width <= 0 || height <= 0)
            return null;
        try {
            // ARGB_8888 takes four bytes per pixel; 576 by 2000 pixels needs about 4.6 MB. This is
            // why OutOfMemoryError is caught along with exceptions.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filling white first keeps the transparent parts of the view from staying transparent
            // in the bitmap.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            write_log(e.toString());
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG to dirPath/fileName under the external storage root
     * (Environment.getExternalStorageDirectory()); dirPath is relative to it.
     */
    public static boolean createFile(Bitmap bitmap, String fileName, String dirPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
        // mkdirs runs only when the folder is missing. If it cannot be made, nothing is written
        // and false is returned.
        if (!dir.isDirectory() && !dir.mkdirs())
            return false;
        OutputStream out = null;
        try {
            // FileOutputStream replaces any file of the same name. A null bitmap throws inside the
            // try and also yields false.
            out = new FileOutputStream(new File(dir, fileName));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            write_log(e.toString());
            return false;
        } finally {
            // The stream is closed on every path, including when compress throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Gives the list the full height of all its rows, so a detached print layout shows every row.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        // Rows are measured at most as wide as the list, so wrapped text gets its real height.
        // Before layout the width is 0, and rows are measured without a width limit.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a new row at every position.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // n rows have n - 1 dividers: three 40 px rows with 1 px dividers total 122 px before
        // padding.
        if (adapter.getCount() > 1)
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list without a parent has no layout params, so new ones are made; the next line sets
        // their height anyway.
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    //endregion

    //region Server

    /**
     * Blocking form-urlencoded POST of the values to url (the legacy "ws" service). Returns the
     * response body, or the text "null" on any failure. Call it off the UI thread.
     */
    public static String getDataFromUrl(ContentValues values, String url) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Each entry becomes key=value, both URL-encoded as UTF-8, and entries are joined by
            // '&'. {a: "1 2", b: "x&y"} gives "a=1+2&b=x%26y". A null value is sent as the text
            // "null".
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length streaming sends the exact Content-Length and writes the body without
            // buffering it. The byte count must match what is written next.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Any status other than 200, including other 2xx codes, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "null";
            // readLine drops line endings; lines are joined again with a newline, and the final
            // trim removes the trailing one and any outer whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                result.append(line).append('\n');
            reader.close();
            return result.toString().trim();
        } catch (Exception e) {
            write_log(e.toString());
            // Failure returns the text "null", not Java null, so callers test the result with
            // isNull.
            return "null";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Asks the server for the current stock of the finished products (GetData with finishProducts)
     * and stores each in the products table. Returns at once; onStored (may be null) runs on the
     * UI thread after the rows are written.
     */
    public static void getStockProducts(Context context, final Runnable onStored) {
        // The callback can outlive the screen, so it holds the application context rather than a
        // possibly finished Activity.
        final Context appContext = context.getApplicationContext();
        GetDataBody body = new GetDataBody();
        body.setFinishProducts(true);
        ApiInterface apiInterface = ApiClient.orderRetrofitClient(BaseActivity.getServerAddress()).create(ApiInterface.class);
        Call<GetDataResponse> call = apiInterface.GetData(body);
        call.enqueue(new Callback<GetDataResponse>() {
            @Override
            public void onResponse(Call<GetDataResponse> call, Response<GetDataResponse> response) {
                // A failed status, an empty body or a reply without finishProducts is only logged,
                // and onStored then never runs.
                if (!response.isSuccessful() || response.body() == null || response.body().getFinishProducts() == null) {
                    write_log("getStockProducts: " + response.message());
                    return;
                }
                DbAdapter dba = new DbAdapter(appContext);
                dba.open(DbAdapter.WRITABLE_DATABASE);
                for (FinishProduct fp : response.body().getFinishProducts()) {
                    // Entries that are null or lack a product code or a stock value are skipped.
                    // The code goes to updateStockProduct as text, so 1024 is written under
                    // "1024".
                    if (fp != null && fp.getGoodInfCode() != null && fp.getStock() != null)
                        dba.updateStockProduct(String.valueOf(fp.getGoodInfCode()), fp.getStock());
                }
                // The database is closed before onStored runs, so the callback sees the rows
                // already written.
                dba.close();
                if (onStored != null)
                    onStored.run();
            }

            @Override
            public void onFailure(Call<GetDataResponse> call, Throwable t) {
                // Network and parse failures are only logged; onStored is not called.
                write_log("getStockProducts: " + t.getMessage());
            }
        });
    }
    //endregion

    //region Version

    /**
     * versionCode of this app; 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns the same value as getVersionCode; both names share one lookup.
     */
    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty text, never null, when the package or its versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Display text for a version code sent by the server: the code itself.
     */
    public static String getVersionName(int versionCode) {
        // No lookup is made: 42 gives "42".
        return String.valueOf(versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package fields, which include the version code and
            // name; NameNotFoundException becomes null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
    //endregion
}
