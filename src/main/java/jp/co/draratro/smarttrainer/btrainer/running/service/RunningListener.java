/*
 * Callback interface for running workout events: start, pause, resume and stop times, new
 * locations, stats samples, fix status changes and the saved summary id.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import android.location.Location;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

public interface RunningListener {
    void onStopped(long time);

    void onLocationChanged(Location location);

    void onSampleChanged(RunStats stats);

    void onStarted(long time);

    void onResumed(long time);

    void onSaved(long summaryId);

    void onPaused(long time);

    void onFixStatusChanged();
}
