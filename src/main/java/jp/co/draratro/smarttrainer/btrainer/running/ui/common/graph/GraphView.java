/*
 * Draws one or more time-based line graphs on a TextureView, with optional border, scales, seek
 * bar and invalid ranges. Callers set shared settings with createGraph and the setters, add lines
 * with addGraph, feed points with addData, and then call draw or drawWithAnimation. Drawing starts
 * only once the surface exists and initSize has fixed the plotting rectangle and the pixel
 * pitches. The X pitch in the shared mCommonData, in seconds per pixel, links everything: pixel
 * columns, seek bar seconds and invalid ranges all convert through it. One-finger drags move the
 * seek bar and report the value under it through OnFlickListener, and pinches change the pitch and
 * redraw.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * Acts as its own surface listener and touch listener, but touch handling is attached only through
 * setFlickUse or setOnFlickListener.
 */
public class GraphView extends TextureView implements TextureView.SurfaceTextureListener, View.OnTouchListener {

    /*
     * フィールド
     */
    int mWidth = 0;
    /**
     * Width and height come from the surface callbacks and are what initSize lays the plotting
     * rectangle out in.
     */
    int mHeight = 0;
    /**
     * Turns dp amounts into pixels for stroke widths and dash lengths.
     */
    float mDensity = 0.0f;
    GraphCommonData mCommonData = new GraphCommonData(); // 共通データ
    GraphDrawer mGraphDrawer; // 描画クラス

    /** データリスト */
    ArrayList<GraphData> mArrayData = new ArrayList<GraphData>();

    /** 区間リスト */
    ArrayList<GraphVerticalZone> mArrayZone;

    /** ジェスチャーディテクター */
    GestureDetector mGestureDetector;

    /** スケ－ルディテクター */
    ScaleGestureDetector mScaleGestureDetector;

    /** 棒グラフの領域 */
    Rect mGraphRect;

    /** シークバーを描画するか */
    boolean mVerticalLineDraw = true;

    /** シークバーを のNotifyが必要か */
    boolean mVerticalLineNotify = false;

    /** シークバー位置(走行時間) */
    float mVerticalSeconds = -1;

    /** 目標値のある軸の値 */
    float mVerticalValue = -1;

    /** 指の座標 */
    Point mCurrentTouchPoint;

    /** リスナー */
    OnFlickListener mListener;

    /** 目盛線色 */
    int mScaleColor;

    /** 目盛テキスト色 */
    int mScaleTextColor;

    /** 目盛テキストサイズ */
    int mScaleTextSize;

    /*
     * コンストラクタ
     */
    public GraphView(Context context) {
        super(context);
        initialize(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /*
     * 初期化
     */
    private void initialize(Context context) {
        // スクリーンの密度取得
        setOpaque(false);
        mDensity = context.getResources().getDisplayMetrics().density;

        mArrayZone = new ArrayList<GraphVerticalZone>();
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), mScaleGestureListener);
        mGraphDrawer = new GraphDrawer(context);
        // The drawer holds this same GraphCommonData object, so settings changed through this view
        // reach it on the next draw.
        mGraphDrawer.setCommonGraphData(mCommonData);

        // No drawing happens before onSurfaceTextureAvailable, because there is no surface for
        // lockCanvas until then.
        setSurfaceTextureListener(this);
    }

    /*
     * 共通描画メソッド
     */

    /**
     * アニメーション進行による描画
     * 
     * @param progress
     *            :アニメーション進行率
     */
    final void drawProgress(float progress) {
        // Progress from 0 to 1 becomes an X limit in seconds. With width 300, progress 0.5 and
        // pitch 2, the limit is 300 s, which drawUntil turns back into 150 pixel columns. With no
        // rectangle yet, the call does nothing.
        if (mGraphRect != null) {
            drawUntil(mGraphRect.width() * progress * mCommonData.mPitchX);
        }
    }

    /*
     * リスナー関連
     */

