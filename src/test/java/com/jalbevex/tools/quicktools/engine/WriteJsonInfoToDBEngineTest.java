/*
 * Writes a small offline package of JSON files to disk, runs WriteJsonInfoToDBEngine over them,
 * then checks each table through DatabaseDao. The test passes only if users, stock bills and their
 * lines, sell bills and their lines, goods, and auxiliary barcodes all come back with the values
 * written. Child rows point at their parents by id: the stock line carries stockBillId 3 and the
 * sell line sellBillId 9. The files must exist before openTxtToSqlDB runs, and the assertions read
 * only after it returns.
 */
package com.jalbevex.tools.quicktools.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbevex.tools.quicktools.bean.LoginUser;
import com.jalbevex.tools.quicktools.bean.StockBillsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.StockBillsInfoBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.EncryptedByMD5;
import com.jalbevex.tools.quicktools.utils.QuickApplication;

import com.jalbevex.tools.quicktools.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The offline package's files go through the engine into the database and read back through DatabaseDao. */
@RunWith(RobolectricTestRunner.class)
public class WriteJsonInfoToDBEngineTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    @Test
    public void offlineFilesReadBackThroughDao() throws Exception {
        // Empties every table first, so the counts below see only the rows from these files and
        // not rows another test left in the same database.
        DatabaseDao.clearAllTable();
        QuickApplication app = (QuickApplication) RuntimeEnvironment.getApplication();
        // Picks the folder the same way the app's setting does: when getChooseDBwhere() is 0 it
        // uses the FILE_DIR_TO_ZIP path as it stands, otherwise it appends FILE_DIR_TO_PUT_ZIP to
        // the app's private files folder.
        File dir = new File(app.getChooseDBwhere() == 0 ? DownLoadDBUtil.FILE_DIR_TO_ZIP
                : app.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP);
        dir.mkdirs();
        // The goods row and its auxiliary barcode are joined by goods_id 7, which the last two
        // assertions rely on.
        write(dir, "goodsInfos.txt", "[{\"id\":7,\"goods_code\":\"8000001000017\",\"zh_name\":\"茶\",\"s_price\":2.5}]");
        write(dir, "goodsAuxiliarys.txt", "[{\"id\":1,\"bar_code\":\"123456\",\"goods_id\":7}]");
        // Bill RK-2 has bill_status 0, yet the page query below still expects both bills, so the
        // status does not filter that query.
        write(dir, "stockBills.txt", "[{\"id\":3,\"f_bill_no\":\"RK-1\",\"bill_status\":1},{\"id\":4,\"f_bill_no\":\"RK-2\",\"bill_status\":0}]");
        write(dir, "stockInfos.txt", "[{\"id\":1,\"goods_code\":\"8000001000017\",\"quantity\":5,\"stockBillId\":3}]");
        write(dir, "sellBills.txt", "[{\"id\":9,\"invoices_id\":\"XS-1\",\"bill_status\":1}]");
        write(dir, "sellInfos.txt", "[{\"id\":2,\"goods_code\":\"8000001000017\",\"quantity\":1,\"sellBillId\":9}]");
        write(dir, "users.txt", "[{\"id\":1,\"login_name\":\"anna\",\"user_name\":\"anna\",\"password\":\"pw1\",\"cookieName\":\"tok\"}]");

        // Runs the import synchronously; every assertion below depends on it having finished.
        new WriteJsonInfoToDBEngine(app).openTxtToSqlDB();

        List<LoginUser> users = DatabaseDao.quaryLoginUserInfosByUsername("anna");
        assertEquals(1, users.size());
        // The password is checked with EncryptedByMD5.matches rather than equality, so the stored
        // value need not be the plain "pw1".
        assertTrue(EncryptedByMD5.matches("pw1", users.get(0).getPassword()));
        assertEquals("tok", users.get(0).getCookieName());

        // Rows 0 to 100 cover both bills; the test expects RK-1, the lower id, first.
        List<StockBillsInfoBean> page = DatabaseDao.quaryDBSumByIDfrom2end(0, 100);
        assertEquals(2, page.size());
        assertEquals("RK-1", page.get(0).getF_bill_no());
        assertEquals(1, DatabaseDao.quaryDBOfflineAllSellBills().size());

        // Parent id 3 is RK-1's id, so the one line with quantity 5 must be found through its
        // stockBillId.
        List<StockBillsAffiliatedInfoBean> lines = DatabaseDao.quaryDBOfflineAllStockBillsAffiliatedInfosByParentID(3);
        assertEquals(1, lines.size());
        assertEquals(5, lines.get(0).getQuantity());
        assertEquals(1, DatabaseDao.quaryDBOfflineAllSellBillsAffiliatedInfosByParentID(9).size());

        assertEquals("茶", DatabaseDao.quaryDBOfflineByCodeToUserGoodsInfoBean("8000001000017").getZh_name());
        assertTrue(DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean("123456"));
    }

    /**
     * Encodes as UTF-8 so the Chinese product name survives the round trip; Files.write creates
     * the file or truncates an existing one.
     */
    private static void write(File dir, String name, String json) throws Exception {
        Files.write(new File(dir, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
