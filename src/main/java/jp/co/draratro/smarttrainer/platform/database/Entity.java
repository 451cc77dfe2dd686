/*
 * Contract for stored rows: a numeric row id and an update timestamp.
 */
package jp.co.draratro.smarttrainer.platform.database;

public interface Entity {
    long getId();

    long getUpdateDate();

    void setId(long id);

    void setUpdateDate(long updateDate);
}
