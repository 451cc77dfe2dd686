/*
 * A view that fills itself from a subclass layout, hides when tapped and tells an optional
 * listener that it closed. Only the one-argument constructor runs init, so the two attribute
 * constructors leave the view empty and without its tap handler unless a subclass calls init.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseCoachingView extends RelativeLayout {
    public interface OnCoachingViewListener {
        public void onCoachingViewClosed();
    }

    OnCoachingViewListener           mListener;

    /**
     * A tap anywhere on the view closes it.
     */
    View.OnClickListener             mClickListener = new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        close();
                                                    }
                                                };

    public BaseCoachingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseCoachingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BaseCoachingView(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Hides the view, calls the listener if one is set, then drops the tap handler; calling close
     * again repeats the hide and the callback.
     */
    public void close() {
        setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onCoachingViewClosed();
        }
        setOnClickListener(null);
    }

    protected abstract int getLayoutResourceId();
    
    protected void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as parent, so the layout's views become its children.
        inflater.inflate(getLayoutResourceId(), this);
        setOnClickListener(mClickListener);
    }

    public void setOnCoachingViewListener(OnCoachingViewListener listener) {
        mListener =listener;
    }
}
