/*
 * Builds device information from columns one to four of a split row and flags the record when
 * those columns exist.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfoImpl;

public class DeviceRecord extends FieldRecord {
    private final DeviceInfo device;

    public DeviceRecord(String[] csvColumn) {
        super(csvColumn);
        // Rows with five or more columns get device info and the flag. Shorter rows leave device
        // null and the record unflagged.
        if (csvColumn != null && csvColumn.length > 4) {
            this.device = new DeviceInfoImpl(csvColumn[1], csvColumn[2], csvColumn[3], csvColumn[4]);
            setFlagged(true);
            return;
        }
        this.device = null;
    }

    public DeviceInfo getDevice() {
        return this.device;
    }
}
