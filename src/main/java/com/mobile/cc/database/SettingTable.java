/*
 * Stores string settings as key/value rows in a SQLite table, optionally scoped by a uid column.
 * createTable builds the table from the Columns enum and must run on the database before any read
 * or write. Reads and writes then go through the shared DBManager instance, obtained from the
 * context held by this singleton. Reads return a caller-supplied default when no row matches or
 * the lookup fails. Writes try an update first and fall back to an insert only when the update
 * result is negative.
 */
package com.mobile.cc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cc.baselibrary.util.LogUtil;

public class SettingTable {

    private static final String Tag = SettingTable.class.getSimpleName();
    private static final String TABLE_NAME = "Settings_Table";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile SettingTable instance = null;
    private Context mContext = null;

    /**
     * Each constant pairs a column name with its SQL type, and toString yields the "name type"
     * fragment that createTable splices into the DDL.
     */
    public enum Columns {
        Local_ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
        UID("uid", "TEXT"),
        MAP_K("t_k", "TEXT"),
        MAP_V("t_v", "TEXT");

        private String CloumusName = null;
        private String CloumusTypeDes = null;

        Columns(String name, String typeDes) {
            CloumusName = name;
            CloumusTypeDes = typeDes;
        }

        public String getName() {
            return CloumusName;
        }

        @Override
        public String toString() {
            return CloumusName + " " + CloumusTypeDes;
        }
    }

    private SettingTable(Context context) {
        mContext = context;
    }

    /**
     * The first call's context is kept; every later call returns the same instance and ignores its
     * argument.
     */
    public static SettingTable getInstance(Context context) {
        if(instance == null) {
            synchronized (SettingTable.class) {
                if(instance == null) {
                    instance = new SettingTable(context);
                }
            }
        }
        return instance;
    }

    /**
     * Trace: the builder yields "create table IF NOT EXISTS Settings_Table(_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,uid TEXT,t_k TEXT,t_v TEXT);". IF NOT EXISTS makes repeated calls harmless,
     * and an SQLException is only logged, leaving the table absent.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder create_sql = new StringBuilder();
        create_sql.append("create table IF NOT EXISTS ");
        create_sql.append(TABLE_NAME);
        create_sql.append("(");
        create_sql.append(Columns.Local_ID.toString());
        create_sql.append(",");
        create_sql.append(Columns.UID.toString());
        create_sql.append(",");
        create_sql.append(Columns.MAP_K.toString());
        create_sql.append(",");
        create_sql.append(Columns.MAP_V.toString());
        create_sql.append(");");
        LogUtil.d(Tag, create_sql.toString());
        try {
            db.execSQL(create_sql.toString());
        } catch (SQLException e) {
            LogUtil.exception(Tag, e);
        }
    }

    /**
     * Matches on the key alone, so a row written with any uid can be returned, and with several
     * matches only the first row's value is read. A null cursor or any error while reading falls
     * through to defaultV.
     */
    public String getValue(final String name, final String defaultV) {
        final DBManager cacheManager = DBManager.getInstance(mContext);
        Cursor cursor = cacheManager.queryBySeletion(TABLE_NAME, Columns.MAP_K.getName() + "=?", new String[]{name});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(Columns.MAP_V.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return defaultV;
    }

    /**
     * Works like getValue, but both uid and key must match.
     */
    public String getValueByUid(String uid, String name, String defaultV) {
        final DBManager cacheManager = DBManager.getInstance(mContext);
        Cursor cursor = cacheManager.queryBySeletion(TABLE_NAME, Columns.UID.getName() + "=? and " + Columns.MAP_K.getName() + "=?", new String[]{uid, name});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(Columns.MAP_V.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return defaultV;
    }

    /**
     * The update touches every row with key k, whatever its uid, and the insert path leaves uid
     * unset.
     */
    public void updateValue(final String k, final String v) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.MAP_K.getName(), k);
        cv.put(Columns.MAP_V.getName(), v);
        int result = DBManager.getInstance(mContext).update(TABLE_NAME, cv, Columns.MAP_K.getName() + "=?", new String[]{k});
        // An insert happens only on a negative result; the value is not checked in any other way.
        if(result < 0) {
            DBManager.getInstance(mContext).insert(TABLE_NAME, null, cv);
        }
    }

    public void updateValueByUid(final String uid, final String k, final String v) {
        ContentValues cv = new ContentValues();
        // The uid is put into cv as well, so an inserted row is scoped the same way it is later
        // looked up.
        cv.put(Columns.UID.getName(), uid);
        cv.put(Columns.MAP_K.getName(), k);
        cv.put(Columns.MAP_V.getName(), v);
        int result = DBManager.getInstance(mContext).update(TABLE_NAME, cv, Columns.UID.getName() + "=? and " + Columns.MAP_K.getName() + "=?", new String[]{uid, k});
        if(result < 0) {
            DBManager.getInstance(mContext).insert(TABLE_NAME, null, cv);
        }
    }

}
