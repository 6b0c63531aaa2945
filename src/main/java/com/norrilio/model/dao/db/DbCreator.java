/*
 * Sets up the app's SQLite database through the shared DbManager singleton and can later empty its
 * tables. init must run before any database access: it passes the name, the version and a listener
 * to the manager. On first creation the listener runs the schema script from assets, and on a
 * version change it hands off to DbUpgrade. resetDb empties every table except the one holding
 * activation records.
 */
package com.norrilio.model.dao.db;

import android.content.Context;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.HardwareDeviceActiveRecord;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 初始化数据库
 */
public class DbCreator {

    public static final String DB_NAME = "norrilio.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored and new versions on
     * the next open. Lowering it below the stored version makes opening fail.
     */
    private static final int DB_VERSION = 88; // 如果需要升级，请修改版本号

    private static Context mContext;
    private static DbManager mDbManager = DbManagerImpl.getInstance();
    public static final String TABLE_FILE = "database/db_table.sql";

    /**
     * 初始化
     * @param context 上下文
     */
    public static void init(Context context) {
        mContext = context;
        // This call only registers the helper, and repeat calls are ignored once a helper exists.
        // The listener runs later, on the first database access.
        mDbManager.init(context, DB_NAME, DB_VERSION, new DbManager.OnDbListener() {
            @Override
            public void onCreate(DbManager dbManager) {
                long time = TimeUtils.nowLong();
                try {
                    String sqlFile = mDbManager.getFileSql(TABLE_FILE);
                    if ( !CheckUtils.isEmpty(sqlFile)) {
                        // Splitting on every semicolon means no statement in the script may
                        // contain one inside it, such as in a trigger body or a string literal.
                        String[] sqlArray = sqlFile.split(";");
                        if ( !CheckUtils.isEmpty(sqlArray)) {
                            for (String sql : sqlArray) {
                                // The text after the last ";" is usually only whitespace.
                                if (sql.trim().length() > 0) {
                                    dbManager.execSQL(sql);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("db onCreate failed!", true, e);
                    // Rethrowing aborts SQLiteOpenHelper's creation transaction, so no version is
                    // stored and onCreate runs again on the next open.
                    throw new RuntimeException(e);
                }
                LogUtils.d("DbCreator start time:"+(TimeUtils.nowLong()-time), true);
            }

            @Override
            public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                DbUpgrade.upgrade(dbManager, oldVersion, newVersion);
            }
        });
    }

    public static void destroy() {
        mDbManager.destroy();
    }


    /**
     * 以下是重置的方法
     */

    /**
     *  清除除激活记录外的所有表
     */
    public static void resetDb() {
        // The whole loop sits in one try, so an MException from any table stops the remaining
        // deletes.
        try {
            List<String> tableNames = DbUtils.getAllTableName();
            LogUtils.d("----resetDb list:"+tableNames);
            if (!CheckUtils.isEmpty(tableNames)) {
                for (String name: tableNames) {
                    if ( !CheckUtils.isEquals(name, DbUtils.getTableName(HardwareDeviceActiveRecord.class))) {
                        // Tables are kept and only emptied, by passing DbUtils.delete a null where
                        // clause.
                        DbUtils.delete(name, null);
                    }
                }
            }
        } catch (MException e) {
            e.printStackTrace();
        }
    }
}
