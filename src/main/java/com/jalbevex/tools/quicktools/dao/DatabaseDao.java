/*
 * Static helpers over an xUtils DbManager that read, count, clear and fill the local tables for
 * goods, stock bills, sell bills, their affiliated rows and login users. The query methods catch
 * failures and report them as null, false or zero. For the boolean and count helpers this means an
 * error looks the same as an empty result. The wDB methods turn a downloaded JSON string into
 * beans through DownLoadDBUtil and save them. They differ in whether the download step sits inside
 * the try block.
 */
package com.jalbevex.tools.quicktools.dao;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.jalbevex.tools.quicktools.bean.LoginUser;
import com.jalbevex.tools.quicktools.bean.SellBillsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.SellBillsInfoBean;
import com.jalbevex.tools.quicktools.bean.StockBillsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.StockBillsInfoBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsInfoBean;
import com.jalbevex.tools.quicktools.utils.DatabaseOpenHelper;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

// 此类用来充当访问所有数据库的方法
public class DatabaseDao {

    /**
     * Obtained once when the class loads and shared by the methods that use db; the other methods
     * call DatabaseOpenHelper.getInstance() again on each call.
     */
    private final static DbManager db = DatabaseOpenHelper.getInstance();

    // 根据code查询一条库存数据信息
    public static ArrayList<UserGoodsInfoBean> quaryDBOfflineUserGoodsInfoByCode(String code) {
        try {
            // Any exception, including a failed cast of the result to ArrayList, is caught and
            // turned into null, so callers must check for null before using the list.
            return (ArrayList<UserGoodsInfoBean>) db.selector(UserGoodsInfoBean.class).where("goods_code", "==", code).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 根据主键ID查询一条库存数据信息
    public static ArrayList<UserGoodsInfoBean> quaryDBOfflineUserGoodsInfoByID(long id) {
        try {
            // Same as the code lookup but matches the id column; null means the query failed.
            return (ArrayList<UserGoodsInfoBean>) db.selector(UserGoodsInfoBean.class).where("id", "==", id).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 根据code查询库存 附属数据信息
    public static ArrayList<UserGoodsAffiliatedInfoBean> quaryDBOfflineUserGoodsAffiliatedInfoBeanByCode(String code) {
        try {
            // Matches the affiliated table's bar_code column rather than goods_code.
            return (ArrayList<UserGoodsAffiliatedInfoBean>) db.selector(UserGoodsAffiliatedInfoBean.class).where("bar_code", "==", code).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询库存单 所有离线数据
    public static ArrayList<StockBillsInfoBean> quaryDBOfflineAllStockBills() {
        try {
            // Returns every stored stock bill row, or null when the read fails.
            return (ArrayList<StockBillsInfoBean>) db.findAll(StockBillsInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询销售单 所有离线数据
    public static ArrayList<SellBillsInfoBean> quaryDBOfflineAllSellBills() {
        try {
            return (ArrayList<SellBillsInfoBean>) db.findAll(SellBillsInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询库存单 根据主表ID 所有离线附属数据
    public static ArrayList<StockBillsAffiliatedInfoBean> quaryDBOfflineAllStockBillsAffiliatedInfosByParentID(int parentID) {
        try {
            // parentID is compared with stockBillId to fetch the child rows of one stock bill.
            return (ArrayList<StockBillsAffiliatedInfoBean>) db.selector(StockBillsAffiliatedInfoBean.class).where("stockBillId", "==", parentID).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询销售单 根据主表ID 所有离线附属数据
    public static ArrayList<SellBillsAffiliatedInfoBean> quaryDBOfflineAllSellBillsAffiliatedInfosByParentID(int parentID) {
        try {
            // parentID is compared with sellBillId to fetch the child rows of one sell bill.
            return (ArrayList<SellBillsAffiliatedInfoBean>) db.selector(SellBillsAffiliatedInfoBean.class).where("sellBillId", "==", parentID).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询所有LoginUser信息
    public static ArrayList<LoginUser> quaryLoginUserInfosAll() {
        try {
            return (ArrayList<LoginUser>) db.findAll(LoginUser.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询数据库中所有的LoginUser信息根据用户名字
    public static ArrayList<LoginUser> quaryLoginUserInfosByUsername(String username) {
        try {
            // Filters on the user_name column; null means the query failed.
            return (ArrayList<LoginUser>) db.selector(LoginUser.class).where("user_name", "==", username).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 根据code搜索数据，返回一个UserGoodsInfoBean对象或者一个null
    public static UserGoodsInfoBean quaryDBOfflineByCodeToUserGoodsInfoBean(String code) {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        UserGoodsInfoBean ugib = null;
        try {
            // findFirst gives null when no row matches, and ugib also stays null when the query
            // throws, so null alone does not tell which of the two happened.
            ugib = dbManager.selector(UserGoodsInfoBean.class).where("goods_code", "==", code).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ugib;
    }

    // 根据主键id搜索数据，返回一个UserGoodsInfoBean对象或者一个null
    public static UserGoodsInfoBean quaryDBOfflineByCodeToUserGoodsInfoBean(long ID) {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        UserGoodsInfoBean ugib = null;
        try {
            // Overload keyed by the long id column, with the same null behaviour as the code
            // lookup above.
            ugib = dbManager.selector(UserGoodsInfoBean.class).where("id", "==", ID).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ugib;
    }

    // 根据code搜索数据，返回一个UserGoodsAffiliatedInfoBean对象或者一个null
    public static UserGoodsAffiliatedInfoBean quaryDBOfflineByCodeToUserGoodsAffiliatedInfoBean(String code) {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        UserGoodsAffiliatedInfoBean ugaib = null;
        try {
            // Looks up the affiliated row by bar_code; the result is null when nothing matches or
            // the query throws.
            ugaib = dbManager.selector(UserGoodsAffiliatedInfoBean.class).where("bar_code", "==", code).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ugaib;
    }

    // 根据code搜索数据，返回是否有数据或者无数据 true/false
    public static boolean quaryDBIsHaveUserGoodsInfoBean(String code) {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        boolean bln = false;
        List<UserGoodsInfoBean> ugibs = null;
        try {
            ugibs = dbManager.selector(UserGoodsInfoBean.class).where("goods_code", "==", code).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // False covers both no matching rows and a failed query; true needs at least one row.
        if (ugibs != null && ugibs.size() > 0) {
            bln = true;
        }
        return bln;
    }

    // 根据code搜索数据，返回是否有数据或者无数据 true/false
    public static boolean quaryDBIsHaveUserGoodsAffiliatedInfoBean(String code) {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        boolean bln = false;
        List<UserGoodsAffiliatedInfoBean> ugaibs = null;
        try {
            ugaibs = dbManager.selector(UserGoodsAffiliatedInfoBean.class).where("bar_code", "==", code).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // As above, false also comes back when the bar_code query throws.
        if (ugaibs != null && ugaibs.size() > 0) {
            bln = true;
        }
        return bln;
    }

    // 删除整个数据库
    public static boolean clearDB() {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        boolean bln = false;
        try {
            // bln becomes true only if dropDb returns without throwing.
            dbManager.dropDb();
            bln = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bln;
    }

    // 清空所有的数据库的所有的表，表没了，数据就空了
    public static boolean clearAllTable() {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        boolean bln = false;
        try {
            // Drops run in this order. If one throws, the tables before it stay dropped, the
            // tables after it are left in place, and false is returned.
            dbManager.dropTable(UserGoodsInfoBean.class); // 清空库存主表
            dbManager.dropTable(UserGoodsAffiliatedInfoBean.class); // 清空库存附属表
            dbManager.dropTable(StockBillsInfoBean.class); // 清空入库单主表
            dbManager.dropTable(StockBillsAffiliatedInfoBean.class); // 清空入库单附属表
            dbManager.dropTable(SellBillsInfoBean.class); // 清空销售单主表
            dbManager.dropTable(SellBillsAffiliatedInfoBean.class); // 清空销售单附属表
            dbManager.dropTable(LoginUser.class); // 清空用户信息表，慎操作
            bln = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bln;
    }

    // 判断是否可以离线登录：只要本地数据库有用户信息就可以离线登录
    public static boolean queryUserCanOfflineLogin() {
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        boolean bln = false;
        List listoflu = null;
        try {
            // Any exception, such as a missing table, leaves listoflu null and gives false.
            listoflu = dbManager.findAll(LoginUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listoflu != null && listoflu.size() > 0) {
            bln = true;
        }
        return bln;
    }

    // 查询数据库中所有的LoginUser信息
    public static ArrayList<LoginUser> quaryLoginUserInfosALL() {
        try {
            return (ArrayList<LoginUser>) db.findAll(LoginUser.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 库存附属单下载数据
    public static void wDBForGoodsAffiliated(String XianSuoID, String API_TOKEN, String jsonString) {
        // jsonString must be non-null because of trim(). Download errors here are not caught and reach
        // the caller. Only save errors are logged.
        List<UserGoodsAffiliatedInfoBean> beanFormJson2UserGoodsAffiliatedInfoBean = DownLoadDBUtil.getBeanFormJson2UserGoodsAffiliatedInfoBean(XianSuoID, API_TOKEN, jsonString.trim());
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        try {
            dbManager.save(beanFormJson2UserGoodsAffiliatedInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 销售附属单下载数据
    public static void wDBForSellBillsAffiliated(String XianSuoID, String API_TOKEN, String jsonString) {
        // The download runs outside the try, so its exceptions and a null jsonString reach the
        // caller; only save failures are caught and logged.
        List<SellBillsAffiliatedInfoBean> beanFormJson2SellBillsAffiliatedInfoBean = DownLoadDBUtil.getBeanFormJson2SellBillsAffiliatedInfoBean(XianSuoID, API_TOKEN, jsonString.trim());
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        try {
            dbManager.save(beanFormJson2SellBillsAffiliatedInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 入库附属单下载数据
    public static void wDBForStockBillsAffiliated(String XianSuoID, String API_TOKEN, String jsonString) {
        // Same split as the sell variant: download errors propagate, and save errors are logged.
        List<StockBillsAffiliatedInfoBean> beanFormJson2StockBillsAffiliatedInfoBean = DownLoadDBUtil.getBeanFormJson2StockBillsAffiliatedInfoBean(XianSuoID, API_TOKEN, jsonString.trim());
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        try {
            dbManager.save(beanFormJson2StockBillsAffiliatedInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 入库单下载数据
    public static void wDBForStockBills(String XianSuoID, String API_TOKEN, String jsonString) {
        try {
            // Unlike the affiliated variants, the download sits inside the try, so download and
            // save failures are both only logged and nothing is saved.
            List<StockBillsInfoBean> beanFormJson2StockBillsInfoBean = DownLoadDBUtil.getBeanFormJson2StockBillsInfoBean(XianSuoID, API_TOKEN, jsonString.trim());
            DbManager dbManager = DatabaseOpenHelper.getInstance();
            dbManager.save(beanFormJson2StockBillsInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 销售单下载数据
    public static void wDBForSellBills(String XianSuoID, String API_TOKEN, String jsonString) {
        try {
            // Same pattern as wDBForStockBills: any failure is logged and nothing is saved.
            List<SellBillsInfoBean> beanFormJson2SellBillsInfoBean = DownLoadDBUtil.getBeanFormJson2SellBillsInfoBean(XianSuoID, API_TOKEN, jsonString.trim());
            DbManager dbManager = DatabaseOpenHelper.getInstance();
            dbManager.save(beanFormJson2SellBillsInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用户库存下载数据
    public static void wDBForGoods(String XianSuoID, String API_TOKEN, String jsonString) {
        // jsonString must be non-null. Download errors reach the caller, and save errors are only
        // logged.
        List<UserGoodsInfoBean> beanFormJson2UserGoodsInfoBean = DownLoadDBUtil.getBeanFormJson2UserGoodsInfoBean(XianSuoID, API_TOKEN, jsonString.trim());
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        try {
            dbManager.save(beanFormJson2UserGoodsInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用户表下载数据
    public static void wDBForUser(Context context, String XianSuoID, String API_TOKEN, String jsonString) {
        // Download errors reach the caller, and the returned list must not be null because size()
        // is called on it.
        List<LoginUser> beanFormJson2LoginUser = DownLoadDBUtil.getBeanFormJson2LoginUser(XianSuoID, API_TOKEN, jsonString.trim());
        if (beanFormJson2LoginUser.size() > 0) {
            for (int i = 0; i < beanFormJson2LoginUser.size(); i++) {
                LoginUser u = beanFormJson2LoginUser.get(i);
                // Each user's name and password are written through SPUtils before the database
                // save, so they stay written even if the save below fails.
                SPUtils.setSP(context, u.getUser_name(), u.getPassword());
            }
        }
        DbManager dbManager = DatabaseOpenHelper.getInstance();
        try {
            dbManager.save(beanFormJson2LoginUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计数据库中给定表的数据总数
     * @param TableName 给定数据表名字
     * @return 返回查询到的数据总数
     */
    public static long quaryDBSum(String TableName) {
        long sum = 0;
        try {
            // TableName is joined into the SQL as is, so it must be an exact table name. The
            // result is 0 both for an empty table and when counting fails.
            SQLiteStatement statement = db.getDatabase().compileStatement("SELECT COUNT(*) FROM " + TableName);
            try {
                sum = statement.simpleQueryForLong();
            } finally {
                // Closing in finally releases the statement even when the query throws.
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * 根据指定的主键范围查询数据，查询的范围是 >= StarID && < EndId
     * @param StarID 起始 ID
     * @param EndId 结束 ID
     * @return 返回结果集 List<StockBillsInfoBean>
     */
    public static List<StockBillsInfoBean> quaryDBSumByIDfrom2end(long StarID, long EndId) {
        List<StockBillsInfoBean> beanList = null;
        try {
            // Example: StarID 100 and EndId 200 select _id 100 through 199, so back-to-back ranges
            // (0,100) and (100,200) cover each id once. An EndId at or below StarID gives no rows,
            // and beanList stays null on failure.
            beanList = db.selector(StockBillsInfoBean.class).expr("_id>= " + StarID + " and _id< " + EndId).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }
    /**
     * 根据指定的主键范围查询数据，查询的范围是 >= StarID && < EndId
     * @param StarID 起始 ID
     * @param EndId 结束 ID
     * @return 返回结果集 List<SellBillsInfoBean>
     */
    public static List<SellBillsInfoBean> quaryDBSumByIDfrom2end2(long StarID, long EndId) {
        List<SellBillsInfoBean> beanList = null;
        try {
            // Same half-open _id range as the stock bill version, applied to sell bills; the
            // result is null on failure.
            beanList = db.selector(SellBillsInfoBean.class).expr("_id>= " + StarID + " and _id< " + EndId).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }
}
