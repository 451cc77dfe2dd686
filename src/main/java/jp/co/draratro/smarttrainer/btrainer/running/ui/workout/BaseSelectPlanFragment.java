/*
 * Base fragment for one grid of selectable plans, which subclasses fill by implementing loadPlans,
 * the column count, the menu title and the plan type. onCreateView inflates the shared layout and
 * keeps it hidden. Once the base layout reports it is initialized, loadPlans runs and then
 * setupInitialView. The grid is later revealed either by startShowAnimation, which fades items in
 * one after another and then tells the listener which plan type finished, or by setupNormalView,
 * which shows everything at once without notifying. The listener is the host activity when it
 * implements OnPlanLoadListener, and it is cleared on detach.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * 新しくプランを選択するためのフラグメントの基底クラス。
 * ここで定義されるレイアウトは全ての派生先で共通のレイアウトのみであり、
 * 派生ごとに異なるレイアウトはオーバライドさせるようにする
 * 
 *
 */
public abstract class BaseSelectPlanFragment extends JogBaseFragment {

    /**
     * Length in milliseconds of each item's alpha animation.
     */
    static final int FADEIN_DURATION = 300; 
    static final int FADEIN_GAP = 20;
    static final int SLIDEIN_DURATION = 400;
    /**
     * Default delay step in milliseconds between the starts of consecutive item fades; also the
     * delay of the load-completed notice when the grid is empty.
     */
    static final int SLIDEIN_GAP = 60;
    /**
     * Passed to OnPlanLoadListener so the receiver can tell which grid finished loading.
     */
    public enum PlanType
    {
        Premium,
        Favorite,
        Native
    }
    protected RelativeLayout mLayout;
    protected NativePlanGridLayout mLinearLayout;
    
    /**
     * Created in onCreate, so startShowAnimation must not run before onCreate.
     */
    Handler mHandler;
    OnPlanLoadListener mListener;

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // An activity that does not implement the interface leaves mListener null, and every
        // completion callback is then skipped.
        if (activity instanceof OnPlanLoadListener) {
            mListener = (OnPlanLoadListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_plan_base, container,  false);
        
        mLinearLayout = (NativePlanGridLayout)mLayout.findViewById(R.id.gridPlan);
        mLinearLayout.setColumnCount(getGridColumnSize());
        // Stays hidden until startShowAnimation or setupNormalView finds at least one item.
        mLayout.setVisibility(View.GONE);
        
        TextView textView = (TextView)mLayout.findViewById(R.id.textViewMenuName);
        textView.setText(getMenuNameResource());
        return mLayout;
    }

    @Override
    public void onDetach() {
        // Runnables already posted check mListener for null, so clearing it here stops them from
        // calling a detached activity.
        mListener = null;
        super.onDetach();
    }

    public abstract void loadPlans();
    public void setupInitialView() {
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        // Plans are loaded first so that setupInitialView works on the filled grid.
        loadPlans();
        setupInitialView();
    }

    /**
     * Posts the completion notice one gap after the last fade starts, not after it ends: with 3
     * items and a 60 ms gap, fades start at 60, 120 and 180 ms and the notice is sent at (3+1)*60
     * = 240 ms.
     */
    private void notifyLoadCompleted() {
        int itemCount = mLinearLayout.getGridItemViewCount();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                if (mListener != null) {
                    mListener.onPlanLoadCompleted(getPlanType());
                }
            }
        }, (itemCount + 1) * getSlideInGap());
    }

    public void startShowAnimation() {
        int itemCount = mLinearLayout.getGridItemViewCount();
        if (itemCount > 0) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mHandler.postDelayed(new Runnable() {

                public void run() {
                    if (mListener != null) {
                        mListener.onPlanLoadCompleted(getPlanType());
                    }
                }
            }, SLIDEIN_GAP);
            return;
        }
        for (int i = 0; i < itemCount; ++i) {
            // Copied into a final local so the anonymous runnable and update listener can capture
            // it.
            final int itemIndex = i;
            mHandler.postDelayed(new Runnable() {

                public void run() {
                    // Fade in the item
                    
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {

                        public void onAnimationUpdate(ValueAnimator animator) {
                            // The view is looked up again on every frame, so a view that is gone
                            // by then is skipped instead of failing.
                            View view = mLinearLayout.getGridItemViewAt(itemIndex);
                            if (view != null) {
                                view.setAlpha((Float) animator.getAnimatedValue());
                            }
                        }
                    };
                    
                    animator.addUpdateListener(listener);
                    animator.setDuration(FADEIN_DURATION);
                    animator.start();
                }
            }, (i + 1) * getSlideInGap());
        }
        notifyLoadCompleted();
    }
    /**
     * Shows every item at full alpha with its plan icon visible, with no animation and no listener
     * callback.
     */
    public void setupNormalView() {
        int itemCount = mLinearLayout.getGridItemViewCount();
        for (int i = 0; i < itemCount; ++i) {
            View view = mLinearLayout.getGridItemViewAt(i);
            if (view != null) {
                view.setAlpha(1.0f);
                View iconView = view.findViewById(R.id.imageViewPlan);
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (itemCount > 0) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Subclasses may override this to change both the stagger of the fades and the delay of the
     * non-empty completion notice.
     */
    protected int getSlideInGap() {
        return SLIDEIN_GAP;
    }
    
    public abstract PlanType getPlanType();
    protected abstract int getGridColumnSize();
    public abstract int getMenuNameResource();

    public interface OnPlanLoadListener {
        void onPlanLoadCompleted(PlanType type);
    }

    /**
     * Reloads the plans and restores the normal view.
     */
    static class ReloadPlansRunnable implements Runnable {
        final BaseSelectPlanFragment mFragment;

        ReloadPlansRunnable(BaseSelectPlanFragment fragment) {
            this.mFragment = fragment;
        }

        /**
         * Reloading comes first so that setupNormalView counts and shows the newly loaded items.
         */
        @Override
        public void run() {
            this.mFragment.loadPlans();
            this.mFragment.setupNormalView();
        }
    }
}
