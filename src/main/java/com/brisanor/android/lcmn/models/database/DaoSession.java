/*
 * Builds one unit of work over the database. For each of the ten entity types it clones the shared
 * DaoConfig, gives the clone its own identity scope, creates the DAO on it and registers the DAO
 * under its entity class. Because of the clones, caches of different sessions stay apart and the
 * master's configs are left untouched. Entities reach their DAO through the getters here when
 * attachDaoSession is called. The base session's generic methods find a DAO through the entity
 * class registered in the constructor.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** 
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one carries the identity scope set in the
     * constructor.
     */
    private final DaoConfig basicSyncEntityConfig;
    private final DaoConfig applicationConfigurationConfig;
    private final DaoConfig deviceConfig;
    private final DaoConfig keywordConfig;
    private final DaoConfig priceConfig;
    private final DaoConfig publicationConfig;
    private final DaoConfig publicationPreviewConfig;
    private final DaoConfig subscriptionConfig;
    private final DaoConfig subscriptionIntervalConfig;
    private final DaoConfig titleConfig;

    /**
     * One DAO per entity type, all sharing this session and the same database.
     */
    private final BasicSyncEntityDao basicSyncEntityDao;
    private final ApplicationConfigurationDao applicationConfigurationDao;
    private final DeviceDao deviceDao;
    private final KeywordDao keywordDao;
    private final PriceDao priceDao;
    private final PublicationDao publicationDao;
    private final PublicationPreviewDao publicationPreviewDao;
    private final SubscriptionDao subscriptionDao;
    private final SubscriptionIntervalDao subscriptionIntervalDao;
    private final TitleDao titleDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master did not register, and clone then throws
        // NullPointerException, so every class listed here must be registered in DaoMaster.
        basicSyncEntityConfig = daoConfigMap.get(BasicSyncEntityDao.class).clone();
        // Scope type Session keeps one object per key for this session, while type None keeps no
        // cache.
        basicSyncEntityConfig.initIdentityScope(type);

        applicationConfigurationConfig = daoConfigMap.get(ApplicationConfigurationDao.class).clone();
        applicationConfigurationConfig.initIdentityScope(type);

        deviceConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceConfig.initIdentityScope(type);

        keywordConfig = daoConfigMap.get(KeywordDao.class).clone();
        keywordConfig.initIdentityScope(type);

        priceConfig = daoConfigMap.get(PriceDao.class).clone();
        priceConfig.initIdentityScope(type);

        publicationConfig = daoConfigMap.get(PublicationDao.class).clone();
        publicationConfig.initIdentityScope(type);

        publicationPreviewConfig = daoConfigMap.get(PublicationPreviewDao.class).clone();
        publicationPreviewConfig.initIdentityScope(type);

        subscriptionConfig = daoConfigMap.get(SubscriptionDao.class).clone();
        subscriptionConfig.initIdentityScope(type);

        subscriptionIntervalConfig = daoConfigMap.get(SubscriptionIntervalDao.class).clone();
        subscriptionIntervalConfig.initIdentityScope(type);

        titleConfig = daoConfigMap.get(TitleDao.class).clone();
        titleConfig.initIdentityScope(type);

        // DAOs are built only after all configs are ready; each is bound to its own config and to
        // this session.
        basicSyncEntityDao = new BasicSyncEntityDao(basicSyncEntityConfig, this);
        applicationConfigurationDao = new ApplicationConfigurationDao(applicationConfigurationConfig, this);
        deviceDao = new DeviceDao(deviceConfig, this);
        keywordDao = new KeywordDao(keywordConfig, this);
        priceDao = new PriceDao(priceConfig, this);
        publicationDao = new PublicationDao(publicationConfig, this);
        publicationPreviewDao = new PublicationPreviewDao(publicationPreviewConfig, this);
        subscriptionDao = new SubscriptionDao(subscriptionConfig, this);
        subscriptionIntervalDao = new SubscriptionIntervalDao(subscriptionIntervalConfig, this);
        titleDao = new TitleDao(titleConfig, this);

        // Maps each entity class to its DAO, which the base class uses to pick the DAO for calls
        // given only an entity or its class.
        registerDao(BasicSyncEntity.class, basicSyncEntityDao);
        registerDao(ApplicationConfiguration.class, applicationConfigurationDao);
        registerDao(Device.class, deviceDao);
        registerDao(Keyword.class, keywordDao);
        registerDao(Price.class, priceDao);
        registerDao(Publication.class, publicationDao);
        registerDao(PublicationPreview.class, publicationPreviewDao);
        registerDao(Subscription.class, subscriptionDao);
        registerDao(SubscriptionInterval.class, subscriptionIntervalDao);
        registerDao(Title.class, titleDao);
    }
    
    public ApplicationConfigurationDao getApplicationConfigurationDao() {
        return applicationConfigurationDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    /**
     * Entities such as Keyword read their DAO through these getters when a session is attached;
     * SubscriptionInterval also uses getSubscriptionDao to load its linked row.
     */
    public KeywordDao getKeywordDao() {
        return keywordDao;
    }

    public PriceDao getPriceDao() {
        return priceDao;
    }

    public PublicationDao getPublicationDao() {
        return publicationDao;
    }

    public PublicationPreviewDao getPublicationPreviewDao() {
        return publicationPreviewDao;
    }

    public SubscriptionDao getSubscriptionDao() {
        return subscriptionDao;
    }

    public SubscriptionIntervalDao getSubscriptionIntervalDao() {
        return subscriptionIntervalDao;
    }

    public TitleDao getTitleDao() {
        return titleDao;
    }

}
