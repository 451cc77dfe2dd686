/*
 * Hosts ProfileEditFragment together with a sign-in button and a sign-out menu item. The
 * fragment's user info is saved on every pause, except when sign-out has just been chosen.
 * AccountManager is created and initialised in onCreate and released in onDestroy. onResume shows
 * the sign-in button and the sign-out item depending on whether the user is logged in. Successful
 * activity results are passed on to the fragment.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SignoutActivity;

public class ProfileEditActivity extends JogBaseActivity {
    
    public static final String KEY_START_FROM_PLAN_EDIT = "KEY_START_FROM_PLAN_EDIT";
    
    public static final int REQUEST_SIGN_IN = 100;
    public static final int REQUEST_SIGN_OUT = 101;
    
    ProfileEditFragment mProfileEditFragment;
    
    Button mButtonSignIn;
    
    AccountManager mAuthController;

    Handler mHandler;
    
    /**
     * Set from the intent in onCreate. When true, back always finishes this activity instead of
     * using the base back handling.
     */
    boolean mIsFromPlan = false;
    /**
     * Set when sign-out is chosen so that the onPause triggered by SignoutActivity does not save
     * the profile. Cleared again in onResume.
     */
    boolean mWillSignOut = false;
    
    View.OnClickListener mOnClickListener = new SignInClickListener(this);

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_profile_edit;
    }
    
    @Override
    protected int getOptionMenuResourceId () {
        return R.menu.profile;
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent returnedData) {
        // Only successful results reach the fragment. The sign-in and sign-out codes refresh the
        // menu whatever the result.
        if (resultCode == Activity.RESULT_OK) {
            mProfileEditFragment.onActivityResult(requestCode, resultCode, returnedData);
        }

        if (requestCode == REQUEST_SIGN_IN || requestCode == REQUEST_SIGN_OUT) {
            invalidateOptionsMenu();
        }
        
        super.onActivityResult(requestCode, resultCode, returnedData);
    }
    
    @Override
    public void onBackPressed() {
        // An open drawer takes priority over leaving the screen.
        if (mDrawerMenuView != null && mRootDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            if (mIsFromPlan) {
                this.finish();
            } else {
                super.onBackPressed();
            }
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mHandler = new Handler();
        
        Intent intent = getIntent();
      
        mIsFromPlan = intent.getBooleanExtra(KEY_START_FROM_PLAN_EDIT, false);
        
        mAuthController = new AccountManager(getApplicationContext());
        // Paired with release in onDestroy, both on the application context.
        mAuthController.init(getApplicationContext());
    }
    
    @Override
    protected void onDestroy() {
        mAuthController.release(getApplicationContext());
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
          // Marks the sign-out before starting SignoutActivity, because starting it pauses this
          // activity.
          case R.id.action_signout:
              mWillSignOut = true;
              
              Intent intent = new Intent(getApplicationContext(), SignoutActivity.class);
              startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (!mWillSignOut) {
            mProfileEditFragment.saveUserInfo();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu (final Menu menu) {
       // Shows the sign-out item only for a logged-in user.
       if(getJogApplication().getUserDataHolder().isLoginUser()){
           menu.findItem(R.id.action_signout).setVisible(true);
         } else {
           menu.findItem(R.id.action_signout).setVisible(false);
         }
       return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        mWillSignOut = false;
        
        // Hides the sign-in button once the stored user info has a login ID.
        if (getJogApplication().getUserDataHolder().getUserInfo().hasLoginId()) {
            mButtonSignIn.setVisibility(View.GONE);
        } else {
            mButtonSignIn.setVisibility(View.VISIBLE);
        }

        // Rebuilds the menu so that onPrepareOptionsMenu re-checks the login state after returning
        // from another screen.
        invalidateOptionsMenu();
    }
    
    @Override
    protected void setupActionBar() {
      super.setupActionBar();
      
      // Makes the action bar background fully transparent (alpha 0) before the transparent black
      // style is applied.
      getActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
      
      setupTransparentBlackActionBar();
      
      CharSequence activityTitle = getTitle();
      if (activityTitle != null) {
          setActionBarTitle(activityTitle.toString());
      }
      
    }

    @Override
    protected void setupView(final Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        
        // The fragment is declared in the layout, so it is found by ID rather than added here.
        // onPause and onActivityResult use this reference.
        mProfileEditFragment = (ProfileEditFragment)getFragmentManager().findFragmentById(R.id.fragmentProfileEdit);

        mButtonSignIn = (Button)findViewById(R.id.buttonSignIn);
        
        mButtonSignIn.setOnClickListener(mOnClickListener);
    }

    /**
     * Holds the activity in a field so that the nested class can read mButtonSignIn and start
     * SigninActivity.
     */
    static class SignInClickListener implements View.OnClickListener {
        final ProfileEditActivity mActivity;

        SignInClickListener(ProfileEditActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View view) {
            // Acts only on the sign-in button, even though the listener receives any clicked view.
            if (view == mActivity.mButtonSignIn) {
                Intent intent = new Intent(mActivity.getApplicationContext(), SigninActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

}
