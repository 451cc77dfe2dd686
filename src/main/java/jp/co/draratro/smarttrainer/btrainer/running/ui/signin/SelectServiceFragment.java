/*
 * Shows three sign-in choices: SEN, Facebook and skip. The first two hand the chosen LoginType to
 * the host's OnServiceSigninListener. Skip signs in as a guest through this fragment's own
 * AccountManager and then reports that login finished. The skip button and its label are hidden
 * unless a subclass overrides isSkipButtonVisible. The AccountManager is initialized in onCreate
 * and released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LoginType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

public class SelectServiceFragment extends JogBaseFragment {

	/**
	 * Each fragment instance owns its own controller. It is created in onCreate, then released and
	 * set to null in onDestroy.
	 */
	AccountManager mAuthController;

	RelativeLayout mLayout;

	Button mButtonSen;

	Button mButtonFacebook;

	Button mButtonSkip;

	OnServiceSigninListener mListener;

	/**
	 * A subclass hook. Returning false here hides the skip option.
	 */
	protected boolean isSkipButtonVisible() {
		return false;
	}

	/**
	 * ログイン完了\n
	 * 次画面へ遷移。
	 */
	protected void finishLogin() {
		if (mListener != null) {
			mListener.onLoginFinished();
		}
	}


	//--------------------------------------------------
	//
	// ライフサイクルコールバック
	//
	//--------------------------------------------------

	@Override
	public void onAttachActivity(Activity activity) {
		// The listener is taken from getActivity() before super runs. It is set only when the host
		// implements OnServiceSigninListener, and otherwise the SEN and Facebook buttons do
		// nothing.
		if (getActivity() instanceof OnServiceSigninListener) {
			mListener = (OnServiceSigninListener)getActivity();
		}
		super.onAttachActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An existing controller is reused, but init runs on every onCreate, matching the release
		// in onDestroy.
		if (mAuthController == null) {
			mAuthController = new AccountManager(getApplicationContext());
		}
		mAuthController.init(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		mAuthController.release(getApplicationContext());
		mAuthController = null;

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_select_service, container, false);

		mButtonSen = (Button)mLayout.findViewById(R.id.buttonSigninSen);
		mButtonFacebook = (Button)mLayout.findViewById(R.id.buttonSigninFacebook);
		mButtonSkip = (Button)mLayout.findViewById(R.id.buttonSkipSignin);

		// A single listener serves all three buttons and tells them apart by view identity.
		mButtonSen.setOnClickListener(onControlClickListener);
		mButtonFacebook.setOnClickListener(onControlClickListener);
		mButtonSkip.setOnClickListener(onControlClickListener);

		// Both the skip button and its accompanying text are hidden together.
		if (!isSkipButtonVisible()) {
			mButtonSkip.setVisibility(View.GONE);
			mLayout.findViewById(R.id.textSkipSignin).setVisibility(View.GONE);
		}

		return mLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The listener is cleared after detach, so later clicks report nothing.
		mListener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	//--------------------------------------------------
	//
	// イベント
	//
	//--------------------------------------------------

	private View.OnClickListener onControlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mButtonSen) {
				if (mListener != null) {
					mListener.onLoginTypeSelected(LoginType.SEN);
				}
			} else if (v == mButtonFacebook) {
				if (mListener != null) {
					mListener.onLoginTypeSelected(LoginType.FACEBOOK);
				}
			} else if (v == mButtonSkip) {
				// The guest sign-in happens here, but the move to the next screen still depends on
				// finishLogin finding a listener.
				mAuthController.signInWith(getActivity(), LoginType.GUEST, null);
				finishLogin();
			}
		}
	};

}
