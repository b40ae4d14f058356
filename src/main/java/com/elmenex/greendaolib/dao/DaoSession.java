/*
 * Builds one database session that holds a data access object for each of three entity types. Each
 * object works on its own clone of a shared configuration, with an identity scope of the requested
 * type. The constructor clones and scopes each configuration, builds the access objects on those
 * clones, then registers each one under its entity class. clear empties all three scopes, and the
 * getters return the same instances for the session's whole life.
 */
package com.elmenex.greendaolib.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.bean.ThermometerRecord;
import com.elmenex.greendaolib.bean.User;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig deviceDaoConfig;
    private final DaoConfig thermometerRecordDaoConfig;
    private final DaoConfig userDaoConfig;

    private final DeviceDao deviceDao;
    private final ThermometerRecordDao thermometerRecordDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps each identity cache local to this session, so the shared map's entries are
        // left unchanged. A missing map key gives null, which throws here.
        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        thermometerRecordDaoConfig = daoConfigMap.get(ThermometerRecordDao.class).clone();
        thermometerRecordDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        deviceDao = new DeviceDao(deviceDaoConfig, this);
        thermometerRecordDao = new ThermometerRecordDao(thermometerRecordDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration ties each entity class to its access object, so the base session's generic
        // entity calls can look it up.
        registerDao(Device.class, deviceDao);
        registerDao(ThermometerRecord.class, thermometerRecordDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * This drops only the cached entity instances; the database rows are not affected.
     */
    public void clear() {
        deviceDaoConfig.clearIdentityScope();
        thermometerRecordDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public ThermometerRecordDao getThermometerRecordDao() {
        return thermometerRecordDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
