/*
 * Builds server URLs for packaged offline-data downloads, defines the staging and database paths
 * on external storage, and converts JSON arrays into bean lists with Gson. It also extracts a UUID
 * from server text, unzips an archive with a check that keeps every entry inside the output
 * folder, and deletes the staging or database folder. The Activity-based delete methods choose
 * their folder from the application's storage setting.
 */
package com.jalbevex.tools.quicktools.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalbevex.tools.quicktools.bean.LoginUser;
import com.jalbevex.tools.quicktools.bean.SellBillsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.SellBillsInfoBean;
import com.jalbevex.tools.quicktools.bean.StockBillsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.StockBillsInfoBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 离线数据下载类
 */

public class DownLoadDBUtil {

    final static String FILE_NAME_TO_DB_A = "goods_info_db";//离线数据库名字
    private final static String FILE_NAME_TO_PUT_DB = File.separator + "1bdb";
    public final static String FILE_DIR_TO_PUT_ZIP = File.separator + "1azip";
    /**
     * The SD-based paths are fixed when the class initializes. If getSDPath returns "/sdcard",
     * FILE_DIR_TO_ZIP is "/sdcard/1azip" and FILE_NAME_TO_ZIP is "/sdcard/1azip/data.zip".
     * FILE_NAME_TO_ZIP_2 is the relative "/1azip/data.zip", which callers prefix with the files
     * directory.
     */
    public final static String FILE_DIR_TO_ZIP = ToolsUtil.getSDPath() + FILE_DIR_TO_PUT_ZIP;
    public final static String ACTION_LOCALBROTCAST_DISMIS_DAILOG = "DISMISS_FUNCTION_DOWNLOAD_OFFLINE_DATA_DIALOG";

    private static final String FILE_NAME_TO_ZIP_PLUS = File.separator + "data.zip";
    public final static String FILE_NAME_TO_ZIP = ToolsUtil.getSDPath() + FILE_DIR_TO_PUT_ZIP + FILE_NAME_TO_ZIP_PLUS;
    public final static String FILE_NAME_TO_ZIP_2 = FILE_DIR_TO_PUT_ZIP + FILE_NAME_TO_ZIP_PLUS;
    private static final String FILE_DIR_TO_PUT_DB = ToolsUtil.getSDPath() + FILE_NAME_TO_PUT_DB;
    private static final String FILE_NAME_TO_DB = File.separator + FILE_NAME_TO_DB_A;
    /**
     * Resolves to the SD path plus "/1bdb/goods_info_db".
     */
    public static final String FILE_DIR_TO_DB = FILE_DIR_TO_PUT_DB + FILE_NAME_TO_DB;

    private final static String URL_HTTP = "http:" + File.separator + File.separator;

    private final static String URL_BOBY_UUID = "?randomUUID=";
    /**
     * The result is "?randomUUID=&rows=": the uuid parameter is sent empty and is followed by the
     * row count.
     */
    private final static String URL_BOBY = URL_BOBY_UUID + "&rows=";
    private final static String SERVER_PRO_ALLNAME_TO_DOWN_ZIP = File.separator + "packageData" + File.separator + "pack";
    private final static String SERVER_PRO_ALLNAME_TO_DELETE_ZIP = File.separator + "packageData" + File.separator + "deleteZipData";
    /**
     * 写入某分块的uuid码，用来进行压缩包下载
     */
    public static String getUrlForBlockUuidByRows(String serviceIp, String servicePort, String project, int rows) {
        // With project "shop" and rows 500, the path and query are
        // "/shop/packageData/pack?randomUUID=&rows=500". File.separator supplies the slashes, and
        // it is "/" on Android.
        return URL_HTTP + serviceIp + ":" + servicePort + File.separator + project + SERVER_PRO_ALLNAME_TO_DOWN_ZIP + URL_BOBY + rows;
    }

