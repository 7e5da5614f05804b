/*
 * Ties the two DAOs to one database connection. The constructor takes each DAO's config from the
 * map and clones it, so this session gets its own identity scope of the given type. It then builds
 * both DAOs and registers them by entity class, so the generic session methods can route an entity
 * to its DAO. clear empties both identity scopes.
 */
package com.mobile.cc.database.dao;

import com.mobile.cc.database.bean.MeetHistoryBean;
import com.mobile.cc.database.bean.MeetParticipant;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig meetHistoryBeanDaoConfig;
    private final DaoConfig meetParticipantDaoConfig;

    private final MeetHistoryBeanDao meetHistoryBeanDao;
    private final MeetParticipantDao meetParticipantDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the config shared in the map. If the map
        // lacks either DAO class, get returns null and the clone call throws.
        meetHistoryBeanDaoConfig = daoConfigMap.get(MeetHistoryBeanDao.class).clone();
        meetHistoryBeanDaoConfig.initIdentityScope(type);
        meetParticipantDaoConfig = daoConfigMap.get(MeetParticipantDao.class).clone();
        meetParticipantDaoConfig.initIdentityScope(type);

        meetHistoryBeanDao = new MeetHistoryBeanDao(meetHistoryBeanDaoConfig, this);
        meetParticipantDao = new MeetParticipantDao(meetParticipantDaoConfig, this);

        registerDao(MeetHistoryBean.class, meetHistoryBeanDao);
        registerDao(MeetParticipant.class, meetParticipantDao);

    }
    
    /**
     * After clearing, cached entity objects are no longer reused, and later loads build fresh
     * ones.
     */
    public void clear() {
        meetHistoryBeanDaoConfig.clearIdentityScope();
        meetParticipantDaoConfig.clearIdentityScope();
    }

    public MeetHistoryBeanDao getMeetHistoryBeanDao() {
        return meetHistoryBeanDao;
    }

    public MeetParticipantDao getMeetParticipantDao() {
        return meetParticipantDao;
    }

}
