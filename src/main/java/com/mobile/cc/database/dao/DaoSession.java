package com.mobile.cc.database.dao;

import com.mobile.cc.database.bean.MeetHistoryBean;
import com.mobile.cc.database.bean.MeetParticipant;

import java.util.Map;

import o.a.b.c;
import o.a.b.j.a;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds one DAO per entity, built from the configs passed in.
 */
public class DaoSession extends c {

    private final a meetHistoryBeanDaoConfig;
    private final a meetParticipantDaoConfig;

    private final MeetHistoryBeanDao meetHistoryBeanDao;
    private final MeetParticipantDao meetParticipantDao;

    /**
     * daoConfigMap must contain entries for both DAO classes; a missing one makes get return null
     * and the clone call throw NullPointerException.
     */
    public DaoSession(o.a.b.h.a db, IdentityScopeType type, Map<Class<? extends o.a.b.a<?, ?>>, a>
            daoConfigMap) {
        super(db);

        meetHistoryBeanDaoConfig = daoConfigMap.get(MeetHistoryBeanDao.class).clone();
        meetHistoryBeanDaoConfig.e(type);
        meetParticipantDaoConfig = daoConfigMap.get(MeetParticipantDao.class).clone();
        meetParticipantDaoConfig.e(type);

        meetHistoryBeanDao = new MeetHistoryBeanDao(meetHistoryBeanDaoConfig, this);
        meetParticipantDao = new MeetParticipantDao(meetParticipantDaoConfig, this);

        // Each entity class is registered with the DAO built for it above.
        registerDao(MeetHistoryBean.class, meetHistoryBeanDao);
        registerDao(MeetParticipant.class, meetParticipantDao);

    }
    
    public void clear() {
        meetHistoryBeanDaoConfig.a();
        meetParticipantDaoConfig.a();
    }

    /**
     * Returns the same instance for the whole session.
     */
    public MeetHistoryBeanDao getMeetHistoryBeanDao() {
        return meetHistoryBeanDao;
    }

    public MeetParticipantDao getMeetParticipantDao() {
        return meetParticipantDao;
    }

}
