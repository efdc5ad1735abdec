/*
 * Robolectric test of price labels for collected goods: codes are sent from DataTextActivity to
 * ScanDataListActivity, which fills its rows from a ShopServer whose seed gives C3003 a 35
 * discount. An unknown code is given a name, price, discount and print count in the edit dialog. A
 * template is then chosen in PrintModeActivity, and its result is handed back to the list by hand.
 * The server's print jobs show that nothing prints until that result arrives, and that all three
 * rows then go out as one job.
 */
package com.jalbevex.tools.quicktools.activity;

import static com.jalbevex.tools.quicktools.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.datacollection.DataTextActivity;
import com.jalbevex.tools.quicktools.product.PrintModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Price labels for the collected goods: the list from the server, edits in DialogEdit, a template, one job for all rows. */
@RunWith(RobolectricTestRunner.class)
public class ScanDataListActivityTest {
    private ShopServer server;

    /**
     * A fresh server for each test; C3003 is the third seeded good, index 2.
     */
    @Before
    public void setUp() throws Exception {
        // C3003 at a discount of 35: 7.90 * 0.65 is 5.135000000000001 as a double
        server = AppTestSupport.startServer("seed-discount-35.json",
                seed -> seed.getAsJsonArray("goods").get(2).getAsJsonObject().addProperty("s_discount", 35));
        // The server and login are set on the application before any screen exists.
        AppTestSupport.useServer(RuntimeEnvironment.getApplication(), server);
        AppTestSupport.login(RuntimeEnvironment.getApplication(), "mario", "mario123");
    }

