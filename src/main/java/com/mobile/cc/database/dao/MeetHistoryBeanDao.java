/*
 * Maps MeetHistoryBean to the MEET_HISTORY_BEAN table for greenDAO, keyed by the text meeting ID.
 * bindValues writes the six fields to parameters 1 to 6 in the same order as the columns in
 * createTable and the Properties ordinals. Both readEntity forms read the fields back from a
 * cursor, starting at a given offset. A change to any column must be made together in the DDL,
 * Properties, both bindValues methods and both readEntity methods.
 */
package com.mobile.cc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mobile.cc.database.bean.MeetHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "MEET_HISTORY_BEAN".
*/
public class MeetHistoryBeanDao extends AbstractDao<MeetHistoryBean, String> {

    public static final String TABLENAME = "MEET_HISTORY_BEAN";

    /**
     * Properties of entity MeetHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which equals the cursor offset used in
         * readEntity; true marks M_MEET_ID as the primary key.
         */
        public final static Property MMeetID = new Property(0, String.class, "mMeetID", true, "M_MEET_ID");
        public final static Property MMeetName = new Property(1, String.class, "mMeetName", false, "M_MEET_NAME");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property IsRead = new Property(3, int.class, "isRead", false, "IS_READ");
        public final static Property MTime = new Property(4, long.class, "mTime", false, "M_TIME");
        public final static Property MParticipator = new Property(5, String.class, "mParticipator", false, "M_PARTICIPATOR");
    }


    public MeetHistoryBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MeetHistoryBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists lets a caller run this on a database that may already hold the table without
        // getting an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEET_HISTORY_BEAN\" (" + //
                "\"M_MEET_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mMeetID
                "\"M_MEET_NAME\" TEXT NOT NULL ," + // 1: mMeetName
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"M_TIME\" INTEGER NOT NULL ," + // 4: mTime
                "\"M_PARTICIPATOR\" TEXT);"); // 5: mParticipator
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEET_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MeetHistoryBean entity) {
        // Clearing first means a null mMeetID or mParticipator binds as SQL NULL rather than
        // keeping a value from the previous entity on a reused statement.
        stmt.clearBindings();
 
        String mMeetID = entity.getMMeetID();
        if (mMeetID != null) {
            stmt.bindString(1, mMeetID);
        }
        // Bound without a null check, so mMeetName must not be null, matching its NOT NULL column.
        stmt.bindString(2, entity.getMMeetName());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getIsRead());
        stmt.bindLong(5, entity.getMTime());
 
        String mParticipator = entity.getMParticipator();
        if (mParticipator != null) {
            stmt.bindString(6, mParticipator);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement form, for callers that hold an Android
     * SQLiteStatement directly.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MeetHistoryBean entity) {
        stmt.clearBindings();
 
        String mMeetID = entity.getMMeetID();
        if (mMeetID != null) {
            stmt.bindString(1, mMeetID);
        }
        stmt.bindString(2, entity.getMMeetName());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getIsRead());
        stmt.bindLong(5, entity.getMTime());
 
        String mParticipator = entity.getMParticipator();
        if (mParticipator != null) {
            stmt.bindString(6, mParticipator);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and the key is that
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Example: with offset 2, mMeetName is read from index 3 and mParticipator from index 7.
     * mMeetName is read without a null check because its column is NOT NULL.
     */
    @Override
    public MeetHistoryBean readEntity(Cursor cursor, int offset) {
        MeetHistoryBean entity = new MeetHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mMeetID
            cursor.getString(offset + 1), // mMeetName
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3), // isRead
            cursor.getLong(offset + 4), // mTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // mParticipator
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MeetHistoryBean entity, int offset) {
        entity.setMMeetID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMMeetName(cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setIsRead(cursor.getInt(offset + 3));
        entity.setMTime(cursor.getLong(offset + 4));
        entity.setMParticipator(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /**
     * rowId is ignored because the key is the text meeting ID, not the SQLite row ID, so the
     * entity's own ID is returned unchanged.
     */
    @Override
    public final String updateKeyAfterInsert(MeetHistoryBean entity, long rowId) {
        // Unsupported or missing PK type
        return entity.getMMeetID();
    }
    
    @Override
    public String getKey(MeetHistoryBean entity) {
        if(entity != null) {
            return entity.getMMeetID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MeetHistoryBean entity) {
        // Throws on a null entity, unlike getKey.
        return entity.getMMeetID() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
