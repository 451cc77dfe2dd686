/*
 * Compound button built from layout_next_run, holding a running image, a pill background, the
 * button itself and a shadow. startTransitionAnimation staggers three animations: lowering the
 * whole layout through its bottom margin, widening the pill, and sliding the runner to the right.
 * revertAnimation undoes all three and shows the shadow again. Click and colour calls are
 * forwarded to the inner button and the background view, and progress calls to the image view. The
 * margin animations cast the layout params to RelativeLayout's, so this view must sit inside a
 * RelativeLayout.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class NextRunButtonLayout extends RelativeLayout {

    MainRunningView mImageViewAnimation;
    MainRunningBackgourndView mBackgourndView;
    Button mButton;
    View mShadowView;

    /**
     * Schedules the delayed steps of startTransitionAnimation.
     */
    Handler mHandler;

    public NextRunButtonLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public NextRunButtonLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public NextRunButtonLayout(final Context context) {
        super(context);

        init(context);
    }

    private void init(final Context context) {
        // Inflates into this view itself, so the returned root is this layout and the children are
        // found inside it.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_next_run, this);

        mImageViewAnimation = (MainRunningView) layout.findViewById(R.id.animationImageView);
        mBackgourndView = (MainRunningBackgourndView) layout.findViewById(R.id.background);
        mButton = (Button) layout.findViewById(R.id.buttonNextRun);
        mShadowView = layout.findViewById(R.id.shadow);
        mHandler = new Handler();
    }

    @Override
    public void setBackgroundColor(final int color) {
        // Sends the colour to the pill drawing instead of this layout's own background.
        mBackgourndView.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // Clicks come from the inner button; the layout itself gets no listener.
        mButton.setOnClickListener(l);
    }

    public void startProgress() {
        if (mImageViewAnimation != null) {
            mImageViewAnimation.startProgress();
        }
    }

    public void stopProgress() {
        if (mImageViewAnimation != null) {
            mImageViewAnimation.stopProgress();
        }
    }

    /**
     * For 800 ms: move-down runs 0–400 ms, expand runs 160–480 ms and running runs 200–800 ms, so
     * all three end by the fragment's navigation delay.
     */
    public void startTransitionAnimation(final int duration) {

        // セカンドの移動開始、その後角丸四角形を左右に大きくする
        startMoveDownAnimation(duration / 2);

        // 角丸四角形のアニメーション開始
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startExpandAnimation(duration * 2 / 5);
            }
        }, duration / 5);

        // 走るアニメーション開始
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startRunningAnimation(duration * 3 / 4);
            }
        }, duration / 4);
    }

    final void startRunningAnimation(final int duration) {
        // Read once. Translating by the layout width minus this left position carries the image's
        // left edge to the layout's right edge.
        final int left = mImageViewAnimation.getLeft();
        ValueAnimator animator = ValueAnimator.ofFloat(0, getWidth() - left);
        // Starts slowly and speeds up, so the runner seems to take off.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mImageViewAnimation.setTranslationX(value);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    final void startExpandAnimation(final int duration) {

        @SuppressWarnings("unused")
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        // Widens the background to the full layout width first, so the pill can grow beyond its
        // laid-out size.
        mBackgourndView.getLayoutParams().width = getWidth();
        mBackgourndView.requestLayout();

        // Side length grows from 0 to the full width; because setSideLength centres the rectangle,
        // each end moves outward by half of it.
        ValueAnimator animator = ValueAnimator.ofInt(0, getWidth());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                mBackgourndView.setSideLength(value);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    private void startMoveDownAnimation(final int time) {

        final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        // Starts from the current margin, which revertAnimation sets. The end margin is half of
        // (background height minus shadow height) minus margin_size_m; heights of 120 and 20 with
        // a 16 margin give 34.
        int startMargin = param.bottomMargin;

        // アニメーション終了地点
        int endMargin = (int) ((mBackgourndView.getHeight() - mShadowView.getHeight()) / 2 - getResources()
                .getDimension(R.dimen.margin_size_m));

        // アニメーションの設定
        ValueAnimator animator = ValueAnimator.ofInt(startMargin, endMargin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                param.bottomMargin = (Integer) animation.getAnimatedValue();
                // Each step changes the margin and requests layout, so the whole button moves
                // rather than a single child.
                requestLayout();
            }
        });
        animator.setDuration(time);
        animator.start();

        // 影のViewを非表示にする
        mShadowView.setVisibility(INVISIBLE);
    }

    public void revertAnimation() {
        // margin
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        // Returns to the resting margin from resources whether or not a transition ran.
        param.bottomMargin = (int) getResources().getDimension(R.dimen.main_button_next_margin_bottom);
        this.requestLayout();
        // 走るアニメーション
        mImageViewAnimation.setTranslationX(0);
        // 角丸四角形
        mBackgourndView.setSideLength(0);
        // 影
        mShadowView.setVisibility(VISIBLE);
    }

}
