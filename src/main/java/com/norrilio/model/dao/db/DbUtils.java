/*
 * Static facade that maps annotated Java objects onto tables and forwards all database work to one
 * shared DbManagerImpl instance. Writes go through reflection: getTableName picks the table from a
 * DTable annotation on the class or a superclass, getIdName and getIdNameAndValue find the
 * Id-annotated field, and objectToMap turns DField fields into the column map passed to insert or
 * update. insertOrUpdate first runs a select with the same where clause, then updates or inserts.
 * The scalar query helpers swallow MException and return null or zero, while object, list, write
 * and delete calls let it propagate.
 */
package com.norrilio.model.dao.db;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;
import com.norrilio.model.dao.db.annotation.Ignore;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库工具类
 */
public class DbUtils {

    private static final int DEFAULT_INSERT_COUNT = 1000;

    /**
     * Fallback primary-key column used by getIdName when a class has no usable Id field.
     */
    private static final String ID = "id";

    /**
     * Obtained once when the class loads; every database call in this class goes through it.
     */
    private static DbManager mDbManager = DbManagerImpl.getInstance();

    /**
     * The three transaction methods only delegate, so any ordering or nesting rules are those of
     * DbManager.
     */
    public static void beginTransaction() throws Exception {
        mDbManager.beginTransaction();
    }

    public static void setTransactionSuccessful() throws Exception {
        mDbManager.setTransactionSuccessful();
    }

    public static void endTransaction() throws Exception {
        mDbManager.endTransaction();
    }

    public static boolean insert(String tableName, Map<String, Object> values) throws MException {
        return mDbManager.insert(tableName, values);
    }

    /**
     * A null object returns false here, whereas the update and insertOrUpdate overloads return
     * true for null.
     */
    public static boolean insert(Object obj) throws MException {
        if (obj == null) {
            return false;
        }

        String tableName = getTableName(obj);
        Map<String, Object> values = objectToMap(obj);
        return insert(tableName, values);
    }

    /**
     * Inserts one row per element with no transaction of its own; a false result does not stop the
     * loop, while an MException aborts the remaining elements.
     */
    public static <T> void insertBatch(List<T> list) throws MException{
        if (CheckUtils.isEmpty(list)){
            return;
        }
        for (Object obj : list){
            insert(obj);
        }
    }

    public static boolean insertOrUpdate(Object obj) throws MException {
        if (obj == null) {
            return true;
        }

        // getIdNameAndValue returns null when there is no Id field or its value is null, so such
        // objects are inserted rather than matched.
        String[] strings = getIdNameAndValue(obj);
        if (CheckUtils.isEmpty(strings)){
            return insert(obj);
        }

        String idName = strings[0];
        String idValue = strings[1];
        // Example: Id field userId holding 7 gives the clause userId=? with the bound argument
        // "7"; the id is always passed as a string.
        return insertOrUpdate(obj, idName + "=?", idValue);
    }

    public static <T> void insertOrUpdateBatch(List<T> list) throws MException{
        if (CheckUtils.isEmpty(list)){
            return;
        }
        for (Object obj : list){
            insertOrUpdate(obj);
        }
    }

    public static boolean insertOrUpdate(Object obj, String whereClause, String... whereArgs) throws MException {
        if (obj == null) {
            return true;
        }

        // With no where clause there is nothing to match, so the object is inserted directly.
        if (CheckUtils.isEmpty(whereClause)) {
            return insert(obj);
        }

        String tableName = getTableName(obj);
        Map<String, Object> values = objectToMap(obj);

        // whereClause is spliced into the SQL text unchanged and only whereArgs are bound; the
        // existence check and the write are separate calls.
        String sql = "select * from " + tableName + " where " + whereClause;
        if (isExist(sql, whereArgs)) {
            return update(tableName, values, whereClause, whereArgs);
        } else {
            return insert(tableName, values);
        }
    }

    public static boolean update(Object obj) throws MException {
        if (obj == null) {
            return true;
        }

        // With no Id field or a null id, no row can be targeted, so the object is skipped and true
        // is returned; callers cannot tell that nothing was written.
        String[] strings = getIdNameAndValue(obj);
        if (CheckUtils.isEmpty(strings)){
            return true;
        }

        String idName = strings[0];
        String idValue = strings[1];
        return update(obj, idName + "=?", idValue);
    }

