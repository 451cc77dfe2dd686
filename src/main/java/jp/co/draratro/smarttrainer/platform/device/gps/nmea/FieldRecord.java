/*
 * Takes the first column of a split row as the record name; the array must hold at least one
 * element. Subclasses set the flag when they parse their own columns.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public class FieldRecord {
    private final String first;
    private boolean flagged=false;

    public FieldRecord(String[] csvColumn) {
        this.first = csvColumn[0];
    }

    protected void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getName() {
        return first;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
