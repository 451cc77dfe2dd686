/*
 * Adds the sixth column of a device row as a label; rows with six or fewer columns leave the label
 * null.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public class LabelRecord extends DeviceRecord {
    private String label;

    public LabelRecord(String[] csvColumn) {
        super(csvColumn);
        if (csvColumn != null && csvColumn.length > 5) {
            this.label = csvColumn[5];
        }
    }

    public String getLabel() {
        return this.label;
    }
}
