/*
 * Holds a synced text note; setText stores an empty string in place of null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public class Comment extends SyncedEntity{

    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
