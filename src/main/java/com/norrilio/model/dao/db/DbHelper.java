/*
 * Wraps SQLiteOpenHelper so the singleton DbManager can hand out one cached writable database and
 * forward creation and upgrade events to the listener registered by init.
 */
package com.norrilio.model.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

/**
 * 数据库 Helper 类。
 */
public class DbHelper extends SQLiteOpenHelper {

    private DbManager mDbManager;
    private DbManager.OnDbListener mListener;
    private SQLiteDatabase mDb;

    public DbHelper(Context context, DbManager manager, String name, int version) {
        super(context, name, null, version);
        mDbManager = manager;
    }

    public void setOnDbListener(DbManager.OnDbListener listener) {
        mListener = listener;
    }

    /**
     * Reuses the cached handle while it is open. After destroy or a close, it opens the database
     * again through getWritableDatabase.
     */
    public SQLiteDatabase getDb() {
        if (mDb !=null && mDb.isOpen()) {
            return mDb;
        }
        mDb = this.getWritableDatabase();
        return mDb;
    }

    public void destroy() {
        try {
            if (mDb != null) {
                mDb.close();
                mDb = null;
            }
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Caching the handle being created lets listener code that goes back through
        // DbManager.getDb use it. Calling getWritableDatabase from inside onCreate throws as a
        // recursive call.
        mDb = db;
        if (mListener != null) {
            mListener.onCreate(mDbManager);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 开启数据库的预写式日志（ WAL ），但WAL只在android 3.0以上才可使用
            db.enableWriteAheadLogging();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached for the same reason as in onCreate, so DbUpgrade's statements run on the database
        // being upgraded.
        mDb = db;
        if (mListener != null) {
            mListener.onUpgrade(mDbManager, oldVersion, newVersion);
        }
    }
}
