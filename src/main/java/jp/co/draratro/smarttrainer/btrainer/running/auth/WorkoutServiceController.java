package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.asics.BackupDataAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningListener;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningServiceClient;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;

/**
 * Tracks the running service connection and checks for stored backup files.
 */
public class WorkoutServiceController extends HandlerHolder {
    
    RunningServiceClient service;
    RunningListener serviceListener = new WorkoutServiceEventListener(this);
    BackupDataAccessor dataAccessor;
    
    /**
     * This method checks the connection state of the workout service
     * 
     * @return false when the service is not created
     */
    public boolean isWorkoutActive() {
        boolean isRunning = false;
        // Before init there is no client, so this reports false.
        if( service != null) {
            isRunning = service.restoreBackup();
        }
        return isRunning;
    }

    /**
     * This method checks if backup files exist in the data path
     * 
     * @return true when at least one backup file exists
     */
    public boolean hasBackupFiles() {
        boolean hasBackupFiles = false;
        // dataAccessor is set in init. The path is joined without a separator, so getDataPath()
        // must end with one: "/data/" gives "/data/backup".
        File[] files = FileUtil.listFiles(new File(dataAccessor.getLogDirectory() + "backup"));
        // A missing directory (null) and an empty directory both give false.
        if(files != null && files.length > 0) {
            hasBackupFiles = true;
        }
        return hasBackupFiles;
    }
    
    
    /**
     * Initializes the interface
     * @param context App context
     */
    @Override
    public void init(Context context) {
        // An existing client is reused, so a second init binds the same client again.
        if(service == null) {
            service = new RunningServiceClient();
        }
        service.bind(context);
        service.setListener(new BackupServiceListener(this));
        dataAccessor = ManagerProvider.getBackupDataAccessor(context);
    }
}
