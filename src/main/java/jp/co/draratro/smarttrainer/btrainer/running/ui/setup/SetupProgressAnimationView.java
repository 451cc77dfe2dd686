/*
 * Animated running-figure icon that feeds twelve drawable frames to the AnimationImageView base
 * class. It draws the current frame stretched over its whole area. The view's bounds are captured
 * once, after its first layout pass, and reused for every later draw.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

public class SetupProgressAnimationView extends AnimationImageView {

	/** アニメーションリソースID */
	protected static final int[] PROGRESS_RESOURCE_ARRAY = {
		R.drawable.img_icon_running_man_isw_1,
		R.drawable.img_icon_running_man_isw_2,
		R.drawable.img_icon_running_man_isw_3,
		R.drawable.img_icon_running_man_isw_4,
		R.drawable.img_icon_running_man_isw_5,
		R.drawable.img_icon_running_man_isw_6,
		R.drawable.img_icon_running_man_isw_7,
		R.drawable.img_icon_running_man_isw_8,
		R.drawable.img_icon_running_man_isw_9,
		R.drawable.img_icon_running_man_isw_10,
		R.drawable.img_icon_running_man_isw_11,
		R.drawable.img_icon_running_man_isw_12,
	};

	/**
	 * このImageViewを描画するときに利用するRect
	 */
	Rect mDrawRect;

	public SetupProgressAnimationView(Context context) {
		super(context);
	}

	public SetupProgressAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SetupProgressAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView#getResourceIdArray()
	 */
	@Override
	protected int[] getResourceIdArray() {
		// The base class reads its animation frames through this method.
		return PROGRESS_RESOURCE_ARRAY;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView#initView(android.content.Context)
	 */
	@Override
	public void initView(Context context) {
		super.initView(context);
		// Registered here because getWidth and getHeight are still zero until the view has been
		// laid out.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the draw rectangle is computed
				// once and not refreshed on later size changes.
				ViewUtil.removeLayoutListener(SetupProgressAnimationView.this, this);
				int viewSize = (int) getContext().getResources().getDimension(R.dimen.runthrough_progress_icon_size);
				// Covers the full view from its top-left corner.
				mDrawRect = new Rect(0, 0, getWidth(), getHeight());
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled() && dstRect != null) {
			// A null source rectangle takes the whole bitmap, scaling it into mDrawRect; a null
			// paint uses default drawing.
			canvas.drawBitmap(mCurrentBitmap, null, mDrawRect, null);
		}
	}
}
