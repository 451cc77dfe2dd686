/*
 * Handles the outcome of a debug log build for DebugCreateLogActivity. On failure it closes the
 * progress dialog and shows a toast. On success it attaches filtered GPS points to the summary and
 * writes the detail and the summary as UTF-8 JSON files. It then records the detail for the
 * current user through the activity's logService and reports the result in a toast.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import java.nio.charset.Charset;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

class DebugLogCreateCallback implements LogCreateCallback {

    final DebugCreateLogActivity activity;

    DebugLogCreateCallback(DebugCreateLogActivity debugCreateLogActivity) {
        activity = debugCreateLogActivity;
    }

    public void onLogFailed() {
        activity.dissmissProgressDialog();
        ToastUtils.showToast(activity, "Failed to create a log");
    }

    public void onLogCreated(WorkoutDetail workoutDetail) {
        WorkoutSummary workoutSummary = workoutDetail.getWorkoutSummary();
        // The filter runs before toJsonFull, so the summary file written below carries the
        // filtered points rather than the raw list.
        workoutSummary.setGpsPoints(activity.logService.filterItems(workoutDetail.getGpsList()));

        // The file name is the storage directory plus the original start time. The detail is written to
        // this file, and the full summary to the same name with "-s".
        String fileName = StorageManager.getStorageDir() + "/" + workoutSummary.getOriginalStartTime();
        // Both files are written before updateLocalResult runs, so they are created whether or not
        // that update later reports success.
        FileUtils.writeBytes(fileName, workoutDetail.toJson().getBytes(Charset.forName("UTF-8")));
        FileUtils.writeBytes(fileName + "-s", workoutSummary.toJsonFull().getBytes(Charset.forName("UTF-8")));
        // The boolean from the local result update alone decides the toast; the file writes do not
        // affect it.
        boolean inserted = activity.logService.updateLocalResult(activity.recordManager.getUserId(), workoutDetail);
        if (inserted) {
            ToastUtils.showToast(activity, "Completed.");
        } else {
            ToastUtils.showToast(activity, "Failed to create a log");
        }
        // The success path closes the progress dialog after the toast, while the failure path
        // above closes it first.
        activity.dissmissProgressDialog();
    }
}
