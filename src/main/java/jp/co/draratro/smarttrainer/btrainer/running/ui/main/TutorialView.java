/*
 * Draws a coaching overlay with two explanation texts and three translucent white circles.
 * showHighlight1 and showHighlight2 swap which text uses the larger font size. After 1000 ms, if
 * the host has not set a click listener, the view installs its own. A tap then calls closeView,
 * which records the tutorial as shown in preferences, hides the view and removes the listener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CircleBackgroundView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;

public class TutorialView extends RelativeLayout {

	TextView mTextViewExplain1;
	TextView mTextViewExplain2;

	public TutorialView(Context context) {
		super(context);
		initView(context);
	}

	public TutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.view_main_tutorial, this);

		mTextViewExplain1 = (TextView)view.findViewById(R.id.textView1);
		mTextViewExplain2 = (TextView)view.findViewById(R.id.textView2);

		CircleBackgroundView circle1 = (CircleBackgroundView)view.findViewById(R.id.circle1);
		// The main circle's alpha, 0x66, is higher than the sub circles' 0x1A, so the sub circles
		// are fainter.
		circle1.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));

		CircleBackgroundView subcircle1 = (CircleBackgroundView)view.findViewById(R.id.subCircle1);
		subcircle1.setColor(Color.argb(0x1A, 0xff, 0xff, 0xff));

		CircleBackgroundView subcircle2 = (CircleBackgroundView)view.findViewById(R.id.subCircle2);
		subcircle2.setColor(Color.argb(0x1A, 0xff, 0xff, 0xff));


		// accept taps only after a short delay
		Handler handler = new Handler();
		// The Handler posts to the thread that builds the view. After 1000 ms the view closes on a
		// tap, unless its host has set a listener of its own.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A listener that is already set, like the one TutorialActivity sets in onCreate,
				// takes priority and is never replaced.
				if (!hasOnClickListeners()) {
					setOnClickListener(mClickListener);
				}
			}
		}, 1000);


	}

	/**
	 * The preference is written first. Clearing the listener afterwards means that no further taps
	 * reach closeView.
	 */
	public void closeView() {
		ViewPreferenceAccessor.setMainCoachingViewShown(getContext(), true);
		setVisibility(GONE);
		setOnClickListener(null);
	}

	/**
	 * getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid scaling it a
	 * second time.
	 */
	public void showHighlight1() {
		mTextViewExplain1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_M));
		mTextViewExplain2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_SS));
	}

	public void showHighlight2() {
		mTextViewExplain1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_SS));
		mTextViewExplain2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_M));
	}

	OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			closeView();

		}
	};
}
