/*
 * Checks the user centre screen in four ways. Its switches are stored in QT_USERINFO and the app
 * preferences and show again on reopening. The purchase-price password hides price rows on other
 * screens, saved data opens the data and compare screens, and the back icon closes it. Screens are
 * built fresh with Robolectric, and the tests read the preferences the screens write directly.
 * Only the password test starts a ShopServer, which is why tearDown stops it only when it is set.
 */
package com.jalbevex.tools.quicktools.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.MainActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.datacollection.DataTextActivity;
import com.jalbevex.tools.quicktools.document.CompareActivity;
import com.jalbevex.tools.quicktools.product.ProductInfoActivity;
import com.jalbevex.tools.quicktools.product.ProductNewActivity;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The user centre's switches, the purchase-price password, the saved data and the way back home. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    private QuickApplication app;
    private SharedPreferences sp;
    private ShopServer server;

    @Before
    public void setUp() {
        app = (QuickApplication) RuntimeEnvironment.getApplication();
        // QT_USERINFO is the preferences file where the screens under test write their settings.
        sp = app.getSharedPreferences("QT_USERINFO", 0);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        AppTestSupport.resetXutils();
    }

    private static UserCenterActivity open() {
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    private static CheckBox box(UserCenterActivity uc, int id) {
        return uc.findViewById(id);
    }

    @Test
    public void switchesAreStoredAndShownAgain() throws Exception {
        UserCenterActivity uc = open();
        // UC3 starts hidden before any switch is on.
        assertEquals(View.GONE, box(uc, R.id.checkBoxInUC3).getVisibility());
        // The list puts UC2 before UC3 and UC5 before UC6, and each click turns its switch from
        // off to on, as the checks after reopening show.
        for (int id : new int[]{R.id.checkBoxInUC1, R.id.checkBoxInUC2, R.id.checkBoxInUC3, R.id.checkBoxInUC7, R.id.checkBoxInUC5, R.id.checkBoxInUC6}) {
            box(uc, id).performClick();
        }
        // The qiehuan row switches the scanner type, which is stored as sym.
        AppTestSupport.click(uc.findViewById(R.id.qiehuanLin));

        for (String key : new String[]{"sfhb", "cxkx", "bcj", "cjnumber"}) assertEquals(key, "y", sp.getString(key, ""));
        // The switches also set a static constant and application-wide flags, not only
        // preferences.
        assertEquals(1, Constants.BUCUNZAI);
        assertEquals("sym", sp.getString("scanner_type", ""));
        assertEquals("y", SPUtils.getSP(app, "key_for_function_compare_relevance_parentcode", ""));
        assertEquals("y", SPUtils.getSP(app, "key_for_function_change_to_goods_code", ""));
        assertEquals(1, app.getCompareTwoYorN());
        assertTrue(app.isChangeCode());

        // A new screen reads everything back: all six boxes are checked and visible, and the
        // scanner row shows the sbsm text and the scanner_sym image.
        uc = open();
        for (int id : new int[]{R.id.checkBoxInUC1, R.id.checkBoxInUC2, R.id.checkBoxInUC3, R.id.checkBoxInUC7, R.id.checkBoxInUC5, R.id.checkBoxInUC6}) {
            assertTrue(box(uc, id).isChecked());
            assertEquals(View.VISIBLE, box(uc, id).getVisibility());
        }
        assertEquals(uc.getString(R.string.sbsm), ((TextView) uc.findViewById(R.id.qiehuanTxt)).getText().toString());
        assertEquals(R.drawable.scanner_sym, shadowOf(uc.findViewById(R.id.qiehuanImg).getBackground()).getCreatedFromResId());
        // the application restores its flags at the next start
        app.setCompareTwoYorN(0);
        app.setChangeCode(false);
        app.onCreate();
        assertEquals(1, app.getCompareTwoYorN());
        assertTrue(app.isChangeCode());

        // switching a parent switch off also switches off and hides the one that depends on it
        box(uc, R.id.checkBoxInUC2).performClick();
        box(uc, R.id.checkBoxInUC5).performClick();
        assertEquals("n", sp.getString("bcj", ""));
        assertEquals(View.GONE, box(uc, R.id.checkBoxInUC3).getVisibility());
        assertEquals(View.GONE, box(uc, R.id.checkBoxInUC6).getVisibility());
        assertEquals("n", SPUtils.getSP(app, "key_for_function_change_to_goods_code", ""));
        assertFalse(app.isChangeCode());
    }

    private static void enterPassword(UserCenterActivity uc, String password) throws Exception {
        // Clicks the price label, types the password, picks rb_gone and confirms; the dialog must
        // close whether or not the password is accepted.
        AppTestSupport.click(uc.findViewById(R.id.jinjiaTxt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogPwdEdt)).setText(password);
        dialog.findViewById(R.id.rb_gone).performClick();
        dialog.findViewById(R.id.dialogPwdRe2).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void purchasePriceIsHiddenOnlyWithThePassword() throws Exception {
        UserCenterActivity uc = open();
        // A wrong password leaves jinjia unset, so getString returns its empty default; the
        // accepted password stores n.
        enterPassword(uc, "123456");
        assertEquals("", sp.getString("jinjia", ""));
        enterPassword(uc, "205678");
        assertEquals("n", sp.getString("jinjia", ""));

        // With jinjia = n, a new-product screen hides its purchase-price row at once, while the
        // product screen first needs the server to load A1001.
        ProductNewActivity newProduct = Robolectric.buildActivity(ProductNewActivity.class).setup().get();
        assertEquals(View.GONE, newProduct.findViewById(R.id.kucunjinjiaLin).getVisibility());
        server = ShopServer.start(0);
        AppTestSupport.useServer(app, server);
        AppTestSupport.login(app, "mario", "mario123");
        ProductInfoActivity info = Robolectric.buildActivity(ProductInfoActivity.class, new Intent().putExtra("code", "A1001")).setup().get();
        TextView code = info.findViewById(R.id.codeRightTxt);
        // The code text appearing marks the end of loading, after which the price row must already
        // be hidden.
        AppTestSupport.idleUntil(() -> "A1001".equals(code.getText().toString()), 10000);
        assertEquals(View.GONE, info.findViewById(R.id.jinjiaLin).getVisibility());
    }

    @Test
    public void savedDataOpensItsScreens() throws Exception {
        UserCenterActivity uc = open();
        AppTestSupport.click(uc.findViewById(R.id.txtsaveRe));
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.chooseData1).performClick();
        // With nothing saved, the first choice shows only the mycjjg toast and starts no screen.
        assertEquals(uc.getString(R.string.mycjjg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(uc).getNextStartedActivity());

        // sjcjData holds two acquisitions, which become the two rows of the data screen; jsonarray
        // is later copied into Constants.JSONARRAY.
        sp.edit().putString("sjcjData", "{\"acquisitions\":[{\"barCode\":\"A1001\",\"number\":3},{\"barCode\":\"B2002\",\"number\":1}]}")
                .putString("jsonarray", "[{\"barCode\":\"A1001\",\"number\":2}]")
                .putString("jsonObject", "{\"billAcquisitions\":[{\"barCode\":\"A1001\",\"number\":2,\"inputNumber\":1},"
                        + "{\"barCode\":\"C3003\",\"number\":1,\"inputNumber\":0}]}").commit();
        choose.findViewById(R.id.chooseData1).performClick();
        Intent data = shadowOf(uc).getNextStartedActivity();
        assertEquals(DataTextActivity.class.getName(), data.getComponent().getClassName());
        DataTextActivity dataText = Robolectric.buildActivity(DataTextActivity.class, data).setup().get();
        assertEquals(2, ((RecyclerView) dataText.findViewById(R.id.recyclerViewInData)).getAdapter().getItemCount());

        AppTestSupport.click(uc.findViewById(R.id.txtsaveRe));
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseData2).performClick();
        // The second choice opens the compare screen after copying jsonarray into
        // Constants.JSONARRAY, and its list then shows two rows.
        Intent compare = shadowOf(uc).getNextStartedActivity();
        assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(sp.getString("jsonarray", ""), Constants.JSONARRAY);
        CompareActivity compareActivity = Robolectric.buildActivity(CompareActivity.class, compare).setup().get();
        assertEquals(2, ((RecyclerView) compareActivity.findViewById(R.id.recyclerViewInCompare)).getAdapter().getItemCount());
    }

    @Test
    public void backReturnsToTheHomeScreen() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.click(home.findViewById(R.id.grzxRe));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, next).setup().get();

        // The back icon only finishes the user centre: no new screen is started, and the home
        // screen stays alive underneath.
        AppTestSupport.click(uc.findViewById(R.id.backIconRe_UC));
        assertTrue(uc.isFinishing());
        assertNull(shadowOf(uc).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
