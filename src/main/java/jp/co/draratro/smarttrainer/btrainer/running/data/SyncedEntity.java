/*
 * Sits between DefaultEntity and the synced record types such as Comment, RunningSession and
 * VoiceStampRecord. Subclasses inherit these fields and may call computeChangeType to turn their
 * flags into a SyncAction.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

/**
 * Base for synced records: a key, a version, dirty and deleted flags, and the owning user's id.
 */
public class SyncedEntity extends DefaultEntity {
    private String key;
    private long version;
    private boolean dirty;
    private boolean deleted;
    private long userId;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {this.dirty = dirty; }
    
    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return this.userId;
    }

    /**
     * Checked in order: unchanged always gives NONE; then registered and not deleted gives CREATE,
     * unregistered and not deleted UPDATE, and unregistered and deleted DELETE, while registered
     * and deleted falls through to NONE. E.g. (false, true, true) returns DELETE.
     */
    protected SyncAction computeChangeType(boolean registered, boolean deleted, boolean changed) {
        if (!changed) {
            return SyncAction.NONE;
        }
        if (registered && !deleted) {
            return SyncAction.CREATE;
        } else if (!registered && !deleted) {
            return SyncAction.UPDATE;
        } else if (!registered && deleted) {
            return SyncAction.DELETE;
        } else {
            return SyncAction.NONE;
        }
    }
}
