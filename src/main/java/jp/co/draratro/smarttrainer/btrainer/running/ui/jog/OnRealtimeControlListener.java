/*
 * Callback with one method to raise and one to lower the intensity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

public interface OnRealtimeControlListener {
    void onIntensityUp();
    void onIntensityDown();
}
