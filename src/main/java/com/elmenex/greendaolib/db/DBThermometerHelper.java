/*
 * Stores, deletes and queries thermometer records through one ThermometerRecordDao. Every keyed
 * write first sets the record id to deviceId + "_" + recordTime, so two records with the same
 * device and time share one row. updates and deletes find a row by that rebuilt id. Reads filter
 * by device, by createTime (which groups the rows of one measurement) or by TempId, and they list
 * newest recordTime first. The two deleteAllThermometerData methods and the createTime delete run
 * bulk SQL and skip the DAO's per-entity path.
 */
package com.elmenex.greendaolib.db;

import android.database.Cursor;

import com.elmenex.greendaolib.bean.ThermometerRecord;
import com.elmenex.greendaolib.dao.ThermometerRecordDao;
import com.elmenex.greendaolib.utils.DbLog;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 温度数据的实体辅助类
 */

public class DBThermometerHelper extends BaseDBHelper<ThermometerRecordDao> {

    /**
     * Hides the base TAG so log lines carry this class name.
     */
    private static String TAG = DBThermometerHelper.class.getName();


    public DBThermometerHelper(ThermometerRecordDao dbHelper) {
        super(dbHelper);
    }


    public void addThermometerData(ThermometerRecord record) {
        // For example, deviceId "A1" and recordTime 1700 give id "A1_1700". A null recordTime is
        // concatenated as the text "null", giving "A1_null".
        record.setId(record.getDeviceId() + "_" + record.getRecordTime());
        // Logs the value returned by insertOrReplace.
        long insertOrReplace = mDBHelper.insertOrReplace(record);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insertOrReplace);
    }

    public void addThermometerData(List<ThermometerRecord> records) {

        for (ThermometerRecord item : records) {
            // Ids are set on every record before the single transactional write, so duplicates
            // within the list collapse to one row.
            item.setId(item.getDeviceId() + "_" + item.getRecordTime());
        }
        DbLog.i(TAG, "DbHelper 添加从服务器下载数据到本地 ");
        mDBHelper.insertOrReplaceInTx(records);
    }

    public void updateThermometerDataId(ThermometerRecord record) {
        // The id is rebuilt from the current deviceId and recordTime, so changing either field
        // makes the update target a different row.
        record.setId(record.getDeviceId() + "_" + record.getRecordTime());
        DbLog.i(TAG, "DbHelper 更新数据 Id " + record.getTempId());
        mDBHelper.update(record);
    }

    /**
     * 删除多条温度数据
     *
     * @param records
     */
    public void deleteThermometerData(List<ThermometerRecord> records) {
        for (ThermometerRecord item : records) {
            // Deletion is by key, so ids are rebuilt first; records whose row does not exist
            // delete nothing.
            item.setId(item.getDeviceId() + "_" + item.getRecordTime());
        }
        mDBHelper.deleteInTx(records);
    }

    /**
     * 删除单条温度数据
     *
     * @param record
     */
    public void deleteThermometerData(ThermometerRecord record) {
        // A null recordTime means no single row can be keyed. Every row with this createTime and
        // deviceId is removed instead, and detachAll clears cached entities that the bulk delete
        // skipped.
        if (record.getRecordTime() == null) {
            // 只有createTime: 删除这次测量的全部数据
            mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.CreateTime.eq(record.getCreateTime()),
                    ThermometerRecordDao.Properties.DeviceId.eq(record.getDeviceId())).buildDelete().executeDeleteWithoutDetachingEntities();
            mDBHelper.detachAll();
            return;
        }
        record.setId(record.getDeviceId() + "_" + record.getRecordTime());
        mDBHelper.delete(record);
    }

    public void deleteAllThermometerData(String deviceId) {
        // The device id is bound as a parameter. The table name is a literal that has to match the
        // DAO's table, and cached entities are not detached.
        mDBHelper.getDatabase().execSQL("delete from THERMOMETER_RECORD where " +
                ThermometerRecordDao.Properties.DeviceId.columnName + " = ?", new Object[]{ deviceId });
    }

    /**
     * 删除所有的温度数据
     */
    public void deleteAllThermometerData() {
        // Removes every row in one statement without clearing cached entities.
        mDBHelper.queryBuilder()
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    public List<ThermometerRecord> getThermometerDataByDevice(String deviceId, int limit, int offset) {

        // Newest first, paged; for example, limit 20 with offset 40 returns the third page of 20.
        return mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ThermometerRecordDao.Properties.RecordTime).limit(limit).offset(offset).list();
    }

    public List<ThermometerRecord> getThermometerDataByDevice(String deviceId) {

        return mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ThermometerRecordDao.Properties.RecordTime).list();
    }

    public ThermometerRecord getThermometerLastData(String deviceId) {

        List<ThermometerRecord> list = mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ThermometerRecordDao.Properties.RecordTime).limit(1).list();

        // Returns null when the device has no records.
        if (!list.isEmpty()) return list.get(0);

        return null;
    }

    public List<ThermometerRecord> getThermometerData(int limit, int offset) {

        // Same paging as above, across all devices.
        return mDBHelper.queryBuilder().orderDesc(ThermometerRecordDao.Properties.RecordTime).limit(limit).offset(offset).list();
    }

    /**
     * 查询温度全部数据
     *
     * @return
     */
    public List<ThermometerRecord> getThermometerData() {

        return mDBHelper.queryBuilder().orderDesc(ThermometerRecordDao.Properties.RecordTime).list();
    }

    /**
     * 根据设备id查询温度数据
     *
     * @return
     */
    public List<ThermometerRecord> getThermometerData(String deviceId) {

        QueryBuilder<ThermometerRecord> qb = mDBHelper.queryBuilder();
        qb.where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId));

        return qb.orderDesc(ThermometerRecordDao.Properties.RecordTime).list();
    }

    /**
     * 按设备分组，每个设备拿最近的一条数据出来
     *
     * @param deviceIds
     * @return
     */
    public List<ThermometerRecord> getThermometerLastData(List<String> deviceIds) {
        QueryBuilder<ThermometerRecord> qb = mDBHelper.queryBuilder();
        // A correlated subquery keeps only rows whose recordTime equals that device's maximum,
        // where T is the alias greenDAO gives the main table. Two rows that tie on the maximum
        // both come back for one device.
        String recordTime = ThermometerRecordDao.Properties.RecordTime.columnName;
        String deviceId = ThermometerRecordDao.Properties.DeviceId.columnName;
        // 记录时间是该设备最大的记录时间
        qb.where(ThermometerRecordDao.Properties.DeviceId.in(deviceIds),
                new WhereCondition.StringCondition("T." + recordTime + " = (SELECT MAX(" + recordTime + ") FROM "
                        + ThermometerRecordDao.TABLENAME + " WHERE " + deviceId + " = T." + deviceId + ")"));
        qb.orderDesc(ThermometerRecordDao.Properties.RecordTime);
        return qb.list();
    }

    public ThermometerRecord getThermometerData(String deviceId, long createTime) {
        QueryBuilder<ThermometerRecord> qb = mDBHelper.queryBuilder();

        // A createTime of 0 drops the measurement filter and returns the device's newest record.
        if (createTime == 0) {
            List<ThermometerRecord> list = qb.where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                    .orderDesc(ThermometerRecordDao.Properties.RecordTime).limit(1).list();

            if (list != null && !list.isEmpty()) return list.get(0);

            return null;
        }
        List<ThermometerRecord> list = qb.where(ThermometerRecordDao.Properties.CreateTime.eq(createTime), ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ThermometerRecordDao.Properties.RecordTime).limit(1).list();
        // Returns the newest record of that measurement for the device, or null.
        return list.isEmpty() ? null : list.get(0);
    }


    public List<ThermometerRecord> getThermometerDataList(String deviceId, long createTime) {
        QueryBuilder<ThermometerRecord> qb = mDBHelper.queryBuilder();

        if (createTime == 0) {
            List<ThermometerRecord> list = qb.where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                    .orderDesc(ThermometerRecordDao.Properties.RecordTime).limit(1).list();

            // With createTime 0, the measurement of the newest record is used. If the device has
            // no records, the query still runs with createTime 0.
            if (!list.isEmpty()) createTime = list.get(0).getCreateTime();
        }
        return mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.CreateTime.eq(createTime), ThermometerRecordDao.Properties.DeviceId.eq(deviceId)).list();
    }


    public long getMaxByUser() {
        // Takes the largest TempId across all devices, not only one user's records; maxId stays 0
        // if the cursor has no row.
        Cursor cursor = mDBHelper.getDatabase().rawQuery("select max(" + ThermometerRecordDao.Properties.TempId.columnName + ") from THERMOMETER_RECORD",null);
        long maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        // The cursor is closed before returning, so it is not leaked.
        cursor.close();
        DbLog.i(TAG,"getMaxByUser maxId: " + maxId);
        return maxId;
    }

    public List<ThermometerRecord> getLocalData(String uid) {
        // Returns this device id's rows whose TempId is -1.
        return mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.TempId.eq(-1),ThermometerRecordDao.Properties.DeviceId.eq(uid)).list();
    }

    public ThermometerRecord getNewData(String uid) {
        List<ThermometerRecord> list = mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.DeviceId.eq(uid))
                .orderDesc(ThermometerRecordDao.Properties.RecordTime).limit(1).offset(0).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 匿名设备
     * @param uid
     * @return
     */
    public List<ThermometerRecord> getLocalDataDevice(long uid) {
        // Same filter as getLocalData, but the device id is given as a long and compared against
        // the DeviceId column.
        return mDBHelper.queryBuilder().where(ThermometerRecordDao.Properties.TempId.eq(-1),ThermometerRecordDao.Properties.DeviceId.eq(uid)).list();
    }
}
