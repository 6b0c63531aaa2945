package com.norrilio.model.dao.db;

import android.content.Context;

import com.norrilio.exception.MException;

import java.util.List;
import java.util.Map;

/**
 * 数据库管理
 */
public interface DbManager {

    /**
     * 初始化，访问数据库之前，请先调用初始化
     * @param context 上下文
     * @param name 数据库名称
     * @param version 数据库版本号
     * @param listener 数据库监听器
     * */
    void init(Context context, String name, int version, OnDbListener listener);

    /**
     * 销毁并清除数据库数据
     */
    boolean deleteDatabase(String name) throws MException;

    /**
     * Closes the helper. init must be called again before further access.
     */
    void destroy();

    void execSQL(String sql) throws MException;

    /**
     * With no params this behaves like execSQL(sql).
     */
    void execSQL(String sql, String... params) throws MException;

    String getFileSql(String filePath) throws MException;

    void beginTransaction() throws MException;

    void setTransactionSuccessful() throws MException;

    void endTransaction() throws MException;

    /**
     * 增加数据
     *
     * @param tableName 表名
     * @param values 数据的键值对
     * @return 是否添加成功
     */
    boolean insert(String tableName, Map<String, Object> values) throws MException;

    /**
     * 更新数据
     *
     * @param tableName 表名
     * @param values 数据的键值对
     * @param where where Clause
     * @param whereArgs args
     * @return 是否更新成功
     */
    boolean update(String tableName, Map<String, Object> values, String where, String... whereArgs) throws MException;

    /**
     * 查询数据
     *
     * @param clazz 与表结构相对应的类，例如：User 表，User 的各个字段一定要与表的字段名对应
     * @param sql sql sql语句
     * @param args args
     */
    <T> T queryObject(Class<T> clazz, String sql, String... args) throws MException;

    /**
     * These return only row 0, column 0. They return null or zero when there are no rows, so zero
     * is also returned for a stored 0.
     */
    String queryString(String sql, String... args) throws MException;

    int queryInt(String sql, String... args) throws MException;

    float queryFloat(String sql, String... args) throws MException;

    double queryDouble(String sql, String... args) throws MException;

    long queryLong(String sql, String... args) throws MException;

    <T> List<T> queryList(Class<T> clazz, String sql, String... args) throws MException;

    /**
     * True when the query returns at least one row.
     */
    boolean isExist(String sql, String... args) throws MException;

    /**
     * A null where deletes every row in the table.
     */
    boolean delete(String tableName, String where, String... whereArgs) throws MException;

    /**
     * Returns the number of rows in the query result, not the value of a COUNT(*) column.
     */
    int getCount(String sql, String... args) throws MException;

    /**
     * SQLiteOpenHelper calls these during the first open after init, inside its own transaction.
     */
    interface OnDbListener {

        void onCreate(DbManager manager);

        void onUpgrade(DbManager manager, int oldVersion, int newVersion);
    }
}
