/*
 * Gives each unit of work its own DAO instances for the two tables. The constructor builds a
 * per-session DaoConfig from each entry the master registered and sets its identity scope to the
 * requested type. It then creates the DAOs and registers them by entity class, so the base session
 * can route entity calls to the right DAO. clear() empties both identity scopes without touching
 * the database.
 */
package com.huawei.hms.audioeditor.sdk.store.database.dao;

import config.DaoConfig;

import com.huawei.hms.audioeditor.sdk.store.database.bean.materials.MaterialsCutContentBean;
import com.huawei.hms.audioeditor.sdk.store.database.bean.project.HaeProjectBean;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

import database.Database;

import identityscope.IdentityScope;
import identityscope.IdentityScopeType;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

@KeepOriginal
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept so clear() can reach each DAO's identity scope.
     */
    private final DaoConfig materialsCutContentBeanDaoConfig;
    private final DaoConfig haeProjectBeanDaoConfig;

    private final MaterialsCutContentBeanDao materialsCutContentBeanDao;
    private final HaeProjectBeanDao haeProjectBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold this DAO class, which DaoMaster's constructor registers.
        materialsCutContentBeanDaoConfig = new DaoConfig(daoConfigMap.get(MaterialsCutContentBeanDao.class));
        materialsCutContentBeanDaoConfig.initIdentityScope(type);

        haeProjectBeanDaoConfig = new DaoConfig(daoConfigMap.get(HaeProjectBeanDao.class));
        haeProjectBeanDaoConfig.initIdentityScope(type);

        // Each DAO gets the session config built just above and this session as its owner.
        materialsCutContentBeanDao = new MaterialsCutContentBeanDao(materialsCutContentBeanDaoConfig, this);
        haeProjectBeanDao = new HaeProjectBeanDao(haeProjectBeanDaoConfig, this);

        registerDao(MaterialsCutContentBean.class, materialsCutContentBeanDao);
        registerDao(HaeProjectBean.class, haeProjectBeanDao);
    }
    
    /**
     * Only drops the cached entities held by the scopes; rows stay in the database, and a scope
     * that is null is skipped.
     */
    public void clear() {
        IdentityScope materialsScope = materialsCutContentBeanDaoConfig.identityScope;
        if (materialsScope != null) {
            materialsScope.clear();
        }
        IdentityScope projectScope = haeProjectBeanDaoConfig.identityScope;
        if (projectScope != null) {
            projectScope.clear();
        }
    }

    public HaeProjectBeanDao getHaeProjectBeanDao() {
        return haeProjectBeanDao;
    }

    public MaterialsCutContentBeanDao getMaterialsCutContentBeanDao() {
        return materialsCutContentBeanDao;
    }

}
