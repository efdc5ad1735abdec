/*
 * Runs the user centre's offline download against a local ShopServer: the confirm dialog, the
 * polling download with its progress dialog, the import service that fills the local database, and
 * the failure paths. setUp logs in, empties the database and the unzip folder, opens the user
 * centre and clicks the offline switch, so every test begins with the choose dialog as the latest
 * dialog. Background work is driven by advancing the main looper clock and by polling until a
 * condition holds. Robolectric only records a started service, so the tests build the import
 * service from the intent and start it by hand.
 */
package com.jalbevex.tools.quicktools.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.LoginUser;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.server.MyIntentService;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.EncryptedByMD5;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.utils.ToolsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import shopserver.ShopServer;

/** The offline-mode switch (UC4) of the user centre: DialogChooseDownload, DownLoadDBEngine, MyIntentService, WriteJsonInfoToDBEngine. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private ShopServer server;
    private QuickApplication app;
    private ActivityController<UserCenterActivity> controller;
    private UserCenterActivity uc;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start(0);
        app = (QuickApplication) RuntimeEnvironment.getApplication();
        AppTestSupport.useServer(app, server);
        AppTestSupport.login(app, "mario", "mario123");
        // Emptying the tables and the unzip folder first means the later checks on rows and on the
        // folder being gone reflect this test's run alone.
        DatabaseDao.clearAllTable();
        ToolsUtil.delete(unzipDir());
        controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        uc = controller.get();
        // Clicking the offline switch opens the dialog that asks whether to download; each test
        // picks it up with ShadowDialog.getLatestDialog.
        uc.findViewById(R.id.checkBoxInUC4).performClick();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppTestSupport.resetXutils();
    }

    private String unzipDir() {
        // The unpack location depends on getChooseDBwhere: 0 selects the fixed FILE_DIR_TO_ZIP
        // path, and any other value selects a folder under the app's files dir.
        return app.getChooseDBwhere() == 0 ? DownLoadDBUtil.FILE_DIR_TO_ZIP : app.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP;
    }

    @Test
    public void confirmedDownloadFillsTheDatabase() throws Exception {
        // The session is read before the download so the imported user can be checked to carry
        // this same session.
        String session = CookieInsert.CookieData;
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals(uc.getString(R.string.function_online_download), ((TextView) choose.findViewById(R.id.dialogDeleteTxt)).getText().toString());
        // dialogDeleteRe2 confirms the download, after which a loading dialog shows.
        choose.findViewById(R.id.dialogDeleteRe2).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The engine polls for the package's URL every 10 s on the main looper: its clock is run on in steps
        // until the download is over and the app has started MyIntentService; the progress dialog shows on the way.
        ProgressDialog progress = null;
        String firstProgress = null;
        Intent service = null;
        // A 30 s wall-clock limit stops the loop from spinning forever if the download never ends.
        long end = System.currentTimeMillis() + 30000;
        // The loop ends only when the service has been started, a progress dialog has been seen,
        // and that dialog has closed again.
        while (service == null || progress == null || progress.isShowing()) {
            assertTrue("download did not finish", System.currentTimeMillis() < end);
            // Each pass moves the looper clock on by 100 ms, so a 10 s poll comes round after 100
            // passes in little real time; the 10 ms sleep gives background threads a chance to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the first progress message is kept, the one shown before any data has arrived.
            if (ShadowDialog.getLatestDialog() instanceof ProgressDialog && firstProgress == null) {
                progress = (ProgressDialog) ShadowDialog.getLatestDialog();
                firstProgress = shadowOf(progress).getMessage().toString();
            }
            if (service == null) service = shadowOf(app).getNextStartedService();
            Thread.sleep(10);
        }
        // A package under 1 MB shows as 0 MB in that first message, next to the total in KB, which
        // must equal the dialog's max; the colon is the full-width one the app writes.
        assertTrue(firstProgress, progress.getMax() > 0 && firstProgress.contains("Total size：0 MB = " + progress.getMax() + " KB"));
        assertEquals(uc.getString(R.string.function_online_update_continua), ShadowToast.getTextOfLatestToast());
        // The download-over flag is n before the service runs and turns y only after the import.
        assertEquals("n", SPUtils.getSP(app, "key_for_download_db_over", ""));

        // The host runs a started IntentService: onHandleIntent on its worker thread, then the local broadcast.
        Robolectric.buildIntentService(MyIntentService.class, service).create().startCommand(0, 1);
        AppTestSupport.idleUntil(() -> "y".equals(SPUtils.getSP(app, "key_for_download_db_over", "")), 10000);
        // The server's package list empties once the app has finished with the package.
        AppTestSupport.idleUntil(() -> server.packages().isEmpty(), 5000);
        assertFalse(loading.isShowing());
        assertFalse(new File(unzipDir()).exists());
        assertEquals("y", SPUtils.getSP(app, "key_for_function_offline_download", ""));

        assertEquals("Tazza in ceramica", DatabaseDao.quaryDBOfflineByCodeToUserGoodsInfoBean("A1001").getItalian_name());
        assertTrue(DatabaseDao.quaryDBIsHaveUserGoodsInfoBean("C3003"));
        assertTrue(DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean("8005551234562"));
        assertEquals(3, DatabaseDao.quaryDBOfflineAllStockBills().size());
        assertEquals(2, DatabaseDao.quaryDBOfflineAllStockBillsAffiliatedInfosByParentID(101).size());
        assertEquals(3, DatabaseDao.quaryDBOfflineAllSellBills().size());
        assertEquals(2, DatabaseDao.quaryDBOfflineAllSellBillsAffiliatedInfosByParentID(203).size());
        // only users with rights come in the package, with the session of their last online login
        List<LoginUser> users = DatabaseDao.quaryLoginUserInfosAll();
        assertEquals(1, users.size());
        assertEquals("mario", users.get(0).getLogin_name());
        assertEquals(session, users.get(0).getCookieName());
        // The password is kept in the preferences under the login name, as a hash that
        // EncryptedByMD5.matches checks against mario123.
        assertTrue(EncryptedByMD5.matches("mario123", (String) SPUtils.getSP(app, "mario", "")));
    }

    @Test
    public void progressShowsTheSizeDownloadedSoFar() {
        // as xUtils reports a download under way to DownLoadDBEngine, which hands it on to the screen
        uc.onLoading(3 << 20, 1 << 20, true);
        // 3 << 20 is 3145728 bytes, shown as 3 MB = 3072 KB, and 1 << 20 is 1048576 bytes, shown
        // as 1 MB = 1024 KB; 200 ms of looper time lets the posted update reach the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        String text = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(text, text.contains("Total size：3 MB = 3072 KB\nAlready size：1 MB = 1024 KB\n"));
    }

    @Test
    public void progressStopsWithTheScreen() {
        uc.onLoading(3 << 20, 1 << 20, true);
        // Once the screen is destroyed before the posted update runs, no progress dialog may end
        // up as the latest dialog.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void serverErrorAnswerEndsTheDownload() throws Exception {
        // An unknown session makes the server answer with an error instead of a package URL.
        CookieInsert.CookieData = "expired";
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogDeleteRe2).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);

        assertEquals(uc.getString(R.string.function_online_failed_con_server), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        // splitStringForUUID returns an empty string for an error answer of this shape.
        assertEquals("", DownLoadDBUtil.splitStringForUUID("{\"success\":false,\"message\":\"not logged in\"}"));
    }

    @Test
    public void brokenPackageIsReportedAndLeftForANewDownload() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The package is built in memory as one goodsInfos.txt entry holding 500 JSON objects with
        // random codes, so the compressed data stays long and halving it cuts through the entry.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("goodsInfos.txt"));
            for (int i = 0; i < 500; i++) zip.write(("{\"id\":" + i + ",\"goods_code\":\"" + Math.random() + "\"},").getBytes());
        }
        // The cut file goes where the service reads the package from, chosen by the same
        // getChooseDBwhere rule as unzipDir.
        File zipFile = new File(app.getChooseDBwhere() == 0 ? DownLoadDBUtil.FILE_NAME_TO_ZIP : app.getFilesDir() + DownLoadDBUtil.FILE_NAME_TO_ZIP_2);
        zipFile.getParentFile().mkdirs();
        Files.write(zipFile.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
        // The flag is set to n, as a finished download leaves it before the import runs.
        SPUtils.setSP(app, "key_for_download_db_over", "n");

        Robolectric.buildIntentService(MyIntentService.class, new Intent(app, MyIntentService.class)).create().startCommand(0, 1);
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);

        assertEquals(uc.getString(R.string.loadingError), ShadowToast.getTextOfLatestToast());
        // The flag stays n and the unpacked folder is removed, so nothing half-imported is left
        // behind for the next download.
        assertEquals("n", SPUtils.getSP(app, "key_for_download_db_over", ""));
        assertFalse(new File(unzipDir()).exists());
    }

    @Test
    public void cancelStartsNoDownload() throws Exception {
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.dialogDeleteRe1).performClick();
        // Twenty seconds of looper time covers two of the 10 s polls, so any download that had
        // started would have reached the server by the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(uc.getString(R.string.function_offline_download_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isShowing());
        // The closed choose dialog is still the latest one, so no loading dialog was opened.
        assertEquals(choose, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(server.packages().isEmpty());
        assertFalse(DatabaseDao.queryUserCanOfflineLogin());
    }
}
