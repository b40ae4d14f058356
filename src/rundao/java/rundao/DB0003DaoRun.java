/*
 * Adds the ThermometerRecord entity to a greenDAO generator schema; the generator's main method
 * calls init before writing any code.
 */
package rundao;

import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class DB0003DaoRun {
    protected void init(Schema schema) {
        initThermometerRecordHistory(schema);
    }


    /**
     * 体温记录
     */
    private void initThermometerRecordHistory(Schema schema) {
        Entity entity = schema.addEntity("ThermometerRecord");
        // Records are keyed by a string id, which is required and unique.
        entity.addStringProperty("id").notNull().primaryKey().unique();
        entity.addLongProperty("tempId");
        entity.addStringProperty("deviceId");
        // Each reading is kept as an int in both Celsius and Fahrenheit.
        entity.addIntProperty("tempC");
        entity.addIntProperty("tempF");
        entity.addLongProperty("recordTime");
        // unit is the only required column besides id.
        entity.addIntProperty("unit").notNull();
        entity.addIntProperty("scale");
        entity.addIntProperty("source");
        entity.addStringProperty("remark");
        entity.addLongProperty("updateTime");
        entity.addLongProperty("createTime");
    }
}
