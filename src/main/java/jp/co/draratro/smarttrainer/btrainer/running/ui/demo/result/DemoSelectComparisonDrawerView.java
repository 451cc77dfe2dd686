package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.compare.SelectComparisonDrawerView;

/**
 * デモ用の比較選択ドロワービュー。
 */
public class DemoSelectComparisonDrawerView extends SelectComparisonDrawerView {

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     */
    public DemoSelectComparisonDrawerView(Context context) {
        // All constructors delegate to the parent and add nothing of their own.
        super(context);
    }

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public DemoSelectComparisonDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyle スタイル
     */
    public DemoSelectComparisonDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** {@inheritDoc} */
    @Override
    public void init(Context context) {
        // Replaces the parent's init. It inflates the demo comparison layout into this view
        // instead.
        LayoutInflater.from(context).inflate(R.layout.layout_demo_comparison, this);
    }
}