    /**
     * フリック情報を通知
     * 
     * @param seconds
     */
    final void notifyFlickInfo(int seconds) {
        if (mArrayData == null || mArrayData.size() <= 0)
            return;
        // The seconds are divided by seconds per pixel to get a plot index, e.g. 120 with pitch 2
        // gives plot 60.
        int plotIndex = (int) (seconds / mCommonData.mPitchX);
        float value = 0;
        // If the first line or its plot list is missing, the report is put off by setting
        // mVerticalLineNotify. drawUntil checks that flag after it builds the plots.
        if (mArrayData.get(0) != null && mArrayData.get(0).mPlotValueList != null) {
            for (GraphData data : mArrayData) {
                float[] listPlotValue = data != null ? data.mPlotValueList : null;
                if (listPlotValue != null) {
                    // Y軸の値
                    if (0 <= plotIndex && listPlotValue.length > plotIndex) {
                        value = listPlotValue[plotIndex];
                        // Without a listener, the method returns without setting the pending flag.
                        if (mListener == null)
                            return;
                        if (0 <= mGraphDrawer.getContainingInvalidRangeIndex(plotIndex, mArrayData.get(0))) {
                            mListener.onFlicking(seconds, "--");
                        } else if (mArrayData.get(0).mYScaleGenerator != null) {
                            mListener.onFlicking(seconds, mArrayData.get(0).mYScaleGenerator.getScaleText(value));
                        } else {
                            mListener.onFlicking(seconds, null);
                        }
                        return;
                    }
                }
            }
            // No line covered plotIndex, so the report waits for a later drawUntil pass.
            mVerticalLineNotify = true;
        } else {
            // ここでフラグ設定して VerticalLine の描画時に表示させるようにする。
            mVerticalLineNotify = true;
        }
    }

    /**
     * スクロールポジションの変更通知
     * 
     * @param position
     *            ;移動したところのpixel座標
     */
    final void notifyScroll(int position) {
        if (mListener != null) {
            mListener.onHorizontalScrollPositionChanged(position);
        }
    }

    /*
     * データ設定メソッド
     */

    /**
     * コミットするデータを追加する
     * 
     * @param index
     *            :一つ前のコミットからのXの位置
     * @param value
     *            :Y軸の値
     * @param lineIndex
     *            :ライン番号
     */
    public void addData(float index, float value, int lineIndex) {
        // Out-of-range line numbers are ignored, and a cleared (null) line takes no points.
        if (mArrayData == null || lineIndex >= mArrayData.size())
            return;
        GraphData data = mArrayData.get(lineIndex);
        if (data != null) {
            data.add(index, value);
        }
    }

    /**
     * グラフの追加 ・グラフ毎の情報を格納する領域をArrayListに追加し、初期値を設定する
     * 
     * @param min
     *            :Y軸の最小値
     * @param max
     *            :Y軸の最大値
     */
    public void addGraph(float min, float max) {
        // Each call appends a line, so the new line's number is the list size before the call.
        GraphData data = new GraphData();

        data.mMaxValue = max;
        data.mMinValue = min;

        // 作成時に必要なデータの初期化
        data.mGraphPaint = new Paint();
        if (data.mGraphPaint != null) {
            // とりあえずラインカラーを赤指定
            data.mGraphPaint.setColor(Color.RED);
            data.mGraphPaint.setAntiAlias(true);
            data.mGraphPaint.setDither(true);
            // 1.5 dp in whole pixels: density 2 gives 3, and density 1.5 gives 2 after truncation.
            data.mGraphPaint.setStrokeWidth((int) (1.5 * mDensity));
            data.mGraphPaint.setStrokeCap(Paint.Cap.ROUND);
            data.mGraphPaint.setStrokeJoin(Paint.Join.ROUND);
            data.mGraphPaint.setStyle(Paint.Style.STROKE);
            // The alpha is set after the color, so the line stays red at alpha 17 until
            // setLineColor or setLineAlpha replaces it.
            data.mGraphPaint.setAlpha(17);
        }
        // とりあえずラインカラーを赤指定
        data.mPointPaint = new Paint();
        data.mPointPaint.setColor(Color.RED);
        data.mPointPaint.setAntiAlias(true);
        data.mPointPaint.setDither(true);
        data.mPointPaint.setStyle(Paint.Style.FILL);
        // とりあえずスケール色を黒指定
        data.mVerticalScalePaint = new Paint();
        data.mVerticalScalePaint.setColor(Color.BLACK);
        data.mVerticalScalePaint.setAntiAlias(true);
        // Takes the text size the shared scale text paint has at this moment; setScaleSetting
        // updates it later for every line.
        data.mVerticalScalePaint.setTextSize(mCommonData.mScaleTextPaint.getTextSize());

        // Starts empty; addInvalidTimeRange appends ranges in seconds here.
        data.mInvalidRangeList = new ArrayList<RangeFloat>();

        // Without a rectangle, the Y pitch is left for initSize. With min 0, max 200 and a
        // 100-pixel-high rectangle, it is 2 value units per pixel.
        if (mGraphRect != null) {
            // Y軸の部分のlength割ることによりyのピッチを算出
            data.mPitchY = (max - min) / (mGraphRect.bottom - mGraphRect.top);
        }

        // データ追加
        mArrayData.add(data);
    }

