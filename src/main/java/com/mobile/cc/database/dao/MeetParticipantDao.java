/*
 * Maps MeetParticipant to the MEET_PARTICIPANT table, keyed by an auto-incremented _id. bindValues
 * writes id and the four strings to parameters 1 to 5 in the DDL's column order, and readEntity
 * reads them back from a cursor offset. When id is null, the insert leaves _id unbound so SQLite
 * assigns it. updateKeyAfterInsert then copies that row ID back onto the entity.
 */
package com.mobile.cc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mobile.cc.database.bean.MeetParticipant;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "MEET_PARTICIPANT".
*/
public class MeetParticipantDao extends AbstractDao<MeetParticipant, Long> {

    public static final String TABLENAME = "MEET_PARTICIPANT";

    /**
     * Properties of entity MeetParticipant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in the "_id" column; the other columns follow at ordinals 1
         * to 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MMeetId = new Property(1, String.class, "mMeetId", false, "M_MEET_ID");
        public final static Property MParticipantId = new Property(2, String.class, "mParticipantId", false, "M_PARTICIPANT_ID");
        public final static Property MParticipantCid = new Property(3, String.class, "mParticipantCid", false, "M_PARTICIPANT_CID");
        public final static Property MParticipantName = new Property(4, String.class, "mParticipantName", false, "M_PARTICIPANT_NAME");
    }


    public MeetParticipantDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MeetParticipantDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out increasing IDs that are not reused after deletes,
        // and all four text columns reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEET_PARTICIPANT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_MEET_ID\" TEXT NOT NULL ," + // 1: mMeetId
                "\"M_PARTICIPANT_ID\" TEXT NOT NULL ," + // 2: mParticipantId
                "\"M_PARTICIPANT_CID\" TEXT NOT NULL ," + // 3: mParticipantCid
                "\"M_PARTICIPANT_NAME\" TEXT NOT NULL );"); // 4: mParticipantName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEET_PARTICIPANT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MeetParticipant entity) {
        // Clearing first means a null id binds as NULL, so SQLite assigns a new ID instead of
        // reusing the previous entity's.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The four strings are bound without null checks and must be set before an insert or
        // update.
        stmt.bindString(2, entity.getMMeetId());
        stmt.bindString(3, entity.getMParticipantId());
        stmt.bindString(4, entity.getMParticipantCid());
        stmt.bindString(5, entity.getMParticipantName());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MeetParticipant entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMMeetId());
        stmt.bindString(3, entity.getMParticipantId());
        stmt.bindString(4, entity.getMParticipantCid());
        stmt.bindString(5, entity.getMParticipantName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 for a NULL _id, so null keeps meaning "no key".
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MeetParticipant readEntity(Cursor cursor, int offset) {
        MeetParticipant entity = new MeetParticipant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // mMeetId
            cursor.getString(offset + 2), // mParticipantId
            cursor.getString(offset + 3), // mParticipantCid
            cursor.getString(offset + 4) // mParticipantName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MeetParticipant entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMMeetId(cursor.getString(offset + 1));
        entity.setMParticipantId(cursor.getString(offset + 2));
        entity.setMParticipantCid(cursor.getString(offset + 3));
        entity.setMParticipantName(cursor.getString(offset + 4));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MeetParticipant entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MeetParticipant entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MeetParticipant entity) {
        // Throws on a null entity, unlike getKey; false means the entity has not been given an ID
        // yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
