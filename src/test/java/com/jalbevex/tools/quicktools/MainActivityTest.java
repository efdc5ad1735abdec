/*
 * Builds MainActivity under Robolectric, clicks each menu row through AppTestSupport.click and
 * reads the started Intent from the activity's shadow to check its target class and extras. The
 * document row opens a DialogDocumentChoose first, and the product row's target depends on the
 * "scanner_type" preference. The second test sends two back key events in a row and checks that
 * both the home screen and an earlier LoginActivity finish.
 */
package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jalbevex.tools.quicktools.collection.CollectionActivity;
import com.jalbevex.tools.quicktools.document.DocumentActivity;
import com.jalbevex.tools.quicktools.location.CreateLocationActivity;
import com.jalbevex.tools.quicktools.usercenter.UserCenterActivity;
import com.jalbevex.tools.quicktools.view.DialogDocumentChoose;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home menu: each row opens its screen; back twice within two seconds quits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    /**
     * Clicks a row and returns the Intent it started; the assertion in opened fails the test on a
     * wrong target.
     */
    private static Intent press(Activity home, int row, Class<? extends Activity> screen) throws Exception {
        AppTestSupport.click(home.findViewById(row));
        return opened(home, screen);
    }

    private static Intent opened(Activity home, Class<? extends Activity> screen) {
        // Reads the oldest started intent not read yet, so each check matches its own click as
        // long as each click starts exactly one activity; a click that starts none gives null and
        // fails on getComponent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void scanner(Activity home, String type, Class<? extends Activity> screen) throws Exception {
        // commit writes the preference before the click that reads it happens.
        home.getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit().putString("scanner_type", type).commit();
        // Every scanner type is opened with from = "product".
        assertEquals("product", press(home, R.id.cpxxRe, screen).getStringExtra("from"));
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(home, R.id.grzxRe, UserCenterActivity.class);
        assertEquals("sy", press(home, R.id.sjcjRe, CollectionActivity.class).getStringExtra("from"));
        press(home, R.id.sckwRe, CreateLocationActivity.class);

        // documents[i] is the extra expected after tapping choices[i].
        String[] documents = {"stock", "sell"};
        int[] choices = {R.id.chooseStock, R.id.chooseSell};
        for (int i = 0; i < 2; i++) {
            AppTestSupport.click(home.findViewById(R.id.ddbdRe));
            Dialog choose = ShadowDialog.getLatestDialog();
            // getLatestDialog is the last dialog shown, so this checks the click opened the
            // chooser.
            assertTrue(choose instanceof DialogDocumentChoose && choose.isShowing());
            choose.findViewById(choices[i]).performClick();
            // Picking a document closes the chooser before its screen starts.
            assertFalse(choose.isShowing());
            assertEquals(documents[i], opened(home, DocumentActivity.class).getStringExtra("document"));
        }

        // An empty type and "xj" open ScannerActivity; only "sym" opens ScannerAutoActivity.
        scanner(home, "", ScannerActivity.class);
        scanner(home, "sym", ScannerAutoActivity.class);
        scanner(home, "xj", ScannerActivity.class);
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws Exception {
        // Built before home so the test can check that quitting from home finishes the login
        // screen as well.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed without finishing; the second follows at once, well inside
        // two seconds, and finishes.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(home.isFinishing());
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(home.isFinishing());
        assertTrue(login.isFinishing());
    }
}