    /**
     * 無効範囲を指定する。
     * 
     * @param lineIndex
     *            ライン番号
     * @param lower
     *            開始時間[sec]
     * @param upper
     *            終了時間[sec]
     */
    public void addInvalidTimeRange(int lineIndex, float lower, float upper) {
        if (mArrayData == null || lineIndex >= mArrayData.size())
            return;
        // Stored in seconds; drawUntil converts the ranges into pixel ranges.
        mArrayData.get(lineIndex).mInvalidRangeList.add(new RangeFloat(lower, upper));
    }

    /**
     * ゾーンを追加
     * 
     * @param begin
     *            :開始秒数
     * @param end
     *            :終了秒数
     * @param color
     *            :色
     */
    public void addZone(float begin, float end, int color) {
        if (mArrayZone != null)
            mArrayZone.add(new GraphVerticalZone(begin, end, color));
    }

    /*
     * その他のメソッド
     */

    /** ズーム解除 */
    public void cancelZoom() {
        // Goes back to the unscrolled full view, where the target value spans the whole rectangle
        // width. It does not redraw.
        mCommonData.mScrollX = 0;
        if (mGraphRect != null) {
            mCommonData.mPitchX = (float) mCommonData.mTargetValue / (mGraphRect.right - mGraphRect.left);
        }
    }

    /** 全データのクリア */
    public void clearAll() {
        if (mArrayData != null) {
            mArrayData.clear();
        }
    }

    /**
     * データのクリア
     * 
     * @param lineIndex
     *            :解放するインデックス
     */
    public void clearData(int lineIndex) {
        // Keeps the slot as null so the other lines keep their numbers; the loops over the list
        // skip null slots.
        mArrayData.set(lineIndex, null);
        draw();
    }

    /** ゾーンの消去 */
    public void clearVerticalZone() {
        mArrayZone.clear();
        draw();
    }

    /*
     * 描画共通設定
     */

    /**
     * グラフ全体の編集を行う
     * 
     * @param targetValue
     *            :１番上の目盛の値（目標値）
     */
    public void createGraph(int targetValue) {
        // Values below 1 become 1, so the pitch derived from the target is positive.
        targetValue = Math.max(1, targetValue);
        mCommonData.mTargetValue = targetValue;
        // 目盛テキストの設定
        mCommonData.mScaleTextPaint = new Paint();
        if (mCommonData.mScaleTextPaint != null) {
            mCommonData.mScaleTextPaint.setAntiAlias(true);
        }
        mCommonData.mHorizontalScalePaint = new Paint();
        // Unlike the scale paints, an existing horizontal line paint is kept, so
        // setHorizontalLineSetting may come before this call.
        if (mCommonData.mHorizontalLinePaint == null) {
            mCommonData.mHorizontalLinePaint = new Paint();
        }
        if (mGraphRect != null) {
            // Target 600 on a 300-pixel-wide rectangle gives 2 seconds per pixel. The seek bar
            // then starts at pixel 200, two thirds across, which is 400 s. Without a rectangle,
            // initSize derives the pitch later and the seek bar time stays as it was.
            mCommonData.mPitchX = (float) targetValue / (mGraphRect.right - mGraphRect.left);
            setVerticalLine(mGraphRect.width() * 2 / 3);
        }
    }

    /** 現在のgraphDataに存在する情報を即座に描画する。 */
    public synchronized void draw() {
        // Draws all data up to the full width at once; synchronized so two callers do not draw at
        // the same time.
        drawProgress(1.0f);
    }

    /*
     * レンダリング
     */

