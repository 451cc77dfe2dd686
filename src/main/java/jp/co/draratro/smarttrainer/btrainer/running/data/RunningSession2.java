package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

/**
 * One row of repogitory_last_usn: a user id, a repository type and the last USN; storage behaviour
 * comes from DefaultEntity.
 */
public class RunningSession2 extends DefaultEntity {

    private String repositoryType;

    private long userId;

    private long lastUsn;

    public String getRepositoryType() {
        return repositoryType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRepositoryType(String repositoryType) {
        this.repositoryType = repositoryType;
    }

    public long getUserId() {
        return userId;
    }

    public void setLastUsn(long lastUsn) {
        this.lastUsn = lastUsn;
    }

    public long getLastUsn() {
        return lastUsn;
    }
}
