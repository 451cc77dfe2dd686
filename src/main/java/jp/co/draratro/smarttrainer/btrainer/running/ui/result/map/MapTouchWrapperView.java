/*
 * FrameLayout that hands every touch event it receives to an optional listener after normal
 * dispatch to its children, letting an observer see touches on wrapped content such as a map
 * without changing whether they are consumed.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapTouchWrapperView extends FrameLayout{

    OnTouchWrapperListener mListener;

    public static interface OnTouchWrapperListener{
        public void onTouch(MotionEvent e);
    }

    public MapTouchWrapperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapTouchWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapTouchWrapperView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children handle the event first; the listener's call does not affect the returned value.
        boolean ret = super.dispatchTouchEvent(ev);

        if(mListener != null) {
            mListener.onTouch(ev);
        }

        return ret;
    }

    public void setOnTouchWrapperListener(OnTouchWrapperListener listener){
        mListener = listener;
    }
}
