/*
 * Supplies the two hooks the AnimationImageView base class calls to animate the free-plan progress
 * figure. One hook returns a 30 ms display interval. The other returns a fixed list of twelve
 * drawable frames.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

/**
 * 走行距離を自由に設定できるWOPの進捗表示View
 *
 */
public class FreeRunningImageView extends AnimationImageView {

	/**
	 * Returned by getAnimationInterval as the display interval in milliseconds.
	 */
	static final int ANIMATION_INTERVAL = 30;
	/** アニメーション描画に使うためのリソースID */
	protected static final int[] PROGRESS_RESOURCE_ARRAY = 
	{
		R.drawable.img_icon_free_graphic_1, R.drawable.img_icon_free_graphic_2, R.drawable.img_icon_free_graphic_3,
		R.drawable.img_icon_free_graphic_4, R.drawable.img_icon_free_graphic_5, R.drawable.img_icon_free_graphic_6,
		R.drawable.img_icon_free_graphic_7, R.drawable.img_icon_free_graphic_8, R.drawable.img_icon_free_graphic_9,
		R.drawable.img_icon_free_graphic_10, R.drawable.img_icon_free_graphic_11, R.drawable.img_icon_free_graphic_12
	};
	
	public FreeRunningImageView(Context context) {
		super(context);
	}
	
	public FreeRunningImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FreeRunningImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * アニメーションの表示間隔(ms)を取得します。
	 *
	 * @return アニメーションの表示間隔(ms)
	 */
	@Override
	protected int getAnimationInterval(){
		return ANIMATION_INTERVAL;
	}
	
	@Override
	protected int[] getResourceIdArray(){
		// Returns the shared static array itself, so every instance sees the same twelve frames,
		// and a caller writing into it would change them for all instances.
		return PROGRESS_RESOURCE_ARRAY;
	}
}
