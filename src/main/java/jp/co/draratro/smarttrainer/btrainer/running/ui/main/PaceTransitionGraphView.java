/*
 * Draws a line graph of rates on a TextureView surface, with a circle per point that is larger
 * inside a focus range. setData turns rates into pixel points only once the surface size is known;
 * until then the list is kept and converted when the surface appears or changes size. draw paints
 * the whole graph at once, while drawWithAnimation reveals it left to right over 1500 ms by
 * calling drawUntil with a growing x. When no canvas can be locked the draw is marked failed, and
 * it is repeated without animation when the surface becomes available, unless an animation is
 * running.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

/**
 * ペースのグラフ描画専用クラス。
 * 
 */
public class PaceTransitionGraphView extends TextureView implements TextureView.SurfaceTextureListener {
	/**
	 * アニメーション中を表すフラグ。
	 */
	boolean mIsAnimating = false;
	/**
	 * 描画失敗を含むフラグ。
	 */
	boolean mIsDrawFailed = false;

	/**
	 * Compared with point indexes using a half-point shift; see the test in draw.
	 */
	double mFocusRangeStart;
	double mFocusRangeEnd;

	/**
	 * グラフの線を描画するPaint。
	 */
	Paint mLinePaint;
	/**
	 * グラフの点を描画するPaint。
	 */
	Paint mCirclePaint;
	/**
	 * グラフを消去するPaint。
	 */
	Paint mErasePaint;

	/**
	 * 焦点の点の半径。
	 */
	float mFocusRadius;
	/**
	 * 非焦点の点の半径。
	 */
	float mUnfocusRadius;

	 /**
	 * グラフのX座標の間隔。
	 */
    float mIntervalWidth;
	 /**
	 * グラフの左右空間。
	 */
    float mSideMargin;
	 /**
	 * Y座標の空間。
	 */
    float mTopMargin;
	 /**
	 * 描画範囲。
	 */
    Rect mDrawRect;
    /**
     * 点のリスト。
     */
    ArrayList<Point> mPointList;
    /**
     * Last list passed to setData, kept so points can be rebuilt whenever the surface size
     * changes.
     */
    ArrayList<Float> mTempRateList;

