package jp.co.draratro.smarttrainer.platform.device.comm;

/**
 * Device control calls; setDelay alone takes a long, the others take an int.
 */
public interface Controller {
    void onLogDataRetrieveCanceled();
    void onAllLogDataDeleted();
    void onLogDataExist(int retries);
    void onLogDataRetrieveError(int channel);
    void onLogDataParseCompleted(long delay);
    void onLogDataRetrieveStarted();
    void onLogDataRetrieveCompleted();
    void onLogDataRetrieveProgress(int speed);
}
