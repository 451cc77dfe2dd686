package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

/**
 * @hide ワークアウトの停止処理クラス.
 */
class StopRunnable implements Runnable {
    final JogDeviceService service;
    StopRunnable(JogDeviceService service) {
        this.service = service;
    }
    @Override
    public void run() {
        // Starts fetching the logs without checking the workout state.
        service.startLogRetrieval();
    }
}
