/*
 * Receives the progress and outcome of log-data work: retrieval start, progress, completion,
 * cancellation and errors, the count of existing entries, parse results and deletion of all
 * entries.
 */
package jp.co.draratro.smarttrainer.platform.device.comm;

/**
 * Log-data callbacks; onLogDataParseCompleted alone takes a long.
 */
public interface Controller {
    void onLogDataRetrieveCanceled();
    void onAllLogDataDeleted();
    void onLogDataExist(int count);
    void onLogDataRetrieveError(int errorType);
    void onLogDataParseCompleted(long result);
    void onLogDataRetrieveStarted();
    void onLogDataRetrieveCompleted();
    void onLogDataRetrieveProgress(int progress);
}
