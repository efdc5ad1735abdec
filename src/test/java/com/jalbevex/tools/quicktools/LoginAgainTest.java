/*
 * Starts a ShopServer on a free port, points the app at it and logs in as mario, then restarts the
 * server on the same port so the saved session cookie is no longer known there. The first upload
 * from DataTextActivity fails with the sendNO toast while BaseActivity.loginAgain gets a new
 * cookie. The second upload then reaches the server and is stored under mario. tearDown stops
 * whichever server is running last and resets xUtils' static Application.
 */
package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.jalbevex.tools.quicktools.datacollection.DataTextActivity;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** BaseActivity.loginAgain, through DataTextActivity's upload, when the server no longer knows the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginAgainTest {
    private ShopServer server;

    @After
    public void tearDown() throws Exception {
        // This is the restarted server; the first one was already stopped inside the test.
        server.stop();
        AppTestSupport.resetXutils();
    }

    @Test
    public void uploadAfterServerRestartLogsInAgainAndTheNextUploadPasses() throws Exception {
        server = ShopServer.start(0);
        AppTestSupport.useServer(RuntimeEnvironment.getApplication(), server);
        AppTestSupport.login(RuntimeEnvironment.getApplication(), "mario", "mario123");
        SPUtils.setSP(RuntimeEnvironment.getApplication(), "key_for_function_offline_download", "n");
        // Kept so the wait below can tell when the re-login has replaced the cookie.
        String oldToken = CookieInsert.CookieData;
        server.stop();
        // Same port, read back from Constants.PORT as set by useServer, so the app's HOST and
        // PRINTURL still point here.
        server = ShopServer.start(Integer.parseInt(com.jalbevex.tools.quicktools.utils.Constants.PORT));

        // One acquisition to upload: barcode A1001, number 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataTextActivity.class)
                .putExtra("from", "ucdata").putExtra("json", "{\"acquisitions\":[{\"barCode\":\"A1001\",\"number\":2}]}");
        DataTextActivity screen = Robolectric.buildActivity(DataTextActivity.class, intent).setup().get();
        AppTestSupport.click(screen.findViewById(R.id.send2PCReBtnDataText));
        // Both conditions are needed because the re-login and the failed upload answer on other
        // threads in either order.
        AppTestSupport.idleUntil(() -> !oldToken.equals(CookieInsert.CookieData) && ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(screen.getString(R.string.sendNO), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.acquisitions().size());
        assertNotEquals("", CookieInsert.CookieData);

        // AppTestSupport.click sleeps 350 ms first, so xUtils does not drop this second click.
        AppTestSupport.click(screen.findViewById(R.id.send2PCReBtnDataText));
        AppTestSupport.idleUntil(() -> server.acquisitions().size() == 1, 10000);
        // The stored row carries the login name of the account that logged in again.
        assertEquals("mario", server.acquisitions().get(0).get("login_name").getAsString());
    }
}
