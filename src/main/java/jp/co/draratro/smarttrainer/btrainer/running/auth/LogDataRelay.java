/*
 * Receives log-data transfer callbacks and posts each as a message on the owning controller.
 * Progress, error types and log counts travel as the first int argument, the parse result travels
 * as a boxed Long, and the remaining callbacks post a bare message code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.device.comm.Controller;

/**
 * Forwards log-data callbacks as 6xx messages. onLogDataRetrieveCanceled posts
 * RETRIEVE_CANCELED and onAllLogDataDeleted posts DELETE_ALL_LOG_DATA.
 */
public class LogDataRelay implements Controller {
    final RunningDeviceController owner;

    public LogDataRelay(RunningDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void onLogDataRetrieveStarted() {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_RETRIEVE_STARTED);
    }

    @Override
    public void onLogDataRetrieveProgress(int progress) {
        // Progress goes in the first int slot with 0 in the second; onLogDataRetrieveError and
        // onLogDataExist use the same two-int layout.
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_RETRIEVE_PROGRESS, progress, 0);
    }

    @Override
    public void onLogDataParseCompleted(long result) {
        if (result == -2) {
            result = -2;
        } else if (result == -1) {
            result = -1;
        }
        // The long result goes out boxed as the message's object payload, unlike the int-valued
        // callbacks in this class, so handlers must unbox it from the object rather than read an
        // int slot.
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_PARSE_COMPLETED, Long.valueOf(result));
    }

    @Override
    public void onLogDataRetrieveCompleted() {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_RETRIEVE_COMPLETED);
    }

    @Override
    public void onLogDataRetrieveError(int p_errorType) {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_RETRIEVE_ERROR, p_errorType, 0);
    }

    @Override
    public void onLogDataRetrieveCanceled() {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_RETRIEVE_CANCELED);
    }

    @Override
    public void onLogDataExist(int p_count) {
        // A count of zero or less posts nothing, so MESSAGE_DEVICE_LOG_DATA_EXIST only ever
        // arrives with a positive count; for example, 3 posts (EXIST, 3, 0).
        if (p_count > 0) {
            owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_EXIST, p_count, 0);
        }
    }

    @Override
    public void onAllLogDataDeleted() {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_DELETE_ALL_LOG_DATA);
    }
}
