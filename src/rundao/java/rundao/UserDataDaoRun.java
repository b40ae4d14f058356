/*
 * Adds the EditCardSortData entity, which stores each card's first sort position, current sort
 * position, type and visibility for one sub-user.
 */
package rundao;

import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class UserDataDaoRun {
    protected void init(Schema schema) {
        initEditCardSort(schema);
    }


    /**
     * APP个人数据卡片排序表
     */
    protected void initEditCardSort(Schema schema) {
        Entity entity = schema.addEntity("EditCardSortData");
        // Gives this entity a long id as its primary key, unlike the string keys used by the other
        // entities.
        entity.addIdProperty();
        entity.addLongProperty("subUserId");
        entity.addIntProperty("initSort");
        entity.addIntProperty("sort");
        entity.addIntProperty("type");
        entity.addIntProperty("showStatus");
    }
}
