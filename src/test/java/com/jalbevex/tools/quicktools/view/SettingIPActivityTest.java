/*
 * Opens the server settings screen from the login screen's changeIP button and checks what each
 * way out does with the four fields. Confirming trims the values, stores them in QT_USERINFO,
 * updates Constants.IP and closes the screen. A blank field shows the isnull toast and stores
 * nothing. The back key closes without storing, while the back icon stores the fields as typed,
 * even an empty one.
 */
package com.jalbevex.tools.quicktools.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.LoginActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Server settings: LoginActivity's changeIP opens SettingIPActivity, whose fields go to QT_USERINFO. */
@RunWith(RobolectricTestRunner.class)
public class SettingIPActivityTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    private static SettingIPActivity open() {
        // The settings screen is reached the way a user reaches it, so each open also checks that
        // the login screen starts it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.changeIP).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingIPActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingIPActivity.class, next).setup().get();
    }

    private static void type(SettingIPActivity screen, String invitation, String project, String ip, String port) {
        ((EditText) screen.findViewById(R.id.yqmEdt)).setText(invitation);
        ((EditText) screen.findViewById(R.id.xmmEdt)).setText(project);
        ((EditText) screen.findViewById(R.id.netIPEdt)).setText(ip);
        ((EditText) screen.findViewById(R.id.duankouEdt)).setText(port);
    }

    @Test
    public void confirmStoresTheSettingsAndCloses() throws Exception {
        SettingIPActivity screen = open();
        // The spaces around the invitation are trimmed before it is stored.
        type(screen, " lg20180105 ", "shop", "127.0.0.1", "8080");
        AppTestSupport.click(screen.findViewById(R.id.comfirmBtnInIP));

        SharedPreferences info = screen.getSharedPreferences("QT_USERINFO", 0);
        assertEquals("lg20180105", info.getString("invitation", ""));
        assertEquals("shop", info.getString("project", ""));
        assertEquals("127.0.0.1", info.getString("ip", ""));
        assertEquals("8080", info.getString("port", ""));
        assertEquals("127.0.0.1", Constants.IP);
        assertTrue(screen.isFinishing());
        // the screen shows what is stored when it opens again
        assertEquals("8080", ((EditText) open().findViewById(R.id.duankouEdt)).getText().toString());
    }

    @Test
    public void emptyFieldStoresNothingBackIconStoresBackKeyDiscards() throws Exception {
        SettingIPActivity screen = open();
        // A field holding only a space counts as empty.
        type(screen, "lg20180105", "shop", " ", "8080");
        AppTestSupport.click(screen.findViewById(R.id.comfirmBtnInIP));
        assertEquals(screen.getString(R.string.isnull), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        SharedPreferences info = screen.getSharedPreferences("QT_USERINFO", 0);
        assertFalse(info.contains("invitation"));

        // The back key, sent straight to onKeyDown, closes the screen and stores nothing.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertFalse(info.contains("invitation"));

        screen = open();
        type(screen, "lg20180105", "shop", "", "8080");
        // The back icon stores the fields without the empty check, so the empty ip is stored as an
        // empty string.
        AppTestSupport.click(screen.findViewById(R.id.backIconRe_IP));
        assertTrue(screen.isFinishing());
        assertEquals("lg20180105", info.getString("invitation", null));
        assertEquals("", info.getString("ip", null));
    }
}
