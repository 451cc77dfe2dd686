/*
 * Hosts a TutorialView and moves through it one tap at a time: the first tap enlarges the first
 * explanation, the second tap enlarges the second, and the third records the tutorial as shown and
 * finishes the activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;

public class TutorialActivity extends Activity {

	int mTutorialSteps = 0;

	TutorialView mTutorialView;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mTutorialView = new TutorialView(getApplicationContext());
		setContentView(mTutorialView);

		// With this listener set, TutorialView does not close itself on a tap.
		mTutorialView.setOnClickListener(mClickListener);

	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The counter increases after every tap. Values above 2 match no branch, so extra taps
			// before the activity closes do nothing.
			if (mTutorialSteps == 0) {

				mTutorialView.showHighlight1();

			} else if (mTutorialSteps == 1){

				mTutorialView.showHighlight2();
			} else if (mTutorialSteps == 2) {


				ViewPreferenceAccessor.setMainCoachingViewShown(getApplicationContext(), true);

				finish();
			}

			mTutorialSteps++;

		}
	};

}