    /**
     * @param uuid uuid对应下载地址名
     * @return 返回url
     */
    public static String getUrlForGetDownloadZipUrlByUuid(String serviceIp, String servicePort, String project, String uuid) {
        // Uses the same pack endpoint as the rows request, but fills randomUUID with the given
        // uuid and sends no rows parameter.
        return URL_HTTP + serviceIp + ":" + servicePort + File.separator + project + SERVER_PRO_ALLNAME_TO_DOWN_ZIP + URL_BOBY_UUID + uuid;
    }

    /**
     * @param deleteZipUuid 需要删除的文件名
     * @return 返回url
     */
    public static String getUrlForDeleteZipUrlByZipname(String serviceIp, String servicePort, String project, String deleteZipUuid) {
        // The zip name is appended to the query exactly as given.
        return URL_HTTP + serviceIp + ":" + servicePort + File.separator + project + SERVER_PRO_ALLNAME_TO_DELETE_ZIP + "?zipDataName=" + deleteZipUuid;
    }

    /**
     * The six bean converters share one pattern: parse a JSON array into a typed array, then wrap
     * it with Arrays.asList, which gives a fixed-size list backed by that array. The typeBasicTj
     * and typePraise arguments take no part in the result. Gson returns null for empty or null
     * JSON, and Arrays.asList then throws NullPointerException.
     */
    public static List<UserGoodsInfoBean> getBeanFormJson2UserGoodsInfoBean(String typeBasicTj, String typePraise, String jsonString) {
        return Arrays.asList(new Gson().fromJson(jsonString, UserGoodsInfoBean[].class));
    }

    public static List<UserGoodsAffiliatedInfoBean> getBeanFormJson2UserGoodsAffiliatedInfoBean(
            String typeBasicTj, String typePraise, String jsonString) {
        return Arrays.asList(new Gson().fromJson(jsonString, UserGoodsAffiliatedInfoBean[].class));
    }

    public static List<SellBillsInfoBean> getBeanFormJson2SellBillsInfoBean(
            String typeBasicTj, String typePraise, String jsonString) {
        return Arrays.asList(new Gson().fromJson(jsonString, SellBillsInfoBean[].class));
    }

    public static List<SellBillsAffiliatedInfoBean> getBeanFormJson2SellBillsAffiliatedInfoBean(
            String typeBasicTj, String typePraise, String jsonString) {
        return Arrays.asList(new Gson().fromJson(jsonString, SellBillsAffiliatedInfoBean[].class));
    }

    public static List<StockBillsInfoBean> getBeanFormJson2StockBillsInfoBean(
            String typeBasicTj, String typePraise, String jsonString) {
        return Arrays.asList(new Gson().fromJson(jsonString, StockBillsInfoBean[].class));
    }

    public static List<StockBillsAffiliatedInfoBean> getBeanFormJson2StockBillsAffiliatedInfoBean(
            String typeBasicTj, String typePraise, String jsonString) {
        return Arrays.asList(new Gson().fromJson(jsonString, StockBillsAffiliatedInfoBean[].class));
    }

    /**
     * Takes the text between the first "randomUuid" and the next "deviceCode" and trims 3
     * characters from each end. For {"randomUuid":"abc","deviceCode":"x"} the middle piece is
     * ":"abc"," and trimming leaves abc. Empty input or input without the marker returns "", and a
     * middle piece shorter than 6 characters makes substring throw.
     */
    public static String splitStringForUUID(String uuidString) {
        String uuid = "";
        if (!TextUtils.isEmpty(uuidString) && uuidString.contains("randomUuid")) {
            String[] out = uuidString.split("randomUuid");
            String outString = out[1];
            String[] outtt = outString.split("deviceCode");
            uuid = outtt[0].substring(3, outtt[0].length() - 3);
        }
        return uuid;
    }

