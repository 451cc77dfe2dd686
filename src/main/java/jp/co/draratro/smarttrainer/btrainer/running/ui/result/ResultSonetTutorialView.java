/*
 * A coaching overlay laid out from view_result_coaching_sonet; closing it marks it shown in
 * preferences and then hands over to BaseCoachingView.close().
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.BaseCoachingView;

/**
 * Coaching View for the result.
 *
 */
public class ResultSonetTutorialView extends BaseCoachingView {
    /**
     * constructor
     * @param context
     */
    public ResultSonetTutorialView(Context context) {
        // The constructors only delegate to BaseCoachingView; this class adds no setup of its own.
        super(context);
    }

    /**
     * constructor
     * @param context
     */
    public ResultSonetTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * @param context
     */
    public ResultSonetTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Close function
     */
    @Override
    public void close() {
        // The shown flag is written before super.close() runs, so it is stored before any of the
        // base class's closing work.
        ViewPreferenceAccessor.setResultSonetCoachingViewShown(getContext(), true);
        super.close();
    }

    /*
     * get the layout resource id of subclass
     */
    @Override
    protected int getLayoutResourceId() {
        // Returns the layout for this overlay.
        return R.layout.view_result_coaching_sonet;
    }
}
