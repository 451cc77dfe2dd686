package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;

/**
 * Shows the coaching view full screen. Any tap records it as shown and closes the activity.
 */
public class RealtimeCoachingActivity extends Activity {

    RealtimeCoachingView mCoachingView;
    int mTutorialSteps = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCoachingView = new RealtimeCoachingView(getApplicationContext());
        setContentView(mCoachingView);
        // The view sets its own listener after its delay; it is given this one, so a tap then
        // still closes the activity.
        mCoachingView.mClickListener = mClickListener;
        mCoachingView.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The flag is stored before finish, so the view is marked as shown even if the
            // activity is closing.
            ViewPreferenceAccessor.setJogCoachingViewShown(RealtimeCoachingActivity.this, true);
            finish();
        }
    };

}
