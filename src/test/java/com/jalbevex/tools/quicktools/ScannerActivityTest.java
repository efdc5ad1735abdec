package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbevex.tools.quicktools.collection.CollectionActivity;
import com.jalbevex.tools.quicktools.datacollection.DataTextActivityTest;
import com.jalbevex.tools.quicktools.utils.Constants;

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

import java.util.Map;

/** Data collection with the camera scanner, started from CollectionActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private ShopServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        AppTestSupport.resetXutils();
    }

    /** Sets the collection options, taps one entry of CollectionActivity and opens the camera scanner it starts. */
    public static Intent collect(int entry, String... options) throws InterruptedException {
        Activity collection = Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("from", "sy")).setup().get();
        SharedPreferences.Editor editor = collection.getSharedPreferences("QT_USERINFO", 0).edit();
        for (int i = 0; i < options.length; i += 2) {
            editor.putString(options[i], options[i + 1]);
        }
        editor.commit();
        return tap(collection, entry);
    }

    /** Taps a button as a user does and returns the screen it opens, if any. */
    public static Intent tap(Activity activity, int button) throws InterruptedException {
        AppTestSupport.click(activity.findViewById(button));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The rows the scanner hands to DataTextActivity through its "view" button, or null (and a toast) if none. */
    public static JSONArray rows(Activity scanner, int viewButton) throws Exception {
        Intent next = tap(scanner, viewButton);
        // the rows stand in the extra as the text of a list
        return next == null ? null : new JSONArray(new JSONObject(next.getStringExtra("json")).getString("acquisitions"));
    }

    /** Taps "go on" (if shown) and scans one code in quick-collect mode; waits for its answer ("go on" shown again). */
    public static void scanOne(ScannerActivity scanner, String code) throws Exception {
        View goon = scanner.findViewById(R.id.goon);
        goon.performClick();
        ScannerTestSupport.showToCamera(scanner, code);
        AppTestSupport.idleUntil(() -> goon.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void quickCollectChecksEachCodeWithTheServer() throws Exception {
        server = ShopServer.start(0);
        Intent intent = collect(R.id.img_collection_kscj_activity, "scanner_type", "xj", "cxkx", "y", "bcj", "y");
        assertEquals(ScannerActivity.class.getName(), intent.getComponent().getClassName());
        ScannerActivity scanner = ScannerTestSupport.openCamera(intent);
        AppTestSupport.useServer(scanner, server);
        AppTestSupport.login(scanner, "mario", "mario123");
        scanOne(scanner, "8001234567897");
        scanOne(scanner, "ZZ-404");
        assertEquals(scanner.getString(R.string.codenokc), ShadowToast.getTextOfLatestToast());
        scanOne(scanner, "B2002");

        JSONArray rows = rows(scanner, R.id.chakanRe);
        assertEquals(2, rows.length());
        assertEquals("8001234567897", rows.getJSONObject(0).getString("barCode"));
        assertEquals("1", rows.getJSONObject(0).getString("number"));
        assertEquals("B2002", rows.getJSONObject(1).getString("barCode"));
    }

    @Test
    public void quantityCollectTakesTheCountFromTheKeypad() throws Exception {
        ScannerActivity scanner = ScannerTestSupport.openCamera(collect(R.id.img_collection_sdcj_activity, "scanner_type", ""));
        View keypad = scanner.findViewById(R.id.numberKeyBottomRe);
        ScannerTestSupport.showToCamera(scanner, "C3003");
        AppTestSupport.idleUntil(() -> keypad.getVisibility() == View.VISIBLE, 10000);
        // tapping the right-hand pad moves it to the left and keeps that side
        scanner.findViewById(R.id.numberKeyReRight).performClick();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.numberKeyReLeft).getVisibility());
        assertEquals("left", scanner.getSharedPreferences("QT_USERINFO", 0).getString("key", ""));
        // a count longer than an int is refused as zero is
        EditText count = scanner.findViewById(R.id.numberEdt);
        count.setText("99999999999");
        scanner.findViewById(R.id.confirmReInKeyLeft).performClick();
        assertEquals(scanner.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
        count.setText("");
        scanner.findViewById(R.id.zeroReInKeyLeft).performClick();
        scanner.findViewById(R.id.confirmReInKeyLeft).performClick();
        assertEquals(scanner.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
        scanner.findViewById(R.id.againTxt).performClick();
        assertEquals(View.GONE, keypad.getVisibility());

        ScannerTestSupport.showToCamera(scanner, "A1001");
        AppTestSupport.idleUntil(() -> keypad.getVisibility() == View.VISIBLE, 10000);
        scanner.findViewById(R.id.oneReInKeyLeft).performClick();
        scanner.findViewById(R.id.twoReInKeyLeft).performClick();
        // backspace with the cursor tapped to the start deletes nothing
        count.setSelection(0);
        scanner.findViewById(R.id.agoReInKeyLeft).performClick();
        scanner.findViewById(R.id.confirmReInKeyLeft).performClick();

        JSONArray rows = rows(scanner, R.id.chakanRe);
        assertEquals(1, rows.length());
        assertEquals("A1001", rows.getJSONObject(0).getString("barCode"));
        assertEquals("12", rows.getJSONObject(0).getString("number"));
    }

    @Test
    public void clearAllThenScanAgainKeepsOnlyTheNewRow() throws Exception {
        ScannerActivity scanner = ScannerTestSupport.openCamera(collect(R.id.img_collection_kscj_activity, "scanner_type", "xj"));
        scanOne(scanner, "A1001");
        scanOne(scanner, "B2002");
        DataTextActivityTest.deleteAll(tap(scanner, R.id.chakanRe));

        assertNull(rows(scanner, R.id.chakanRe));
        assertEquals(scanner.getString(R.string.scannernull), ShadowToast.getTextOfLatestToast());
        scanOne(scanner, "C3003");
        JSONArray rows = rows(scanner, R.id.chakanRe);
        assertEquals(1, rows.length());
        assertEquals("C3003", rows.getJSONObject(0).getString("barCode"));
    }

    @Test
    public void leavingWithRowsAsksFirst() throws Exception {
        ScannerActivity scanner = ScannerTestSupport.openCamera(collect(R.id.img_collection_kscj_activity, "scanner_type", "xj", "cjnumber", "y"));
        scanOne(scanner, "A1001");
        assertEquals("0", rows(scanner, R.id.chakanRe).getJSONObject(0).getString("number"));
        Constants.JSONARRAY = "[]";

        // the back key asks too, and its release doesn't close the screen behind the dialog
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!scanner.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRe1).performClick();
        scanner.findViewById(R.id.backIconRe_Capture).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogRe1).performClick();
        assertTrue(!scanner.isFinishing() && !dialog.isShowing());
        scanner.findViewById(R.id.backIconRe_Capture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRe2).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals("", Constants.JSONARRAY);
    }

    @Test
    public void closedScreenUnregistersItsReceiver() throws Exception {
        Intent intent = collect(R.id.img_collection_kscj_activity, "scanner_type", "xj");
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers");
        int before = receivers.size();
        Robolectric.buildActivity(ScannerActivity.class, intent).setup().destroy();
        assertEquals(before, receivers.size());
    }
}