    /**
     * 将zip文件夹解压到指定位置上，并删除压缩包
     *
     * @throws Exception
     */
    public static void unZipFolderAndDeleteZip(String ZipFindName, String outPutFindName) throws Exception {
        // Entries are handled in stream order, and each directory or file is created under
        // outPutFindName.
        ZipInputStream mZipInputStream = new ZipInputStream(new FileInputStream(ZipFindName));
        ZipEntry mZipEntry = null;
        File outPutDir = new File(outPutFindName);
        try {
            while ((mZipEntry = mZipInputStream.getNextEntry()) != null) {
                String fileName = mZipEntry.getName();

                if (mZipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File folder = new File(outPutFindName + File.separator + fileName);
                    // Entries whose canonical path falls outside the output folder, such as names
                    // containing "../", are skipped.
                    if (!isInsideDir(outPutDir, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(outPutFindName + File.separator + fileName);
                    if (!isInsideDir(outPutDir, file)) {
                        continue;
                    }

                    // Parent folders are created before the file. An existing file is overwritten,
                    // because FileOutputStream truncates it.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream mFileOutputStream = new FileOutputStream(file);
                    try {
                        int ch = 0;
                        byte[] buffer = new byte[1024];
                        //读取到缓冲区
                        while ((ch = mZipInputStream.read(buffer)) != -1) {
                            //将数据写入到文件输出流
                            mFileOutputStream.write(buffer, 0, ch);
                            mFileOutputStream.flush();

                        }
                    } finally {
                        mFileOutputStream.close();
                    }
                }


            }
        } finally {
            // If any entry fails, the exception passes through this finally block, and the zip is
            // left on disk because the delete below is never reached.
            mZipInputStream.close();
        }

        File zipFile = new File(ZipFindName);
        if (zipFile.isFile() && zipFile.exists()) {
            zipFile.delete();
        }

    }

    /**
     * getCanonicalPath resolves ".." and symbolic links before the comparison. The added separator
     * stops a sibling such as "/a/1azipX" from matching base "/a/1azip", while the base itself is
     * still accepted.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static List<LoginUser> getBeanFormJson2LoginUser(String typeBasicTj, String typePraise, String jsonString) {
        LoginUser[] u = new Gson().fromJson(jsonString, LoginUser[].class);
        for (int i = 0; i < u.length; i++) {
            // Each password is replaced in place with the result of EncryptedByMD5.toSaltedHash
            // before the list is returned.
            u[i].setPassword(EncryptedByMD5.toSaltedHash(u[i].getPassword()));
        }
        return Arrays.asList(u);
    }

    public static boolean deleteDB(Activity activity) {
        // A storage choice of 0 targets the SD path plus "/1bdb", and any other value targets the
        // files directory plus "/1bdb". Returns false when the folder is absent. The Activity's
        // Application must be a QuickApplication.
        if (((QuickApplication) activity.getApplication()).getChooseDBwhere() == 0) {
            if (ToolsUtil.fileIsExists(FILE_DIR_TO_PUT_DB)) {
                return ToolsUtil.delete(FILE_DIR_TO_PUT_DB);
            }
        } else {
            if (ToolsUtil.fileIsExists(getAppFileDir(activity) + FILE_NAME_TO_PUT_DB)) {
                return ToolsUtil.delete(getAppFileDir(activity) + FILE_NAME_TO_PUT_DB);
            }
        }
        return false;
    }

    private static String getAppFileDir(Activity activity) {
        return activity.getApplication().getFilesDir().getAbsolutePath();
    }

    public static boolean deleteTXT(Activity activity) {
        // Follows the same rule as deleteDB but targets the "/1azip" staging folder, matching
        // MyIntentService.deletetxt.
        if (((QuickApplication) activity.getApplication()).getChooseDBwhere() == 0) {
            if (ToolsUtil.fileIsExists(FILE_DIR_TO_ZIP)) {
                return ToolsUtil.delete(FILE_DIR_TO_ZIP);
            }
        } else {
            if (ToolsUtil.fileIsExists(getAppFileDir(activity) + FILE_DIR_TO_PUT_ZIP)) {
                return ToolsUtil.delete(getAppFileDir(activity) + FILE_DIR_TO_PUT_ZIP);
            }
        }
        return false;
    }
}
