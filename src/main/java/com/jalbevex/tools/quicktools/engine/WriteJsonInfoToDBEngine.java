/*
 * Reads the text files unpacked from the downloaded package and writes their JSON contents into
 * the local database. The constructor picks the folder from QuickApplication.getChooseDBwhere.
 * openTxtToSqlDB lists that folder and maps each file name by substring to a type code.
 * gotoResolveJsonTxt reads the whole file into one string, and saveInfoBeanToDB passes it to the
 * matching DatabaseDao writer.
 */
package com.jalbevex.tools.quicktools.engine;

import android.content.Context;

import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.ToolsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 完成解压后的数据解析，并写入数据库
 */

public class WriteJsonInfoToDBEngine {
    private String zipInfoTxtZipPath;
    private Context mCon;
    /**
     * These codes exist only to route each file to the right DatabaseDao method in
     * saveInfoBeanToDB.
     */
    private final int TYPE_GOODSINFO = 0;
    private final int TYPE_GOODSINFO_Affiliated = 1;

    private final int TYPE_SELL_BILLS = 2;
    private final int TYPE_SELL_BILLS_Affiliated = 3;

    private final int TYPE_STOCK_BILLS = 4;
    private final int TYPE_STOCK_BILLS_Affiliated = 5;

    private final int TYPE_USER = 6;

    public WriteJsonInfoToDBEngine(Context context){
        this.mCon = context;
        // This is the same choice DownLoadDBEngine makes for the zip: 0 reads the fixed
        // FILE_DIR_TO_ZIP, any other value reads FILE_DIR_TO_PUT_ZIP under the app's files
        // directory.
        if (((QuickApplication) mCon.getApplicationContext()).getChooseDBwhere() == 0){
            zipInfoTxtZipPath = DownLoadDBUtil.FILE_DIR_TO_ZIP;
        }else {
            zipInfoTxtZipPath = mCon.getApplicationContext().getFilesDir().getAbsolutePath()+DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP;
        }
    }

    /**
     * 一、读取解压后的数据文件，解析json串并写入数据库
     */
    public void openTxtToSqlDB() throws IOException {
        ArrayList<String> namelist = ToolsUtil.getFilesAllName(zipInfoTxtZipPath);
        String goodsInfoAddress;
        for (int i = 0; i < namelist.size(); i++) {
            goodsInfoAddress = namelist.get(i).trim();
            // The checks are not exclusive. A name containing two keys, such as both "stockBills"
            // and "users", is read and written once for each key.
            if (goodsInfoAddress.contains("goodsInfos")) {
                gotoResolveJsonTxt(zipInfoTxtZipPath, goodsInfoAddress, TYPE_GOODSINFO);
            }
            if (goodsInfoAddress.contains("goodsAuxiliarys")) {
                gotoResolveJsonTxt(zipInfoTxtZipPath, goodsInfoAddress, TYPE_GOODSINFO_Affiliated);
            }

            if (goodsInfoAddress.contains("stockBills")) {
                gotoResolveJsonTxt(zipInfoTxtZipPath, goodsInfoAddress, TYPE_STOCK_BILLS);
            }
            if (goodsInfoAddress.contains("stockInfos")) {
                gotoResolveJsonTxt(zipInfoTxtZipPath, goodsInfoAddress, TYPE_STOCK_BILLS_Affiliated);
            }

            if (goodsInfoAddress.contains("sellBills")) {
                gotoResolveJsonTxt(zipInfoTxtZipPath, goodsInfoAddress, TYPE_SELL_BILLS);
            }
            if (goodsInfoAddress.contains("sellInfos")) {
                gotoResolveJsonTxt(zipInfoTxtZipPath, goodsInfoAddress, TYPE_SELL_BILLS_Affiliated);
            }

            if (goodsInfoAddress.contains("users")) {
                gotoResolveJsonTxt(zipInfoTxtZipPath, goodsInfoAddress, TYPE_USER);
            }
        }
    }
    private void gotoResolveJsonTxt(String dir, String filePath, int type) throws IOException {
        // The listed name is opened as a path as it stands; dir is only passed on to DatabaseDao,
        // not joined to the name.
        File file = new File(filePath);
        // A name that is not an existing regular file is skipped with no error.
        if (!file.isFile() || !file.exists()) {
            return;
        }

        InputStreamReader isr = null;
        String result = "";
        String line = "";
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
            br = new BufferedReader(isr);
            // Lines are joined without separators, so line breaks in the file disappear from the
            // string handed to DatabaseDao.
            while ((line = br.readLine()) != null) {
                result += line;
            }
            result = result.trim();
            saveInfoBeanToDB(dir, filePath, type, result);
            isr.close();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one thrown by the DatabaseDao write, is rethrown as
            // IOException. This ends openTxtToSqlDB at that file, and later files are not read.
            throw new IOException(e);
        } finally {
            // The finally block closes the readers on the failure path as well.
            if (isr != null) {
                isr.close();
            }
            if (br != null) {
                br.close();
            }
        }
    }

    private void saveInfoBeanToDB(String dir, String filePath, int type, String result) {
        // A type with no case writes nothing. Only TYPE_USER also passes the Context to its
        // writer.
        switch (type) {
            case TYPE_GOODSINFO:
                DatabaseDao.wDBForGoods(dir, filePath, result);
                break;
            case TYPE_GOODSINFO_Affiliated:
                DatabaseDao.wDBForGoodsAffiliated(dir, filePath, result);
                break;
            case TYPE_SELL_BILLS:
                DatabaseDao.wDBForSellBills(dir, filePath, result);
                break;
            case TYPE_SELL_BILLS_Affiliated:
                DatabaseDao.wDBForSellBillsAffiliated(dir, filePath, result);
                break;

            case TYPE_STOCK_BILLS:
                DatabaseDao.wDBForStockBills(dir, filePath, result);
                break;
            case TYPE_STOCK_BILLS_Affiliated:
                DatabaseDao.wDBForStockBillsAffiliated(dir, filePath, result);
                break;

            case TYPE_USER:
                DatabaseDao.wDBForUser(mCon,dir, filePath, result);
                break;
        }
    }
}
