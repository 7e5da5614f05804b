/*
 * Initialises the meeting history database for account "42" and inserts two rows. It clears the
 * session cache so that reads come from the table, then checks a query ordered by MTime
 * descending. A lookup of one row by meeting id confirms its fields, including a null participant,
 * and the singleton is destroyed at the end.
 */
package com.mobile.cc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mobile.cc.database.bean.MeetHistoryBean;
import com.mobile.cc.database.dao.MeetHistoryBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The per-account meeting history store: DaoMaster creates the tables, rows come back column for column. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GreenDaoDBmanagerTest {
    @Test
    public void storesMeetHistoryAndReadsItBackNewestFirst() {
        GreenDaoDBmanager.init(RuntimeEnvironment.getApplication(), "42");
        MeetHistoryBeanDao dao = GreenDaoDBmanager.getInstance().getmDaoSession().getMeetHistoryBeanDao();
        dao.insert(new MeetHistoryBean("m1", "Weekly", 2, 1, 1000L, null));
        dao.insert(new MeetHistoryBean("m2", "Review", 1, 0, 2000L, "alice"));
        // Without clearing, the session's identity scope could hand back the very objects
        // inserted, and the columns' round trip would go unchecked.
        GreenDaoDBmanager.getInstance().getmDaoSession().clear(); // read the rows, not the cached entities

        // m2 has time 2000 and m1 has 1000, so descending order puts m2 first.
        List<MeetHistoryBean> meets = dao.queryBuilder().orderDesc(MeetHistoryBeanDao.Properties.MTime).list();
        assertEquals("m2", meets.get(0).getMMeetID());
        assertEquals("alice", meets.get(0).getMParticipator());
        // unique() returns the single row whose meeting id is m1.
        MeetHistoryBean first = dao.queryBuilder().where(MeetHistoryBeanDao.Properties.MMeetID.eq("m1")).build().unique();
        assertEquals("Weekly", first.getMMeetName());
        assertEquals(2, first.getStatus());
        assertNull(first.getMParticipator());
        GreenDaoDBmanager.getInstance().destory();
    }
}
