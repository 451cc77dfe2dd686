/*
 * Keeps a file storage's last update sequence number in the shared DurationStore, read and written
 * under getRequestName. removeRecord answers true only for paths that DataKeys maps to the user
 * icon type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.asics.DurationStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.platform.store.file.FileStorage;

public abstract class UserIconServerHandler extends FileStorage {
    private DurationStore settings;

    public UserIconServerHandler(Context context) {
        this.settings = ManagerProvider.getDurationStore(context);
    }

    @Override
    protected boolean removeRecord(String filePath) {
        // A path of any other data type yields false.
        return DataKeys.keyToType(filePath) == DataType.USER_ICON;
    }

    @Override
    public long getLastVersion() {
        // Last USNs are kept in the shared DurationStore under getRequestName, so each storage needs
        // its own key.
        return settings.getLastUsn(getRequestName());
    }

    @Override
    protected boolean setLastUsn(long usn) {
        // Returns whatever saveLastUsn reports, so a failed save reaches the caller as false.
        return settings.saveLastUsn(usn, getRequestName());
    }
}
