/*
 * Reads an integer count from the sixth column of a device record row.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class CountRecord extends DeviceRecord {
    private int count;

    public CountRecord(String[] csvColumn) {
        super(csvColumn);
        if (csvColumn != null) {
            try {
                if (csvColumn.length > 5) {
                    // A missing or unparsable sixth column leaves count at 0. hasCount then
                    // reports false, as it also does for negative counts.
                    this.count = Integer.parseInt(csvColumn[5]);
                }
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
        }
    }

    public int getCount() {
        return this.count;
    }

    public boolean hasCount() {
        return this.count > 0;
    }
}
