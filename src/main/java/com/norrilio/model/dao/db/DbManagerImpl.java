/*
 * Implements DbManager as one process-wide instance over a single DbHelper. It turns map-based
 * writes and raw SQL reads into SQLite calls and maps result rows onto objects by reflection. init
 * must run first. Until then, and after destroy, getDb yields null: the query methods return null,
 * 0, false or an empty list, while the write and transaction methods fail with MException. Most
 * failures are logged and rethrown as MException carrying only the message. Scalar queries read
 * column 0 of the first row, and setFieldValue fills objects by matching column names to field
 * names.
 */
package com.norrilio.model.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrilio.exception.MException;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DbManagerImpl implements DbManager {

    private Context mContext;
    /**
     * Created eagerly when the class loads. Every caller shares this instance, and with it one
     * helper and one open database.
     */
    private static final DbManager mInstance = new DbManagerImpl();
    private DbHelper mDbHelper;

    private DbManagerImpl() {
    }

    public static DbManager getInstance() {
        return mInstance;
    }

    @Override
    public void init(Context context, String name, int version, OnDbListener listener) {
        // A second init with another name, version or listener is ignored while a helper exists.
        // Call destroy first to switch databases.
        if (mDbHelper != null) {
            return;
        }
        // Kept for reading asset files in getFileSql and for deleteDatabase. An ignored repeat
        // init leaves the first context in place.
        this.mContext = context;
        // Constructing the helper opens nothing. The file is opened, and onCreate or onUpgrade
        // fire, on the first getDb call.
        mDbHelper = new DbHelper(context, this, name, version);
        mDbHelper.setOnDbListener(listener);
    }

    @Override
    public void destroy() {
        if (mDbHelper != null) {
            mDbHelper.destroy();
            mDbHelper = null;
        }
    }

    @Override
    public void execSQL(String sql) throws MException {
        LogUtils.d("execSQL:" + sql);
        try {
            // The first call may open the file here, running onCreate or onUpgrade before this
            // statement executes.
            getDb().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        }
    }

    @Override
    public void execSQL(String sql, String... params) throws MException {
        LogUtils.d("execSQL:" + sql + " args:" + Arrays.toString(params));
        // With no parameters this falls back to the one-argument form, because
        // SQLiteDatabase.execSQL with bind arguments throws on a null array.
        if (CheckUtils.isEmpty(params)) {
            execSQL(sql);
        } else {
            try {
                getDb().execSQL(sql, params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("error", true, e);
                throw new MException(e.getMessage());
            }
        }
    }

    @Override
    public String getFileSql(String filePath) throws MException {
        try {
            // Reads the file through FileUtils.readAssets with the context saved by init. Any read
            // failure becomes an MException.
            return FileUtils.readAssets(mContext, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MException(e.getMessage());
        }
    }

    @Override
    public void beginTransaction() throws MException {
        try {
            // The transaction calls must run in order: beginTransaction, the work,
            // setTransactionSuccessful, then endTransaction in a finally block. endTransaction
            // without the success mark rolls the work back.
            getDb().beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        }
    }

    @Override
    public void setTransactionSuccessful() throws MException {
        try {
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        }
    }

    @Override
    public void endTransaction() throws MException {
        try {
            getDb().endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        }
    }

    @Override
    public boolean insert(String tableName, Map<String, Object> values) throws MException {
        LogUtils.d("table:" + tableName + " values:" + values);
        try {
            // insertOrThrow reports constraint errors as exceptions, which become MException here,
            // instead of returning -1 as insert does.
            long result = getDb().insertOrThrow(tableName, null, parseToContentValues(values));
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        }
    }

    @Override
    public boolean update(String tableName, Map<String, Object> values, String where, String... whereArgs)
            throws MException {
        LogUtils.d("table:" + tableName + " values:" + values + " whereClause:" + where + "  whereArgs:" + Arrays.toString(whereArgs));
        try {
            // Returns true only if at least one row matched. A where clause that matches nothing
            // gives false, not an error.
            int result = getDb().update(tableName, parseToContentValues(values), where, whereArgs);
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        }
    }

    @Override
    public <T> T queryObject(Class<T> clazz, String sql, String... args) throws MException {
        SQLiteDatabase db = getDb();
        // Null only before init or after destroy, when no helper exists. Then no query runs and
        // null is returned.
        if (db == null) {
            return null;
        }
        T result = null;
        Cursor cursor = null;
        try {
            // args bind to the ? placeholders in order. A null array is passed when the SQL has
            // none.
            cursor = db.rawQuery(sql, args);
            // Only the first row is mapped and any further rows are ignored. An empty result gives
            // null.
            if (cursor.moveToFirst()) {
                // newInstance needs an accessible no-argument constructor. Without one, the query
                // fails with MException.
                result = clazz.newInstance();
                setFieldValue(result, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public String queryString(String sql, String... args) throws MException {
        Cursor cursor = queryCursor(sql, args);
        // queryCursor returns null when the database is not open, which gives null here, or 0 in
        // the numeric variants. SQL errors are rethrown.
        if (isEmpty(cursor)) {
            close(cursor);
            return null;
        }
        try {
            // isEmpty has already confirmed at least one row, so the first row exists. Only its
            // column 0 is read.
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        } finally {
            // The finally closes the cursor after the value is copied out, both on success and on
            // error.
            cursor.close();
        }
    }

    @Override
    public int queryInt(String sql, String... args) throws MException {
        Cursor cursor = queryCursor(sql, args);
        if (isEmpty(cursor)) {
            close(cursor);
            return 0;
        }
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        } finally {
            cursor.close();
        }
    }

    @Override
    public float queryFloat(String sql, String... args) throws MException {
        Cursor cursor = queryCursor(sql, args);
        if (isEmpty(cursor)) {
            close(cursor);
            return 0f;
        }
        try {
            cursor.moveToFirst();
            return cursor.getFloat(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        } finally {
            cursor.close();
        }
    }

    @Override
    public double queryDouble(String sql, String... args) throws MException {
        Cursor cursor = queryCursor(sql, args);
        if (isEmpty(cursor)) {
            close(cursor);
            return 0d;
        }
        try {
            cursor.moveToFirst();
            return cursor.getDouble(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        } finally {
            cursor.close();
        }
    }

    @Override
    public long queryLong(String sql, String... args) throws MException {
        Cursor cursor = queryCursor(sql, args);
        if (isEmpty(cursor)) {
            close(cursor);
            return 0L;
        }
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MException(e.getMessage());
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> queryList(Class<T> clazz, String sql, String... args) throws MException {
        List<T> list = new ArrayList<>();
        Cursor cursor = queryCursor(sql, args);
        if (isEmpty(cursor)) {
            close(cursor);
            return list;
        }
        try {
            cursor.moveToFirst();
            while ( !cursor.isAfterLast()) {
                // Each row becomes one element. String, Long and Integer take column 0 only, and
                // any other class is instantiated and filled by column name.
                if (clazz == String.class) {
                    list.add((T) cursor.getString(0));
                } else if (clazz == Long.class) {
                    list.add((T) Long.valueOf(cursor.getLong(0)));
                } else if (clazz == Integer.class) {
                    list.add((T) Integer.valueOf(cursor.getInt(0)));
                } else {
                    T t = clazz.newInstance();
                    // The object is added before it is filled. Fill errors are rethrown, so the
                    // query fails.
                    list.add(t);
                    setFieldValue(t, cursor);
                }
                // Advancing at the end of each pass ends the loop once the cursor moves past the
                // last row.
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        } finally {
            cursor.close();
        }

        return list;
    }

    @Override
    public boolean isExist(String sql, String... args) throws MException {
        // A null or empty SQL string gives false without touching the database.
        if (CheckUtils.isEmpty(sql)) {
            return false;
        }
        SQLiteDatabase db = getDb();
        if (db == null) {
            return false;
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor == null) {
            return false;
        }
        try {
            // getCount steps through the result, so true means at least one row matched.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean delete(String tableName, String where, String... whereArgs) throws MException {
        LogUtils.d("table:" + tableName + " whereClause:" + where + "  args:" + Arrays.toString(whereArgs));
        try {
            // A null where clause deletes every row. The result is true only if some row was
            // removed.
            int result = getDb().delete(tableName, where, whereArgs);
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new MException(e.getMessage());
        }
    }

    @Override
    public int getCount(String sql, String... args) throws MException {
        Cursor cursor = null;
        try {
            cursor = queryCursor(sql, args);
            // A null cursor, which means the database is not open, counts as 0 rows.
            return cursor != null ? cursor.getCount() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MException(e.getMessage());
        } finally {
            // close accepts null, so this finally also works when queryCursor gave null.
            close(cursor);
        }
    }

    @Override
    public boolean deleteDatabase(String name) throws MException {
        try {
            // The helper and its handle are closed and mDbHelper is cleared before the file is
            // removed, so init must run again before further use. The boolean from
            // Context.deleteDatabase is not checked, so the result is true whenever no exception
            // occurs.
            destroy();
            mContext.deleteDatabase(name);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MException(e.getMessage());
        }
    }

    private SQLiteDatabase getDb() {
        // Null until init and after destroy. Each public method either returns a default on null
        // or fails on it and rethrows as MException.
        return mDbHelper == null ? null : mDbHelper.getDb();
    }

    private void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private boolean isEmpty(Cursor cursor) {
        boolean empty = true;
        if (cursor != null) {
            try {
                // A closed cursor or one with no rows counts as empty. If getCount throws, the
                // cursor is closed here and reported empty, so callers return their default
                // instead of an error.
                if (!cursor.isClosed() && cursor.getCount() > 0) {
                    empty = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                cursor.close();
                return true;
            }
        }
        return empty;
    }

    private ContentValues parseToContentValues(Map<String, Object> values) {
        ContentValues contentValues = new ContentValues();
        if (CheckUtils.isEmpty(values)) {
            return contentValues;
        }
        // Keys go in unchanged as column names, and each value uses the ContentValues overload for
        // its runtime type.
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value == null) {
                contentValues.putNull(key);
            } else if (value instanceof String) {
                contentValues.put(key, (String) value);
            } else if (value instanceof Byte) {
                contentValues.put(key, (Byte) value);
            } else if (value instanceof Short) {
                contentValues.put(key, (Short) value);
            } else if (value instanceof Integer) {
                contentValues.put(key, (Integer) value);
            } else if (value instanceof Long) {
                contentValues.put(key, (Long) value);
            } else if (value instanceof Float) {
                contentValues.put(key, (Float) value);
            } else if (value instanceof Double) {
                contentValues.put(key, (Double) value);
            } else if (value instanceof Boolean) {
                contentValues.put(key, (Boolean) value);
            } else if (value instanceof byte[]) {
                contentValues.put(key, (byte[]) value);
            } else {
                // Any other type, such as a Date, is stored as the text of its toString.
                contentValues.put(key, value.toString());
            }
        }
        return contentValues;
    }

    private Cursor queryCursor(String sql, String... args) throws MException {
        try {
            // A missing database yields null. Other errors are rethrown. Callers must handle a
            // null cursor.
            return getDb().rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error", true, e);
            if (mDbHelper != null) {
                throw new MException(e.getMessage());
            }
        }
        return null;
    }

    private static <T> void setFieldValue(T t, Cursor cursor) {
        try {
            // A column is copied only into the field whose key in ReflectUtils.getAllFieldMap
            // equals the column name. Unmatched columns are skipped, and unmatched fields keep
            // their defaults.
            Map<String, Field> map = ReflectUtils.getAllFieldMap(t.getClass());
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field field = map.get(cursor.getColumnName(i));
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                // Fields of any type not listed in this chain are left unset.
                if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                    // Booleans are stored as integers, and only 1 reads as true, so 2 or -1 read
                    // as false.
                    field.set(t, cursor.getInt(i) == 1);
                } else if (field.getType() == byte.class || field.getType() == Byte.class) {
                    // The int is narrowed to a byte, so a stored 300 becomes 44.
                    field.set(t, (byte) cursor.getInt(i));
                } else if (field.getType() == short.class || field.getType() == Short.class) {
                    field.set(t, cursor.getShort(i));
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(t, cursor.getInt(i));
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(t, cursor.getLong(i));
                } else if (field.getType() == float.class || field.getType() == Float.class) {
                    field.set(t, cursor.getFloat(i));
                } else if (field.getType() == double.class || field.getType() == Double.class) {
                    field.set(t, cursor.getDouble(i));
                } else if (field.getType() == String.class) {
                    field.set(t, cursor.getString(i));
                } else if (field.getType() == byte[].class || field.getType() == Byte[].class) {
                    field.set(t, cursor.getBlob(i));
                } else if (field.getType() == Date.class) {
                    // Date fields expect the column to hold epoch milliseconds as a long.
                    field.set(t, new Date(cursor.getLong(i)));
                } else if (field.getType() == java.sql.Date.class) {
                    field.set(t, new java.sql.Date(cursor.getLong(i)));
                }
            }
        } catch (Exception e) {
            // The failure is logged and rethrown, so the caller's query fails.
            e.printStackTrace();
            LogUtils.e("error", true, e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

}