    @After
    public void tearDown() throws Exception {
        // setUp always starts a server, so no null check is needed here.
        server.stop();
        AppTestSupport.resetXutils();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void collectedGoodsEditedAndPrintedInOneJob() throws Exception {
        // the collected codes as the scanner hands them to DataTextActivity
        Intent collected = new Intent().putExtra("from", "scanner").putExtra("json",
                "{\"acquisitions\":[{\"barCode\":\"8001234567897\",\"number\":2},{\"barCode\":\"C3003\",\"number\":1},{\"barCode\":\"X9999\",\"number\":4}]}");
        DataTextActivity data = Robolectric.buildActivity(DataTextActivity.class, collected).setup().visible().get();
        // The print button opens the list for a result.
        data.findViewById(R.id.tv_function_scan_data_print).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(data).getNextStartedActivityForResult();
        ScanDataListActivity list = Robolectric.buildActivity(ScanDataListActivity.class, toList.intent).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.recyclerViewInData);
        // Waits until all three items are bound and at least one row is laid out.
        idleUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0, 10000);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("8001234567897", text(first, R.id.et_goods_code));
        assertEquals("Tazza in ceramica", text(first, R.id.et_italian_name));
        assertEquals("2", text(first, R.id.et_s_psum));
        rows.scrollToPosition(1);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null, 10000);
        // 5.135000000000001 lies just above 5.135, so two decimals give 5.14.
        assertEquals("5.14", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.et_s_price_discount));

        // an unknown code has no price: the template choice warns
        list.findViewById(R.id.tv_function_scan_data_print_s).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // re_toast is the warning that a row has no price.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.re_toast).getVisibility());
        choose.dismiss();

        rows.scrollToPosition(2);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(2) != null, 10000);
        // Tapping a row opens the edit dialog for that code.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("X9999", text(edit.getWindow().getDecorView(), R.id.modeitem_code));
        AppTestSupport.edit(edit, R.id.re_edit_iname, R.id.modeitem_iname, "Gomma");
        AppTestSupport.edit(edit, R.id.re_edit_zname, R.id.modeitem_zname, "橡皮");
        AppTestSupport.edit(edit, R.id.re_edit_sprice, R.id.modeitem_price1, "0.80");
        // the discount cleared and saved before its edit is finished: none
        edit.findViewById(R.id.alterRe2).performClick();
        ((TextView) edit.findViewById(R.id.modeitem_discount)).setText("");
        // With the discount empty, price2 equals price1: 0.80.
        edit.findViewById(R.id.goModeRe).performClick();
        assertEquals("0.80", text(edit.getWindow().getDecorView(), R.id.modeitem_price2));
        // Lets the save settle before the row is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppTestSupport.edit(edit, R.id.alterRe2, R.id.modeitem_discount, "25");
        // 0.80 with a 25 discount: 0.80 × 0.75 = 0.60.
        assertEquals("0.60", text(edit.getWindow().getDecorView(), R.id.modeitem_price2));
        AppTestSupport.edit(edit, R.id.alterRe3, R.id.modeitem_printSum, "5");
        edit.findViewById(R.id.goModeRe).performClick();
        // The Success toast comes first, then the row shows the new name.
        idleUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
        idleUntil(() -> "Gomma".equals(text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.et_italian_name)), 10000);

        list.findViewById(R.id.tv_function_scan_data_print_s).performClick();
        choose = ShadowDialog.getLatestDialog();
        // Every row now has a price, so the warning is gone.
        assertEquals(View.GONE, choose.findViewById(R.id.re_toast).getVisibility());
        // The EAN-13 choice makes the job's isEAN true.
        choose.findViewById(R.id.radioButton_ean13).performClick();
        choose.findViewById(R.id.goModeRe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toModes = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("0", toModes.intent.getStringExtra("where"));
        PrintModeActivity modes = Robolectric.buildActivity(PrintModeActivity.class, toModes.intent).setup().visible().get();
        RecyclerView grid = modes.findViewById(R.id.recyclerViewMode);
        idleUntil(() -> grid.getChildCount() > 0, 10000);
        // The second template answers with code 250 and "price40x30".
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.modeImg).performClick();
        assertTrue(modes.isFinishing());
        assertEquals(250, shadowOf(modes).getResultCode());
        assertEquals("price40x30", shadowOf(modes).getResultIntent().getStringExtra("result"));
        // Nothing is printed until the list receives the chosen template.
        assertEquals(0, server.printJobs().size());

        // Robolectric does not deliver the result on its own, so it is passed to the list here.
        shadowOf(list).receiveResult(toModes.intent, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
        idleUntil(() -> "Finish.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, server.printJobs().size());
        JsonObject job = server.printJobs().get(0);
        assertEquals("price40x30", job.get("mouldType").getAsString());
        assertEquals(true, job.get("isEAN").getAsBoolean());
        JsonArray labels = job.getAsJsonArray("labels");
        assertEquals(3, labels.size());
        JsonObject cup = labels.get(0).getAsJsonObject();
        assertEquals("8001234567897", cup.get("goods_code").getAsString());
        assertEquals("2.50", cup.get("s_price").getAsString());
        // Server data for the cup: 2.50 at a discount of 10 gives 2.50 × 0.90 = 2.25.
        assertEquals("2.25", cup.get("s_price_old").getAsString());
        assertEquals("10", cup.get("s_discount").getAsString());
        assertEquals("2", cup.get("quantity").getAsString());
        // The label carries the same rounded 5.14 that the list showed.
        assertEquals("5.14", labels.get(1).getAsJsonObject().get("s_price_old").getAsString());
        JsonObject eraser = labels.get(2).getAsJsonObject();
        assertEquals("X9999", eraser.get("goods_code").getAsString());
        assertEquals("Gomma", eraser.get("italian_name").getAsString());
        assertEquals("橡皮", eraser.get("zh_name").getAsString());
        assertEquals("0.80", eraser.get("s_price").getAsString());
        assertEquals("0.60", eraser.get("s_price_old").getAsString());
        assertEquals("25", eraser.get("s_discount").getAsString());
        // The edited values and the print count of 5 reach the job unchanged.
        assertEquals("5", eraser.get("quantity").getAsString());
    }
}
