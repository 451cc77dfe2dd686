/*
 * Holds the header row of a notice: its id, type and the distribution period in which
 * NoticeDao.getNotices returns it. It is built from a Notification2. A null type becomes "", and
 * the period is clamped into 0 through Integer.MAX_VALUE, the same values the table uses as column
 * defaults. toContentValues adds these columns to the values from the parent classes, and
 * NoticeDao.saveHeader writes them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import android.content.ContentValues;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.DistributionPeriod;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.Notification2;

public class NoticeHeader extends NoticeRecord {
    private String type;
    private long begin;
    private long end;

    /**
     * コンストラクタ.
     */
    public NoticeHeader(Notification2 raw) {
        super(raw.getId());
        setType(raw.getType());
        setTimeRange(raw.getDistribution());
    }

    private void setBegin(int begin) {
        this.begin = begin;
    }

    private void setType(String type) {
        // The type column is NOT NULL, so null is stored as an empty string.
        if(type == null) {
            type = "";
        }

        this.type = type;
    }

    /**
     * Each bound is clamped on its own into the range from 0 to Integer.MAX_VALUE: a begin of -5
     * becomes 0 and an end of 3000000000 becomes 2147483647. A null period gives the widest range,
     * 0 to 2147483647.
     */
    private void setTimeRange(DistributionPeriod period) {
        int min = 0;
        int max = Integer.MAX_VALUE;

        if(period != null) {
            long begin = period.getBegin();
            if(begin < 0) {
                min = 0;
            } else if(begin > Integer.MAX_VALUE) {
                min = Integer.MAX_VALUE;
            } else {
                min = (int)begin;
            }

            long end = period.getEnd();
            if(end < 0) {
                max = 0;
            } else if(end > Integer.MAX_VALUE) {
                max = Integer.MAX_VALUE;
            } else {
                max = (int)end;
            }
        }

        setBegin(min);
        setEnd(max);
    }

    private void setEnd(int end) {
        this.end = end;
    }

    public static String createTableSql() {
        StringBuilder details = new StringBuilder(255);

        details.append("CREATE TABLE notice_header (");
        details.append("_id");
        details.append(" INTEGER PRIMARY KEY AUTOINCREMENT, notice_id TEXT NOT NULL, ");
        details.append("type TEXT NOT NULL, ");
        details.append("begin INTEGER DEFAULT 0, ");
        // 2147483647 is Integer.MAX_VALUE, the same open upper bound that setTimeRange uses.
        details.append("end INTEGER DEFAULT 2147483647, ");
        details.append("update_date");
        details.append(" INTEGER NOT NULL)");

        return details.toString();
    }

    public String getType() {
        return type;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    @Override
    protected ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();

        contentValues.put("type", getType());
        contentValues.put("begin", getBegin());
        contentValues.put("end", getEnd());

        return contentValues;
    }
}
