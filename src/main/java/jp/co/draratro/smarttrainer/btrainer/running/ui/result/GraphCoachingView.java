package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.BaseCoachingView;

/**
 * Graph Coaching View class for the result.
 *
 */
public class GraphCoachingView extends BaseCoachingView {
    /** imageGraph */
    ImageView mImageView;
    /** imageBall */
    ImageView mImageViewBall;
    /** interval between animation */
    static final int INTERVAL_BETWEEN_ANIMATION = 400;
    /** whether this view is in the process of canceling */
    boolean mIsCanceling = false;
    
    /**
     * constructor
     * @param context
     */
    public GraphCoachingView(Context context) {
        super(context);
    }
    public GraphCoachingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * constructor
     * @param context
     */
    public GraphCoachingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * get the total duration of animation
     * @param animationDrawable
     * @return total duration
     */
    private int getTotalDuration(AnimationDrawable animationDrawable) {
        int duration = 0;
        for(int i = 0 ; i < animationDrawable.getNumberOfFrames() ; i++) {
            duration += animationDrawable.getDuration(i);
        }
        return duration;
    }
    
    /**
     * start animation
     * This animation doesn't have the effect of loop.
     *  So we have to call the same animation method after the current animations have finished.
     */
    final void startAnimation() {
        if (mIsCanceling) {
            mIsCanceling = false;
            return ;
        }
        
        if (mImageView != null) {
            AnimationDrawable root = (AnimationDrawable)getContext().getResources().getDrawable(R.drawable.anim_coaching_graph);
            mImageView.setBackground(root);
            root.start();
            AnimationDrawable ball = (AnimationDrawable)getContext().getResources().getDrawable(R.drawable.anim_coaching_graph_ball);
            mImageViewBall.setImageDrawable(ball);
            ball.start();

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    startReverseAnimation();
                    
                }
            }, getTotalDuration(root) + INTERVAL_BETWEEN_ANIMATION);
        }
    }
    
    /**
     * start reverse animation
     * This animation doesn't have the effect of loop.
     * So we have to call the same animation method after the current animations have finished.
     */
    final void startReverseAnimation() {
        if (mIsCanceling) {
            mIsCanceling = false;
            return ;
        }
        
        if (mImageView != null) {
            AnimationDrawable root = (AnimationDrawable)getContext().getResources().getDrawable(R.drawable.anim_coaching_graph_rev);
            mImageView.setBackground(root);
            root.start();
            AnimationDrawable ball = (AnimationDrawable)getContext().getResources().getDrawable(R.drawable.anim_coaching_graph_ball_rev);
            mImageViewBall.setImageDrawable(ball);
            ball.start();

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    startAnimation();
                }
            }, getTotalDuration(root) + INTERVAL_BETWEEN_ANIMATION);
        }
        
    }
    
    /*
     * Close function
     */
    @Override
    public void close() {
        mIsCanceling = true;
        ViewPreferenceAccessor.setResultGraphCoachingViewShown(getContext(), true);
        super.close();
    }

    /*
     * get the layout resource id of subclass
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_result_coaching_graph;
    }

    /*
     * init function
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        
        mImageView = (ImageView)findViewById(R.id.imageViewGraph);
        mImageViewBall = (ImageView)findViewById(R.id.imageViewBall);
        startAnimation();
        
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "typeface/SST-Roman.ttf"); //$NON-NLS-1$
        if (tf != null) {
            ((TextView)findViewById(R.id.textMax)).setTypeface(tf);
            ((TextView)findViewById(R.id.textUnit)).setTypeface(tf);
            ((TextView)findViewById(R.id.textMid)).setTypeface(tf);
            ((TextView)findViewById(R.id.textMin)).setTypeface(tf);
        }
    }
}