    /**
     * コンストラクタ。
     * @param context
     * @param attrs
     * @param defStyle
     */
	public PaceTransitionGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * コンストラクタ。
	 * @param context
	 * @param attrs
	 */
	public PaceTransitionGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * コンストラクタ。
	 * @param context
	 */
	public PaceTransitionGraphView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初期化。
	 */
	private void init() {
		setSurfaceTextureListener(this);
		// Non-opaque, so the CLEAR fills leave transparent pixels and whatever is behind the view
		// shows through.
		setOpaque(false);
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mErasePaint = new Paint();
		mErasePaint.setColor(Color.TRANSPARENT);
		// CLEAR mode makes a drawRect with this paint wipe pixels instead of painting over them;
		// drawUntil uses it to hide the part not yet revealed.
		mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    	// mTopMargin is read here, so setTopMargin must be called before the surface appears to
    	// shape this rectangle.
    	mDrawRect = new Rect(0, (int) mTopMargin, width, height);
    	if (mTempRateList != null) {
    		setData(mTempRateList);
    	}
		// Only a draw that earlier found no canvas is repeated here.
		if (mIsDrawFailed) {
	        if (!mIsAnimating) {
        	clear();
        	draw();
	        }
			mIsDrawFailed = false;
		}
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    	// Returning true tells TextureView to release the SurfaceTexture itself.
    	return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    	mDrawRect = new Rect(0, (int) mTopMargin, width, height);
    	if (mTempRateList != null) {
    		setData(mTempRateList);
    	}
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setLineColor(int color) {
    	mLinePaint.setColor(color);
    }
    public void setCircleColor(int color) {
    	mCirclePaint.setColor(color);
    }

    public void setLineWidth(float width) {
    	mLinePaint.setStrokeWidth(width);
    }

	public void setSplitWidth(float width) {
		mIntervalWidth = width;
	}

	public void setSideMargin(float margin) {
		mSideMargin = margin;
	}

	public void setTopMargin(float margin) {
		mTopMargin = margin;
	}

	public void setFocusedCircleRadius(float radius) {
		mFocusRadius = radius;
	}
	public void setUnfocusedCircleRadius(float radius) {
		mUnfocusRadius = radius;
	}

	public void setFocusRange(double start, double end) {
		mFocusRangeStart = start;
		mFocusRangeEnd = end;
	}

    public void setData(ArrayList<Float> rateList) {
    	mTempRateList = rateList;
    	if (rateList != null && mDrawRect != null) {
        	mPointList = new ArrayList<Point>();
        	final int size = rateList.size();
        	for (int i = 0; i < size; i++) {
            	float rate = rateList.get(i);
            	// Index 0 sits at the right and each later index one interval further left: width
            	// 1080, side margin 25 and interval 54 give x = 1055 for i = 0 and x = 29 for i =
            	// 19.
            	int x = (int) (mDrawRect.width() - mSideMargin - i * mIntervalWidth);
            	// mDrawRect.height() already leaves out the top margin, which is subtracted again
            	// before half of it is added: height 400 and margin 20 give a rect height of 380,
            	// so rates 0..1 map to y = 10..370, with rate 0 at the top.
            	int y = (int) (rate * (mDrawRect.height() - mTopMargin) + (mTopMargin / 2));
            	mPointList.add(new Point(x, y));
        	}
    	}
    }



	/**
	 * キャンバスのクリア。
	 */
	public void clear() {
    	Canvas canvas = lockCanvas();
    	if (canvas != null) {
        	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		unlockCanvasAndPost(canvas);
    	}
	}

	/**
	 * 描画。
	 */
    public void draw() {
    	// Skipped during an animation so this full frame does not replace the partial frames
    	// drawUntil is posting.
    	if (!mIsAnimating) {
        	Canvas canvas = lockCanvas();
        	if (canvas != null) {
        		// クリア
        		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            	if (mPointList != null && mPointList.size() > 0) {
            		Path path = new Path();
            		// lineTo also runs for the first point, adding only a zero-length segment.
            		path.moveTo(mPointList.get(0).x, mPointList.get(0).y);

                	final int count = mPointList.size();
                	for (int i = 0; i < count; i++) {
                		Point point = mPointList.get(i);
                    	path.lineTo(point.x, point.y);
                    	// A point is focused when start - 0.5 < i <= end - 0.5: a range of 2 to 5
                    	// gives 1.5 < i <= 4.5, so indexes 2, 3 and 4.
                    	if (mFocusRangeStart - 0.5 < i && i <= mFocusRangeEnd - 0.5) {
                    		// 焦点
                    		canvas.drawCircle(point.x, point.y, mFocusRadius, mCirclePaint);
                    	} else {
                    		// 非焦点
                    		canvas.drawCircle(point.x, point.y, mUnfocusRadius, mCirclePaint);
                    	}
                	}
                	// ラインの描画
                	canvas.drawPath(path, mLinePaint);
            		// lockCanvas must be paired with unlockCanvasAndPost, so both branches post
            		// the canvas.
            		unlockCanvasAndPost(canvas);
                	path.reset();
            	} else {
            		unlockCanvasAndPost(canvas);
            	}
        	} else {
        		// No canvas means the surface is not ready; onSurfaceTextureAvailable sees this
        		// flag and draws again.
        		mIsDrawFailed = true;
        	}
    	}
    }

    /**
     * アニメーションを伴った描画。
     */
    public void drawWithAnimation() {
    	// 左の原点から描画。
		if (mDrawRect != null) {
			// The animated value is an x in pixels, from 0 to the surface width; without a known
			// size nothing is animated.
			JogValueAnimator animator = JogValueAnimator.ofInt(0, mDrawRect.width());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					drawUntil(value);
				}
			});
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Lets draw calls, such as those from setFocusedRange, take effect again once
					// the reveal is done.
					mIsAnimating = false;
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			// Set before start so that draw calls made during the reveal are ignored.
			mIsAnimating = true;
			animator.setDuration(1500);
			animator.start();
		}
	}

    /**
     * X座標に沿って描画。
     * @param x
     */
    public void drawUntil(int x) {
    	Canvas canvas = lockCanvas();
    	if (canvas != null) {
    		// クリア
    		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        	if (mPointList != null && mPointList.size() > 0) {
        		Path path = new Path();
        		path.moveTo(mPointList.get(0).x, mPointList.get(0).y);

            	final int count = mPointList.size();
            	// 隠しておく部分を先に描画。
            	for (Point point : mPointList) {
                	path.lineTo(point.x, point.y);
            	}
            	// The whole line is drawn, and then everything right of x is wiped; the circles
            	// come after the wipe, so they are not erased.
            	canvas.drawPath(path, mLinePaint);
            	// 隠したい部分を消す。
            	canvas.drawRect(x + 1, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, mErasePaint);
            	// グラフのポイント描画
            	for (int i = 0; i < count; i++) {
            		Point point = mPointList.get(i);
                	// Only points the reveal has reached get a circle, using the same focus test
                	// as draw.
                	if (point.x <= x) {
                    	if (mFocusRangeStart - 0.5 < i && i <= mFocusRangeEnd - 0.5) {
                    		// 焦点
                    		canvas.drawCircle(point.x, point.y, mFocusRadius, mCirclePaint);
                    	} else {
                    		// 非焦点
                    		canvas.drawCircle(point.x, point.y, mUnfocusRadius, mCirclePaint);
                    	}
                	}

            	}
            	// 描画
        		unlockCanvasAndPost(canvas);
            	path.reset();
        	} else {
        		unlockCanvasAndPost(canvas);
        	}
    	} else {
    		// Same as in draw: the next onSurfaceTextureAvailable repeats the drawing, without
    		// animation.
    		mIsDrawFailed = true;
    	}
    }

}
