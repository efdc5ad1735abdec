/*
 * Lazily builds a single xUtils DbManager for the "goods_info_db" database at version 1, with
 * transactions allowed and write-ahead logging switched on each time the database opens.
 * getInstance runs the private constructor only while the static manager is null, and the
 * constructor stores the manager it obtains in that static field. If x.getDb throws, the error is
 * logged, getInstance returns null, and the next call tries again.
 */
package com.jalbevex.tools.quicktools.utils;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DatabaseOpenHelper {

    private static final String DB_NAME = "goods_info_db";
    private DbManager.DaoConfig daoConfig;
    private static DbManager dbManager;

    private final int VERSION = 1;

    private DatabaseOpenHelper() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setAllowTransaction(true)
                .setDbVersion(VERSION)//设置数据库版本,每次启动应用时将会检查该版本号,发现数据库版本低于这里设置的值将进行数据库升级并触发DbUpgradeListener   
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // The upgrade listener is empty, so raising VERSION triggers no migration code
                    // here.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                });
        try {
            dbManager = x.getDb(daoConfig);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }

    }

    public static DbManager getInstance() {
        if (dbManager == null) {
            new DatabaseOpenHelper();
        }
        return dbManager;
    }
}
