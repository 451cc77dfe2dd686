/*
 * One-shot timer task that ends the StillnessDetector's start-up delay; until it runs,
 * onActivityChanged ignores every motion state.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import java.util.TimerTask;

class DetectionDelayTask extends TimerTask {
        final StillnessDetector detector;
        DetectionDelayTask(StillnessDetector detector2) {
            detector = detector2;
        }
        @Override
        public void run() {
            detector.delayElapsed = true;
        }
    }
