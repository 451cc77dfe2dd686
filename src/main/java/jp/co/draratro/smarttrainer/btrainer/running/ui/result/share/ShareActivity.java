/*
 * Loads one stored run by the id in the intent and keeps the share image in step with five value
 * switches, leaving the actual sending to subclasses through share(). setupView binds the views
 * and wires every switch and the share button. onCreate then looks up the summary through a
 * short-lived RunningManager, sets the route bitmap and draws the first values. Both the first
 * draw and every later switch change go through updateImage, the only place the image text is
 * rebuilt.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;

/**
 * Shows the image a result is shared as, with a switch for each value it may hold, and shares it
 * when the share button is pressed. The run is named by KEY_INTENT_RESULT_ID.
 */
public abstract class ShareActivity extends JogBaseActivity {

    protected WorkoutSummary mSummary;
    protected WorkoutDetail mResult;
    protected ShareImageView mBaseImageView;
    protected Button mButtonShare;
    protected CompoundButton mButtonDistance;
    protected CompoundButton mButtonTime;
    protected CompoundButton mButtonPace;
    protected CompoundButton mButtonCalorie;
    protected CompoundButton mButtonHr;

    /**
     * Shares the image and the chosen values.
     */
    protected abstract void share();

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RunningManager manager = new RunningManager();
        manager.init(getApplicationContext());
        // If the extra is missing, the id is -1; whenever the lookup yields null, the screen
        // finishes before any view is used.
        long resultId = getIntent().getLongExtra(WorkoutResultActivity.KEY_INTENT_RESULT_ID, -1);
        mSummary = manager.getItemById(resultId);
        // The manager is needed only for this one lookup, so it is released straight away.
        manager.release(getApplicationContext());
        if (mSummary == null) {
            finish();
            // Without this return, the lines below would dereference the null mSummary.
            return;
        }
        // Pairs the summary with its GPS point list in the protected mResult.
        mResult = new WorkoutDetail();
        mResult.setWorkoutSummary(mSummary);
        mResult.setGpsList(mSummary.getGpsPoints());
        // mBaseImageView is assigned only in setupView, so setupView must already have run by this
        // point.
        mBaseImageView.setBackgroundBitmap(mSummary.getImage());
        updateImage();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        mBaseImageView = (ShareImageView) findViewById(R.id.shareImageView);
        mButtonShare = (Button) findViewById(R.id.buttonShare);
        mButtonDistance = (CompoundButton) findViewById(R.id.checkBoxDist);
        mButtonTime = (CompoundButton) findViewById(R.id.checkBoxTime);
        mButtonPace = (CompoundButton) findViewById(R.id.checkBoxPace);
        mButtonCalorie = (CompoundButton) findViewById(R.id.checkBoxCalorie);
        mButtonHr = (CompoundButton) findViewById(R.id.checkBoxHr);
        // One listener serves all five switches; it ignores which one changed and rebuilds the
        // whole set of values.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateImage();
            }
        };
        mButtonDistance.setOnCheckedChangeListener(listener);
        mButtonTime.setOnCheckedChangeListener(listener);
        mButtonPace.setOnCheckedChangeListener(listener);
        mButtonCalorie.setOnCheckedChangeListener(listener);
        mButtonHr.setOnCheckedChangeListener(listener);
        mButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    protected void setupActionBar() {
        setupBlackActionBar();
    }

    /**
     * The image shows the values whose switches are on.
     */
    final void updateImage() {
        // Switch callbacks can arrive while mSummary is still null, before onCreate loads it or
        // after a failed lookup, and then they do nothing.
        if (mSummary == null) {
            return;
        }
        // For example, with only distance and time switched on, createShareValueStrings receives a
        // set where only isShareDist and isShareTime are true.
        ShareInfoHelper.MessageShareSwitch switchs = new ShareInfoHelper.MessageShareSwitch();
        switchs.isShareDist = mButtonDistance.isChecked();
        switchs.isShareTime = mButtonTime.isChecked();
        switchs.isSharePace = mButtonPace.isChecked();
        switchs.isShareCalorie = mButtonCalorie.isChecked();
        switchs.isShareHeartRate = mButtonHr.isChecked();
        mBaseImageView.setValues(ShareInfoHelper.createShareValueStrings(this, mSummary, switchs));
    }
}