    /**
     * Stops at the first object whose update returns false; updates already made are not undone
     * here.
     */
    public static boolean updateBatch(List<? extends Object> list) throws MException{
        if (CheckUtils.isEmpty(list)){
            return true;
        }
        for (Object obj : list){
            if(!update(obj)){
                return false;
            }
        }
        return true;
    }

    public static boolean update(Object obj, String whereClause, String... whereArgs) throws MException {
        if (obj == null) {
            return true;
        }

        String tableName = getTableName(obj);
        Map<String, Object> values = objectToMap(obj);
        return update(tableName, values, whereClause, whereArgs);
    }

    public static boolean update(String tableName, Map<String, Object> values, String whereClause, String... whereArgs) throws MException {
        return mDbManager.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * Selects the whole table; DbManager.queryObject decides which row becomes the result.
     */
    public static <T> T queryObject(Class<T> clazz) throws MException {
        String tableName = getTableName(clazz);
        String sql = "select * from " + tableName;
        return queryObject(clazz, sql);
    }

    public static <T> T queryObject(Class<T> clazz, String sql) throws MException{
        // The cast selects the varargs overload with a null args array rather than an array
        // holding one null argument.
        return queryObject(clazz,sql,(String[])null);
    }

    public static <T> T queryObject(Class<T> clazz, String sql, String... args) throws MException {
        return mDbManager.queryObject(clazz, sql, args);
    }

    public static <T> T queryObjectByPrimaryKey(Class<T> clazz, String key) throws MException {
        String tableName = getTableName(clazz);
        // getIdName falls back to the column id when the class has no Id field, so the lookup
        // still runs against that column.
        String sql = String.format("SELECT * FROM %s WHERE %s=?", tableName, getIdName(clazz));
        return queryObject(clazz, sql, key);
    }

    public static <T> List<T> queryList(Class<T> clazz) throws MException {
        String sql = "select * from " + getTableName(clazz);
        return queryList(clazz, sql);
    }

    public static <T> List<T> queryList(Class<T> clazz, String sql) throws MException{
        return queryList(clazz,sql,(String[])null);
    }

    public static <T> List<T> queryList(Class<T> clazz, String sql, int offset, int size) throws MException{
        // sql must not already end in a LIMIT clause, because one is appended: offset 20 and size
        // 10 append " limit 20,10", which SQLite reads as skip 20 rows and return 10.
        return queryList(clazz,sql+getLimitSql(offset,size),(String[])null);
    }

    public static <T> List<T> queryList(Class<T> clazz, String sql, int offset, int size,String... args) throws MException{
        return queryList(clazz,sql+getLimitSql(offset,size),args);
    }

    public static String queryString(String sql){
        return queryString(sql,(String[])null);
    }

    /**
     * Null comes back on MException as well as for a missing value, so null alone does not signal
     * an error.
     */
    public static String queryString(String sql, String... args){
        try {
            return mDbManager.queryString(sql, args);
        } catch (MException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int queryInt(String sql){
        return queryInt(sql,(String[])null);
    }

    /**
     * A failed query returns 0, which looks the same as a real zero; the float, double and long
     * helpers follow the same rule.
     */
    public static int queryInt(String sql, String... args){
        try {
            return mDbManager.queryInt(sql, args);
        } catch (MException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static float queryFloat(String sql){
        return queryFloat(sql,(String[])null);
    }

    public static float queryFloat(String sql, String... args){
        try {
            return mDbManager.queryFloat(sql,args);
        } catch (MException e) {
            e.printStackTrace();
            return 0f;
        }
    }

    public static double queryDouble(String sql, String... args){
        try {
            return mDbManager.queryDouble(sql,args);
        } catch (MException e) {
            e.printStackTrace();
            return 0d;
        }
    }

    public static long queryLong(String sql){
        return queryLong(sql,(String[])null);
    }

    public static long queryLong(String sql, String... args){
        try {
            return mDbManager.queryLong(sql,args);
        } catch (MException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static <T> List<T> queryList(Class<T> clazz, String sql, String... args) throws MException {
        return mDbManager.queryList(clazz, sql, args);
    }

    public static <T> String getLastUpdateTime(Class<T> clazz) throws MException {
        String tableName = getTableName(clazz);
        // The table must have a lastUpdateTime column. The newest value is taken by a descending
        // sort with limit 1, and failures come back as null through queryString.
        // getLastOperateTime does the same for lastOperateTime.
        String sql = String.format("SELECT lastUpdateTime FROM %s ORDER BY lastUpdateTime DESC LIMIT 1",tableName);
        return queryString(sql);
    }

    public static <T> String getLastOperateTime(Class<T> clazz) throws MException {
        String tableName = getTableName(clazz);
        String sql = String.format("SELECT lastOperateTime FROM %s ORDER BY lastOperateTime DESC LIMIT 1",tableName);
        return queryString(sql);
    }

    public static boolean isExist(String sql) throws MException {
        return isExist(sql, (String[]) null);
    }

    public static boolean isExist(String sql, String... args) throws MException {
        return mDbManager.isExist(sql, args);
    }

    public static void execSql(String sql) throws MException {
        execSql(sql, (String[]) null);
    }

    public static void execSql(String sql, String... args) throws MException {
        mDbManager.execSQL(sql, args);
    }

    /**
     * Passes a null where clause; DbManager.delete decides what that removes.
     */
    public static boolean delete(Class<?> clazz) throws MException {
        return delete(getTableName(clazz),null);
    }

    public static boolean delete(String tableName, String whereClause) throws MException {
        return delete(tableName, whereClause, (String[])null);
    }

    public static boolean delete(String tableName, String whereClause, String... whereArgs) throws MException {
        return mDbManager.delete(tableName, whereClause, whereArgs);
    }

    public static boolean delete(Class clazz,String whereClause, String... whereArgs) throws MException {
        return mDbManager.delete(getTableName(clazz), whereClause, whereArgs);
    }

    /**
     * Always uses the literal column id, whatever Id annotation exists; the Class overload below
     * resolves the annotated name instead.
     */
    public static boolean deleteById(String tableName, String id) throws MException {
        return delete(tableName, "id=?", id);
    }

    public static boolean deleteById(Class<?> clazz, String id) throws MException {
        return delete(getTableName(clazz), getIdName(clazz) + "=?", id);
    }

    /**
     * key is concatenated into the SQL as a column name; only value is bound.
     */
    public static boolean deleteByKey(Class<?> clazz, String key,String value) throws MException {
        return delete(getTableName(clazz), key + "=?", value);
    }

    public static int getCount(String sql) throws MException {
        return getCount(sql, (String[]) null);
    }

    public static int getCount(String sql, String... args) throws MException {
        return mDbManager.getCount(sql, args);
    }

    /**
     * 根据Class获取表名
     */
    public static String getTableName(Object obj){
        return getTableName(obj.getClass());
    }

    /**
     * Walks from clazz up the superclass chain and takes the first DTable value found. An empty
     * value, or no annotation at all, falls back to the simple name of clazz itself. Example: if
     * Sub extends Base and Base carries DTable("t_user"), the result is "t_user"; with no
     * annotation anywhere it is "Sub".
     */
    public static String getTableName(Class<?> clazz) {
        String tableName = null;
        Class<?> curr = clazz;
        while (curr != null) {
            //查阅Class中是否会有注解
            if(curr.isAnnotationPresent(DTable.class)){
                DTable table = curr.getAnnotation(DTable.class);
                tableName = table.value();
                break;
            }
            curr = curr.getSuperclass();
            // Object itself is never inspected; the loop ends once the chain reaches it.
            if (curr != null && curr == Object.class) {
                break;
            }
        }

        if (CheckUtils.isEmpty(tableName)) {
            tableName = clazz.getSimpleName();
        }

        return tableName;
    }

    /**
     * 根据Class获取主键字段名
     */
    public static String getIdName(Object obj){
        return getIdName(obj.getClass());
    }

    /**
     * Returns the name of the first non-final, non-static field carrying Id, in the order
     * ReflectUtils.getAllFieldList yields, or "id" when there is none.
     */
    public static String getIdName(Class<?> clazz){
        List<Field> fieldList = ReflectUtils.getAllFieldList(clazz);
        if (CheckUtils.isEmpty(fieldList)){
            return ID;
        }

        for (Field field : fieldList){
            field.setAccessible(true);
            if(ReflectUtils.isFinal(field)){
                continue;
            }
            if(ReflectUtils.isStatic(field)){
                continue;
            }
            if(field.isAnnotationPresent(Id.class)){
                return field.getName();
            }
        }
        return ID;
    }

    /**
     * 获取对象主键名称和值
     * @return String[]{name,value}
     */
    public static String[] getIdNameAndValue(Object obj){
        if (obj == null){
            return null;
        }

        Class<?> clazz = obj.getClass();
        List<Field> fieldList = ReflectUtils.getAllFieldList(clazz);
        if (CheckUtils.isEmpty(fieldList)){
            return null;
        }
        // Unlike getIdName, this has no fallback to id: without an Id field the result is null.
        for (Field field : fieldList){
            if(ReflectUtils.isFinal(field)){
                continue;
            }
            if(ReflectUtils.isStatic(field)){
                continue;
            }
            if (field.isAnnotationPresent(Id.class)){
                field.setAccessible(true);
                try {
                    String name = field.getName();
                    // A null id value makes toString throw. The catch then returns null, so update
                    // skips the object and returns true, and insertOrUpdate inserts it.
                    String value = field.get(obj).toString();
                    return new String[]{name,value};
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * page is written as the offset in SQLite's LIMIT offset,count form, so it counts rows, not
     * pages; the leading space lets the result be appended directly to a query.
     */
    public static String getLimitSql(int page, int size) {
        String limitSql = String.format(" limit %s,%s", page, size);
        return limitSql;
    }

    /**
     * Builds a quoted, comma-separated list without parentheses, for use inside IN (...). Example:
     * ["a", "o'k"] gives 'a','o''k', and a null element becomes 'null'.
     */
    public static String getStringInSql(List<String> ids) {
        if (CheckUtils.isEmpty(ids)) {
            return "";
        }
        String inSql = "";
        for (String id : ids) {
            // 转义单引号，防止SQL注入
            inSql += "'" + String.valueOf(id).replace("'", "''") + "',";
        }
        // Drops the trailing comma; the emptiness check above keeps this from running on an empty
        // string.
        inSql = inSql.substring(0, inSql.length() - 1);
        return inSql;
    }

    /**
     * Example: 1, 2, 3 gives "1,2,3", unquoted because the values are ints.
     */
    public static String getInSql(int... ids) {
        if (CheckUtils.isEmpty(ids)) {
            return "";
        }
        String inSql = "";
        int size = ids.length;
        for (int i = 0; i < size; i++) {
            inSql += ids[i] + ",";
        }
        inSql = inSql.substring(0, inSql.length() - 1);
        return inSql;
    }

    public static List<String> getAllTableName() throws MException {
        // Reads the table names from SQLite's sqlite_master schema table.
        String sql = "select name from sqlite_master where type='table'";
        return queryList(String.class, sql, (String[]) null);
    }

    /**
     * Collects only fields marked DField that are not Ignore, final, static or null, keyed by
     * field name, so column names must match field names. Because null fields are left out, an
     * update built from an object cannot set a column to NULL. Date and java.sql.Date values
     * become epoch milliseconds via getTime. A field whose access throws is logged and left out,
     * and the other fields are still mapped.
     */
    private static Map<String, Object> objectToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        Class<?> clazz = obj.getClass();
        List<Field> fieldList = ReflectUtils.getAllFieldList(clazz);
        for (Field field : fieldList) {
            try {
                if(!field.isAnnotationPresent(DField.class)){
                    continue;
                }
                if(field.isAnnotationPresent(Ignore.class)){
                    continue;
                }
                field.setAccessible(true);
                if(field.get(obj) == null){
                    continue;
                }
                if(ReflectUtils.isFinal(field)){
                    continue;
                }
                if(ReflectUtils.isStatic(field)){
                    continue;
                }
                field.setAccessible(true);
                // The type test is exact, so a field whose declared type is some other Date
                // subclass takes the else branch and is stored as the object itself.
                if(field.getType() == Date.class){
                    map.put(field.getName(), ((Date)field.get(obj)).getTime());
                }else if(field.getType() == java.sql.Date.class){
                    map.put(field.getName(), ((java.sql.Date)field.get(obj)).getTime());
                }else {
                    map.put(field.getName(), field.get(obj));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
