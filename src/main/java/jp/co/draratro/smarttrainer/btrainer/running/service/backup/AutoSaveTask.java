/*
 * Timer task that writes the recorder's unsaved data to the backup; start schedules it every 30
 * seconds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.TimerTask;

class AutoSaveTask extends TimerTask {
    final RunningRecorder recorder;

    AutoSaveTask(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void run() {
        this.recorder.saveToBackup();
    }
}
