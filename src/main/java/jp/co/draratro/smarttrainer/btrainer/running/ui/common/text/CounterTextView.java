/*
 * Shows a number that counts up or down to a target with rolling digits. setNumber rounds the
 * value to mUnderPoint decimals and runs a JogValueAnimator from mCurrentNumber, whose frames
 * update mAnimationNumber and invalidate. onDraw draws that value right to left, sliding rolling
 * digits by the fraction beyond the last shown decimal. When the animator ends, mIsFinish makes
 * onDraw draw the target as plain text. onMeasure sizes the view to the target's width, and
 * setUnderPoint must precede setNumber because rounding uses it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.text;

import static java.lang.Math.abs;
import static java.lang.Math.pow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class CounterTextView extends BaseCustomTextView {

	/*********************
	 * メンバ変数
	 *********************/
	float mCurrentNumber;
	/**
	 * Value reached when the animation ends, already rounded to mUnderPoint decimals by setNumber.
	 */
	float mTargetNumber;
	float mAnimationNumber;
	
	float mPrevNumber;
	
	/**
	 * When true, onDraw draws the formatted target as plain text instead of rolling digits.
	 */
	boolean mIsFinish = false;
	
	int mMin;
	int mMax;
	// 桁とり
    int mUnderPoint;
	
	// 下部の余白
    int mMarginBottom;
    
    ArrayList<Integer> mNumberList;
    
    // 実行中のカウントアニメーション
    JogValueAnimator mAnimator;
    
	
	/*********************
	 * コンストラクタ
	 *********************/	
	
	public CounterTextView(Context context) {
		super(context);
		init(context);
	}
	
	public CounterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);			
		init(context);
	}
	
	public CounterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/*********************
	 * メソッド
	 *********************/	
	
	private void init(Context context) {
		mMarginBottom = (int) getResources().getDimension(R.dimen.margin_size_l);
	}
	
	/**
	 * 表示目標数値の幅を取得する。
	 */
	public int getTargetWidth() {
		String text = TextFormat.formatNumber(mTargetNumber, mUnderPoint, false);

		Paint paint = getCurrentPaint();

		return (int) paint.measureText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		
        Paint paint = getCurrentPaint();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		
		String text = TextFormat.formatFloat(mAnimationNumber, mUnderPoint);
		String before = TextFormat.formatFloat(mPrevNumber, mUnderPoint);

		float textWidth = paint.measureText(text);
		
		// Fraction below the last shown decimal, e.g. 12.34 with mUnderPoint 1 gives 123.4 minus
		// 123, about 0.4, which slides the rolling digits by 0.4 of the view height.
		float diff = (float) (mAnimationNumber * pow(10, mUnderPoint) - (int) (mAnimationNumber * pow(10, mUnderPoint)));
		
		int length = text.length();
		int beforeLength = before.length();
		
		int fontHeight = (int) (fontMetrics.ascent + fontMetrics.descent);
		int textHeight = fontHeight / 2;
		
		String beforeChar = "0";
		
		int x = (int) textWidth;
		// ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// to centre the glyphs, and mMarginBottom then raises it.
		int y = getHeight() / 2 - textHeight - mMarginBottom;
		
		
		boolean isRollOver = false;
		
		if(mIsFinish) {
			String target = TextFormat.formatNumber(mTargetNumber, mUnderPoint, false);
			canvas.drawText(target, 0, y, paint);
		} else {
			// 右端の桁から1文字ずつ描画する
			for(int i = 0; i < length; i++) {
				String currentChar = text.substring(length - 1 - i, length - i);
				
				if(beforeLength - 1 - i >= 0) {
					beforeChar = before.substring(beforeLength - 1 - i, beforeLength - i);
				}
				
				int charWidth= (int) paint.measureText(currentChar);
				
				x -= charWidth;
				
				// Separators stay still and leave isRollOver unchanged, so a carry passes across
				// them.
				if(currentChar.equals(".") || currentChar.equals(",")) {
					canvas.drawText(currentChar, x, y, paint);
				} else { 
					int currentNumber;
					
					try {
						currentNumber = Integer.parseInt(currentChar);
					} catch (NumberFormatException e) {
						canvas.drawText(currentChar, x, y, paint);
						continue;
					}
					
					// The last digit always rolls; another digit rolls only when the digit to its
					// right was 9. The current digit moves down by height times diff while its
					// successor, with 9 wrapping to 0, is drawn one view height above and slides
					// in.
					if(isRollOver || i == 0) {
						isRollOver = false;
						
						int moveY = (int) (y + height * diff);
						
						canvas.drawText(currentChar, x, moveY, paint);
						
						int roll = currentNumber + 1;
					
						if(roll >= 10) {
							roll = 0;
							isRollOver = true;
						} 
		
						canvas.drawText(String.valueOf(roll), x, moveY - height, paint);
					} else {
						canvas.drawText(String.valueOf(currentNumber), x, y, paint);
					}
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int measuredWidth = getTargetWidth();
		
		// Width follows the target, not the animated value, so it changes only when setNumber
		// requests layout; height is the text size.
		setMeasuredDimension(measuredWidth, (int) getTextSize());
		
	}
	
	

	/**
	 * カウント表示する値をセットする。
	 */
	public void setNumber(float number, int duration) {	
		
		// mAnimator is cleared before cancel so the old animator's end callback fails the identity
		// check; the next animation then starts from the last value shown.
		if(mAnimator != null) {
			JogValueAnimator prev = mAnimator;
			mAnimator = null;
			if(prev.isRunning()) {
				prev.cancel();
				mCurrentNumber = mAnimationNumber;
			}
		}
		
		// Adds half a unit of the next decimal so the truncation below rounds half up: with
		// mUnderPoint 1, 2.36 becomes 2.41 and ends as 2.4, while 2.34 becomes 2.39 and ends as
		// 2.3.
		number += (float) (5.0 / pow(10, mUnderPoint + 1));
		
		mTargetNumber = number;
		
		mIsFinish = false;

		// 表示用
		int digit = (int) pow(10, mUnderPoint);
		
		int numberInt = (int) (mTargetNumber * digit);
		float diff = mTargetNumber - ((float)numberInt / (float)digit);
		
		// ターゲット値を少数点以下で切り下げる
		mTargetNumber -= diff;

		// Values within 0.01 of the current one are shown at once without animating.
		if(abs(mCurrentNumber - number) <= 0.01) {
			mAnimationNumber = mTargetNumber;
			invalidate();
			return;
		}
		
		JogValueAnimator anim = JogValueAnimator.ofFloat(mCurrentNumber, mTargetNumber);
		anim.setDuration(duration);
		
		mAnimationNumber = mCurrentNumber;
		
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPrevNumber = mAnimationNumber;
				mAnimationNumber = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Ignores animators replaced by a later setNumber call.
				if(animation != mAnimator) {
					return;
				}
				mIsFinish = true;
				invalidate();
				
				mCurrentNumber = mTargetNumber;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
				
		mAnimator = anim;
		anim.start();		
		requestLayout();
	}		

	/**
	 * アニメーションなしでカウント表示をセットする。
	 */
	public void setNumberNonAnimation(float number) {
		
		// Stored without the rounding setNumber applies; onDraw shows it through formatNumber
		// because mIsFinish is true.
		mTargetNumber = number;
		
		mCurrentNumber = number;

		mIsFinish = true;

		requestLayout();
		invalidate();
	}
	
	/**
	 * 桁数を変更する
	 */
	public void setUnderPoint(int underPoint) {
		// Neither remeasures nor redraws; it takes effect on the next setNumber or draw.
		mUnderPoint = underPoint;
	}	

}
