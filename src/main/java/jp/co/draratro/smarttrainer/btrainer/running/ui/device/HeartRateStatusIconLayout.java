/*
 * Shows a heart-rate status icon as two stacked children of a FrameLayout: an animated icon and a
 * static disabled image. setHeartRateStatus switches between them. Status 1 starts the animation
 * and shows the animated view, status 0 stops it and shows the disabled image, and any other value
 * leaves both views unchanged. The inner animated view draws its current frame stretched over its
 * own full bounds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

public class HeartRateStatusIconLayout extends FrameLayout {
	ImageView mInvalidImageView;
	HeartRateAnimationIcon mValidAnimationView;
	public HeartRateStatusIconLayout(Context context) {
		super(context);
		initView(context);
	}

	public HeartRateStatusIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeartRateStatusIconLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Each constructor calls this. The animated view is added first, so the disabled image is
	 * drawn above it. Both children start visible until setHeartRateStatus picks one.
	 */
	private void initView(Context context) {
		mValidAnimationView = new HeartRateAnimationIcon(context);
		mInvalidImageView = new ImageView(context);
		mInvalidImageView.setImageResource(R.drawable.img_icon_heartbeat_black_disable);
		addView(mValidAnimationView);
		addView(mInvalidImageView);
	}

	public void setHeartRateStatus(int status) {
		switch(status) {
		// Only 0 and 1 are handled. The animation is stopped as well as hidden, and it is
		// restarted on the next status 1.
		case 0:
			mValidAnimationView.stopProgress();
			mValidAnimationView.setVisibility(View.INVISIBLE);
			mInvalidImageView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mValidAnimationView.startProgress();
			mValidAnimationView.setVisibility(View.VISIBLE);
			mInvalidImageView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Inner, non-static subclass that feeds AnimationImageView its frames and interval through the
	 * two overrides. The frame array holds a single resource id.
	 */
	class HeartRateAnimationIcon extends AnimationImageView {
		final int ANIMATION_INTERVAL = 160;
		final int[]  PROGRESS_RESOURCE_ARRAY = new int[] {
			R.drawable.img_icon_heartbeat_black_received,
		};
		@Override
		protected int getAnimationInterval() {
			return ANIMATION_INTERVAL;
		}

		@Override
		protected int[] getResourceIdArray() {
			return PROGRESS_RESOURCE_ARRAY;
		}

		public HeartRateAnimationIcon(Context context) {
			super(context);
		}

		public HeartRateAnimationIcon(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public HeartRateAnimationIcon(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		/**
		 * Draws only when dstRect exists and the current bitmap is present and not recycled.
		 * dstRect is reset to the view's current width and height on every draw, so the frame
		 * scales to fill the view even after a resize. A null source rect draws the whole bitmap,
		 * and super.onDraw is not called.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			if (dstRect != null) {
				int width = getWidth();
				int height = getHeight();
				dstRect.left = 0;
				dstRect.top = 0;
				dstRect.right = width;
				dstRect.bottom = height;
				if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
					if (dstRect != null) {
						canvas.drawBitmap(mCurrentBitmap, null, dstRect, null);
					}
				}
			}
		}
	}
}
