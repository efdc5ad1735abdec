package com.jalbevex.tools.quicktools.product;

import static com.jalbevex.tools.quicktools.AppTestSupport.click;
import static com.jalbevex.tools.quicktools.product.ProductInfoActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.ModeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import shopserver.ShopServer;

/** Labels for one product: the print dialog, the server's templates, and the label job the server stand-in records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintModeActivityTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // the server lists the price templates out of order: the app sorts them by "sort"
        server = AppTestSupport.startServer("seed-templates-unsorted.json", seed -> {
            // Moves the first price template to the end, so the server sends them out of order;
            // the grid's first template must still be price60x40.
            JsonArray prices = seed.getAsJsonObject("printTemplates").getAsJsonArray("Etichette prezzo");
            prices.add(prices.remove(0));
        });
        AppTestSupport.useServer(RuntimeEnvironment.getApplication(), server);
        AppTestSupport.login(RuntimeEnvironment.getApplication(), "mario", "mario123");
    }

    @After
    public void tearDown() throws Exception {
        // The server stops before xUtils is reset, so nothing still running reaches a closed
        // server after the reset.
        server.stop();
        AppTestSupport.resetXutils();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The template screen once goods/print_code_image has filled the group spinner and the grid, and its first preview shows. */
    static PrintModeActivity templates(Intent intent) throws InterruptedException {
        // visible() is needed so the RecyclerView lays out children; the wait up to 10000 ms ends
        // once the first cell's preview image has loaded as a bitmap.
        PrintModeActivity modes = Robolectric.buildActivity(PrintModeActivity.class, intent).setup().visible().get();
        RecyclerView grid = modes.findViewById(R.id.recyclerViewMode);
        AppTestSupport.idleUntil(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.modeImg)).getDrawable() instanceof BitmapDrawable, 10000);
        return modes;
    }

    @Test
    public void labelForOneProductPrintedWithTheChosenTemplate() throws Exception {
        // Opens C3003 as a scanner would, with its product code in the "code" extra.
        ProductInfoActivity info = ProductInfoActivityTest.open(new Intent().putExtra("code", "C3003"));
        click(info.findViewById(R.id.printLabel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("C3003", text(dialog, R.id.modeitem_code));
        assertEquals("Ombrello pieghevole", text(dialog, R.id.modeitem_iname));
        assertEquals("折叠伞", text(dialog, R.id.modeitem_zname));
        // The final price is derived from list price and discount: 7.90 with 20 off is 7.90 × 0.80
        // = 6.32.
        assertEquals("7.90", text(dialog, R.id.modeitem_price1));
        assertEquals("20", text(dialog, R.id.modeitem_discount));
        assertEquals("6.32", text(dialog, R.id.modeitem_price2));
        // A discount above 100 leaves the final price at the list price, 7.90.
        AppTestSupport.edit(dialog, R.id.alterRe2, R.id.modeitem_discount, "150"); // above 100: no discount
        assertEquals("7.90", text(dialog, R.id.modeitem_price2));
        // 50 off gives 7.90 × 0.50 = 3.95.
        AppTestSupport.edit(dialog, R.id.alterRe2, R.id.modeitem_discount, "50");
        assertEquals("3.95", text(dialog, R.id.modeitem_price2));
        Locale locale = Locale.getDefault();
        // The Italian locale is set only for this edit and restored in finally, so a failure
        // cannot leave later tests in a comma-decimal locale; the dialog must still show "3.95"
        // with a point.
        Locale.setDefault(Locale.ITALY); // a comma separates decimals, as the keypad types them
        try {
            AppTestSupport.edit(dialog, R.id.alterRe1, R.id.modeitem_price2, "3,95");
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("3.95", text(dialog, R.id.modeitem_price2));
        AppTestSupport.edit(dialog, R.id.alterRe3, R.id.modeitem_printSum, "3");
        // Choosing Code 128 is what makes the job's isEAN false below.
        dialog.findViewById(R.id.radioButton_code128).performClick();
        dialog.findViewById(R.id.goModeRe).performClick();

        // templates() waits for the server's groups and the first preview before any assertion
        // reads the spinner.
        PrintModeActivity modes = templates(shadowOf(info).getNextStartedActivity());
        Spinner groups = modes.findViewById(R.id.modeSpinner);
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("Etichette prezzo", ((ModeBean) groups.getAdapter().getItem(0)).getName());
        assertEquals("Etichette scaffale", ((ModeBean) groups.getAdapter().getItem(1)).getName());
        RecyclerView grid = modes.findViewById(R.id.recyclerViewMode);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Clicking a template image sends the job; the server records it asynchronously, hence the
        // wait.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.modeImg).performClick();
        AppTestSupport.idleUntil(() -> server.printJobs().size() == 1, 10000);
        JsonObject job = server.printJobs().get(0);
        assertEquals("price60x40", job.get("mouldType").getAsString());
        assertEquals(false, job.get("isEAN").getAsBoolean());
        assertEquals("mario", job.get("login_name").getAsString());
        JsonObject label = job.getAsJsonArray("labels").get(0).getAsJsonObject();
        assertEquals("C3003", label.get("goods_code").getAsString());
        assertEquals("Ombrello pieghevole", label.get("italian_name").getAsString());
        assertEquals("7.90", label.get("s_price").getAsString());
        // The job carries the list price in s_price and the edited final price 3.95 in
        // s_price_old, next to the discount 50 and quantity 3.
        assertEquals("3.95", label.get("s_price_old").getAsString());
        assertEquals("50", label.get("s_discount").getAsString());
        assertEquals("3", label.get("quantity").getAsString());

        click(modes.findViewById(R.id.backIconRe_PMode));
        assertTrue(modes.isFinishing());

        // a new product's label: the shelf template of the second group, EAN-13 as the dialog starts
        ProductNewActivity product = Robolectric.buildActivity(ProductNewActivity.class).setup().visible().get();
        type(product, R.id.nameRightEdtInNew, "Penna blu");
        type(product, R.id.codeRightEdtInNew, "8000004444444");
        type(product, R.id.priceOldRightEdtInNew, "0.40");
        type(product, R.id.priceRightEdtInNew, "1.20");
        click(product.findViewById(R.id.printLabelInNew));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("8000004444444", text(dialog, R.id.modeitem_code));
        dialog.findViewById(R.id.goModeRe).performClick();
        modes = templates(shadowOf(product).getNextStartedActivity());
        groups = modes.findViewById(R.id.modeSpinner);
        // Selecting the second group reloads the grid; the wait lasts until it holds exactly the
        // one shelf template and shows it.
        groups.setSelection(1);
        RecyclerView shelf = modes.findViewById(R.id.recyclerViewMode);
        AppTestSupport.idleUntil(() -> shelf.getAdapter().getItemCount() == 1 && shelf.getChildCount() == 1, 10000);
        shelf.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.modeImg).performClick();
        AppTestSupport.idleUntil(() -> server.printJobs().size() == 2, 10000);
        job = server.printJobs().get(1);
        assertEquals("shelf70x30", job.get("mouldType").getAsString());
        // No radio button was clicked this time, so the default EAN-13 gives isEAN true and the
        // quantity stays 1.
        assertEquals(true, job.get("isEAN").getAsBoolean());
        label = job.getAsJsonArray("labels").get(0).getAsJsonObject();
        assertEquals("8000004444444", label.get("goods_code").getAsString());
        assertEquals("1.20", label.get("s_price").getAsString());
        assertEquals("1", label.get("quantity").getAsString());
    }
}
