/*
 * Maps ThermometerRecord objects to rows of the THERMOMETER_RECORD table for greenDAO, keyed by
 * the text column ID. Properties, createTable, both bindValues overloads and both readEntity
 * overloads address the columns by the same positions, ordinals 0 through 11, so a field must be
 * changed in all of them together. unit is the only field held as a primitive int: its column is
 * NOT NULL, it is always bound, and it is read without a null check. Every other non-key field is
 * nullable and goes through the clearBindings and isNull pattern.
 */
package com.elmenex.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import com.elmenex.greendaolib.bean.ThermometerRecord;

/** 
 * DAO for table "THERMOMETER_RECORD".
*/
public class ThermometerRecordDao extends AbstractDao<ThermometerRecord, String> {

    /**
     * Matches the literal table name used in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "THERMOMETER_RECORD";

    /**
     * Properties of entity ThermometerRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Text primary key at ordinal 0, used by readKey, getKey and updateKeyAfterInsert;
         * DEVICE_ID at ordinal 2 is an ordinary nullable column here, with no foreign-key
         * constraint in createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TempId = new Property(1, Long.class, "tempId", false, "TEMP_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property TempC = new Property(3, Integer.class, "tempC", false, "TEMP_C");
        public final static Property TempF = new Property(4, Integer.class, "tempF", false, "TEMP_F");
        public final static Property RecordTime = new Property(5, Long.class, "recordTime", false, "RECORD_TIME");
        /**
         * Declared with primitive int.class, in line with the NOT NULL constraint on UNIT in
         * createTable and with the unconditional bind and read of this field.
         */
        public final static Property Unit = new Property(6, int.class, "unit", false, "UNIT");
        public final static Property Scale = new Property(7, Integer.class, "scale", false, "SCALE");
        public final static Property Source = new Property(8, Integer.class, "source", false, "SOURCE");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property UpdateTime = new Property(10, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CreateTime = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
    }


    public ThermometerRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ThermometerRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIT is the only non-key column declared NOT NULL, so an insert must always supply it;
        // this DAO binds it for every record.
        db.execSQL("CREATE TABLE " + constraint + "\"THERMOMETER_RECORD\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"TEMP_ID\" INTEGER," + // 1: tempId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"TEMP_C\" INTEGER," + // 3: tempC
                "\"TEMP_F\" INTEGER," + // 4: tempF
                "\"RECORD_TIME\" INTEGER," + // 5: recordTime
                "\"UNIT\" INTEGER NOT NULL ," + // 6: unit
                "\"SCALE\" INTEGER," + // 7: scale
                "\"SOURCE\" INTEGER," + // 8: source
                "\"REMARK\" TEXT," + // 9: remark
                "\"UPDATE_TIME\" INTEGER," + // 10: updateTime
                "\"CREATE_TIME\" INTEGER);"); // 11: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THERMOMETER_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThermometerRecord entity) {
        // Clears earlier values so that each nullable field left unbound is written as NULL, not
        // as a value from a previous row on the same statement.
        stmt.clearBindings();
 
        // The key is bound unconditionally, so the id has to be set before the record is written.
        stmt.bindString(1, entity.getId());
 
        Long tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindLong(2, tempId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
 
        Integer tempC = entity.getTempC();
        if (tempC != null) {
            stmt.bindLong(4, tempC);
        }
 
        Integer tempF = entity.getTempF();
        if (tempF != null) {
            stmt.bindLong(5, tempF);
        }
 
        Long recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(6, recordTime);
        }
        // No null check, because getUnit yields a primitive int; slot 7 is therefore bound on
        // every call.
        stmt.bindLong(7, entity.getUnit());
 
        Integer scale = entity.getScale();
        if (scale != null) {
            stmt.bindLong(8, scale);
        }
 
        Integer source = entity.getSource();
        if (source != null) {
            stmt.bindLong(9, source);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; the slot numbers
     * must stay the same in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThermometerRecord entity) {
        stmt.clearBindings();
 
        // SQLiteStatement.bindString throws IllegalArgumentException on null, so a record with a
        // null id fails here.
        stmt.bindString(1, entity.getId());
 
        Long tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindLong(2, tempId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
 
        Integer tempC = entity.getTempC();
        if (tempC != null) {
            stmt.bindLong(4, tempC);
        }
 
        Integer tempF = entity.getTempF();
        if (tempF != null) {
            stmt.bindLong(5, tempF);
        }
 
        Long recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(6, recordTime);
        }
        stmt.bindLong(7, entity.getUnit());
 
        Integer scale = entity.getScale();
        if (scale != null) {
            stmt.bindLong(8, scale);
        }
 
        Integer source = entity.getSource();
        if (source != null) {
            stmt.bindLong(9, source);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
    }

    /**
     * The text id is chosen by the caller, so the SQLite rowId is not used and the key is returned
     * as it was already set.
     */
    @Override
    protected final String updateKeyAfterInsert(ThermometerRecord entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(ThermometerRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Always throws UnsupportedOperationException; comparing getKey with null tells whether a
     * record has an id.
     */
    @Override
    public boolean hasKey(ThermometerRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * offset is the cursor position of the ID column; for a query whose THERMOMETER_RECORD columns
     * start at 0, the key is column 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThermometerRecord readEntity(Cursor cursor, int offset) {
        // Arguments are positional and follow the ordinals; unit at offset + 6 is read with getInt
        // directly, relying on the NOT NULL column, while the other fields map SQL NULL to Java
        // null.
        ThermometerRecord entity = new ThermometerRecord(
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tempId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // tempC
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tempF
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // recordTime
            cursor.getInt(offset + 6), // unit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // scale
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // source
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // updateTime
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThermometerRecord entity, int offset) {
        // Refreshes an existing instance field by field, overwriting the id as well and setting
        // null wherever the row holds NULL.
        entity.setId(cursor.getString(offset + 0));
        entity.setTempId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTempC(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTempF(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRecordTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUnit(cursor.getInt(offset + 6));
        entity.setScale(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
}
