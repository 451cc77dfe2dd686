/*
 * Hosts two layout-declared fragments, the service chooser and the web sign-in, and toggles their
 * visibility to show one at a time. A stored session with a known provider opens that provider's
 * web sign-in straight away. When login finishes, a GuestDataMigrationFragment is added, and its
 * onFinish or onError callback sets the activity result and closes the activity. The Back key
 * steps back through web history, then returns to the chooser, and from the chooser it cancels
 * sign-in.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LoginType;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.GuestDataMigrationFragment;

public class SigninActivity extends JogBaseActivity
		implements GuestDataMigrationFragment.FragmentListener, OnServiceSigninListener {

	/**
	 * 戻り値:ログイン成功
	 **/
	public static final int RESULT_SIGNIN_SUCCEEDED = 100;
	/**
	 * 戻り値:ログインキャンセル
	 */
	public static final int RESULT_SIGNIN_CANCELED = 101;

	/**
	 * Created and initialized in onCreate before super.onCreate, and released in onDestroy.
	 */
	AccountManager mAuthController;

	GuestDataMigrationFragment mGuestDataMigrationFragment;

	SelectServiceFragment mSelectFragment;

	SigninFragment mWebFragment;

	public WebView getWebView() {
		return mWebFragment.getWebView();
	}

	public void startNextActivity() {
		finish();
	}


	//--------------------------------------------------
	//
	// JogBaseActivity
	//
	//--------------------------------------------------

	@Override
	protected View getDrawerView() {
		return null;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_signin;
	}
	
	@Override
	protected void setupActionBar() {
	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		super.setupView(savedInstanceState);

		// Both fragments come from the layout. The web fragment starts invisible, so the chooser
		// shows first.
		mSelectFragment = (SelectServiceFragment)getFragmentManager().findFragmentById(R.id.fragmentSelectService);
		mWebFragment = (SigninFragment)getFragmentManager().findFragmentById(R.id.fragmentSigninWeb);

		mWebFragment.getView().setVisibility(View.INVISIBLE);

		// A stored session whose provider is "sen" or "facebook" opens that service's sign-in
		// directly. Any other value leaves the choice screen showing.
		loadCookie();
	}

	public void loadCookie() {

		RunningSession session = getJogApplication().getUserDataHolder().getUserInfo();

		// A provider alone is not enough; the session must also have a login id.
		if (session != null && session.hasLoginId()) {
			String service = session.getProvider();

			if (service != null && !service.isEmpty()) {
				if (service.equals("sen")) {
					showSigninView(LoginType.SEN);
				} else if (service.equals("facebook")) {
					showSigninView(LoginType.FACEBOOK);
				}
			}
		}
	}

	public void showSelectServiceView() {
		// INVISIBLE is used rather than GONE, and onBackPressed relies on the chooser's INVISIBLE
		// state to tell which screen is showing.
		mSelectFragment.getView().setVisibility(View.VISIBLE);
		mWebFragment.getView().setVisibility(View.INVISIBLE);
	}

	public void showSigninView(LoginType type) {
		mSelectFragment.getView().setVisibility(View.INVISIBLE);
		mWebFragment.getView().setVisibility(View.VISIBLE);
		mWebFragment.showServiceSignin(type);
	}


	//--------------------------------------------------
	//
	// ライフサイクルコールバック
	//
	//--------------------------------------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAuthController.release(getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before the window content is added, so it is placed
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		mAuthController = new AccountManager(getApplicationContext());
		mAuthController.init(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		if (mSelectFragment.getView().getVisibility() == View.INVISIBLE) {
			// When the web view has no page to go back to, the progress indicator is hidden, the
			// chooser returns and any loading is stopped.
			if (mWebFragment.goBack() == false) {
				dissmissProgressDialog();
				showSelectServiceView();
				mWebFragment.stopLoading();
			}
		} else {
			// Back on the chooser screen abandons sign-in entirely.
			setResult(RESULT_SIGNIN_CANCELED);
			finish();
		}
	}


	//--------------------------------------------------
	//
	// GuestDataMigrationFragment.FragmentListener
	//
	//--------------------------------------------------

	@Override
	public void onFinish() {
		// Clears the cached user data holder before success is returned to the caller.
		this.getJogApplication().resetUserDataHolder();
		// 戻り値をセット
		setResult(RESULT_SIGNIN_SUCCEEDED);
		SigninActivity.this.startNextActivity();
	}

	@Override
	public void onError() {
		// 戻り値をセット
		setResult(RESULT_SIGNIN_CANCELED);
		SigninActivity.this.finish();
	}


	//--------------------------------------------------
	//
	// OnServiceSigninListener
	//
	//--------------------------------------------------

	@Override
	public void onLoginFinished() {
		// The migration fragment is added without a container or view. This activity implements
		// its FragmentListener, whose onFinish and onError end the sign-in.
		mGuestDataMigrationFragment = new GuestDataMigrationFragment();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// 移行処理
		transaction.add(mGuestDataMigrationFragment, "");
		transaction.commit();
	}

	@Override
	public void onLoginCanceled() {
		// Returns to the chooser and hides any progress left from the web page.
		dissmissProgressDialog();
		showSelectServiceView();
	}

	@Override
	public void onLoginTypeSelected(LoginType loginType) {
		showSigninView(loginType);
	}

	@Override
	public void onPageLoadingStarted() {
		// Web page loading is shown through the activity's progress dialog.
		showProgressDialog();
	}

	@Override
	public void onPageLoadingFinished() {
		dissmissProgressDialog();
	}
}
