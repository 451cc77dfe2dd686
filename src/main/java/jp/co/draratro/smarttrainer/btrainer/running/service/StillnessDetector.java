/*
 * Auto-pause detector. startDelay arms a one-shot timer, 3000 ms by default, and until it fires
 * every motion state is ignored. After that, a two-state machine calls onPause on STILL or UNKNOWN
 * and onResume on RUN or WALK. Both startDelay and cancelDelay put it back in the moving state.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import java.util.Timer;

import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.MotionState;

public class StillnessDetector {
    private Timer timer;

    /**
     * Volatile because DetectionDelayTask writes it on the Timer's thread.
     */
    volatile boolean delayElapsed = false;
    private PauseResumeListener listener;
    private boolean stopped = false;
    private int delayMs = 0;

    public StillnessDetector() {
        this(3000);
    }

    public StillnessDetector(int iDelay) {
        this.delayMs = iDelay;
    }

    private void notifyResumed() {
        if (listener != null) {listener.onResume();}
    }

    private void notifyPaused() {
        if (listener != null) {listener.onPause();}
    }

    private boolean isDelayElapsed() {
        return delayElapsed;
    }

    public void startDelay() {
        delayElapsed = false;
        stopped = false;

        // Any earlier timer is cancelled, so only one delay task is ever pending.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new DetectionDelayTask(this), delayMs);
    }

    public void onActivityChanged(MotionState activityState) {
        // After the delay, the sequence STILL, STILL, WALK gives onPause, then nothing, then
        // onResume; repeated states in the same group fire no further callbacks.
        if (isDelayElapsed()) {
            if (stopped) {
                if (activityState == MotionState.RUN || activityState == MotionState.WALK) {
                    notifyResumed();
                    stopped = false;
                }
            } else if (activityState == MotionState.STILL || activityState == MotionState.UNKNOWN) {
                notifyPaused();
                stopped = true;
            }
        }
    }

    public void setListener(PauseResumeListener pLitener) {
        this.listener = pLitener;
    }

    /**
     * Clears both flags, so detection stays off until the next startDelay.
     */
    public void cancelDelay() {
        stopped = false;
        delayElapsed = false;
        timer.cancel();
    }
}
