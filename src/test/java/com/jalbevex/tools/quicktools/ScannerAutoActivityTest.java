/*
 * Robolectric tests of ScannerAutoActivity opened with scanner_type "sym", where
 * ScannerTestSupport.typeScan plays the wedge scanner by typing a code and Enter into whichever
 * field has the focus. Offline tests first fill the local database through WriteJsonInfoToDBEngine
 * and turn the offline flag on. Online tests start a ShopServer and log in before scanning.
 * Collected rows are read back through the screen's view-rows button. Tests share the database,
 * the shared preferences, the application's flags and the static Constants.JSONARRAY, so a test
 * that depends on one of these sets it itself.
 */
package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.datacollection.DataTextActivityTest;
import com.jalbevex.tools.quicktools.engine.WriteJsonInfoToDBEngine;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Data collection with the keyboard-wedge scanner (scanner_type "sym"), started from CollectionActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScannerAutoActivityTest {

    /**
     * Stays null in tests that never start a server, so tearDown stops it only when it was
     * started.
     */
    private ShopServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Runs after every test, offline ones included.
        AppTestSupport.resetXutils();
    }

    /**
     * Puts scanner_type "sym" ahead of the caller's options and passes them all on as key/value
     * pairs, so options must come in pairs. For example open(id, "cxkx", "y") builds
     * {"scanner_type", "sym", "cxkx", "y"}.
     */
    private static ScannerAutoActivity open(int entry, String... options) throws InterruptedException {
        String[] all = new String[options.length + 2];
        all[0] = "scanner_type";
        all[1] = "sym";
        System.arraycopy(options, 0, all, 2, options.length);
        // visible() attaches the window, which typeScan needs because it looks for the focused
        // field through the decor view.
        return Robolectric.buildActivity(ScannerAutoActivity.class, ScannerActivityTest.collect(entry, all)).setup().visible().get();
    }

    /** The offline package's goods as WriteJsonInfoToDBEngine writes them, and offline mode on. */
    private static void offline() throws Exception {
        // Emptied first so goods left by an earlier test cannot make a code known.
        DatabaseDao.clearAllTable();
        QuickApplication app = (QuickApplication) RuntimeEnvironment.getApplication();
        // The package folder depends on getChooseDBwhere: 0 selects FILE_DIR_TO_ZIP, and any other
        // value selects the app's files folder plus FILE_DIR_TO_PUT_ZIP.
        File dir = new File(app.getChooseDBwhere() == 0 ? DownLoadDBUtil.FILE_DIR_TO_ZIP
                : app.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP);
        dir.mkdirs();
        File goods = new File(dir, "goodsInfos.txt"), aux = new File(dir, "goodsAuxiliarys.txt");
        // One good (id 1, code A1001) and one auxiliary barcode linked to it by goods_id 1. Both
        // A1001 and 8001234567897 therefore resolve to the same good, and a code such as ZZ-404
        // matches neither.
        Files.write(goods.toPath(), "[{\"id\":1,\"goods_code\":\"A1001\"}]".getBytes(StandardCharsets.UTF_8));
        Files.write(aux.toPath(), "[{\"id\":1,\"bar_code\":\"8001234567897\",\"goods_id\":1}]".getBytes(StandardCharsets.UTF_8));
        // Reads the two text files into the local database; they must exist by this call, since
        // they are deleted right after.
        new WriteJsonInfoToDBEngine(app).openTxtToSqlDB();
        // the folder is the device's, shared by the tests of this JVM
        Files.delete(goods.toPath());
        Files.delete(aux.toPath());
        // Offline mode comes from this preference value "y".
        SPUtils.setSP(app, "key_for_function_offline_download", "y");
    }

    @Test
    public void offlineQuickCollectChecksTheLocalDatabaseCountsAndShowsTheRows() throws Exception {
        offline();
        // Quick collection with the cxkx, bcj and cjnumber options. In this mode the rows are
        // viewed through checkFastBtnInSA, because chakanReInSA is hidden.
        ScannerAutoActivity scanner = open(R.id.img_collection_kscj_activity, "cxkx", "y", "bcj", "y", "cjnumber", "y");
        assertEquals(View.GONE, scanner.findViewById(R.id.chakanReInSA).getVisibility());
        TextView count = scanner.findViewById(R.id.iScanTxtInSA);

        ScannerTestSupport.typeScan(scanner, "8001234567897");
        // The counter reads the ycj string, then the count, then the gtm string.
        assertEquals(scanner.getString(R.string.ycj) + 1 + scanner.getString(R.string.gtm), count.getText().toString());
        ScannerTestSupport.typeScan(scanner, "ZZ-404");
        // A refused code leaves the counter alone: the next accepted scan shows 2, not 3.
        assertEquals(scanner.getString(R.string.codenokc), ShadowToast.getTextOfLatestToast());
        ScannerTestSupport.typeScan(scanner, "A1001");
        assertEquals(scanner.getString(R.string.ycj) + 2 + scanner.getString(R.string.gtm), count.getText().toString());

        JSONArray rows = ScannerActivityTest.rows(scanner, R.id.checkFastBtnInSA);
        assertEquals(2, rows.length());
        assertEquals("8001234567897", rows.getJSONObject(0).getString("barCode"));
        // Quick collection stores the count as the string "0".
        assertEquals("0", rows.getJSONObject(0).getString("number"));
        assertEquals("A1001", rows.getJSONObject(1).getString("barCode"));
    }

    @Test
    public void quantityCollectChecksEachCodeWithTheServerAndTakesTheCountFromTheKeypad() throws Exception {
        // Port 0 lets the server pick a free port.
        server = ShopServer.start(0);
        // "key" "left" opens with the keypad on the left.
        ScannerAutoActivity scanner = open(R.id.img_collection_sdcj_activity, "key", "left", "cxkx", "y", "bcj", "y");
        AppTestSupport.useServer(scanner, server);
        // Logged in before the first scan because every code is checked with the server.
        AppTestSupport.login(scanner, "mario", "mario123");
        View keypad = scanner.findViewById(R.id.numberKeyBottomReInSA);
        View confirm = scanner.findViewById(R.id.confirmReInKeyRightInSA);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.numberKeyReLeftInSA).getVisibility());
        ScannerTestSupport.typeScan(scanner, "C3003");
        // the keypad's keys are wired once the server knows the code
        AppTestSupport.idleUntil(confirm::hasOnClickListeners, 10000);
        // Tapping the left keypad moves it to the right and saves "right" under "key" in
        // QT_USERINFO.
        scanner.findViewById(R.id.numberKeyReLeftInSA).performClick();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.numberKeyReRightInSA).getVisibility());
        assertEquals("right", scanner.getSharedPreferences("QT_USERINFO", 0).getString("key", ""));
        scanner.findViewById(R.id.zeroReInKeyRightInSA).performClick();
        // A count of zero is refused with numberError.
        confirm.performClick();
        assertEquals(scanner.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
        // againTxt abandons C3003 and hides the keypad, so C3003 never becomes a row.
        scanner.findViewById(R.id.againTxtInSA).performClick();
        assertEquals(View.GONE, keypad.getVisibility());

        // The keypad is already wired for C3003, so hasOnClickListeners would be true at once. The
        // wait below instead looks for a different listener, which is set once the server answers
        // for A1001.
        View.OnClickListener before = shadowOf(confirm).getOnClickListener();
        ScannerTestSupport.typeScan(scanner, "A1001");
        AppTestSupport.idleUntil(() -> shadowOf(confirm).getOnClickListener() != before, 10000);
        scanner.findViewById(R.id.threeReInKeyRightInSA).performClick();
        confirm.performClick();
        // Scanning an unknown code with the keypad showing ends with the keypad hidden and the
        // codenokc toast.
        ScannerTestSupport.typeScan(scanner, "ZZ-404");
        AppTestSupport.idleUntil(() -> keypad.getVisibility() == View.GONE, 10000);
        assertEquals(scanner.getString(R.string.codenokc), ShadowToast.getTextOfLatestToast());

        // Only A1001 with count 3 remains: C3003 was abandoned and ZZ-404 refused.
        JSONArray rows = ScannerActivityTest.rows(scanner, R.id.chakanReInSA);
        assertEquals(1, rows.length());
        assertEquals("A1001", rows.getJSONObject(0).getString("barCode"));
        assertEquals("3", rows.getJSONObject(0).getString("number"));
    }

    @Test
    public void offlineQuantityCollectRefusedCodeKeepsTheFocusForTheNextScan() throws Exception {
        offline();
        ScannerAutoActivity scanner = open(R.id.img_collection_sdcj_activity, "key", "left", "cxkx", "y", "bcj", "y");
        ScannerTestSupport.typeScan(scanner, "ZZ-404");
        assertEquals(scanner.getString(R.string.codenokc), ShadowToast.getTextOfLatestToast());
        // After a refused code the focus goes back to the barcode field, so the next typeScan
        // lands there.
        assertEquals(R.id.tiaomaEdtInSA, scanner.getWindow().getDecorView().findFocus().getId());
        ScannerTestSupport.typeScan(scanner, "A1001");
        // a count longer than an int is refused as zero is
        EditText count = scanner.findViewById(R.id.numberEdtInSA);
        // 99999999999 is above Integer.MAX_VALUE (2147483647).
        count.setText("99999999999");
        scanner.findViewById(R.id.confirmReInKeyLeftInSA).performClick();
        assertEquals(scanner.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
        // Cleared, then the 3 key gives "3". With the cursor at 0 the backspace has nothing before
        // it to remove, so "3" is confirmed.
        count.setText("");
        scanner.findViewById(R.id.threeReInKeyLeftInSA).performClick();
        // backspace with the cursor tapped to the start deletes nothing
        count.setSelection(0);
        scanner.findViewById(R.id.agoReInKeyLeftInSA).performClick();
        scanner.findViewById(R.id.confirmReInKeyLeftInSA).performClick();

        JSONArray rows = ScannerActivityTest.rows(scanner, R.id.chakanReInSA);
        assertEquals(1, rows.length());
        assertEquals("A1001", rows.getJSONObject(0).getString("barCode"));
        assertEquals("3", rows.getJSONObject(0).getString("number"));
    }

    @Test
    public void offlineBillCheckRecordsTheParentCodeWhenSetTo() throws Exception {
        offline();
        QuickApplication app = (QuickApplication) RuntimeEnvironment.getApplication();
        // Bill comparison with code changing on; these application flags outlive the test.
        app.setCompareTwoYorN(1);
        app.setChangeCode(true);
        // The bill is read from this static field, so it is set before the screen is built.
        Constants.JSONARRAY = "[{\"barCode\":\"A1001\",\"number\":30}]";
        ScannerAutoActivity scanner = Robolectric.buildActivity(ScannerAutoActivity.class,
                new Intent().putExtra("from", "document").putExtra("cjType", "")).setup().visible().get();
        // 8001234567897 is the auxiliary barcode of A1001's good; it is confirmed with a count of
        // 3.
        ScannerTestSupport.typeScan(scanner, "8001234567897");
        scanner.findViewById(R.id.threeReInKeyRightInSA).performClick();
        scanner.findViewById(R.id.confirmReInKeyRightInSA).performClick();

        Intent compare = ScannerActivityTest.tap(scanner, R.id.chakanReInSA);
        // billAcquisitions holds the array as a string inside the "json" extra, hence the two
        // parses.
        JSONArray rows = new JSONArray(new JSONObject(compare.getStringExtra("json")).getString("billAcquisitions"));
        assertEquals("A1001", rows.getJSONObject(0).getString("barCode"));
        // The bill's own row comes back unchanged: A1001 with 30.
        assertEquals(30, rows.getJSONObject(0).getInt("number"));
    }

    @Test
    public void clearAllThenScanAgainKeepsOnlyTheNewRow() throws Exception {
        ScannerAutoActivity scanner = open(R.id.img_collection_kscj_activity);
        ScannerTestSupport.typeScan(scanner, "A1001");
        ScannerTestSupport.typeScan(scanner, "B2002");
        // deleteAll removes every row on the data screen, whose broadcast clears the scanner's
        // list.
        DataTextActivityTest.deleteAll(ScannerActivityTest.tap(scanner, R.id.checkFastBtnInSA));

        // rows yields null when there are no rows, and the scanner shows scannernull.
        assertNull(ScannerActivityTest.rows(scanner, R.id.checkFastBtnInSA));
        assertEquals(scanner.getString(R.string.scannernull), ShadowToast.getTextOfLatestToast());
        ScannerTestSupport.typeScan(scanner, "C3003");
        JSONArray rows = ScannerActivityTest.rows(scanner, R.id.checkFastBtnInSA);
        assertEquals(1, rows.length());
        assertEquals("C3003", rows.getJSONObject(0).getString("barCode"));
    }

    @Test
    public void backKeyWithRowsAsksFirst() throws Exception {
        ScannerAutoActivity scanner = open(R.id.img_collection_kscj_activity);
        ScannerTestSupport.typeScan(scanner, "A1001");
        // Set to "[]" so the test can see the exit reset it to "".
        Constants.JSONARRAY = "[]";

        // Both the key-down and the key-up are sent.
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(scanner.getString(R.string.warning1), ((TextView) dialog.findViewById(R.id.dialogNetTipsTxt)).getText().toString());
        assertTrue(!scanner.isFinishing());
        // dialogRe2 confirms leaving, which finishes the screen and empties Constants.JSONARRAY.
        dialog.findViewById(R.id.dialogRe2).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals("", Constants.JSONARRAY);
    }

    @Test
    public void closedScreenUnregistersItsReceiver() throws Exception {
        Intent intent = ScannerActivityTest.collect(R.id.img_collection_kscj_activity, "scanner_type", "sym");
        // LocalBroadcastManager's private receiver map is read by reflection; its size must be the
        // same after the screen is created and destroyed.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers");
        int before = receivers.size();
        Robolectric.buildActivity(ScannerAutoActivity.class, intent).setup().destroy();
        assertEquals(before, receivers.size());
    }
}
