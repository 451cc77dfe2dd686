package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.content.Intent;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;

/**
 * Click handler for the profile screen.
 */
class ProfileEditActivity$1 implements View.OnClickListener {
    final ProfileEditActivity mActivity;

    ProfileEditActivity$1(ProfileEditActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the sign-in button opens the sign-in screen; clicks on other views are ignored.
        if (view == mActivity.mButtonSignIn) {
            Intent intent = new Intent(mActivity.getApplicationContext(), SigninActivity.class);
            mActivity.startActivity(intent);
        }
    }
}
