/*
 * Horizontal progress track that slides the running-figure animation along its width as progress
 * changes. The icon is a child pinned to the bottom. Its left margin is animated toward a position
 * proportional to progress divided by max inside mViewRect. That track is inset by a margin on the
 * left, and by the margin plus the icon width on the right, so the icon stays inside the bar.
 * mViewRect exists only after the first onSizeChanged, so earlier setProgress or setMax calls only
 * store values; onSizeChanged then replays the current progress.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

public class SetupProgressBar extends RelativeLayout {

	/**
	 * アイコンを移動させるアニメーションの時間
	 */
	public static final int ANIMATION_DURATION = 400;

	/**
	 * Denominator of the icon position, set with setMax.
	 */
	int mMax;

	int mProgress;

	/**
	 * First animation frame at exactly the icon size, prepared in init.
	 */
	Bitmap mBitmap;

	/**
	 * アニメーション部分
	 */
	SetupProgressAnimationView mAnimationView;

	/**
	 * 走っている、アイコン部分を移動させるのに使う要素
	 */
	Rect mViewRect;

	Rect mBackgroundRect;

	Rect mProgressRect;

	public SetupProgressBar(Context context) {
		super(context);
		init(context);
	}

	public SetupProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SetupProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// The icon is a square of this dimension on each side.
		int viewSize = (int) getResources().getDimension(R.dimen.runthrough_progress_icon_size);
		LayoutParams animationViewLayoutParams = new LayoutParams(viewSize, viewSize);
		animationViewLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		mAnimationView = new SetupProgressAnimationView(context);
		mAnimationView.startProgress();
		addView(mAnimationView, animationViewLayoutParams);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_icon_running_man_isw_1);
		// Only the height is compared; on a match the decoded bitmap is kept, otherwise a square
		// scaled copy replaces it and the original is recycled.
		if (bmp.getHeight() == viewSize) {
			mBitmap = bmp;
		} else {
			mBitmap = Bitmap.createScaledBitmap(bmp, viewSize, viewSize, true);
			bmp.recycle();
		}

		// At construction there is no mViewRect yet, so update returns early and only mProgress is
		// set to 0.
		setProgress(0);
	}

	/**
	 * 進捗に合わせてアイコンの位置をアニメーションで移動させる
	 */
	private void update(float progress) {
		if (mViewRect == null || mAnimationView == null) {
			return;
		}
		final LayoutParams layoutParams = (LayoutParams) mAnimationView.getLayoutParams();
		// Example: a track 640 wide, progress 2 and max 4 give 640 * 2 / 4 = 320; with a track
		// left of 32, the target margin is 352.
		int leftMargin = (int) (mViewRect.width() * progress / getMax());
		// The animation starts from the icon's current margin, so it moves on from wherever the
		// icon sits.
		JogValueAnimator animator = JogValueAnimator.ofInt(layoutParams.leftMargin, leftMargin + mViewRect.left);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the margin and requests layout, since changing LayoutParams
				// alone does not move the view.
				layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
				mAnimationView.requestLayout();
			}
		});
		animator.setDuration(ANIMATION_DURATION);
		animator.start();
	}

	public synchronized int getMax() {
		return mMax;
	}

	public int getProgress() {
		return mProgress;
	}

	/* (非 Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int marginSize = (int) getResources().getDimension(R.dimen.margin_size_ll);
		int viewSize = (int) getResources().getDimension(R.dimen.runthrough_progress_icon_size);
		// Example: w 800, margin 32 and icon 96 give left 32 and right 672, a width of 640 that
		// the icon's left edge may travel.
		mViewRect = new Rect(marginSize, 0, w - viewSize - marginSize, h);
		// Repositions the icon for the new size and applies any progress set before the first
		// layout.
		update(getProgress());
	}

	public synchronized void setMax(int max) {
		mMax = max;
		update(getProgress());
	}

	public synchronized void setProgress(int progress) {
		mProgress = progress;
		update(mProgress);
	}

}
