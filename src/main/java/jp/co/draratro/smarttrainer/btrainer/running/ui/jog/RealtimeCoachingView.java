/*
 * A full-screen coaching overlay that fills six circle views with semi-transparent white: the main
 * circles are more opaque and the sub circles are fainter. The first tap after the delay hides the
 * overlay and records in preferences that it has been shown. Every constructor funnels into
 * initView, so the layout, colours and delayed tap handling are set up the same way whichever
 * constructor the framework or code uses.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CircleBackgroundView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;

public class RealtimeCoachingView extends RelativeLayout {
    /**
     * Records the shown flag before hiding, so the preference is written even though the view
     * disappears. GONE rather than INVISIBLE also frees the space the overlay took in its parent.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewPreferenceAccessor.setJogCoachingViewShown(getContext(), true);
            setVisibility(GONE);
        }
    };

    public RealtimeCoachingView(Context context) {
        super(context);
        initView(context);
    }

    public RealtimeCoachingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RealtimeCoachingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this layout and returns this
        // view, so the findViewById lookups below search the overlay's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_realtime_coaching, this);
        ((CircleBackgroundView)view.findViewById(R.id.circle1)).setColor(Color.argb(102, 255, 255, 255));
        ((CircleBackgroundView)view.findViewById(R.id.subCircle1)).setColor(Color.argb(26, 255, 255, 255));
        ((CircleBackgroundView)view.findViewById(R.id.circle2)).setColor(Color.argb(102, 255, 255, 255));
        ((CircleBackgroundView)view.findViewById(R.id.subCircle2)).setColor(Color.argb(26, 255, 255, 255));
        ((CircleBackgroundView)view.findViewById(R.id.circle3)).setColor(Color.argb(102, 255, 255, 255));
        ((CircleBackgroundView)view.findViewById(R.id.subCircle3)).setColor(Color.argb(26, 255, 255, 255));

        // Accept taps only after a short delay so the overlay is not dismissed immediately
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this runs, the view has no click listener, so taps during the delay do
                // nothing. The no-argument Handler posts to the looper of the thread that built
                // the view, normally the UI thread, where listener changes belong.
                RealtimeCoachingView.this.setOnClickListener(mClickListener);
            }
        }, 2000);
    }
}
