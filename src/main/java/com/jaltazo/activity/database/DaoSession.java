/*
 * Builds one ScanVoDao per session from the master's config map, then registers it so that the
 * session's generic calls for ScanVo objects reach it.
 */
package com.jaltazo.activity.database;

import com.jaltazo.activity.bean.ScanVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the schema: holds the DAO of each entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig scanVoDaoConfig;
    private final ScanVoDao scanVoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope belongs to it alone and is not shared with
        // other sessions of the same master. The entry exists because the DaoMaster constructor
        // registers ScanVoDao.
        scanVoDaoConfig = daoConfigMap.get(ScanVoDao.class).clone();
        scanVoDaoConfig.initIdentityScope(type);

        scanVoDao = new ScanVoDao(scanVoDaoConfig, this);

        // Keyed by the entity class, so AbstractDaoSession's generic insert, load and delete
        // methods find this DAO for ScanVo objects.
        registerDao(ScanVo.class, scanVoDao);
    }

    public ScanVoDao getScanVoDao() {
        return scanVoDao;
    }
}
