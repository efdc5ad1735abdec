/*
 * Robolectric tests of DataTextActivity as it is opened from the camera scanner, from the user
 * centre, and through deleteAll for the wedge-scanner tests. Rows come in through the intent the
 * scanner or centre starts. Row indexes in the helpers are laid-out children of the RecyclerView,
 * so they are valid only for rows on screen. One test checks a merged scan being edited, saved and
 * uploaded to a ShopServer. Another shows that a row without a count closes the screen, and a
 * third that reopened rows stay first when collecting goes on.
 */
package com.jalbevex.tools.quicktools.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerActivityTest;
import com.jalbevex.tools.quicktools.ScannerTestSupport;
import com.jalbevex.tools.quicktools.collection.CollectionActivity;
import com.jalbevex.tools.quicktools.usercenter.UserCenterActivity;
import com.jalbevex.tools.quicktools.view.DialogTips;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The collected-data screen as the scanners open it: merged rows, deleting, saving, uploading, collecting on. */
@RunWith(RobolectricTestRunner.class)
public class DataTextActivityTest {
    /**
     * Null in tests that need no server; tearDown stops it only when set.
     */
    private ShopServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        AppTestSupport.resetXutils();
    }

    /** Long-presses the row and returns the delete dialog it opens. */
    private static Dialog longPress(DataTextActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewInData);
        // getChildAt counts laid-out views rather than adapter positions.
        list.getChildAt(row).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(DataTextActivity screen, int row, int id) {
        return ((TextView) ((RecyclerView) screen.findViewById(R.id.recyclerViewInData)).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** "Delete all" on the screen the scanner opened; its "clearAll" broadcast reaches the scanner. */
    public static void deleteAll(Intent fromScanner) {
        DataTextActivity screen = Robolectric.buildActivity(DataTextActivity.class, fromScanner).setup().visible().get();
        // dialogDeleteRe1 deletes every row.
        longPress(screen, 0).findViewById(R.id.dialogDeleteRe1).performClick();
        // Running the main looper delivers the clearAll broadcast and the finish before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rowsAreMergedEditedSavedAndUploaded() throws Exception {
        server = ShopServer.start(0);
        // "sfhb" "y" makes the scanner merge repeated codes.
        ScannerActivity scanner = ScannerTestSupport.openCamera(ScannerActivityTest.collect(R.id.img_collection_kscj_activity, "sfhb", "y"));
        AppTestSupport.useServer(scanner, server);
        AppTestSupport.login(scanner, "mario", "mario123");
        for (String code : new String[]{"A1001", "B2002", "A1001"}) {
            // A1001, B2002, A1001 merge into two rows, with A1001 at 2.
            ScannerActivityTest.scanOne(scanner, code);
        }
        DataTextActivity screen = Robolectric.buildActivity(DataTextActivity.class, ScannerActivityTest.tap(scanner, R.id.chakanRe)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewInData);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("A1001", text(screen, 0, R.id.itemBarcode));
        assertEquals("2", text(screen, 0, R.id.itemNumber));

        Dialog delete = longPress(screen, 1);
        assertEquals("B2002", ((TextView) delete.findViewById(R.id.dialogDeleteTxt)).getText().toString());
        // dialogDeleteRe2 deletes only the pressed row, B2002.
        delete.findViewById(R.id.dialogDeleteRe2).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        ScannerActivityTest.tap(screen, R.id.saveDataBtn);
        // Saving shows bccg.
        assertEquals(screen.getString(R.string.bccg), ShadowToast.getTextOfLatestToast());
        ScannerActivityTest.tap(screen, R.id.send2PCReBtnDataText);
        // The upload is done once the server has one acquisition and the result dialog is shown.
        AppTestSupport.idleUntil(() -> server.acquisitions().size() == 1 && ShadowDialog.getLatestDialog() instanceof DialogTips, 10000);
        JsonObject sent = server.acquisitions().get(0);
        assertEquals("mario", sent.get("login_name").getAsString());
        assertEquals("A1001", sent.getAsJsonArray("acquisitions").get(0).getAsJsonObject().get("barCode").getAsString());
        assertEquals(2, sent.getAsJsonArray("acquisitions").get(0).getAsJsonObject().get("number").getAsInt());
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.dialogTipsTxt);
        // The dialog adds the server's count of codes (1) and pieces (2) to sendOK.
        assertEquals(screen.getString(R.string.sendOK) + "\n1 code(s), 2 piece(s) received", tips.getText().toString());
    }

    @Test
    public void unreadableRowsCloseTheScreenWithAMessage() {
        // A row without a number cannot be read, so the screen finishes with loadingError.
        Intent saved = new Intent().putExtra("from", "ucdata").putExtra("json", "{\"acquisitions\":[{\"barCode\":\"C3003\"}]}"); // no count
        DataTextActivity screen = Robolectric.buildActivity(DataTextActivity.class, saved).setup().visible().get();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.loadingError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedRowsReopenFromTheUserCentreAndCollectingGoesOn() throws Exception {
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        // sjcjData keeps the acquisitions array as a string, with the count as the string "4".
        centre.getSharedPreferences("QT_USERINFO", 0).edit().putString("scanner_type", "xj")
                .putString("sjcjData", "{\"acquisitions\":\"[{\\\"barCode\\\":\\\"C3003\\\",\\\"number\\\":\\\"4\\\"}]\"}").commit();
        ScannerActivityTest.tap(centre, R.id.txtsaveRe);
        // chooseData1 picks the saved data, which opens the data screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseData1).performClick();
        DataTextActivity screen = Robolectric.buildActivity(DataTextActivity.class, shadowOf(centre).getNextStartedActivity()).setup().visible().get();
        assertEquals("4", text(screen, 0, R.id.itemNumber));

        // Collecting on starts CollectionActivity and finishes the data screen.
        screen.findViewById(R.id.cjGoonTxt).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Activity collection = Robolectric.buildActivity(CollectionActivity.class, next).setup().get();
        ScannerActivity scanner = ScannerTestSupport.openCamera(ScannerActivityTest.tap(collection, R.id.img_collection_kscj_activity));
        ScannerActivityTest.scanOne(scanner, "B2002");
        JSONArray rows = ScannerActivityTest.rows(scanner, R.id.chakanRe);
        // B2002 is added after the saved C3003, which keeps its count of 4.
        assertEquals(2, rows.length());
        assertEquals("C3003", rows.getJSONObject(0).getString("barCode"));
        assertEquals(4, rows.getJSONObject(0).getInt("number"));
    }
}
