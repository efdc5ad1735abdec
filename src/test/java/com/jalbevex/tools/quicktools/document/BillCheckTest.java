/*
 * Drives the bill check end to end under Robolectric against a ShopServer started from
 * bills-seed.json. The home screen's dialog opens the stock or sell bill list, ticked bills lead
 * to their goods, the goods lead to a camera ("xj") or wedge ("sym") scanner, and its view button
 * leads to the comparison, which uploads and saves. The helpers chain in that order, each building
 * the next screen from the intent the previous one started, read through
 * shadowOf(...).getNextStartedActivity(). Several tests run once online and again after goOffline,
 * which writes the same seed into the local tables. The seed, the server and the static
 * Constants.JSONARRAY carry state between steps.
 */
package com.jalbevex.tools.quicktools.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.MainActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerAutoActivity;
import com.jalbevex.tools.quicktools.ScannerTestSupport;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.engine.WriteJsonInfoToDBEngine;
import com.jalbevex.tools.quicktools.usercenter.UserCenterActivity;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.view.DialogTips;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** The bill check: bill lists, their goods, scanning against them, the comparison and a saved check resumed. */
@RunWith(RobolectricTestRunner.class)
public class BillCheckTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests read the checks it received through
     * billChecks().
     */
    private ShopServer server;
    /**
     * The seed JSON as handed to the setUp callback, after the edits made there, kept so goOffline
     * writes the very same bills and goods into the local tables.
     */
    private JsonObject seed;

    @Before
    public void setUp() throws Exception {
        // the seed's bills plus 22 more stock bills, so that the stock list has a second page of 20 rows
        server = AppTestSupport.startServer("bills-seed.json", s -> {
            seed = s;
            JsonArray stock = seed.getAsJsonArray("stockBills");
            // Ids 104 to 125 give 22 copies; the tests expect 25 stock bills in all, a 20-row
            // first page and a 5-row second page ending at RK-125.
            for (int id = 104; id < 126; id++) {
                // Each copy is a deepCopy of the first stock bill, so its lines are that bill's
                // lines and only id and f_bill_no differ; adding one shared object would tie all
                // copies together.
                JsonObject bill = stock.get(0).getAsJsonObject().deepCopy();
                bill.addProperty("id", id);
                bill.addProperty("f_bill_no", "RK-" + id);
                stock.add(bill);
            }
            // stock bill 104 and sell bill 201 list A1001 by its auxiliary code
            for (JsonElement bill : new JsonElement[]{stock.get(3), seed.getAsJsonArray("sellBills").get(0)}) {
                // Only the first line of each of the two bills gets the auxiliary code as
                // goods_code; stock.get(3) is the first copy added above, id 104.
                bill.getAsJsonObject().getAsJsonArray("infos").get(0).getAsJsonObject().addProperty("goods_code", "8001234567897");
            }
        });
        // The app is pointed at this server and logged in before any screen is built; the upload
        // test later checks the login_name it sent.
        AppTestSupport.useServer(RuntimeEnvironment.getApplication(), server);
        AppTestSupport.login(RuntimeEnvironment.getApplication(), "mario", "mario123");
        // Every test starts online; goOffline sets this flag to "y" only after the import has run.
        SPUtils.setSP(RuntimeEnvironment.getApplication(), "key_for_function_offline_download", "n");
    }

    @After
    public void tearDown() throws Exception {
        // Runs once per test, even when an assertion failed, before the xUtils reset.
        server.stop();
        AppTestSupport.resetXutils();
    }

    /** Offline mode with the download's tables written from the same data the stand-in serves. */
    private void goOffline() throws Exception {
        DatabaseDao.clearAllTable();
        QuickApplication app = (QuickApplication) RuntimeEnvironment.getApplication();
        // The folder depends on getChooseDBwhere(): 0 selects the fixed FILE_DIR_TO_ZIP path, any
        // other value the app's files dir plus FILE_DIR_TO_PUT_ZIP.
        File dir = new File(app.getChooseDBwhere() == 0 ? DownLoadDBUtil.FILE_DIR_TO_ZIP : app.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP);
        dir.mkdirs();
        write(dir, "goodsInfos", seed.getAsJsonArray("goods"));
        write(dir, "goodsAuxiliarys", seed.getAsJsonArray("goodsAuxiliarys"));
        write(dir, "stockBills", seed.getAsJsonArray("stockBills"));
        write(dir, "sellBills", seed.getAsJsonArray("sellBills"));
        // Bill lines are flattened out of each bill's infos into one array per kind, each line
        // tagged with its bill's id under stockBillId or sellBillId.
        write(dir, "stockInfos", lines(seed.getAsJsonArray("stockBills"), "stockBillId"));
        write(dir, "sellInfos", lines(seed.getAsJsonArray("sellBills"), "sellBillId"));
        // The import reads the files just written, so offline the app sees the 22 added bills and
        // the auxiliary codes from setUp as well.
        new WriteJsonInfoToDBEngine(app).openTxtToSqlDB();
        SPUtils.setSP(app, "key_for_function_offline_download", "y");
    }

    private static JsonArray lines(JsonArray bills, String parentKey) {
        JsonArray out = new JsonArray();
        for (JsonElement b : bills) {
            for (JsonElement l : b.getAsJsonObject().getAsJsonArray("infos")) {
                // deepCopy keeps the added parent key out of the seed's own line objects, so the
                // seed stays as setUp left it.
                JsonObject line = l.getAsJsonObject().deepCopy();
                // For example every line of stock bill 101 gets stockBillId 101.
                line.add(parentKey, b.getAsJsonObject().get("id"));
                out.add(line);
            }
        }
        return out;
    }

    private static void write(File dir, String name, JsonArray rows) throws Exception {
        // A file is named by table plus "_1.json", e.g. stockBills_1.json, and holds the rows as
        // one JSON array in UTF-8.
        Files.write(new File(dir, name + "_1.json").toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** xUtils drops an @Event click that follows the last one within 300 ms, as a double tap. */
    private static void click(View view) throws InterruptedException {
        // 310 ms is just over the 300 ms window, so no click is lost however close the previous
        // one was.
        Thread.sleep(310);
        view.performClick();
    }

    /** Home screen → bill check → stock or sell: the DocumentActivity the dialog opens. */
    private DocumentActivity openBills(int choice) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ddbdRe));
        // choice is R.id.chooseStock or R.id.chooseSell, a button in the dialog that the home
        // screen's click opened.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // The dialog started the bill list from main, so the intent is read from main's shadow.
        Intent next = shadowOf(main).getNextStartedActivity();
        DocumentActivity bills = Robolectric.buildActivity(DocumentActivity.class, next).setup().visible().get();
        RecyclerView list = bills.findViewById(R.id.recyclerViewInDocument);
        // Returns only once at least one row is loaded, waiting up to 10000 ms.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        return bills;
    }

    /** Texts of the row's TextViews, in order. */
    private static List<String> texts(RecyclerView list, int position) {
        // Scrolling first gives the row a laid-out view holder; findViewHolderForAdapterPosition
        // returns null for rows not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // CheckBox is itself a TextView subclass, so it is excluded; a bill row yields only
            // its labels, e.g. bill number, status and time.
            if (row.getChildAt(i) instanceof TextView && !(row.getChildAt(i) instanceof android.widget.CheckBox)) {
                out.add(((TextView) row.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }

    /** A fling to the end of the list; the list loads the next page once scrolling stops there. */
    private static void scrollToEnd(RecyclerView list) {
        // Starting from the top gives the smooth scroll a distance to cover, so it ends with
        // scrolling stopping at the last row.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two seconds of looper time let the scroll settle; callers still poll for the next page's
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Both passes run in one test: the online pass first, then goOffline and the same screens
     * opened afresh.
     */
    @Test
    public void billListsPageByPageOnlineAndOffline() throws Exception {
        for (boolean offline : new boolean[]{false, true}) {
            if (offline) {
                goOffline();
            }
            DocumentActivity stock = openBills(R.id.chooseStock);
            RecyclerView list = stock.findViewById(R.id.recyclerViewInDocument);
            // The message names the failing pass; 20 rows is one page.
            assertEquals(offline ? "offline" : "online", 20, list.getAdapter().getItemCount());
            assertEquals(List.of("RK20240301-001", "未审核", "2024-03-01 09:15:00"), texts(list, 0));
            scrollToEnd(list);
            // 20 + 5 = 25 rows once the second page is in; row 24 is RK-125, the last copy added
            // in setUp.
            AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 25, 10000);
            assertEquals(List.of("RK-125", "未审核", "2024-03-01 09:15:00"), texts(list, 24));

            DocumentActivity sell = openBills(R.id.chooseSell);
            RecyclerView sells = sell.findViewById(R.id.recyclerViewInDocument);
            assertEquals(3, sells.getAdapter().getItemCount());
            // online the status column shows the payment; the offline table has only bill_status
            assertEquals(List.of("XS20240306-002", offline ? "已支付" : "Carta", "2024-03-06 12:10:00"), texts(sells, 1));
        }
    }

    /**
     * The boxes are ticked on rows 0 to 3, which are on screen right after loading.
     */
    @Test
    public void tickedBoxesStayWithTheirBillsWhenRowsAreReused() throws Exception {
        DocumentActivity bills = openBills(R.id.chooseStock);
        RecyclerView list = bills.findViewById(R.id.recyclerViewInDocument);
        for (int row = 0; row < 4; row++) {
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkBoxInList).performClick();
        }
        // Scrolling to the end recycles the top rows' views for later positions, which is where a
        // box state held only by the view would show wrongly.
        scrollToEnd(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each attached row must be ticked exactly when its adapter position is below 4, e.g.
            // position 24 stays unticked even if it reuses row 0's view.
            assertEquals(list.getChildAdapterPosition(row) < 4, ((android.widget.CheckBox) row.findViewById(R.id.checkBoxInList)).isChecked());
        }
    }

    /** Ticks the rows' boxes and presses the next step; the started intent, or null when nothing opens. */
    private static Intent next(DocumentActivity bills, int... rows) throws InterruptedException {
        RecyclerView list = bills.findViewById(R.id.recyclerViewInDocument);
        // Rows are toggled in the order given and must already be laid out.
        for (int row : rows) {
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkBoxInList).performClick();
        }
        // Only the next-step press goes through click() and its 310 ms wait.
        click(bills.findViewById(R.id.nextStepTxt));
        // getNextStartedActivity returns null when nothing was started, which the empty-selection
        // case relies on.
        return shadowOf(bills).getNextStartedActivity();
    }

    /** The goods list's rows as "code quantity", sorted: online each bill answers on its own. */
    private static List<String> goods(ProductListActivity products, int rows) throws Exception {
        RecyclerView list = products.findViewById(R.id.recyclerViewInPL);
        // Waits for at least rows rows, up to 10000 ms.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= rows, 10000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row becomes its labels joined by spaces, e.g. "A1001 24".
            out.add(String.join(" ", texts(list, i)));
        }
        java.util.Collections.sort(out);
        return out;
    }

    /**
     * Each pass ticks stock rows 0 and 2 and sell row 1, then reads the goods list those bills
     * open.
     */
    @Test
    public void goodsOfTheTickedBillsOnlineAndOffline() throws Exception {
        for (boolean offline : new boolean[]{false, true}) {
            if (offline) {
                goOffline();
            }
            // stock bills 101 and 103
            Intent intent = next(openBills(R.id.chooseStock), 0, 2);
            // The extra holds the bill ids as strings, in the order of the ticked rows 0 and 2.
            assertEquals(java.util.Arrays.asList("101", "103"), intent.getSerializableExtra("id"));
            ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, intent).setup().visible().get();
            // A1001 appears twice, 24 from one bill and 6 from the other: this list keeps lines
            // per bill, while the scanner later merges them to 30.
            assertEquals(List.of("A1001 24", "A1001 6", "B2002 50", "C3003 2"), goods(products, 4));

            // nothing ticked: the code has no message, the next step simply opens nothing
            DocumentActivity sell = openBills(R.id.chooseSell);
            assertEquals(null, next(sell));
            // sell bill 202
            intent = next(sell, 1);
            // The "to" extra is "sell" when the list was opened from the sell bills.
            assertEquals("sell", intent.getStringExtra("to"));
            products = Robolectric.buildActivity(ProductListActivity.class, intent).setup().visible().get();
            assertEquals(List.of("B2002 10"), goods(products, 1));
        }
    }

    @Test
    public void billLinesWithAnAuxiliaryCodeShowTheGoodsCode() throws Exception {
        // Each entry is the dialog choice, the row to tick and the expected goods; stock row 3 is
        // bill 104 and sell row 0 is bill 201, both given the auxiliary code in setUp.
        Object[][] bills = {{R.id.chooseStock, 3, List.of("A1001 24", "B2002 50")}, {R.id.chooseSell, 0, List.of("A1001 3", "C3003 1")}};
        for (Object[] bill : bills) {
            ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, next(openBills((int) bill[0]), (int) bill[1])).setup().visible().get();
            RecyclerView list = products.findViewById(R.id.recyclerViewInPL);
            // The wait also needs row 0 not to read the auxiliary code, so the assertion runs only
            // once the line shows its goods code.
            AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && !texts(list, 0).get(0).equals("8001234567897"), 10000);
            // Bill 104 is a copy of the first stock bill, so its goods are that bill's A1001 24
            // and B2002 50.
            assertEquals(bill[2], goods(products, 2));
        }
    }

    /** Home → user centre: ticks the switch that matches a scan by its parent code too. */
    private static void parentCodeSwitchOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // grzxRe leads to the user centre; its intent is taken from main's shadow.
        click(main.findViewById(R.id.grzxRe));
        Activity userCenter = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // A plain performClick toggles the box once; the scanning test calls this only once,
        // before all of its passes.
        userCenter.findViewById(R.id.checkBoxInUC5).performClick();
    }

    /** Stock bills 101 and 103 → their goods → start scanning, with the scanner the settings name ("xj" camera, "sym" wedge). */
    private Activity openScanner(String scannerType) throws Exception {
        // commit() writes at once, so the screens started below read the new scanner_type.
        RuntimeEnvironment.getApplication().getSharedPreferences("QT_USERINFO", 0).edit().putString("scanner_type", scannerType).commit();
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, next(openBills(R.id.chooseStock), 0, 2)).setup().visible().get();
        // Waits for all four goods lines, so buttonInPL starts scanning with both bills loaded.
        goods(products, 4);
        click(products.findViewById(R.id.buttonInPL));
        Intent scan = shadowOf(products).getNextStartedActivity();
        // "sym" builds ScannerAutoActivity directly; any other type goes through
        // ScannerTestSupport.openCamera, which gives a ScannerActivity.
        return scannerType.equals("sym") ? Robolectric.buildActivity(ScannerAutoActivity.class, scan).setup().visible().get()
                : ScannerTestSupport.openCamera(scan);
    }

    private static View key(Activity scanner, String name) {
        // For example "confirm" gives confirmReInKeyRight on ScannerActivity and
        // confirmReInKeyRightInSA on the wedge screen.
        String id = name + "ReInKeyRight" + (scanner instanceof ScannerActivity ? "" : "InSA");
        return scanner.findViewById(scanner.getResources().getIdentifier(id, "id", scanner.getPackageName()));
    }

    /** Scans the code, waits for the keypad the app sets up for it, types the count and confirms. */
    private static void scanAndCount(Activity scanner, String code, int count) throws Exception {
        View confirm = key(scanner, "confirm");
        // The confirm listener is captured before the scan; a different listener afterwards is the
        // sign that the keypad is set up for this code.
        View.OnClickListener before = shadowOf(confirm).getOnClickListener();
        if (scanner instanceof ScannerActivity) {
            ScannerTestSupport.showToCamera((ScannerActivity) scanner, code);
        } else {
            ScannerTestSupport.typeScan(scanner, code);
        }
        // Compared by reference, so any new listener ends the wait, up to 10000 ms.
        AppTestSupport.idleUntil(() -> shadowOf(confirm).getOnClickListener() != before, 10000);
        String[] digits = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
        for (char c : String.valueOf(count).toCharArray()) {
            // c - '0' turns a digit character into its index, so a count of 25 presses two and
            // then five.
            key(scanner, digits[c - '0']).performClick();
        }
        confirm.performClick();
    }

    /** Presses the scanner's "view" button: the intent of the comparison it opens. */
    private static Intent toCompare(Activity scanner) throws Exception {
        // The view button has a different id on each scanner screen.
        click(scanner.findViewById(scanner instanceof ScannerActivity ? R.id.chakanRe : R.id.chakanReInSA));
        Intent compare = shadowOf(scanner).getNextStartedActivity();
        // Fails here if the button opened anything but CompareActivity.
        assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());
        return compare;
    }

    /** The recorded counts as the scanner hands them to the comparison ("code|bill quantity|counted"). */
    private static List<String> counted(Activity scanner) throws Exception {
        // the scanner puts its list into the JSON as the list's text, an array in a string
        String rows = JsonParser.parseString(toCompare(scanner).getStringExtra("json")).getAsJsonObject().get("billAcquisitions").getAsString();
        List<String> out = new ArrayList<>();
        // The second parse: the string read above is itself a JSON array.
        for (JsonElement e : JsonParser.parseString(rows).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            // number is the bill quantity and inputNumber the count, e.g. A1001|30|25.
            out.add(o.get("barCode").getAsString() + "|" + o.get("number").getAsInt() + "|" + o.get("inputNumber").getAsInt());
        }
        return out;
    }

    @Test
    public void scanningAgainstTheBillsWithBothScannersOnlineAndOffline() throws Exception {
        // Set once, before both modes and both scanner types.
        parentCodeSwitchOn();
        for (boolean offline : new boolean[]{false, true}) {
            if (offline) {
                goOffline();
            }
            for (String scannerType : new String[]{"xj", "sym"}) {
                Activity scanner = openScanner(scannerType);
                // A1001 of both bills merged into one line
                JsonArray bill = JsonParser.parseString(Constants.JSONARRAY).getAsJsonArray();
                List<String> lines = new ArrayList<>();
                for (JsonElement e : bill) {
                    lines.add(e.getAsJsonObject().get("barCode").getAsString() + " " + e.getAsJsonObject().get("number").getAsInt());
                }
                java.util.Collections.sort(lines);
                assertEquals(List.of("A1001 30", "B2002 50", "C3003 2"), lines);

                scanAndCount(scanner, "A1001", 25);
                scanAndCount(scanner, "8001234567897", 3); // an auxiliary code of A1001: counted against A1001's line
                scanAndCount(scanner, "ZZ999", 1); // not on the bill: first, marked by a trailing space
                // The message names scanner and mode; the auxiliary code keeps its own row, with
                // A1001's bill quantity of 30.
                assertEquals(scannerType + (offline ? " offline" : " online"),
                        List.of("ZZ999 |0|1", "A1001|30|25", "8001234567897|30|3"), counted(scanner));
            }
        }
    }

    /** The comparison's rows: code, bill quantity and counted quantity, then the row's colour as #RRGGBB. */
    private static List<String> compared(CompareActivity compare) throws Exception {
        RecyclerView list = compare.findViewById(R.id.recyclerViewInCompare);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> row = texts(list, i);
            int colour = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.itemBarcodec)).getCurrentTextColor();
            // & 0xffffff drops the alpha byte and %06X pads to six hex digits, e.g. 0xFFDF6F60
            // becomes #DF6F60.
            out.add(String.join(" ", row) + String.format(" #%06X", colour & 0xffffff));
        }
        return out;
    }

    @Test
    public void comparisonUploadAndSaveOnlineAndOffline() throws Exception {
        // The counts: A1001 25 then 3, so 28 against 30; C3003 3 against 2; ZZ999 1, not on the
        // bill; B2002 left uncounted.
        Activity scanner = openScanner("xj");
        scanAndCount(scanner, "A1001", 25);
        scanAndCount(scanner, "A1001", 3);
        scanAndCount(scanner, "C3003", 3);
        scanAndCount(scanner, "ZZ999", 1);
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, toCompare(scanner)).setup().visible().get();
        // counted rows merged by code, then the bill's lines nobody counted
        assertEquals(List.of("ZZ999 0 1 #DF6F60", // not on the bill: red
                "A1001 30 28 #FDD63B", // fewer than the bill: yellow
                "C3003 2 3 #6EDCD1", // more than the bill: blue
                "B2002 50 -- #FFFFFF"), compared(compare)); // not counted: white, "--"

        click(compare.findViewById(R.id.compareBtn));
        // Waits up to 10000 ms for a DialogTips to be the latest dialog.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogTips, 10000);
        // The server's first recorded check holds all four rows with quantities as strings; B2002,
        // never counted, is sent with inputNumber 0 although the screen shows "--".
        assertEquals(List.of("{\"barCode\":\"ZZ999\",\"number\":\"0\",\"inputNumber\":\"1\"}", "{\"barCode\":\"A1001\",\"number\":\"30\",\"inputNumber\":\"28\"}",
                "{\"barCode\":\"C3003\",\"number\":\"2\",\"inputNumber\":\"3\"}", "{\"barCode\":\"B2002\",\"number\":\"50\",\"inputNumber\":\"0\"}"),
                rowsOf(server.billChecks().get(0).getAsJsonArray("billAcquisitions")));
        assertEquals("mario", server.billChecks().get(0).get("login_name").getAsString());
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.dialogTipsTxt);
        // 82 is 0 + 30 + 2 + 50, the sum of the sent number fields, not of the counts 1 + 28 + 3 +
        // 0 = 32; all 4 rows differ from the bill.
        assertEquals(compare.getString(R.string.sendOK) + "\n4 code(s), 82 piece(s) received, 4 differ from the bill", tips.getText().toString());

        click(compare.findViewById(R.id.compareSaveBtn));
        assertEquals(compare.getString(R.string.bccg), ShadowToast.getTextOfLatestToast());
        android.content.SharedPreferences saved = compare.getSharedPreferences("QT_USERINFO", 0);
        // The saved jsonarray must equal the static bill lines at the time of saving.
        assertEquals(Constants.JSONARRAY, saved.getString("jsonarray", ""));
        // All four compared rows are in the saved check.
        assertEquals(4, JsonParser.parseString(saved.getString("jsonObject", "")).getAsJsonObject().getAsJsonArray("billAcquisitions").size());

        // offline the upload is refused with a message and nothing is sent
        goOffline();
        scanner = openScanner("xj");
        scanAndCount(scanner, "B2002", 50);
        compare = Robolectric.buildActivity(CompareActivity.class, toCompare(scanner)).setup().visible().get();
        click(compare.findViewById(R.id.compareBtn));
        assertEquals(compare.getString(R.string.toast_offline_no_use_this_function), ShadowToast.getTextOfLatestToast());
        // A second of looper time gives any request the chance to reach the server before the
        // count is checked; it stays at the one online upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.billChecks().size());
    }

    @Test
    public void comparisonWithoutItsScannedRowsClosesWithAMessage() throws Exception {
        // The json holds no billAcquisitions, which the comparison reads when it comes from the
        // scanner.
        Intent intent = new Intent().putExtra("from", "scanner").putExtra("json", "{}");
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, intent).setup().visible().get();
        // The screen finishes itself during setup and shows the loadingError toast.
        assertTrue(compare.isFinishing());
        assertEquals(compare.getString(R.string.loadingError), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> rowsOf(JsonArray rows) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : rows) {
            // toString gives compact JSON text, so the expected strings carry the quantities in
            // quotes.
            out.add(e.toString());
        }
        return out;
    }

    @Test
    public void savedCheckResumedFromTheUserCentre() throws Exception {
        Activity scanner = openScanner("xj");
        scanAndCount(scanner, "A1001", 25);
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, toCompare(scanner)).setup().visible().get();
        // Hidden when the comparison comes from the scanner; below it is pressed on a check opened
        // from the user centre.
        assertEquals(View.GONE, compare.findViewById(R.id.ddGoonTxt).getVisibility());
        click(compare.findViewById(R.id.compareSaveBtn));
        Constants.JSONARRAY = ""; // as leaving the scanner leaves it

        for (String scannerType : new String[]{"xj", "sym"}) {
            // Each pass opens the same saved check with a different scanner type.
            RuntimeEnvironment.getApplication().getSharedPreferences("QT_USERINFO", 0).edit().putString("scanner_type", scannerType).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main.findViewById(R.id.grzxRe));
            Activity userCenter = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
            // txtsaveRe opens a choice dialog; its chooseData2 button starts the comparison taken
            // from the user centre's shadow.
            click(userCenter.findViewById(R.id.txtsaveRe));
            ShadowDialog.getLatestDialog().findViewById(R.id.chooseData2).performClick();
            compare = Robolectric.buildActivity(CompareActivity.class, shadowOf(userCenter).getNextStartedActivity()).setup().visible().get();
            List<String> rows = compared(compare);
            java.util.Collections.sort(rows); // the bill's lines come in the order the bills answered
            // 25 of 30 counted for A1001; B2002 and C3003 were never counted, so they show "--" on
            // white.
            assertEquals(List.of("A1001 30 25 #FDD63B", "B2002 50 -- #FFFFFF", "C3003 2 -- #FFFFFF"), rows);

            // Continuing finishes the comparison and starts the scanner that scanner_type names.
            compare.findViewById(R.id.ddGoonTxt).performClick();
            assertTrue(compare.isFinishing());
            Intent scan = shadowOf(compare).getNextStartedActivity();
            scanner = scannerType.equals("sym") ? Robolectric.buildActivity(ScannerAutoActivity.class, scan).setup().visible().get()
                    : ScannerTestSupport.openCamera(scan);
            scanAndCount(scanner, "C3003", 2);
            // The resumed scanner holds the saved A1001 count next to the new C3003 count of 2
            // against 2.
            assertEquals(scannerType, List.of("A1001|30|25", "C3003|2|2"), counted(scanner));
        }
    }

    private static void backKey(Activity activity) {
        // A key-down event for BACK; no key-up follows.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesEachScreen() throws Exception {
        DocumentActivity bills = openBills(R.id.chooseStock);
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, next(bills, 0)).setup().visible().get();
        goods(products, 2);
        click(products.findViewById(R.id.buttonInPL));
        ScannerActivity scanner = ScannerTestSupport.openCamera(shadowOf(products).getNextStartedActivity());
        scanAndCount(scanner, "A1001", 1);
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, toCompare(scanner)).setup().visible().get();

        // Back on the comparison finishes it at once, without a question.
        backKey(compare);
        assertTrue(compare.isFinishing());
        // the scanner holds counts: back asks first; cancel stays, confirm leaves and forgets the bill's lines
        scanner.findViewById(R.id.backIconRe_Capture).performClick();
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.dialogNetTipsTxt);
        assertEquals(scanner.getString(R.string.warning2), question.getText().toString());
        // dialogRe1 cancels: the scanner stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRe1).performClick();
        assertFalse(scanner.isFinishing());
        backKey(scanner);
        // dialogRe2 confirms: the scanner finishes and the static bill lines are emptied.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRe2).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals("", Constants.JSONARRAY);
        // The goods list and the bill list close through their own back icons, pressed via click()
        // for its 310 ms gap.
        click(products.findViewById(R.id.backIconRe_PL));
        assertTrue(products.isFinishing());
        click(bills.findViewById(R.id.back));
        assertTrue(bills.isFinishing());
    }
}
