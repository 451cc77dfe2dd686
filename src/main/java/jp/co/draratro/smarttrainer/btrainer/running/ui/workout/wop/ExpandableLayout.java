/*
 * Inflates a fixed layout into a RelativeLayout, then lets a tap on the header row open or close a
 * container by animating its height over 400 ms. The height moves between a captured full height
 * and 1 pixel. init caches the child views and sends header taps to expand or collapse according
 * to isExpanded, which starts false, so the first tap calls expand. The two methods share
 * mContentHeight, which is read from the container's drawn height on the first toggle only. Each
 * sets isExpanded, swaps the indicator image and notifies the listener at once, not when the
 * animation ends.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

public class ExpandableLayout extends RelativeLayout {
	/*-------------------------------------------------------
	 *#◆define <<<
	---------------------------------------------------------*/
	
	/** 開閉アニメーション時間 */
	static final int EXPAND_ANIMATION_DURATION = 400;

	/*-------------------------------------------------------
	 *#◆define >>>
	---------------------------------------------------------*/
	
	/*-------------------------------------------------------
	 *#◆Interface <<<
	---------------------------------------------------------*/
	
	/**
	 * 開閉状態変化時のリスナーインターフェイス.
	 *
	 */
	public interface OnExpansionChangeListener 
	{
		/**
		 * 収束時に呼ばれるメソッドです。
		 *
		 */
		public void onCollapsed(ExpandableLayout expandableLayout);
		
		/**
		 * 展開時に呼ばれるメソッドです。
		 *
		 */
		public void onExpanded(ExpandableLayout expandableLayout);
	}
	
	/*-------------------------------------------------------
	 *#◆Interface >>>
	 *
	---------------------------------------------------------*/
	
	/*-------------------------------------------------------
	 *#◆variables <<<
	 *
	---------------------------------------------------------*/	
	
	/** メインレイアウトViewキャッシュ */
	RelativeLayout				mLayout;
	/** ヘッダView */
	TextView					mTextHeader;
	/** コンテントLayout */
	LinearLayout				mContentLayout;
	/** コンテナLayout */
	LinearLayout				mContainerLayout;
	/** 開閉状態表すLayout */
	RelativeLayout				mLayoutHeader;
	/** ヘッダレイアウト影響下ImageView */
	ImageView					mImageView;
	/** 開閉状態 */
	boolean						isExpanded;
	/** 展開時の子コンテント高さ */
	int							mContentHeight;
	/** listener */
	OnExpansionChangeListener 	mListener;	
	
	/*-------------------------------------------------------
	 *#◆variebles >>>
	 *#◆Constructuor <<<
	---------------------------------------------------------*/

	/**
	 * コンストラクタです。
	 *
	 * @param context コンテキスト
	 */
	public ExpandableLayout(Context context) {
		super(context);
		// Each constructor ends in init, so the cached child views exist whichever constructor
		// builds this view.
		init(context);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context コンテキスト
	 * @param attrs アトリビュートセット
	 */
	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * コンストラクタです。
	 *
	 * @param context コンテキスト
	 * @param attrs アトリビュートセット
	 * @param defStyle スタイルID
	 */
	public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/*-------------------------------------------------------
	 *#◆Constructuor >>>
	 *#◆Pirvate method <<<
	---------------------------------------------------------*/
	
	private void init(Context context)
	{
		// Inflate Layout
		mLayout = (RelativeLayout)(LayoutInflater.from(context).inflate(R.layout.layout_expandable, this));
		// Cache componenet
		mTextHeader = (TextView)mLayout.findViewById(R.id.textViewHeader);
		// The lookups go through mLayout, which is this view itself, because inflate with a
		// non-null root attaches the inflated tree to that root and returns it.
		mContentLayout = (LinearLayout)mLayout.findViewById(R.id.linearExpand);
		mContainerLayout = (LinearLayout)mLayout.findViewById(R.id.linearContainer);
		mImageView = (ImageView)mLayout.findViewById(R.id.imageView);
		mLayoutHeader = (RelativeLayout)mLayout.findViewById(R.id.relativeLayout1);

		// isExpanded is false until the first toggle, so the first header tap always runs expand.
		mLayoutHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isExpanded)
					collapse();
				else
					expand();
			}
		});
	}
	
	/*-------------------------------------------------------
	 *#◆Pirvate method >>>
	 *#◆Public method <<<
	---------------------------------------------------------*/
	
	/**
	 * コンテントViewを追加します。
	 *
	 * @param view 表示View
	 */
	public void addChildContentView(View view)
	{
		// mContentHeight is captured once, on the first toggle, and never refreshed, so views
		// added after that do not change the height expand animates to.
		mContentLayout.addView(view);
		mContentLayout.requestLayout();
	}
	
	/**
	 * ヘッダーの文言をセットします。
	 *
	 * @param headerText ヘッダー文字列
	 */
	public void setHeaderText(String headerText)
	{
		mTextHeader.setText(headerText);
	}

	/*-------------------------------------------------------
	 *#◆Public method >>>
	 *#◆Callback method <<<
	---------------------------------------------------------*/
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures exactly as RelativeLayout does, with no extra sizing.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/*-------------------------------------------------------
	 *#◆callback method >>>
	 *#◆Listener method <<<
	---------------------------------------------------------*/

	public void setOnExpansionChangeListener(OnExpansionChangeListener listener)
	{
		// Only one listener is held; a new call replaces the old one, and null is allowed because
		// expand and collapse check for it.
		mListener = listener;
	}
	
	/*-------------------------------------------------------
	 *#◆Listener method >>>
	 *#◆Actions <<<
	---------------------------------------------------------*/

	/**
	 * レイアウトを展開させます。
	 *
	 */
    public void expand() {
    	// 高さを取得
		int startHeight = mContainerLayout.getLayoutParams().height;      
		// コンテトンレイアウトまだ描画されていない場合		
		if(mContentHeight <= 0)
		{
			// On the first toggle the start is taken from the drawn height instead of the
			// layout-param height, so the animation runs from that height to itself and only the
			// state changes.
			mContentHeight = mContainerLayout.getHeight();
			startHeight = mContentHeight;
		}
		// Example: after a collapse the layout-param height is 1 and mContentHeight is 300, so the
		// container grows from 1 to 300 over 400 ms.
		JogValueAnimator animator = JogValueAnimator.ofInt(startHeight, mContentHeight);
		animator.setDuration(EXPAND_ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the animated value into the container's existing layout
				// params; requestLayout is needed for the new height to take effect.
				mContainerLayout.getLayoutParams().height = (Integer)animation.getAnimatedValue();
				mContainerLayout.requestLayout();
			}
		});
		animator.start();
		
		// State, icon and listener change before the animation ends, so a tap during the animation
		// starts a new one from the partial height read from the layout params.
		isExpanded = true;
		mImageView.setImageResource(R.drawable.selector_btn_menu_close);
		
		// Listener notify
		if(mListener != null)
			mListener.onExpanded(ExpandableLayout.this);
    }
    
    /**
     * レイアウトを折りたたみます。
     *
     */
    public void collapse() {
    	// The collapsed target is 1 pixel, and mContentHeight is not touched here, so the next
    	// expand animates from 1 back up to the captured height.
    	int finishHeight = 1;
    	int startHeight = mContainerLayout.getLayoutParams().height;
    	
		// If the first toggle is a collapse, the drawn height is captured and used as the start,
		// so the container shrinks from it to 1.
		if(mContentHeight <= 0)
		{
			mContentHeight = mContainerLayout.getHeight();
			startHeight = mContentHeight;
		}
		
		JogValueAnimator animator = JogValueAnimator.ofInt(startHeight, finishHeight);
		animator.setDuration(EXPAND_ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				mContainerLayout.getLayoutParams().height = (Integer)animation.getAnimatedValue();
				mContainerLayout.requestLayout();
			}
		});
		animator.start();
		
		mImageView.setImageResource(R.drawable.selector_btn_menu_open);
		
		isExpanded = false;

		// Listener notify
		if(mListener != null)
			mListener.onCollapsed(ExpandableLayout.this);
    }
	
	/*-------------------------------------------------------
	 *#◆Actions >>>
	---------------------------------------------------------*/
	
}
