/*
 * Static helpers for stored meeting history and meeting participants, using the DAOs from
 * GreenDaoDBmanager's session, so GreenDaoDBmanager.init must already have run. addMeetHistory and
 * updateMeetsReaded hand their work to ExecutorHolder and return at once; the other methods run on
 * the caller's thread. addOutcomeMeet builds a new read record, resolving its name from the SDK
 * roster when none is given, queues its insert and posts it on the default EventBus.
 */
package com.mobile.cc.database;

import android.text.TextUtils;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.database.bean.MeetHistoryBean;
import com.mobile.cc.database.bean.MeetParticipant;
import com.mobile.cc.database.dao.MeetHistoryBeanDao;
import com.mobile.cc.database.dao.MeetParticipantDao;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.core.executor.ExecutorHolder;
import app.message.SdkHolder;
import app.model.MeetHistoryItem;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class MeetHistoryTableOper {

    private static final String TAG = MeetHistoryTableOper.class.getSimpleName();

    /**
     * add history
     */
    public static void addMeetHistory(final MeetHistoryBean meet) {

        // The insert runs later on the executor, so a query made right after this returns may not
        // yet see the row.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GreenDaoDBmanager.getInstance().getmDaoSession()
                        .getMeetHistoryBeanDao().insert(meet);
            }
        });

    }

    public static void deleteMeetHistory(MeetHistoryBean meet) {

        // greenDAO deletes by the bean's primary key, so the bean must carry its key.
        GreenDaoDBmanager.getInstance().getmDaoSession()
                .getMeetHistoryBeanDao().delete(meet);
    }

    public static void deleteMeetById(String id) {
        GreenDaoDBmanager.getInstance().getmDaoSession()
                .getMeetHistoryBeanDao().deleteByKey(id);
    }

    /**
     * Entities already loaded stay in the session's identity scope, so beans fetched earlier can
     * still be served from that cache.
     */
    public static void clearMeetRecord() {
        // build a delete query over the whole table and run it
        GreenDaoDBmanager.getInstance().getmDaoSession()
                .getMeetHistoryBeanDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * orderDesc puts the newest MTime first.
     */
    public static List<MeetHistoryBean> queryAllMeetHistory() {

        // all records, ordered by MTime
        QueryBuilder<MeetHistoryBean> builder = GreenDaoDBmanager
                .getInstance().getmDaoSession()
                .getMeetHistoryBeanDao().queryBuilder()
                .orderDesc(MeetHistoryBeanDao.Properties.MTime);
        return builder.list();
    }

    /**
     * page is zero-based: page 2 with limit 10 sets offset 20 and returns rows 21 to 30. No
     * ordering is set, so pages follow the table's default row order.
     */
    public static List<MeetHistoryBean> queryMeetHistoryByPage(int page, int limit) {
        QueryBuilder<MeetHistoryBean> builder = GreenDaoDBmanager.getInstance().getmDaoSession()
                .getMeetHistoryBeanDao().queryBuilder();
        // skip the earlier pages, then take one page
        builder.offset(page * limit);
        builder = builder.limit(limit);
        return builder.list();
    }

    public static void updateMeet(MeetHistoryBean meet) {

        GreenDaoDBmanager.getInstance().getmDaoSession()
                .getMeetHistoryBeanDao().update(meet);
    }

    /**
     * Synchronous read-modify-write; when no record matches, it only logs.
     */
    public static void updateMeetReadedById(String id) {

        MeetHistoryBean meet = queryMeetById(id);
        if (meet != null) {
            meet.setIsRead(1);
            updateMeet(meet);
        } else {
            LogUtil.writeLog(TAG, "can not find meet by id " + id);
        }
    }

    /**
     * Runs on the executor and changes the passed beans in place, marking them read before storing
     * them.
     */
    public static void updateMeetsReaded(final List<MeetHistoryBean> meets) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MeetHistoryBeanDao dao = GreenDaoDBmanager.getInstance().getmDaoSession()
                        .getMeetHistoryBeanDao();
                // batch the updates in one transaction
                dao.getDatabase().beginTransaction();
                for (MeetHistoryBean meet : meets) {
                    // Beans already marked read are skipped, so only unread ones are written.
                    if (meet.getIsRead() == 0) {
                        meet.setIsRead(1);
                        dao.update(meet);
                    }
                }
                dao.getDatabase().setTransactionSuccessful();
                dao.getDatabase().endTransaction();
            }
        });
    }

    public static MeetHistoryBean queryMeetById(String id) {
        QueryBuilder<MeetHistoryBean> builder = GreenDaoDBmanager
                .getInstance().getmDaoSession()
                .getMeetHistoryBeanDao()
                .queryBuilder();
        // match on the meet id and fetch the single result
        builder.where(MeetHistoryBeanDao.Properties.MMeetID.eq(id));
        // unique() gives null when nothing matches and throws when more than one row has this meet
        // id.
        return builder.build().unique();
    }

    /**
     * Creates a record with status 2 that is already marked read, stamped with the current time.
     * An empty mName is replaced by the current user's roster name, looked up from the SDK's log
     * detail; if either lookup returns null, the name stays unset.
     */
    public static MeetHistoryBean addOutcomeMeet(String meetId, String mName) {
        MeetHistoryBean meet = new MeetHistoryBean();
        meet.setMTime(System.currentTimeMillis());
        meet.setMMeetID(meetId);
        meet.setStatus(2);
        meet.setIsRead(1);
        if (TextUtils.isEmpty(mName)) {
            LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
            if (null != logDetail) {
                ItemInfo itemInfo = new ItemInfo();
                // Marks the lookup as a user item; sCid and sId identify that user in the roster.
                itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                itemInfo.sCid = logDetail.m_sCid;
                itemInfo.sId = logDetail.m_sUid;
                IRosterBase infoBase = JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo);
                if (infoBase != null) {
                    // The cast assumes a user item always yields a RosterUser.
                    RosterUser mineInfo = (RosterUser) infoBase;
                    meet.setMMeetName(mineInfo.GetName());
                }
            }
        } else {
            meet.setMMeetName(mName);
        }
        // The insert is only queued, while the event below is posted at once, so listeners can
        // receive the item before it is stored.
        addMeetHistory(meet);
        // notify listeners of the new record
        org.greenrobot.eventbus.EventBus.getDefault().post(new MeetHistoryItem(meet));
        return meet;
    }

    /**
     * add Participant
     */
    public static void addParticipant(MeetParticipant participant) {
        // save updates when the bean already has a key and inserts otherwise.
        GreenDaoDBmanager.getInstance().getmDaoSession()
                .getMeetParticipantDao().save(participant);
    }

    /**
     * Returns every participant stored under this meet id, with no ordering.
     */
    public static List<MeetParticipant> queryParticipantByMeetID(String meetID) {
        QueryBuilder<MeetParticipant> builder = GreenDaoDBmanager
                .getInstance().getmDaoSession()
                .getMeetParticipantDao().queryBuilder();
        builder.where(MeetParticipantDao.Properties.MMeetId.eq(meetID));
        return builder.list();
    }

}
