package jp.co.draratro.smarttrainer.btrainer.running.ui.common.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * メニューレイアウト
 */
public class JogDrawerMenu extends FrameLayout {


	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 */
	public JogDrawerMenu(Context context) {
		super(context);
		init(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param attrs 属性
	 */
	public JogDrawerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param attrs 属性
	 * @param defStyleAttr スタイル属性
	 */
	public JogDrawerMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}



	/**
	 * 初期化
	 * 
	 * @param context コンテキスト
	 */

	public void init(Context context) {
		// All three constructors inflate layout_drawer with this view as the attached parent, so
		// the layout's root becomes a child of this FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.layout_drawer, this);

	}


}
