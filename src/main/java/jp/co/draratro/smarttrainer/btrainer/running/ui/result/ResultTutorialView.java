/*
 * A circular coaching overlay laid out from view_result_coaching. init tints the circle2
 * background, and closing the overlay stores a flag in preferences saying it has been shown before
 * BaseCoachingView.close() runs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CircleBackgroundView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.BaseCoachingView;

/**
 * Circle Coaching View for the result.
 *
 */
public class ResultTutorialView extends BaseCoachingView {
    /** mTextViewExplain1 */
    TextView mTextViewExplain1;
    /** mTextViewExplain2 */
    TextView mTextViewExplain2;
    /**
     * constructor
     * @param context
     */
    public ResultTutorialView(Context context) {
        // The constructors only delegate to BaseCoachingView; the lookups in init are done by this
        // class's override.
        super(context);
    }

    /**
     * constructor
     * @param context
     */
    public ResultTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * @param context
     */
    public ResultTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Close function
     */
    @Override
    public void close() {
        // The flag is written before super.close() runs, so it is stored before any of the base
        // class's closing work.
        ViewPreferenceAccessor.setResultPackageCoachingViewShown(getContext(), true);
        super.close();
    }

    /*
     * get the layout resource id of subclass
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_result_coaching;
    }

    /*
     * init function
     */
    @Override
    protected void init(Context context) {
        // super.init runs first; the lookups below expect textView1 and circle2 to be in this
        // view's hierarchy once it returns.
        super.init(context);
        
        mTextViewExplain1 = (TextView)findViewById(R.id.textView1);
        // The cast requires circle2 to be a CircleBackgroundView; if the id is absent, the
        // setColor call below fails with a null reference.
        CircleBackgroundView circle2 = ((CircleBackgroundView)findViewById(R.id.circle2));
        // Alpha 26 of 255 gives roughly 10% white, the same tint AsicsCoachingShadowView uses.
        circle2.setColor(Color.argb(26, 255, 255, 255));
    }
}
