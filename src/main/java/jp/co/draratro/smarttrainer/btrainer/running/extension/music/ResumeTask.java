/*
 * Posted by PhoneCallListener after a call ends; it resumes playback, which requests focus again,
 * then clears pausedByCall.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

class ResumeTask implements Runnable {
    final PhoneCallListener listener;

    ResumeTask(PhoneCallListener _listener) {
        this.listener = _listener;
    }

    public void run() {
        listener.service.resume();
        listener.service.pausedByCall = false;
    }
}
