/*
 * Before each test, clears the tables, writes a users_1.json with one user (mario, mario123,
 * cookie tok-mario) into the folder the app unpacks downloads to, and loads it with
 * WriteJsonInfoToDBEngine. The login tests build LoginActivity against a local ShopServer and
 * click its offline or online box; the first checks an empty and a wrong password before the right
 * one starts MainActivity with the stored cookie. The last test marks a download as unfinished and
 * checks that SplashActivity removes the offline user, the folder and the download flag. tearDown
 * stops a server only when one was started, then resets xUtils.
 */
package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.engine.WriteJsonInfoToDBEngine;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import shopserver.ShopServer;

/** What the downloaded offline database is used for at the next start: offline login, and clearing a half-written one. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDatabaseTest {
    private QuickApplication app;
    private File dir;
    private ShopServer server;

    /** The unzipped package as MyIntentService leaves it for WriteJsonInfoToDBEngine (users as the stand-in packs them). */
    @Before
    public void setUp() throws Exception {
        // Robolectric builds the manifest's Application class, which is QuickApplication here.
        app = (QuickApplication) RuntimeEnvironment.getApplication();
        // xUtils keeps its databases open across tests, so rows from an earlier test must be
        // cleared first.
        DatabaseDao.clearAllTable();
        // getChooseDBwhere of 0 picks DownLoadDBUtil.FILE_DIR_TO_ZIP, any other value a folder
        // under the app's files dir; the last test checks that this same folder is deleted.
        dir = new File(app.getChooseDBwhere() == 0 ? DownLoadDBUtil.FILE_DIR_TO_ZIP : app.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP);
        dir.mkdirs();
        // cookieName is the value offline login later puts in CookieInsert.CookieData, as the
        // first test asserts with tok-mario.
        Files.write(new File(dir, "users_1.json").toPath(), ("[{\"id\":1,\"login_name\":\"mario\",\"user_name\":\"mario\","
                + "\"password\":\"mario123\",\"roles\":[{\"id\":1}],\"cookieName\":\"tok-mario\"}]").getBytes(StandardCharsets.UTF_8));
        // Must run after the file is written, since it reads the package from that folder.
        new WriteJsonInfoToDBEngine(app).openTxtToSqlDB();
    }

    @After
    public void tearDown() throws Exception {
        // halfWrittenDownloadIsClearedAtTheNextStart starts no server, so server is null there.
        if (server != null) server.stop();
        AppTestSupport.resetXutils();
    }

    @Test
    public void downloadedUserLogsInOffline() throws Exception {
        server = ShopServer.start(0);
        AppTestSupport.useServer(app, server);
        // Emptied so the tok-mario check below shows the cookie came from the database, not an
        // earlier login.
        CookieInsert.CookieData = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_cb_login_on_off).getVisibility());
        login.findViewById(R.id.cb_in_login_offline).performClick();
        EditText account = login.findViewById(R.id.loginAccEdt), password = login.findViewById(R.id.loginPwdEdt);

        // Password left empty gives the isEmpty toast.
        account.setText("mario");
        AppTestSupport.click(login.findViewById(R.id.iv_Login));
        assertEquals(login.getString(R.string.isEmpty), ShadowToast.getTextOfLatestToast());
        // One character short of the stored password: LoginError and no screen started.
        password.setText("mario12");
        AppTestSupport.click(login.findViewById(R.id.iv_Login));
        assertEquals(login.getString(R.string.LoginError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("mario123");
        AppTestSupport.click(login.findViewById(R.id.iv_Login));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tok-mario", CookieInsert.CookieData);
        // The default 0 differs from the expected 1, so a missing key fails the check.
        assertEquals(1, SPUtils.getSP(app, "key_for__user_choose_off_on_line_login", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void untickingOneLoginModeChoosesTheOther() throws Exception {
        server = ShopServer.start(0);
        AppTestSupport.useServer(app, server);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking the online box unticks it, so the login below goes offline and stores mode 1.
        login.findViewById(R.id.cb_in_login_online).performClick();
        ((EditText) login.findViewById(R.id.loginAccEdt)).setText("mario");
        ((EditText) login.findViewById(R.id.loginPwdEdt)).setText("mario123");
        // Credentials match the user loaded in setUp, so the offline login starts MainActivity.
        AppTestSupport.click(login.findViewById(R.id.iv_Login));
        assertEquals(1, SPUtils.getSP(app, "key_for__user_choose_off_on_line_login", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get(); // offline is ticked now
        // Unticking offline leaves online chosen; the click below then stores mode 0.
        login.findViewById(R.id.cb_in_login_offline).performClick();
        AppTestSupport.click(login.findViewById(R.id.iv_Login));
        // Default 1 so a missing key cannot pass as 0.
        assertEquals(0, SPUtils.getSP(app, "key_for__user_choose_off_on_line_login", 1));
    }

    @Test
    public void halfWrittenDownloadIsClearedAtTheNextStart() {
        // Download-over "n" with offline function "y" describes a download that started but did
        // not finish.
        SPUtils.setSP(app, "key_for_download_db_over", "n");
        SPUtils.setSP(app, "key_for_function_offline_download", "y");

        // Only the start matters here; no server is needed.
        Robolectric.buildActivity(SplashActivity.class).setup();

        // The user loaded in setUp must be gone, its folder deleted and the offline function reset
        // to "n".
        assertFalse(DatabaseDao.queryUserCanOfflineLogin());
        assertFalse(dir.exists());
        assertEquals("n", SPUtils.getSP(app, "key_for_function_offline_download", ""));
    }
}
