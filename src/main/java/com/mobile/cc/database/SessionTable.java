/*
 * Defines the session table inside DBManager's database and reads and writes its rows. createTable
 * and dropTable take a raw SQLiteDatabase; createTable is called from DBManager's onCreate. The
 * instance methods go through the DBManager singleton using the stored context. Each Columns
 * constant carries a column name and its SQL type: toString yields the definition used in CREATE,
 * and getName yields the bare name used in WHERE clauses.
 */
package com.mobile.cc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cc.baselibrary.util.LogUtil;

public class SessionTable {
    private final static String TABLE_NAME = "Session_Table";
    private static volatile SessionTable mDao = null;
    private static final String Tag = SessionTable.class.getSimpleName();
    private Context mContext;

    /**
     * Double-checked singleton; only the first caller's context is kept.
     */
    public static SessionTable getInstance(Context context) {
        if (mDao == null) {
            synchronized (SessionTable.class) {
                if (mDao == null) {
                    SessionTable temp = new SessionTable(context);
                    mDao = temp;
                }
            }
        }
        return mDao;
    }

    private SessionTable(Context context) {
        mContext = context;
    }

    /**
     * The built statement reads "create table IF NOT EXISTS Session_Table(_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,uid TEXT,...,last_msg_time TEXT);". IF NOT EXISTS makes repeat calls harmless,
     * and SQL errors are logged rather than thrown, so onCreate continues.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder create_sql = new StringBuilder();
        create_sql.append("create table IF NOT EXISTS ");
        create_sql.append(TABLE_NAME);
        create_sql.append("(");
        create_sql.append(Columns.Local_ID.toString());
        create_sql.append(",");
        create_sql.append(Columns.USER_ID.toString());
        create_sql.append(",");
        create_sql.append(Columns.SESSION_ID.toString());
        create_sql.append(",");
        create_sql.append(Columns.SESSION_NAME.toString());
        create_sql.append(",");
        create_sql.append(Columns.SESSION_TYPE.toString());
        create_sql.append(",");
        create_sql.append(Columns.SESSION_CONTENT.toString());
        create_sql.append(",");
        create_sql.append(Columns.SESSION_UNREAD_NUM.toString());
        create_sql.append(",");
        create_sql.append(Columns.SESSION_DRAFT.toString());
        create_sql.append(",");
        create_sql.append(Columns.SESSION_TIME.toString());
        create_sql.append(");");

        LogUtil.d(Tag, create_sql.toString());
        try {
            db.execSQL(create_sql.toString());
        } catch (SQLException e) {
            LogUtil.exception(Tag, e);
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "
                + TABLE_NAME);
    }

    /**
     * Returns false for null values or when DBManager.insert reports -1.
     */
    public boolean insert(ContentValues cv) {
        if (cv == null) {
            LogUtil.writeLog(Tag, "try to insert a null value to table: " + TABLE_NAME);
            return false;
        }

        long ret = DBManager.getInstance(mContext).insert(TABLE_NAME, null, cv);
        return (-1 == ret) ? false : true;
    }

    /**
     * Matches rows on session_id and returns the number changed, or 0 when none matched or the
     * update failed.
     */
    public int update(String id, ContentValues cv) {
        int ret = DBManager.getInstance(mContext).update(TABLE_NAME, cv, Columns.SESSION_ID.getName() + "=?", new String[]{id});
        return ret;
    }

    /**
     * Despite its parameter name, this matches on session_id, not on the user id.
     */
    public int delete(String uid) {
        int ret = DBManager.getInstance(mContext).delete(TABLE_NAME, Columns.SESSION_ID.getName() + "=?", new String[]{uid});
        return ret;
    }

    /**
     * Filters on both user id and type. The cursor is null when the query fails twice; otherwise
     * the caller must close it.
     */
    public Cursor querySessionWithtype(String uid, String type) {
        Cursor c = DBManager.getInstance(mContext).queryBySeletion(TABLE_NAME, Columns.USER_ID.getName() + "=? and " + Columns.SESSION_TYPE.getName() + "=?", new String[]{uid, type});
        return c;
    }

    public enum Columns {
        Local_ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
        USER_ID("uid", "TEXT"),
        SESSION_ID("session_id", "INTEGER"),
        SESSION_NAME("name", "TEXT"),
        SESSION_TYPE("type", "TEXT"),
        SESSION_CONTENT("content", "TEXT"),
        SESSION_UNREAD_NUM("unread_num", "INTEGER"),
        SESSION_DRAFT("draft", "TEXT"),
        SESSION_TIME("last_msg_time", "TEXT");

        private Columns(String name, String typeDes) {
            CloumusName = name;
            CloumusTypeDes = typeDes;

        }

        private String CloumusName = null;
        private String CloumusTypeDes = null;

        public String getName() {
            return CloumusName;
        }

        /**
         * Gives "name type", for example "uid TEXT", which suits CREATE; WHERE clauses must use
         * getName instead.
         */
        @Override
        public String toString() {
            return CloumusName + " " + CloumusTypeDes;
        }
    }
}
