/*
 * Shares a run result to Facebook through an FbHandler that it creates in onCreate, and forwards
 * lifecycle events and activity results to that handler. share() turns the checked stat toggles
 * and the run result into workout info, attaches the rendered share image and asks the handler to
 * post it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.fb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.ShareActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.ShareInfoHelper;

public class FbShareActivity extends ShareActivity {

    FbHandler mFbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFbHandler = new FbHandler();
        // init starts a login at once, so this screen opens with the login flow.
        mFbHandler.init(this, savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share;
    }

    @Override
    protected void share() {
        ShareInfoHelper.FbShareSwitch switchs = new ShareInfoHelper.FbShareSwitch();
        switchs.isShareDist = mButtonDistance.isChecked();
        switchs.isShareTime = mButtonTime.isChecked();
        switchs.isSharePace = mButtonPace.isChecked();
        switchs.isShareCalorie = mButtonCalorie.isChecked();
        switchs.isShareHeartRate = mButtonHr.isChecked();
        // The bitmap is attached after conversion; if the user is not logged in yet, the handler
        // holds this info until login succeeds.
        FbWorkoutInfo info = ShareInfoHelper.convertToFbWorkoutInfo(this, mResult, switchs);
        info.setImage(mBaseImageView.getScreenViewBitmap());
        mFbHandler.requestPostRunsUpdate(info);
    }

    @Override
    protected void onPause() {
        mFbHandler.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mFbHandler.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mFbHandler.destroy();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFbHandler.activityResult(requestCode, resultCode, data);
        // After any result, the login result included, the screen closes when there is still no
        // valid token, for example after a cancelled login.
        if (mFbHandler.isLoggedIn() == false) {
            finish();
        }
    }
}
