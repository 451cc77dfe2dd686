/*
 * A coaching overlay laid out from view_result_coaching_asics; closing it stores a preference flag
 * saying it has been shown, then lets BaseCoachingView finish the close.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.BaseCoachingView;

/**
 * Coaching View for the result.
 *
 */
public class ResultAsicsTutorialView extends BaseCoachingView {
    /** mTextViewExplain1 */
    TextView mTextViewExplain1;
    /** mTextViewExplain2 */
    TextView mTextViewExplain2;

    /**
     * constructor
     * @param context
     */
    public ResultAsicsTutorialView(Context context) {
        // Each constructor only delegates to BaseCoachingView; this class adds no setup of its
        // own.
        super(context);
    }

    /**
     * constructor
     * @param context
     */
    public ResultAsicsTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * @param context
     */
    public ResultAsicsTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Close function
     */
    @Override
    public void close() {
        // The shown flag is written before super.close() runs, so it is stored before any of the
        // base class's closing work.
        ViewPreferenceAccessor.setResultAsicsCoachingViewShown(getContext(), true);
        super.close();
    }

    /*
     * get the layout resource id of subclass
     */
    @Override
    protected int getLayoutResourceId() {
        // Selects this overlay's layout; the other Result tutorial views return different layouts.
        return R.layout.view_result_coaching_asics;
    }
}
