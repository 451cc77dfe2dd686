/*
 * Sends touches from views that use mTouchListener through a GestureDetector and, when a finger
 * lifts without the detector consuming that event, asks WorkoutResultActivity to release its
 * slide. The detector is built in onCreate, so the listener must not receive events before then.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * BaseWorkoutResultFragment that releases the slide when a touch is not consumed by gestures
 *
 */
public class BaseWorkoutResultPagerFragment extends BaseWorkoutResultFragment {
    protected GestureDetector mGestureDetector;
    
    protected View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isAlreadyConsumed = mGestureDetector.onTouchEvent(event);
            // On ACTION_UP the detector's result comes from onSingleTapUp or onFling, which keep
            // SimpleOnGestureListener's false default here, so a lift usually reaches release().
            if ((event.getAction() == MotionEvent.ACTION_UP) && !isAlreadyConsumed) {
                ((WorkoutResultActivity)getActivity()).release();
            }
            
            // Returning the detector's result lets an unconsumed event fall through to the view's
            // own handling.
            return isAlreadyConsumed;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGestureDetector = new GestureDetector(getActivity(), mGestureListener);
    }
    
    GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown keeps the detector tracking the rest of the gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    };
}
