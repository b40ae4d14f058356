/*
 * Builds a greenDAO schema with version 1, entities in the bean package and DAOs in the dao
 * package, adds User, Device and ThermometerRecord, then writes the generated classes as source.
 * Run as a plain Java program: the schema must be complete before generateAll runs, because
 * generation reads every entity added so far.
 */
package rundao;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * 生成代码前，需要先添加在module添加一个java的module，生成的包名为当前module包名+dao
 * 例如，当前module包名为com.xxxxx.lib
 * 则生成的dao目录为com.xxxx.lib.dao
 * 另外更改GreenDao的版本，需要在当前module【libGreendao】下的build.gradle下修改
 */
public class MyDao {

    public static void main(String[] args) throws Exception {
        //设置当前module的项目版本，之后的版本更新需要递增，否者运行的时候会报错
        Schema schema = new Schema(1, "com.elmenex.greendaolib.bean");
        //设置dao文件的包名
        schema.setDefaultJavaPackageDao("com.elmenex.greendaolib.dao");
        //添加实体，并得到实体实例
        initUser(schema);
        initDevice(schema);
        // DB0003DaoRun adds its entities to the same schema before generation starts.
        new DB0003DaoRun().init(schema);
        //生成数据库文件到项目中
        new DaoGenerator().generateAll(schema, "libGreendao/src/main/java");
    }

    /**
     * 新增设备表
     */
    private static void initDevice(Schema schema) {
        Entity entity = schema.addEntity("Device");
        // Devices are keyed by deviceId, a required and unique string.
        entity.addStringProperty("deviceId").notNull().unique().primaryKey();
        entity.addStringProperty("deviceName");
        entity.addStringProperty("mac");
        entity.addStringProperty("iconUrl");
        entity.addStringProperty("productId");
        entity.addStringProperty("typeId");
        entity.addStringProperty("clientId");
        entity.addStringProperty("modelId");
        entity.addStringProperty("extensionId");
        entity.addStringProperty("modelNumber");
        entity.addStringProperty("versionHw");
        entity.addStringProperty("versionFw");
        entity.addStringProperty("versionSw");
        entity.addLongProperty("fistBindTime");
        entity.addLongProperty("lastBindTime");
        // The unit list is stored as one string, not as a relation to another table.
        entity.addStringProperty("supportUnitList");
        entity.addIntProperty("unit1");
        entity.addIntProperty("unit2");
        entity.addIntProperty("unit3");
        entity.addStringProperty("deviceConf");
    }

    private static void initUser(Schema schema) {
        Entity entity = schema.addEntity("User");
        // username is the user's primary key, so each username holds only one row.
        entity.addStringProperty("username").notNull().unique().primaryKey();
        entity.addStringProperty("avatarUrl");
        entity.addStringProperty("nickname");
        entity.addIntProperty("gender");
        entity.addStringProperty("birthday");

    }

}
