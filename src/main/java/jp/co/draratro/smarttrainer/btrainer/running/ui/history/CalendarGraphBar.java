/*
 * Shows one month as a labelled vertical bar whose fill height and colour reflect that month's
 * value. The constructor stores year and month and inflates the layout into the view itself,
 * putting the month number in its label. The colour comes from the current log type and the
 * checked state: refresh recomputes it whenever either changes. setRate animates the bar's height,
 * and defers itself until the view has been laid out.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

public class CalendarGraphBar extends RelativeLayout {
    /**
     * Length of the bar's grow animation, passed to setDuration.
     */
    final static int ANIMATION_INTERVAL = 1000;

    TextView mTextViewMonth;

    TextView mTextViewYear;

    FrameLayout mLayoutBar;

    RelativeLayout mRootLayout;

    JogLogType.Type mType;

    /**
     * Kept so that a later log type change can repaint with the same highlight.
     */
    boolean mIsChecked;

    int mYear;

    int mMonth;

    public CalendarGraphBar(Context context, int year, int month) {
        super(context);
        mYear = year;
        mMonth = month;
        initView(context);
    }

    private void initView(Context context) {
        mRootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.list_item_graph, this);

        mLayoutBar = (FrameLayout)mRootLayout.findViewById(R.id.frameLayoutGraph);
        mTextViewMonth = (TextView)mRootLayout.findViewById(R.id.textViewMonth);
        mTextViewMonth.setText(String.valueOf(mMonth));
    }

    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }

    /**
     * Takes the log type's base colour and keeps its RGB, changing only alpha: fully opaque (255)
     * when checked, faint (34 of 255) otherwise.
     */
    public void refresh(boolean isChecked) {

        int color = JogLogType.getBaseColor500(getContext(), mType);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (isChecked) {
            mLayoutBar.setBackgroundColor(Color.argb(255, red, green, blue));
        } else {
            mLayoutBar.setBackgroundColor(Color.argb(34, red, green, blue));
        }
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        refresh(isChecked);
    }

    public void setHistoryShowLogType(JogLogType.Type type) {
        mType = type;
        refresh(mIsChecked);
    }

    /**
     * rate is the bar's share of the largest bar, so 1.0 fills 80% of this view's height.
     */
    public void setRate(final double rate) {

        int height = this.getHeight();

        if (height == 0) {
            // Not laid out yet: retry once the layout pass has given the view a height
            ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before retrying, so it runs once and does not
                    // fire again on later layout passes.
                    ViewUtil.removeLayoutListener(CalendarGraphBar.this,
                            this);
                    setRate(rate);
                }
            });
        } else {
            // Target height in pixels from 0; e.g. a view 200 px high with rate 0.5 gives
            // (int)(200 * 0.8 * 0.5) = 80.
            JogValueAnimator animator = JogValueAnimator.ofInt(0,
                    (int)(height * 0.8 * rate));

            animator.setDuration(ANIMATION_INTERVAL);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animation frame writes the new height into the bar's layout params and
                    // sets them again so the bar is laid out at that height.
                    LayoutParams params = (LayoutParams)mLayoutBar.getLayoutParams();
                    params.height = (Integer)animation.getAnimatedValue();
                    mLayoutBar.setLayoutParams(params);
                }

            });

            animator.start();
        }
    }
}