    /**
     * dataList群を特定の秒数分描画する。
     * 
     * @param until
     *            :描画終了ｘ秒数
     */
    public void drawUntil(float until) {
        if (mArrayData == null || mGraphRect == null)
            return;
        for (final GraphData data : mArrayData) {
            if (data == null)
                continue;
            // Plot lists are rebuilt when the data reports it needs them, which initSize and
            // setGraphPitch request, or when none exist yet.
            boolean doUpdatePlotDataList = data.isNeedCreatePlotDataList();
            if (doUpdatePlotDataList || data.mPlotValueList == null) {
                // 描画量が変わった場合、または、データ更新時に再作成
                data.createPlotDataList(mCommonData);
            }
            boolean doUpdateInvalidPixelRange = data.mInvalidPixelRangeList == null;
            // Pixel ranges are rebuilt with the plots, or when they are absent. A range of 10 to
            // 20 s at pitch 2 becomes columns 6 to 10, so the start column itself stays valid.
            if (doUpdatePlotDataList || doUpdateInvalidPixelRange) {
                // 描画量が変わった場合、または、データ更新時に再作成
                data.mInvalidPixelRangeList = new ArrayList<RangeInt>();
                for (RangeFloat invalidRange : data.mInvalidRangeList) {
                    float lower = invalidRange.mLower;
                    float upper = invalidRange.mUpper;
                    float px = mCommonData.mPitchX;
                    data.mInvalidPixelRangeList.add(new RangeInt((int) (lower / px) + 1, (int) (upper / px)));
                }
            }

            // 保留していたフリック情報を通知する
            if (doUpdateInvalidPixelRange && mVerticalLineNotify) {
                if (0.0f <= mVerticalSeconds) {
                    notifyFlickInfo((int) mVerticalSeconds);
                    mVerticalLineNotify = false;
                }
            }

        }
        // lockCanvas gives null when there is no surface, and then no frame is drawn.
        Canvas cv = lockCanvas();
        if (cv != null) {
            // 背景のクリア
            cv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (mCommonData.mIsDrawContainer) {
                mGraphDrawer.drawBorder(cv);
                if (0 < mCommonData.mScaleIntervalX) {
                    mGraphDrawer.drawHorizontalScale(cv, mArrayData.get(0));
                }
                mGraphDrawer.drawGraphHorizontalLine(cv);
            }

            // The seek bar column: 400 s at pitch 2 is column 200. A line gets a seek bar only if
            // its plot list is longer than that, and only the first such line is drawn with
            // firstGraphDraw set.
            int seekBarIndex = (int) (mVerticalSeconds / mCommonData.mPitchX);
            boolean firstGraphDraw = true;
            for (int i = 0; i < mArrayData.size(); i++) {
                GraphData data = mArrayData.get(i);
                if (data == null)
                    continue;
                // Lines with fewer than two plot values get no graph or seek bar, but still get
                // their vertical scale.
                if (1 < data.mPlotValueList.length) {
                    // The limit in seconds becomes a column count for the drawer.
                    mGraphDrawer.drawGraphProgress(cv, data, (int) (until / mCommonData.mPitchX));
                    if (mListener != null && mVerticalLineDraw && seekBarIndex < data.mPlotValueList.length) {
                        mGraphDrawer.drawSeekBar(cv, data, mVerticalSeconds, firstGraphDraw);
                        firstGraphDraw = false;
                    }
                }
                if (mCommonData.mIsDrawScale) {
                    mGraphDrawer.drawVerticalScale(cv, data);
                }
            }
            unlockCanvasAndPost(cv);
        }
    }

