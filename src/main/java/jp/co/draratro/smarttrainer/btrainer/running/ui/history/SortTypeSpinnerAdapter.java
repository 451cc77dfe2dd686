package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerItem;

/**
 * ソート順種別スピナーアダプター
 */
public class SortTypeSpinnerAdapter extends JogSpinnerAdapter {

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param resource Spinner表示内容
     */
    public SortTypeSpinnerAdapter(Context context, int resource) {
        // Every constructor forwards its arguments unchanged to the matching JogSpinnerAdapter
        // overload. The items come either as an array or a List, or later through the base
        // adapter.
        super(context, resource);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param resource Spinner表示内容
     * @param textViewResourceId テキスト
     */
    public SortTypeSpinnerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param resource Spinner表示内容
     * @param textViewResourceId テキスト
     * @param objects テキスト内容
     */
    public SortTypeSpinnerAdapter(Context context, int resource, int textViewResourceId,
            JogSpinnerItem[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param resource Spinner表示内容
     * @param textViewResourceId テキスト
     * @param objects テキスト内容
     */
    public SortTypeSpinnerAdapter(Context context, int resource, int textViewResourceId,
            List<JogSpinnerItem> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param resource Spinner表示内容
     * @param objects テキスト内容
     */
    public SortTypeSpinnerAdapter(Context context, int resource, JogSpinnerItem[] objects) {
        super(context, resource, objects);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param resource Spinner表示内容
     * @param objects テキスト内容
     */
    public SortTypeSpinnerAdapter(Context context, int resource, List<JogSpinnerItem> objects) {
        super(context, resource, objects);
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerAdapter
     * #getSpinnerLayout()
     */
    @Override
    protected int getSpinnerLayout() {
        // This override is the only behaviour this class adds. Every instance uses
        // spinner_action_button whichever constructor built it.
        return R.layout.spinner_action_button;
    }

}
