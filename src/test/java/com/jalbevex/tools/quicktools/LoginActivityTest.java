/*
 * Exercises LoginActivity against a ShopServer started on a free port before each test and stopped
 * after it. settings() writes the QT_USERINFO keys the server settings screen saves, and a new
 * LoginActivity checks them and then fills Constants.HOST and PRINTURL. Tests empty PRINTURL first
 * and wait for it to be filled again. netError() returns the latest dialog only if it is a showing
 * DialogNetError, so null means no error is on screen. typeAndLogin fills both fields and clicks
 * login, after which the tests wait for the activity to finish or for a toast.
 */
package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.EditText;

import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.view.DialogNetError;
import com.jalbevex.tools.quicktools.view.SettingIPActivity;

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

/** The login screen against the server stand-in: its settings check in onResume and the online login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; server.port() reports the one chosen.
        server = ShopServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppTestSupport.resetXutils();
    }

    private void settings(String invitation, int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit()
                .putString("invitation", invitation).putString("project", "shop")
                .putString("ip", "127.0.0.1").putString("port", String.valueOf(port)).commit();
    }

    private static Dialog netError() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof DialogNetError && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void settingsCheck() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no settings saved yet, the error dialog is already showing, and its first button
        // leads to SettingIPActivity.
        Dialog dialog = netError();
        assertEquals(login.getString(R.string.netInfoError), ((android.widget.TextView) dialog.findViewById(R.id.dialogNetTipsTxt)).getText().toString());
        dialog.findViewById(R.id.dialogRe1).performClick();
        assertEquals(SettingIPActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With a different invitation code, even a running server leads to the error dialog.
        settings("lg2019", server.port());
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(netError() != null);

        settings("lg20180105", server.port());
        // PRINTURL is emptied first so the wait below ends only once this activity has set it.
        Constants.PRINTURL = "";
        // Old dialogs are cleared so netError() cannot return one left by an earlier screen.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppTestSupport.idleUntil(() -> !Constants.PRINTURL.isEmpty(), 10000);
        assertEquals("http://127.0.0.1:" + server.port() + "/shop/app/", Constants.HOST);
        assertEquals("http://127.0.0.1:" + server.port() + "/shop/", Constants.PRINTURL);
        assertNull(netError());

        // With the server down, the same settings also end in the error dialog, but only after the
        // request fails, hence the wait.
        server.stop();
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppTestSupport.idleUntil(() -> netError() != null, 10000);
    }

    private LoginActivity typeAndLogin(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login click is made only after the settings check has set the URLs.
        AppTestSupport.idleUntil(() -> !Constants.PRINTURL.isEmpty(), 10000);
        ((EditText) login.findViewById(R.id.loginAccEdt)).setText(account);
        ((EditText) login.findViewById(R.id.loginPwdEdt)).setText(password);
        // Toasts are reset so later reads see only the toast from this login attempt.
        ShadowToast.reset();
        AppTestSupport.click(login.findViewById(R.id.iv_Login));
        return login;
    }

    @Test
    public void onlineLogin() throws Exception {
        settings("lg20180105", server.port());
        Constants.PRINTURL = "";
        Constants.NICKNAME = "";
        LoginActivity login = typeAndLogin("mario", "mario123");
        AppTestSupport.idleUntil(() -> login.isFinishing(), 10000);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("mario", Constants.NICKNAME);
        // The cookie holds a bare token, not a name=value pair.
        assertTrue(!CookieInsert.CookieData.isEmpty() && !CookieInsert.CookieData.contains("=")); // the bare token
        SharedPreferences info = login.getSharedPreferences("QT_USERINFO", 0);
        assertEquals("mario", info.getString("account", ""));
        // The password is stored Base64-encoded and decodes back to what was typed.
        assertEquals("mario123", new String(Base64.decode(info.getString("password", ""), Base64.DEFAULT)));

        // the next start fills the fields with the saved account
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("mario", ((EditText) again.findViewById(R.id.loginAccEdt)).getText().toString());
        assertEquals("mario123", ((EditText) again.findViewById(R.id.loginPwdEdt)).getText().toString());
    }

    @Test
    public void refusedLogins() throws Exception {
        settings("lg20180105", server.port());
        // Each case holds an account, a password and the name of the string resource the toast
        // must show; the name is resolved with getIdentifier.
        String[][] cases = {{"nessuno", "x", "noAcc"}, {"ospite", "ospite123", "noQX"}, {"mario", "sbagliata", "LoginError"}};
        for (String[] c : cases) {
            Constants.PRINTURL = "";
            LoginActivity login = typeAndLogin(c[0], c[1]);
            AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
            int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            assertEquals(login.getString(id), ShadowToast.getTextOfLatestToast());
            // A refused login leaves no cookie and keeps the login screen open.
            assertEquals("", CookieInsert.CookieData);
            assertTrue(!login.isFinishing());
        }

        Constants.PRINTURL = "";
        // A single-space password counts as empty: the isEmpty toast appears right away, with no
        // wait for the server.
        LoginActivity login = typeAndLogin("mario", " ");
        assertEquals(login.getString(R.string.isEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // no loading dialog: nothing is sent
    }
}
