/*
 * Callback fired when a parameter changes, given an int mode.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

public interface OnParameterChangeListener {

   public void onParameterChanged(int mode);

}
