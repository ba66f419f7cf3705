package com.tornerex.u00663.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. It keeps the received push messages, keyed by the push idx.
 */
public class SqlDbMgr extends SQLiteOpenHelper {
    private static final String DB_NAME = "u00663.db";
    private static final int DB_VERSION = 1;
    private static final String STATE_DELETED = "D";

    private static SqlDbMgr sInstance;

    public static synchronized SqlDbMgr getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SqlDbMgr(context.getApplicationContext());
        }
        return sInstance;
    }

    private SqlDbMgr(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE push (push_idx TEXT PRIMARY KEY, msg TEXT, state TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Marks the push message with this idx as deleted.
     */
    public void updateStateDelPushData(String pushIdx) {
        getWritableDatabase().execSQL("UPDATE push SET state = ? WHERE push_idx = ?", new Object[] {STATE_DELETED, pushIdx});
    }
}
