/*
 * Plain Entity holding a row id and an update timestamp. Both start at 0, which EntityDao.save
 * reads as a row not yet inserted.
 */
package jp.co.draratro.smarttrainer.platform.database;

public class DefaultEntity implements Entity {
    private long id;

    private long updateDate;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getUpdateDate() {
        return updateDate;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
