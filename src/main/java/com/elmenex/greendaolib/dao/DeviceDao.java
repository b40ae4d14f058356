/*
 * Maps Device objects to rows of the DEVICE table for greenDAO's AbstractDao, keyed by the text
 * column DEVICE_ID. Properties fixes each field's ordinal, Java name and column name. createTable
 * lists the columns in that same order, bindValues writes them to statement slots ordinal + 1, and
 * the readEntity overloads read them from cursor columns offset + ordinal. Every field except the
 * key is nullable: nulls are written by leaving a slot unbound after clearBindings and are read
 * back through isNull checks. A field change must be made in Properties, createTable, both
 * bindValues overloads and both readEntity overloads at once, because they match only by position.
 */
package com.elmenex.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import com.elmenex.greendaolib.bean.Device;

/** 
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, String> {

    /**
     * Table name as created by createTable; the SQL in this class repeats it as a literal rather
     * than reading this constant, so the two must be changed together.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set to match the PRIMARY KEY clause in createTable;
         * it is the column readKey reads, and the only one bound and read without a null check.
         */
        public final static Property DeviceId = new Property(0, String.class, "deviceId", true, "DEVICE_ID");
        public final static Property DeviceName = new Property(1, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property ProductId = new Property(4, String.class, "productId", false, "PRODUCT_ID");
        public final static Property TypeId = new Property(5, String.class, "typeId", false, "TYPE_ID");
        public final static Property ClientId = new Property(6, String.class, "clientId", false, "CLIENT_ID");
        public final static Property ModelId = new Property(7, String.class, "modelId", false, "MODEL_ID");
        public final static Property ExtensionId = new Property(8, String.class, "extensionId", false, "EXTENSION_ID");
        public final static Property ModelNumber = new Property(9, String.class, "modelNumber", false, "MODEL_NUMBER");
        public final static Property VersionHw = new Property(10, String.class, "versionHw", false, "VERSION_HW");
        public final static Property VersionFw = new Property(11, String.class, "versionFw", false, "VERSION_FW");
        public final static Property VersionSw = new Property(12, String.class, "versionSw", false, "VERSION_SW");
        /**
         * Long fields map to INTEGER columns and are bound with bindLong; the column keeps the
         * spelling FIST_BIND_TIME, so queries must use it exactly as written.
         */
        public final static Property FistBindTime = new Property(13, Long.class, "fistBindTime", false, "FIST_BIND_TIME");
        public final static Property LastBindTime = new Property(14, Long.class, "lastBindTime", false, "LAST_BIND_TIME");
        public final static Property SupportUnitList = new Property(15, String.class, "supportUnitList", false, "SUPPORT_UNIT_LIST");
        /**
         * Integer fields also map to INTEGER columns; they are widened to long when bound and read
         * back with getInt.
         */
        public final static Property Unit1 = new Property(16, Integer.class, "unit1", false, "UNIT1");
        public final static Property Unit2 = new Property(17, Integer.class, "unit2", false, "UNIT2");
        public final static Property Unit3 = new Property(18, Integer.class, "unit3", false, "UNIT3");
        /**
         * Highest ordinal, 19, which is why bindValues ends at slot 20 and readEntity ends at
         * offset + 19.
         */
        public final static Property DeviceConf = new Property(19, String.class, "deviceConf", false, "DEVICE_CONF");
    }


    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the DaoSession to AbstractDao.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DEVICE" (...),
        // so running it against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals noted at the end of each line; the key
        // is TEXT PRIMARY KEY NOT NULL UNIQUE and every other column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"DEVICE_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: deviceId
                "\"DEVICE_NAME\" TEXT," + // 1: deviceName
                "\"MAC\" TEXT," + // 2: mac
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"PRODUCT_ID\" TEXT," + // 4: productId
                "\"TYPE_ID\" TEXT," + // 5: typeId
                "\"CLIENT_ID\" TEXT," + // 6: clientId
                "\"MODEL_ID\" TEXT," + // 7: modelId
                "\"EXTENSION_ID\" TEXT," + // 8: extensionId
                "\"MODEL_NUMBER\" TEXT," + // 9: modelNumber
                "\"VERSION_HW\" TEXT," + // 10: versionHw
                "\"VERSION_FW\" TEXT," + // 11: versionFw
                "\"VERSION_SW\" TEXT," + // 12: versionSw
                "\"FIST_BIND_TIME\" INTEGER," + // 13: fistBindTime
                "\"LAST_BIND_TIME\" INTEGER," + // 14: lastBindTime
                "\"SUPPORT_UNIT_LIST\" TEXT," + // 15: supportUnitList
                "\"UNIT1\" INTEGER," + // 16: unit1
                "\"UNIT2\" INTEGER," + // 17: unit2
                "\"UNIT3\" INTEGER," + // 18: unit3
                "\"DEVICE_CONF\" TEXT);"); // 19: deviceConf
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "DEVICE", which tolerates a missing
        // table; with false, dropping an absent table is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through greenDAO's database abstraction; bind slots are
     * 1-based, so the property with ordinal n goes to slot n + 1, for example mac (ordinal 2) to
     * slot 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Clearing first makes every slot NULL, so a skipped null field is stored as NULL instead
        // of keeping a value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        // The key is bound without a null check, so deviceId must be set before the entity is
        // written.
        stmt.bindString(1, entity.getDeviceId());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(5, productId);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(6, typeId);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(7, clientId);
        }
 
        String modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindString(8, modelId);
        }
 
        String extensionId = entity.getExtensionId();
        if (extensionId != null) {
            stmt.bindString(9, extensionId);
        }
 
        String modelNumber = entity.getModelNumber();
        if (modelNumber != null) {
            stmt.bindString(10, modelNumber);
        }
 
        String versionHw = entity.getVersionHw();
        if (versionHw != null) {
            stmt.bindString(11, versionHw);
        }
 
        String versionFw = entity.getVersionFw();
        if (versionFw != null) {
            stmt.bindString(12, versionFw);
        }
 
        String versionSw = entity.getVersionSw();
        if (versionSw != null) {
            stmt.bindString(13, versionSw);
        }
 
        // The Long is unboxed into bindLong only after the null check; unboxing a null would throw
        // a NullPointerException.
        Long fistBindTime = entity.getFistBindTime();
        if (fistBindTime != null) {
            stmt.bindLong(14, fistBindTime);
        }
 
        Long lastBindTime = entity.getLastBindTime();
        if (lastBindTime != null) {
            stmt.bindLong(15, lastBindTime);
        }
 
        String supportUnitList = entity.getSupportUnitList();
        if (supportUnitList != null) {
            stmt.bindString(16, supportUnitList);
        }
 
        // Integer values are unboxed and widened to long for bindLong, which stores them unchanged
        // in the INTEGER column.
        Integer unit1 = entity.getUnit1();
        if (unit1 != null) {
            stmt.bindLong(17, unit1);
        }
 
        Integer unit2 = entity.getUnit2();
        if (unit2 != null) {
            stmt.bindLong(18, unit2);
        }
 
        Integer unit3 = entity.getUnit3();
        if (unit3 != null) {
            stmt.bindLong(19, unit3);
        }
 
        String deviceConf = entity.getDeviceConf();
        if (deviceConf != null) {
            stmt.bindString(20, deviceConf);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; both
     * overloads must keep identical slot numbers and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        // SQLiteStatement.bindString throws IllegalArgumentException for a null value, so a Device
        // with a null deviceId fails here.
        stmt.bindString(1, entity.getDeviceId());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(5, productId);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(6, typeId);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(7, clientId);
        }
 
        String modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindString(8, modelId);
        }
 
        String extensionId = entity.getExtensionId();
        if (extensionId != null) {
            stmt.bindString(9, extensionId);
        }
 
        String modelNumber = entity.getModelNumber();
        if (modelNumber != null) {
            stmt.bindString(10, modelNumber);
        }
 
        String versionHw = entity.getVersionHw();
        if (versionHw != null) {
            stmt.bindString(11, versionHw);
        }
 
        String versionFw = entity.getVersionFw();
        if (versionFw != null) {
            stmt.bindString(12, versionFw);
        }
 
        String versionSw = entity.getVersionSw();
        if (versionSw != null) {
            stmt.bindString(13, versionSw);
        }
 
        Long fistBindTime = entity.getFistBindTime();
        if (fistBindTime != null) {
            stmt.bindLong(14, fistBindTime);
        }
 
        Long lastBindTime = entity.getLastBindTime();
        if (lastBindTime != null) {
            stmt.bindLong(15, lastBindTime);
        }
 
        String supportUnitList = entity.getSupportUnitList();
        if (supportUnitList != null) {
            stmt.bindString(16, supportUnitList);
        }
 
        Integer unit1 = entity.getUnit1();
        if (unit1 != null) {
            stmt.bindLong(17, unit1);
        }
 
        Integer unit2 = entity.getUnit2();
        if (unit2 != null) {
            stmt.bindLong(18, unit2);
        }
 
        Integer unit3 = entity.getUnit3();
        if (unit3 != null) {
            stmt.bindLong(19, unit3);
        }
 
        String deviceConf = entity.getDeviceConf();
        if (deviceConf != null) {
            stmt.bindString(20, deviceConf);
        }
    }

    /**
     * The key is the caller-supplied text deviceId, not SQLite's rowid, so the rowId from the
     * insert is ignored and the existing key is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(Device entity, long rowId) {
        return entity.getDeviceId();
    }
    
    /**
     * Returns null for a null entity instead of throwing; otherwise it returns the deviceId as it
     * is currently held on the object.
     */
    @Override
    public String getKey(Device entity) {
        if(entity != null) {
            return entity.getDeviceId();
        } else {
            return null;
        }
    }

    /**
     * Always throws, so any caller asking whether a Device has a key gets an exception; comparing
     * getKey with null gives that answer instead.
     */
    @Override
    public boolean hasKey(Device entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true declares that an existing Device can be refilled in place, which the
     * three-argument readEntity does through the setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Reads only the key column at offset: with offset 0 that is column 0, and if the DEVICE
     * columns start at position 5 of a wider cursor, it is column 5.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so they must stay in the order the Device constructor takes
        // them, which here follows the Properties ordinals; each nullable column goes through
        // isNull so that SQL NULL becomes Java null rather than a converted value such as 0.
        Device entity = new Device(
            cursor.getString(offset + 0), // deviceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // typeId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clientId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // modelId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extensionId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // modelNumber
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // versionHw
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // versionFw
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // versionSw
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // fistBindTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // lastBindTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // supportUnitList
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // unit1
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // unit2
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // unit3
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // deviceConf
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Overwrites every field of an existing instance, including the key, so any field that is
        // NULL in the row is reset to null rather than left as it was.
        entity.setDeviceId(cursor.getString(offset + 0));
        entity.setDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTypeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClientId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModelId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtensionId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setModelNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersionHw(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVersionFw(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVersionSw(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFistBindTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setLastBindTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setSupportUnitList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUnit1(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setUnit2(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setUnit3(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDeviceConf(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
}