    /** 指定した時間でアニメーションさせながら描画する。 */
    public void drawWithAnimation(int duration) {
        // Animates from 0 to 1 with easing at both ends; GraphAnimationListener redraws each frame
        // up to that fraction.
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new GraphAnimationListener(this));
        animator.start();
    }

    /**
     * Recomputes the plotting rectangle, the shared view size and each line's Y pitch from mWidth
     * and mHeight. The surface callbacks run it on creation and on resize.
     */
    public void initSize() {
        final int scaleWidthPixel = (int) getContext().getResources().getDimension(R.dimen.result_graph_scale_width);
        final int scaleHeightPixel = (int) getContext().getResources().getDimension(R.dimen.result_graph_scale_height);

        // 棒グラフの領域を設定
        mGraphRect = new Rect(scaleWidthPixel, // left
                0, // top
                mWidth - scaleWidthPixel, // right
                mHeight - scaleHeightPixel);
        // On a 400 by 300 surface with scale width 50 and scale height 40, the rectangle spans x
        // 50 to 350 and y 0 to 260.
        mGraphDrawer.initialize(mGraphRect);

        // 領域リセット
        if (mArrayData != null) {
            mCommonData.mGraphViewWidth = mWidth;
            mCommonData.mGraphViewHeight = mHeight;
            // A positive pitch, such as one left by zooming, is kept; only an unset pitch is
            // derived from the target value.
            if (mCommonData.mPitchX <= 0.0f)
                mCommonData.mPitchX = (float) mCommonData.mTargetValue / (mGraphRect.right - mGraphRect.left);

            for (GraphData data : mArrayData) {
                if (data != null) {
                    data.mPitchY = (data.mMaxValue - data.mMinValue) / (mGraphRect.bottom - mGraphRect.top);
                    // Flagging each line makes the next drawUntil rebuild its plot values for the
                    // new size.
                    data.mIsNeedPlotDataListCreation = true;
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Sizes are fixed first. The first draw and seek bar report follow 10 ms later through a
        // Handler on this thread's looper, after this callback returns.
        mWidth = width;
        mHeight = height;
        initSize();
        // 初期シークバー表示は遅延させる
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVerticalLineDraw) {
                    draw();
                    if (mListener != null) {
                        notifyFlickInfo((int) mVerticalSeconds);
                    }
                }
            }
        }, 10);
    }

    /**
     * @see android.view.TextureView.SurfaceTextureListener#onSurfaceTextureDestroyed(android.graphics.SurfaceTexture)
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mWidth = width;
        mHeight = height;
        // initSize flags every line, so the draw below rebuilds the plots for the new size.
        initSize();
        // サイズが変わったときはポイントデータはnullで処理に
        // 入り、データから新に作り変える。
        draw();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are not consumed until there is at least one line and a plotting rectangle.
        if (mArrayData == null || mArrayData.size() <= 0
                || (mGraphRect == null))
            return false;

        boolean isTouched = false;
        int pointerCount = event.getPointerCount();
        // One finger goes to the gesture detector for seek bar drags; two or more go to the scale
        // detector for zoom.
        if (pointerCount == 1) {
            isTouched = mGestureDetector.onTouchEvent(event);
            // When a single finger lifts and the detector does not consume it, the flick ends with
            // 0 and an empty text.
            if (!isTouched && event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
                mListener.onFlickFinished(0, "");
            }
        } else if (pointerCount >= 2) {
            isTouched = mScaleGestureDetector.onTouchEvent(event);
        }

        // onDown returns true, so the first touch is consumed and the rest of the gesture keeps
        // reaching this listener.
        return isTouched;
    }

    /**
     * グラフコンテナ表示フラグセット
     * 
     * @param value
     */
    public void setDrawContainer(boolean value) {
        // Read on each drawUntil, so the change shows on the next draw.
        mCommonData.mIsDrawContainer = value;
    }

    /*
     * セッター
     */

    public void setDrawScale(boolean value) {
        mCommonData.mIsDrawScale = value;
    }

    public void setFlickUse(boolean use) {
        if (use) {
            // This only attaches touch handling; drags still need a listener, which onScroll
            // checks.
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * ページングされた画像のピッチを設定する。
     * 
     * @param graphPitch
     */
    public void setGraphPitch(float graphPitch) {
        // The new pitch in seconds per pixel. Each line is flagged so drawUntil rebuilds its
        // plots, and the view then redraws at once. Pinch zoom goes through here.
        mCommonData.mPitchX = graphPitch;
        for (GraphData data : mArrayData) {
            if (data != null)
                data.mIsNeedPlotDataListCreation = true;
        }
        draw();
    }

    /**
     * グラフのタイプを設定する
     * 
     * @param index
     *            :指定するインデックス
     * @param type
     *            :グラフアイテムのタイプ
     */
    public void setGraphType(int index, GraphData.GraphType type) {
        if (mArrayData.size() <= index || mArrayData.get(index) == null)
            return;
        mArrayData.get(index).mGraphType = type;
        // STROKE draws the outline; every other type switches the paint to FILL.
        if (type == GraphData.GraphType.STROKE) {
            mArrayData.get(index).mGraphPaint.setStyle(Paint.Style.STROKE);
        } else {
            mArrayData.get(index).mGraphPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * 背景グラフの横線についての設定をする
     * 
     * @param color
     *            :色
     * @param width
     *            :幅
     * @param rate
     *            :もっとも大きい値を整数だすとした時の、その整数の背景グラフの基準線の位置。8をだした時、3だとするとその基準線の位置は８と３となる。
     */
    public void setHorizontalLineSetting(int color, int width, double rate) {
        if (mCommonData.mHorizontalLinePaint == null)
            mCommonData.mHorizontalLinePaint = new Paint();
        mCommonData.mHorizontalLinePaint.setColor(color);
        mCommonData.mHorizontalLinePaint.setStrokeWidth(width);
        // Both paints share the color and the width, which is used as given, in pixels. The scale
        // line paint adds a dash of 1 dp on and 3 dp off.
        mCommonData.mHorizontalLineRate = rate;
        if (mCommonData.mHorizontalScaleLinePaint == null)
            mCommonData.mHorizontalScaleLinePaint = new Paint();
        mCommonData.mHorizontalScaleLinePaint.setColor(color);
        mCommonData.mHorizontalScaleLinePaint.setStrokeWidth(width);
        mCommonData.mHorizontalScaleLinePaint.setPathEffect(new DashPathEffect(new float[] { 1 * mDensity, 3 * mDensity }, 0f));
    }

    /**
     * 指定したインデックスの不透明度を変更する
     * 
     * @param index
     *            :インデックス
     * @param alpha
     *            :変更する不透明度
     */
    public void setLineAlpha(int index, int alpha) {
        if (mArrayData.size() <= index || mArrayData.get(index) == null)
            return;
        // Strips the old alpha and puts the new one in the top byte, so alpha must be 0 to 255.
        // For example, 128 on 0xFFFF0000 gives 0x80FF0000.
        int rmAlphaColor = mArrayData.get(index).mGraphPaint.getColor() & 0xFFFFFF;
        mArrayData.get(index).mGraphPaint.setColor((alpha << 24) + rmAlphaColor);
    }

    /**
     * 指定したインデックスの線の色を変更する
     * 
     * @param index
     *            :インデックス
     * @param color
     *            :変更する色
     */
    public void setLineColor(int index, int color) {
        if (mArrayData.size() <= index || mArrayData.get(index) == null)
            return;
        // The color's own alpha replaces any earlier line alpha, on both the line paint and the
        // point paint.
        mArrayData.get(index).mGraphPaint.setColor(color);
        mArrayData.get(index).mPointPaint.setColor(color);
    }

    /**
     * 指定したインデックスの線の太さを変更する
     * 
     * @param width
     *            :太さのピクセル値
     */
    public void setLineWidth(int index, int width) {
        if (mArrayData.size() <= index || mArrayData.get(index) == null)
            return;
        // The width is multiplied by density and truncated: 2 at density 1.5 gives 3 pixels.
        mArrayData.get(index).mGraphPaint.setStrokeWidth((int) (width * mDensity));
    }

    /**
     * フリックリスナーイベントをセットする
     * 
     * @param listener
     */
    public void setOnFlickListener(OnFlickListener listener) {
        // Removing the listener also detaches touch handling and redraws. That drops the seek bar,
        // since drawUntil draws it only while a listener is set.
        if (listener == null) {
            setOnTouchListener(null);
            mListener = null;
            if (mVerticalLineDraw) {
                draw();
            }
        } else {
            // With a listener, the view redraws and reports the seek bar value at once. Without a
            // seek bar, it ends the flick with 0 and an empty text instead.
            setOnTouchListener(this);
            mListener = listener;
            if (mVerticalLineDraw) {
                draw();
                notifyFlickInfo((int) (mVerticalSeconds));
            } else {
                draw();
                mListener.onFlickFinished(0, "");
            }
        }
    }

    /**
     * 縦軸の最大値、最小値を設定して再計算する
     * 
     * @param min
     * @param max
     */
    public void setRange(int lineIndex, float min, float max) {
        if (mArrayData.size() <= lineIndex)
            return;
        GraphData data = mArrayData.get(lineIndex);
        data.mMaxValue = max;
        data.mMinValue = min;
        if (mGraphRect != null) {
            // Without a rectangle, initSize sets the Y pitch later. clearPlotData is then called
            // on the line, and no redraw happens here.
            data.mPitchY = (data.mMaxValue - data.mMinValue) / (mGraphRect.bottom - mGraphRect.top);
        }
        data.clearPlotData();
    }

    /**
     * スケールマージンの指定、X軸の左右のスケールからの間隔量
     * 
     * @param margin
     */
    public void setScaleMargin(int margin) {
        if (mCommonData != null) {
            mCommonData.mScaleMargin = margin;
        }
    }

    /**
     * 指定したインデックスの線のスケールの位置を変更する
     * 
     * @param index
     *            :インデックス
     * @param position
     *            :変更する位置
     */
    public void setScalePosition(int index, GraphData.ScalePosition position) {
        if (mArrayData.size() <= index || mArrayData.get(index) == null)
            return;
        mArrayData.get(index).mScalePosition = position;
    }

    /**
     * スケールの設定をする
     * 
     * @param color
     *            :線の色
     * @param textColor
     *            :テキストの色
     * @param textSize
     *            :テキストのピクセルサイズ
     */
    public void setScaleSetting(int color, int textColor, int textSize) {
        // The line color goes to the drawer; the text size and color go to the shared scale text
        // paint.
        mGraphDrawer.setScaleSetting(color, textColor, textSize);

        if (mCommonData.mScaleTextPaint == null)
            mCommonData.mScaleTextPaint = new Paint();
        mCommonData.mScaleTextPaint.setTextSize(textSize);
        mCommonData.mScaleTextPaint.setColor(textColor);

        // シークバース用の目盛文字のPaintを作成
        if (mCommonData.mSeekTextPaint == null)
            mCommonData.mSeekTextPaint = new Paint(mCommonData.mScaleTextPaint);
        // The seek text paint is copied from the scale text paint only when absent, so it keeps
        // the text size of that first call. Each call sets its color to white.
        mCommonData.mSeekTextPaint.setColor(Color.WHITE);

        if (mCommonData.mHorizontalScalePaint == null)
            mCommonData.mHorizontalScalePaint = new Paint();
        mCommonData.mHorizontalScalePaint.setColor(color);
        mCommonData.mHorizontalScalePaint.setStyle(Paint.Style.STROKE);
        mCommonData.mHorizontalScalePaint.setPathEffect(new DashPathEffect(new float[] { 1 * mDensity, 3 * mDensity }, 0f));

        // Each line's vertical scale text follows the new size.
        for (GraphData data : mArrayData) {
            if (data != null)
                data.mVerticalScalePaint.setTextSize(textSize);
        }
    }

    /**
     * スクロールの評価
     * 
     * @param position
     *            :スクロール位置(ピクセル)
     */
    public void setScrollPosition(int position) {
        // A pixel offset kept in the shared data; the view redraws at once.
        mCommonData.mScrollX = position;
        draw();
    }

    /**
     * シークバー位置(走行時間)
     * 
     * @param position
     */
    public void setSeekBarPosition(int position) {
        // Sets seconds directly, without setVerticalLine's clamping and without a redraw.
        mVerticalSeconds = position;
    }

    /**
     * スケールテキストのフォントタイプを設定
     * 
     * @param tf
     */
    public void setTypeface(Typeface tf) {
        if (mCommonData.mScaleTextPaint == null)
            mCommonData.mScaleTextPaint = new Paint();
        mCommonData.mScaleTextPaint.setTypeface(tf);
    }

    /**
     * 指定した時間の位置に縦線を引く
     * 
     * @param pos
     *            :時間int
     */
    public void setVerticalLine(int pos) {
        mVerticalLineDraw = true;
        // Pixels times pitch gives seconds: pixel 200 at pitch 2 is 400 s. Negative positions give
        // 0.
        mVerticalSeconds = pos * mCommonData.mPitchX;
        if (mVerticalSeconds < 0) {
            mVerticalSeconds = 0;
        } else {
            // maxPosition is the last column. At or past it, the time becomes one second short of
            // that column's time: target 600 at pitch 2 gives column 300 and 599 s.
            int maxPosition = (int) (mCommonData.mTargetValue / mCommonData.mPitchX);
            if (maxPosition <= pos) {
                mVerticalSeconds = maxPosition * mCommonData.mPitchX - 1;
            }
        }
    }

    /**
     * X軸の間隔を設定するScale値
     * 
     * @param scale
     */
    public void setXScaleInterval(int scale, GraphCommonData.IScaleTextGenerator generator) {
        if (mCommonData != null) {
            // An interval of 0 or less turns off the horizontal scale in drawUntil.
            mCommonData.mScaleIntervalX = scale;
            mCommonData.mGenerator = generator;
        }
    }

    /**
     * スケールの色を変更する
     * 
     * @param lineIndex
     *            :線のインデックス
     * @param color
     *            :色
     */
    public void setYScaleColor(int lineIndex, int color) {
        if (mArrayData.size() <= lineIndex)
            return;
        GraphData data = mArrayData.get(lineIndex);
        data.mVerticalScalePaint.setColor(color);
    }

    /**
     * Y軸の間隔をセット
     * 
     * @param lineIndex
     *            :線のインデックス
     */
    public void setYScaleInterval(int lineIndex, GraphCommonData.IScaleTextGenerator generator) {
        if (mArrayData.size() <= lineIndex)
            return;
        mArrayData.get(lineIndex).mYScaleGenerator = generator;
    }

    /**
     * 指定したインデックスのY軸のスケールの単位を設定する
     * 
     * @param index
     *            :インデックス
     * @param unit
     *            :単位
     */
    public void setYScaleUnitString(int index, String unit) {
        if (mArrayData.size() <= index)
            return;
        mArrayData.get(index).mScaleUnit = unit;
    }

    /**
     * グラフ毎にデータのソート
     * 
     * @param lineIndex
     */
    public void sortData(int lineIndex) {
        if (mArrayData.size() <= lineIndex)
            return;
        mArrayData.get(lineIndex).sortData();
    }

    /*
     * イベントリスナ
     */

    /** ジェスチャー関連 */
    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true is what lets the detector go on to report scrolls for this touch.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mVerticalLineDraw && mListener != null && mArrayData.get(0) != null && mArrayData.get(0).mPlotValueList != null) {
                // The raw x of the current finger moves the seek bar, and its time is passed on.
                int position = (int) e2.getX();
                // A negative x is ignored, but the scroll still counts as consumed.
                if (0 <= position) {
                    // setVerticalLine clamps the position, the report uses the clamped seconds,
                    // and a full redraw moves the bar.
                    setVerticalLine(position);
                    notifyFlickInfo((int) mVerticalSeconds);
                    drawProgress(1.0f);
                }
                return true;
            }
            return false;
        }

        public void onShowPress(MotionEvent e) {

        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    /** スケールジェスチャー関連 */
    ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector deliver onScale calls for this pinch.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float rate = detector.getScaleFactor();
            // A factor above 1, with the fingers moving apart, divides the pitch and so gives
            // fewer seconds per pixel.
            float px = mCommonData.mPitchX / rate;
            // pxMax is 1.5 times the full-view pitch and pxMin equals it, so the two clamps keep
            // px between those two values.
            final float pxMax = mCommonData.mTargetValue / ((float) mGraphRect.width() * 2 / 3);
            final float pxMin = mCommonData.mTargetValue / ((float) mGraphRect.right - mGraphRect.left);
            if (pxMax < px) {
                px = pxMax;
            } else if (px < pxMin) {
                px = pxMin;
            }
            // px turns into the ratio of full-view pitch to candidate pitch, so it is between 2/3
            // and 1 here.
            px = mCommonData.mTargetValue / mGraphRect.width() / px;

            // Only a ratio below 0.8 passes. 2r/(r+1) then gives 0.8 to about 0.89, which
            // multiplies the pitch.
            if (0.2f < Math.abs(1 - px)) {
                px = px / (px + 1) * 2;
                setGraphPitch(mCommonData.mPitchX * px);
                return true;
            }
            // Returning false makes the detector keep adding up the factor from the last handled
            // event, so small pinches build up until they pass the threshold.
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

    };


    /**
     * Hears the touches on the graph: taps, the seek bar's moves (position in seconds and the value
     * text there), scrolling and zoom.
     */
    public interface OnFlickListener {
        void onTapped();

        void onHorizontalScrollPositionChanged(int index);

        void onHorizontalPitchChanged(float pitch);

        void onFlickStarted(int index, String text);

        void onFlicking(int index, String text);

        /**
         * GraphView calls this with 0 and an empty text.
         */
        void onFlickFinished(int index, String text);
    }
}
