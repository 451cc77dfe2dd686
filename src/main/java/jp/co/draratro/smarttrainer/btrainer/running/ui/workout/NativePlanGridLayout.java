/*
 * Lays out plan item views as a grid made of vertical column layouts placed side by side in one
 * horizontal row, with empty spacer views between the columns. setColumnCount rebuilds the
 * columns, and the one-argument addView then deals children out row by row, so item n lands in
 * column n mod columns at row n div columns. getGridItemViewAt reads an item back with the same
 * mapping, and getGridItemViewCount sums the children of all columns. If no column count was set,
 * the first addView creates a single column.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * ネイティブプランのグリッド情報を表示するレイアウト
 *
 */
public class NativePlanGridLayout extends LinearLayout {

    ArrayList<View> view = new ArrayList<View>();
    
    /**
     * Starts as two empty slots so the counting methods see no children before any column exists;
     * setColumnCount replaces it.
     */
    LinearLayout[] mLinearLayouts = new LinearLayout[2];
    
    int mColumnCount = 0;
    public NativePlanGridLayout(Context context) {
        super(context);
        init(context);
    }

    public NativePlanGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativePlanGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初期化します。
     * @param context
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }
   
    @Override
    public void addView(View child) {
        if (mColumnCount <= 0) {
            // With one column every item goes into column 0, and each item after the first gets a
            // top margin.
            setColumnCount(1);
        }
        
        int count = getGridItemViewCount();
        // Example with three columns and five items already placed: the sixth item has count 5,
        // giving row 1 and column 2, and it gets the top gap because it is not in the first row.
        int row = count / mLinearLayouts.length;
        int col = count % mLinearLayouts.length;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (row > 0) {
            // セルの上部に余白を開ける。
            params.topMargin = (int) getResources().getDimension(R.dimen.common_separator_height);
        }
        mLinearLayouts[col].addView(child, params);
    }

    /**
     * カラム数を取得します。
     * @return カラム数
     */
    public int getColumnCount() {
        return mColumnCount;
    }
    
    /**
     * 指定したインデックスのグリッドアイテムのビューを取得します。
     * @param index
     * @return view
     */
    public View getGridItemViewAt(int index) {
        View view = null;
        if (index >= 0 && index < getGridItemViewCount()) {
            int col = index % mLinearLayouts.length;
            int row = index / mLinearLayouts.length;
            view = mLinearLayouts[col].getChildAt(row);
        } 
        return view;
    }
    
    /**
     * 子どもの数を取得します。
     * @return 子どもの数
     */
    public int getGridItemViewCount() {
        int count = 0;
        for (int i = 0; i < mLinearLayouts.length; i++) {
            if (mLinearLayouts[i] != null) {
                count += mLinearLayouts[i].getChildCount();
            }
        }
        return count;
    }
    
    /**
     * 表示されている子どもを全て削除します。
     */
    public void removeGridItems() {
        for (LinearLayout layout : mLinearLayouts) {
            if (layout != null) {
                layout.removeAllViews();
            }
        }
    }
    
    /**
     * カラム数を指定します。
     *
     * @param columnCount カラム数
     */
    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
        // Removing all direct children discards the old columns together with every item they
        // held, so items must be added again after the column count changes.
        removeAllViews();
        // columnCount must be at least 1, because addView and getGridItemViewAt divide by this
        // array's length.
        mLinearLayouts = new LinearLayout[columnCount];
        int separatorHeight = (int) getResources().getDimension(R.dimen.common_separator_height);
        // The spacer width is the separator size plus the pixels left over when the width minus
        // all spacers is split evenly: width 1001, separator 2 and two columns give 2 + (999 mod
        // 2) = 3.
        int sepalatorWidth = separatorHeight + (getWidth() - (columnCount - 1) * separatorHeight) % columnCount;
        for (int i = 0; i < columnCount; i++) {
            if (i > 0) {
                View view = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sepalatorWidth, 1);
                // This two-argument addView is the LinearLayout one, so spacers and columns go
                // straight into this row and do not pass through the grid placement above.
                addView(view, params);
            }
            mLinearLayouts[i] = new LinearLayout(getContext());
            mLinearLayouts[i].setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives every column an equal share of the space the spacers
            // leave.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(mLinearLayouts[i], params);
        }
    }
}
