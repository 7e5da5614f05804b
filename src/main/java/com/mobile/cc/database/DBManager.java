/*
 * Shares one SQLite database file, opened through the nested helper, as a process-wide singleton
 * holding a readable and a writable handle. Writes (insert, delete, update, replace) hold a static
 * write lock and queries hold a separate read lock, so two writes never overlap, but a query can
 * run alongside a write. When an operation throws, it closes and reopens its handle and retries
 * once. If the retry also fails, the error is swallowed and the method returns its starting value:
 * -1 for insert, 0 for delete, update and replace, and null for every query.
 */
package com.mobile.cc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DBManager {
    /**
     * Passed to the helper, which compares it with the version stored in the file to decide
     * whether onCreate or onUpgrade runs.
     */
    public static final int DB_VERSION = 1;
    private static final String DB_FILENAME = "CCCacheDB.db";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DBManager instance = null;

    /**
     * Both locks are static, but since there is only one instance they simply separate writers
     * from readers.
     */
    private static final Lock WRITE_LOCK = new ReentrantLock();
    private static final Lock READ_LOCK = new ReentrantLock();
    private final String Tag = DBManager.class.getSimpleName();

    private SQLiteDatabase readDb = null;
    private SQLiteDatabase writeDb = null;

    public DBOpenHelper helper = null;

    /**
     * A failed open is only printed and leaves that handle null; the first call that uses it then
     * throws a NullPointerException, which sends it into the reopen-and-retry path.
     */
    private DBManager(Context context) {

        helper = new DBOpenHelper(context);

        try {
            readDb = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            writeDb = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The context is used only on the first call; later calls ignore their argument and return the
     * existing instance.
     */
    public static DBManager getInstance(Context context) {
        if (null == instance) {
            synchronized (DBManager.class) {
                if (null == instance) {
                    instance = new DBManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closes both handles but keeps the fields and the singleton, so a later call fails on the
     * closed handle and reopens it through the retry path.
     */
    public void release() {
        try {
            if (readDb != null) {
                readDb.close();
            }
        } catch (Exception e) {

        }

        try {
            if (writeDb != null) {
                writeDb.close();
            }
        } catch (Exception e) {

        }
    }

    public long insert(String table, String nullColumnHack,
                       ContentValues values) {
        long id = -1;
        try {
            // The retry below runs while this lock is still held, so no other write can slip in
            // between the reopen and the second attempt.
            WRITE_LOCK.lock();
            // SQLiteDatabase.insert reports failure as -1 rather than throwing in most cases, so
            // -1 can come back either from here or from a failed retry.
            id = writeDb.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            e.printStackTrace();
            initWriteDb();
            try {
                id = writeDb.insert(table, nullColumnHack, values);
            } catch (Exception ex) {

            }
        } finally {
            WRITE_LOCK.unlock();
        }
        return id;
    }

    /**
     * Returns the number of rows removed, or 0 when nothing matched or both attempts failed.
     */
    public int delete(String table, String whereClause,
                      String[] whereArgs) {

        int count = 0;
        try {
            WRITE_LOCK.lock();
            count = writeDb.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            initWriteDb();
            try {
                count = writeDb.delete(table, whereClause, whereArgs);
            } catch (Exception ex) {

            }
        } finally {
            WRITE_LOCK.unlock();
        }
        return count;
    }


    /**
     * Despite the variable name, the result is the count of rows changed, not a row id.
     */
    public int update(String table, android.content.ContentValues values, String whereClause, String[] whereArgs) {
        int id = 0;
        try {
            WRITE_LOCK.lock();
            id = writeDb.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            initWriteDb();
            try {
                id = writeDb.update(table, values, whereClause, whereArgs);
            } catch (Exception ex) {

            }
        } finally {
            WRITE_LOCK.unlock();
        }

        return id;
    }


    /**
     * Replaces any row that conflicts on a unique key, otherwise inserts; after two failures it
     * returns 0, not insert's -1.
     */
    public long replace(String table, String nullColumnHack,
                        ContentValues initialValues) {
        long id = 0;
        try {
            WRITE_LOCK.lock();
            id = writeDb.replace(table, nullColumnHack, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
            initWriteDb();
            try {
                id = writeDb.replace(table, nullColumnHack, initialValues);
            } catch (Exception ex) {

            }
        } finally {
            WRITE_LOCK.unlock();
        }
        return id;
    }

    /**
     * The lock covers only the query call; rows are read from the returned cursor after it is
     * released, and the caller must close that cursor.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        Cursor cur = null;

        try {
            READ_LOCK.lock();
            cur = readDb.query(table, columns, selection, selectionArgs, groupBy,
                    having, orderBy);
        } catch (Exception e) {
            initReadDb();
            try {
                cur = readDb.query(table, columns, selection, selectionArgs, groupBy,
                        having, orderBy);
            } catch (Exception ex) {

            }
            // The stack trace is printed only after the retry has been tried.
            e.printStackTrace();
        } finally {
            READ_LOCK.unlock();
        }

        return cur;
    }

    /**
     * Selects every column, with no grouping or ordering; selection placeholders "?" are filled
     * from selectionArgs in order.
     */
    public Cursor queryBySeletion(String table, String selection, String[] selectionArgs) {
        Cursor cur = null;
        try {
            READ_LOCK.lock();
            cur = readDb.query(table, null, selection, selectionArgs, null,
                    null, null);
        } catch (Exception e) {
            initReadDb();
            try {
                cur = readDb.query(table, null, selection, selectionArgs, null,
                        null, null);
            } catch (Exception ex) {

            }
            e.printStackTrace();
        } finally {
            READ_LOCK.unlock();
        }
        return cur;
    }

    /**
     * Returns every row and column of the table in the database's default order.
     */
    public Cursor queryAll(String table) {
        Cursor cur = null;
        try {
            READ_LOCK.lock();
            cur = readDb.query(table, null, null, null,
                    null, null, null);
        } catch (Exception e) {
            initReadDb();
            e.printStackTrace();
            try {
                cur = readDb.query(table, null, null, null,
                        null, null, null);
            } catch (Exception ex) {

            }
        } finally {
            READ_LOCK.unlock();
        }
        return cur;
    }

    /**
     * If the reopen throws, readDb keeps pointing at the handle that was just closed, so the next
     * query fails again and repeats this step.
     */
    private void initReadDb() {
        try {
            if (readDb != null) {
                readDb.close();
            }

        } catch (Exception e) {

        }
        try {
            readDb = helper.getReadableDatabase();

        } catch (Exception e) {
        }
    }

    /**
     * Same reopen logic as initReadDb, applied to the write handle.
     */
    private void initWriteDb() {
        try {
            if (writeDb != null) {
                writeDb.close();
            }

        } catch (Exception e) {

        }
        try {
            writeDb = helper.getWritableDatabase();

        } catch (Exception e) {
        }
    }

    /**
     * Callers using this handle directly bypass WRITE_LOCK and the retry logic.
     */
    public SQLiteDatabase getWriteDb() {
        return writeDb;
    }

    public DBOpenHelper getDBOpenHelper() {
        return helper;
    }

    /**
     * Not static, so it can only be built inside a DBManager; the private constructor is still
     * reachable from the outer class.
     */
    public class DBOpenHelper extends SQLiteOpenHelper {

        private DBOpenHelper(Context context) {
            super(context, DB_FILENAME, null, DB_VERSION);
        }

        /**
         * Runs only when the database file is first created, building both tables on that first
         * open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            SettingTable.createTable(db);
            SessionTable.createTable(db);
        }

        /**
         * Runs when DB_VERSION is higher than the stored version; the body is empty, so existing
         * tables are left as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private void dropTables(SQLiteDatabase db) {
        }
    }
}
