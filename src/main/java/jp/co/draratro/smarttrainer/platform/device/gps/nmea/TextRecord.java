/*
 * Joins the columns between the first and the last with commas, dropping both, and always flags
 * the record.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public class TextRecord extends FieldRecord {
    private final String text;

    public TextRecord(String[] csvColumn) {
        super(csvColumn);
        String buffer = "";
        for (int i = 1; i < csvColumn.length - 1; i++) {
            buffer = buffer + csvColumn[i] + ",";
        }
        // Removes the final comma, so ['N','a','b','c'] gives 'a,b'. With fewer than three columns
        // the buffer is empty and substring throws.
        this.text = buffer.substring(0, buffer.length() - 1);
        setFlagged(true);
    }

    public String getText() {
        return this.text;
    }
}
