package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import jp.co.draratro.smarttrainer.btrainer.running.auth.LoginType;

/**
 * Callbacks from the sign-in screens to their host: login finished or cancelled, a login type
 * chosen, and a web page starting or finishing loading.
 */
public interface OnServiceSigninListener {

	/** 次画面に進む
	 */
	void onLoginFinished();

	/**
	 * ログインがキャンセルされた。
	 **/
	void onLoginCanceled();

	/**
	 * ログイン選択画面で選択され、画面遷移直前
	 * @param loginType
	 */
	void onLoginTypeSelected(LoginType loginType);

	void onPageLoadingStarted();

	void onPageLoadingFinished();
}
