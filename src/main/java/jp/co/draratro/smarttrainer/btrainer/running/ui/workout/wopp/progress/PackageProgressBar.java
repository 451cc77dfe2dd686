/*
 * Draws a segmented progress bar along the bottom of the view, one segment per day. A segment is
 * filled in the package colour when its index is in the completed list, and in translucent black
 * otherwise. A pointer image sits above the selected segment. The owner calls setMax,
 * setProgressList and setSeekPosition; nothing is drawn until a completed list is set and the
 * maximum is positive. Segment rectangles are cached in mDrawRectList, and onDraw rebuilds them
 * after a size change clears them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class PackageProgressBar extends View {

    /**
     * プログレス数
     */
    int mMax;

    /**
     * プログレス間のマージン
     */
    int mProgressSideMargin;

    /**
     * プログレスバーの高さ
     */
    int mBarHeight;

    /**
     * チェックした場合のPaint
     */
    Paint mCheckPaint;

    /**
     * チェックしていない場合のPaint
     */
    Paint mUncheckPaint;

    /**
     * 選択位置
     */
    int mCurrentPosition = 0;

    /**
     * 選択ポインター位置
     */
    Rect mSeekingRect;

    /**
     * 終了している日程リスト
     */
    ArrayList<Integer> mCompletedList;

    /**
     * 選択ポインタービットマップ
     */
    Bitmap mBitmapPointer;

    /**
     * 描画範囲
     */
    ArrayList<Rect> mDrawRectList;

    public PackageProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PackageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PackageProgressBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Example: width 300 and mMax 10 give segments 30 wide. Segment 0 spans 0 to 29, segment 1
     * spans 31 to 59, and segment 9 spans 271 to 300. When the width does not divide evenly, the
     * leftover pixels stay empty at the right.
     */
    private void createDrawRectList() {
        int width = getWidth();
        if (width > 0 && mMax > 0) {
            int height = getHeight();
            int progressWidth = width / mMax;

            mDrawRectList.clear();
            for (int i = 0; i < mMax; i++) {
                int start = progressWidth * i;
                if (i > 0) {
                    start += mProgressSideMargin;
                }

                int end = progressWidth * (i + 1);
                if (i < (mMax - 1)) {
                    end -= mProgressSideMargin;
                }

                Rect rect = new Rect(start, height - mBarHeight, end, height);
                mDrawRectList.add(rect);
            }
        }
    }

    private void initView(Context context) {

        // 初期化
        mMax = 0;

        // 各Paintの準備
        mCheckPaint = new Paint();
        mCheckPaint.setColor(getResources().getColor(R.color.color_package_500));
        mCheckPaint.setStyle(Paint.Style.FILL);

        mUncheckPaint = new Paint();
        // Alpha 26 out of 255 gives black at about 10% opacity for segments that are not
        // completed.
        mUncheckPaint.setColor(Color.argb(26, 0, 0, 0));
        mUncheckPaint.setStyle(Paint.Style.FILL);

        mBarHeight = (int) getResources().getDimension(R.dimen.planlist_native_column_locked_bar_height);

        // 画像初期化
        mBitmapPointer = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.img_icon_training_selected_black);

        // 枠線の大きさ設定
        mProgressSideMargin = 1;

        // 描画リストの初期化
        mDrawRectList = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cache makes the next onDraw rebuild the segments for the new size.
        mDrawRectList.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCompletedList != null) {
            if (mMax > 0) {

                // 描画範囲を初回に生成する
                if (mDrawRectList.size() <= 0) {
                    // Rectangles are built here when setMax ran before layout, or after a size
                    // change cleared them.
                    createDrawRectList();
                }

                // 描画
                for (int i = 0; i < mDrawRectList.size(); i++) {
                    // contains compares boxed Integer values, so completed days must be stored as
                    // zero-based segment indices, as the activity does.
                    canvas.drawRect(mDrawRectList.get(i),
                            mCompletedList.contains(i) ? mCheckPaint : mUncheckPaint);
                }

                // 範囲内の場合に、画像を描画する
                if (0 <= mCurrentPosition && mCurrentPosition < mDrawRectList.size()) {
                    // The pointer is drawn at the top of the view, centred on the selected
                    // segment, and only when its height fits inside the view.
                    if (mBitmapPointer.getHeight() <= getHeight()) {
                        Rect rect = mDrawRectList.get(mCurrentPosition);
                        canvas.drawBitmap(
                                mBitmapPointer,
                                rect.centerX() - (mBitmapPointer.getWidth() / 2), 0, null);
                    }
                }
            }
        }
    }

    public void setMax(int max) {

        mMax = max;
        // Before layout the width is 0, so building the rectangles is left to the first onDraw.
        if (getWidth() > 0) {
            createDrawRectList();
        }
    }

    public void setProgressList(ArrayList<Integer> completedList) {

        mCompletedList = completedList;
        invalidate();
    }

    public void setSeekPosition(int seekPosition) {

        // Clamp examples: with mMax 10, 12 becomes 9 and -3 becomes 0. With mMax 0, any value
        // becomes 0.
        mCurrentPosition = seekPosition;
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        } else if (mMax <= mCurrentPosition) {
            mCurrentPosition = Math.max(0, mMax - 1);
        }

        invalidate();
    }
}
