/*
 * Singleton facade over a single greenDAO session that reads and writes the user and device tables
 * and hands out a cached thermometer helper. init must run once, usually with an application
 * context, before getInstance returns anything other than null. The constructor opens the session
 * and takes the user and device DAOs from it, and each table method then calls one of those DAOs.
 * getTemp builds its helper from the same session and keeps it in dbHelperMap, so all callers
 * share one helper. Several reads call detachAll first, so they return rows as stored rather than
 * cached objects changed in memory.
 */
package com.elmenex.greendaolib.db;

import android.content.Context;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.bean.User;
import com.elmenex.greendaolib.config.DBConfig;
import com.elmenex.greendaolib.dao.DaoMaster;
import com.elmenex.greendaolib.dao.DaoSession;
import com.elmenex.greendaolib.dao.DeviceDao;
import com.elmenex.greendaolib.dao.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class DBHelper {

    //匿名设备的id
    public static final long NO_SHARE_DEVICE_ID = 0;
    private Context mContext;
    private DaoSession mDaoSession;
    private DeviceDao mDeviceDao;
    private UserDao mUserDao;

    /**
     * Keyed by helper class name, so each helper type is built once and reused on later calls.
     */
    private Map<String, BaseDBHelper> dbHelperMap = new HashMap<>();


    /**
     * Volatile so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    private volatile static DBHelper instance = null;

    /**
     * Private so that only init can create the instance. The QueryBuilder logging flags are
     * static, so turning them off here affects every query in the process.
     */
    private DBHelper(Context context) {
        mContext = context;
        mDaoSession = getDaoSession(context);
        mDeviceDao = mDaoSession.getDeviceDao();
        mUserDao = mDaoSession.getUserDao();
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Returns null until init has run.
     */
    public static DBHelper getInstance() {
        return instance;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances. Later calls are ignored, even with a different context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
    }


    /**
     * 获取DaoSession
     *
     * @return
     */
    private DaoSession getDaoSession(Context context) {
        return DaoMaster.newDevSession(context, DBConfig.DB_NAME);
    }


    /**************************          用户表操作           ******************************/

    /**
     * 添加数据  用户
     *
     * @param user
     */
    public void addUser(User user) {
        if (mUserDao != null) {
            // A user whose key already exists overwrites the stored row instead of failing.
            mUserDao.insertOrReplace(user);
        }
    }

    /**
     * 添加数据集 用户
     *
     * @param user
     */
    public void addUser(List<User> user) {
        if (mUserDao != null) {
            // The whole list is written in one transaction, so all rows are written or none are.
            mUserDao.insertOrReplaceInTx(user);
        }
    }

    /**
     * 删除数据   用户
     *
     * @param user
     */
    public void deleteUser(User user) {
        if (mUserDao != null) {
            mUserDao.delete(user);
        }
    }

    /**
     * 删除所有的数据   用户
     */
    public void deleteAllUser() {
        if (mUserDao != null) {
            mUserDao.deleteAll();
        }
    }

    /**
     * 查询数据  用户
     *
     * @return
     */
    public User getUser() {

        // Returns the first row in table order, or null when the table is empty.
        List<User> userList = mUserDao.queryBuilder().list();

        if (!userList.isEmpty()) {
            return userList.get(0);
        }
        return null;
    }

    /**
     * 查询数据集合 用户
     *
     * @return
     */
    public List<User> getUserList() {
        List<User> list = null;
        if (mUserDao != null) {
            // Clears the identity scope, so the list holds fresh objects read from the database.
            // Returns null, not an empty list, when the DAO is null.
            mUserDao.detachAll();
            list = mUserDao.queryBuilder().list();
        }
        return list;
    }

    /**
     * 更新数据 用户
     *
     * @param user
     */
    public void updateUser(User user) {
        if (mUserDao != null) {
            // Matches the row by primary key.
            mUserDao.update(user);
        }
    }

    /**************************          用户表操作           ******************************/


    /**************************          设备表操作           ******************************/

    /**
     * 添加数据  设备
     *
     * @param device
     */
    public void addDevice(Device device) {
        if (mDeviceDao != null) {
            mDeviceDao.insertOrReplace(device);
        }
    }

    /**
     * 添加数据集 设备
     *
     * @param device
     */
    public void addDevice(List<Device> device) {
        if (mDeviceDao != null) {
            mDeviceDao.insertOrReplaceInTx(device);
        }
    }

    /**
     * 删除单个数据 设备
     *
     * @param device
     */
    public void deleteDevice(Device device) {
        if (mDeviceDao != null) {
            mDeviceDao.delete(device);
        }
    }

    /**
     * 删除单个数据 设备  判空处理
     *
     * @param device
     */
    public void deleteDevice(String device) {
        if (mDeviceDao != null) {
            // The bulk delete does not touch cached entities, so detachAll runs afterwards to keep
            // later loads from returning deleted devices out of the cache.
            mDeviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(device)).buildDelete().executeDeleteWithoutDetachingEntities();
            mDeviceDao.detachAll();
        }
    }

    /**
     * 删除所有的数据 设备
     */
    public void deleteAllDevice() {
        if (mDeviceDao != null) {
            mDeviceDao.deleteAll();
        }
    }

    /**
     * 根据id查询数据  设备
     *
     * @return
     */
    public Device getDevice(String id) {
        // A null id returns null without running a query.
        if (id == null) return null;
        Device device = null;
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> qb = mDeviceDao.queryBuilder();
            qb.where(DeviceDao.Properties.DeviceId.eq(id));
            try {
                // unique throws DaoException when more than one row matches. The fallback takes
                // the first of those rows, and if that also fails, it prints the original
                // exception and returns null.
                device = qb.unique();
            } catch (DaoException e) {
                try {
                    device = qb.list().get(0);
                } catch (Exception ignored) {
                    e.printStackTrace();
                }

            }
        }

        return device;
    }

    /**
     * 查询数据集合 设备
     *
     * @return
     */
    public List<Device> getDeviceList() {
        // Starts as an empty list, so a null DAO gives an empty result here, unlike getUserList.
        List<Device> list = new ArrayList<>();
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            list = mDeviceDao.queryBuilder().list();
        }
        return list;
    }

    /**
     * 根据mac查询数据  设备
     *
     * @return
     */
    public Device getDevice(String mac, String extra1, String extra2, String extra3) {
        Device device = null;
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> qb = mDeviceDao.queryBuilder();
            // Only mac filters the query; the three extra arguments are not read.
            qb.where(DeviceDao.Properties.Mac.eq(mac));
            try {
                device = qb.unique();
            } catch (DaoException e) {
                // More than one device with this mac returns the first one in list order.
                device = qb.list().get(0);
            }
        }
        return device;
    }

    /**
     * 获取设备的总数
     */
    public long getDeviceCount() {
        // Counts every row in the device table.
        return mDeviceDao.queryBuilder().count();
    }

    /**
     * 更新数据 设备
     *
     * @param device
     */
    public void updateDevice(Device device) {
        if (mDeviceDao != null) {
            mDeviceDao.update(device);
        }
    }


    /**************************          设备表操作           ******************************/




    /**************************          温度相关           ******************************/

    public DBThermometerHelper getTemp() {
        String name = DBThermometerHelper.class.getName();
        BaseDBHelper baseDBHelper = dbHelperMap.get(name);

        if (baseDBHelper == null) {
            // The helper wraps the thermometer DAO from the same session as the user and device
            // DAOs.
            baseDBHelper = new DBThermometerHelper(mDaoSession.getThermometerRecordDao());
            dbHelperMap.put(name, baseDBHelper);
        }

        return (DBThermometerHelper) baseDBHelper;
    }




    /**************************          特殊           ******************************/

    /**
     * 清空表中的所有数据
     */
    public void clean() {
        // Clears users and then devices; thermometer records are left in place.
        deleteAllUser();
        deleteAllDevice();
    }
}
