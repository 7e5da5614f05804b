/*
 * Opens a greenDAO database file per account and keeps one DaoMaster and DaoSession over it as a
 * singleton. init must run before getInstance, which otherwise throws NullPointerException.
 * destory closes the file and clears the singleton so that init can open another account's file.
 */
package com.mobile.cc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cc.database.dao.DaoMaster;
import com.mobile.cc.database.dao.DaoSession;

public class GreenDaoDBmanager {
    private final String DB_NAME = "CCCache_";
    private static GreenDaoDBmanager instance = null;

    private DaoMaster.DevOpenHelper mDevOpenHelper = null;
    private DaoMaster mDaoMaster = null;
    private DaoSession mDaoSession = null;

    private SQLiteDatabase db = null;

    private GreenDaoDBmanager(Context context, String accountId) {
        // The file name joins the prefix, the account id and ".db"; account "42" gives
        // "CCCache_42.db".
        mDevOpenHelper = new DaoMaster.DevOpenHelper(context, DB_NAME + accountId + ".db", null);
        db = mDevOpenHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Once an instance exists, the accountId is ignored; switching accounts needs destory first.
     */
    public static void init(Context context, String accountId) {
        if(instance == null) {
            synchronized (GreenDaoDBmanager.class) {
                if(instance == null)
                    instance = new GreenDaoDBmanager(context, accountId);
            }
        }
    }

    public static GreenDaoDBmanager getInstance() {
        if(null == instance) {
            throw new NullPointerException("GreenDao databse not initialed");
        }
        return instance;
    }

    public DaoMaster getmDaoMaster() {
        return mDaoMaster;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    /**
     * If close throws, the remaining fields and the singleton stay set, and getInstance keeps
     * returning this instance.
     */
    public void destory() {
        try {
            db.close();
            mDevOpenHelper = null;
            mDaoMaster = null;
            mDaoSession = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
