/*
 * Adapts the enclave client's user authentication, account information and generic server calls to
 * the UserClient operations. Each SyncError-returning method checks the enclave, gets the API
 * object it needs, passes one-element arrays for the API to fill, and maps the returned int plus
 * the filled JSON body through SyncError.fromCodeAndBody. Values meant for the caller go back
 * through the caller's own one-element arrays. The private helpers turn a LoginProvider or a
 * sign-in path into the provider name the authentication API takes.
 */
package jp.co.draratro.smarttrainer.platform.sync.analytics.impl.account;

import com.draratro.csx.enclave.client.account.information.IAccountInformationNg;
import com.draratro.csx.enclave.client.EnclaveApi;
import com.draratro.csx.enclave.client.user.authentication.IUserAuthenticationNg;

import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.analytics.LoginProvider;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UserClient over the enclave client. Each operation returns a SyncError. A null
 * enclave gives ERR_NOT_INITIALIZED, except signIn, which gives ERR_UNEXPECTED.
 */
public class AccountService implements UserClient {

	/**
	 * Set only by the constructor; each SyncError-returning method tests it for null before
	 * touching it.
	 */
	EnclaveApi enclave = null;

	public AccountService(EnclaveApi enclave) {
		this.enclave = enclave;
	}

	/**
	 * Chooses the provider by substring, and "sen" is tested first. A path containing both names
	 * gives "sen", while a path containing neither, or a null path, gives null.
	 */
	private String detectProvider(String token) {
		if (token == null) {
			return null;
		}
		String sProvider = null;
		if (token.contains("sen")) {
			sProvider = "sen";
		} else if (token.contains("facebook")) {
			sProvider = "facebook";
		}
	    return sProvider;
	}

	/**
	 * ログインプロバイダを文字列に変更する
	 * @param LoginProvider
	 * @return プロバイダを表す文字列
	 */
	private String providerToString(LoginProvider LoginProvider) {
	    // Starting from "sen" maps any LoginProvider constant not named below to "sen". A null
	    // argument throws NullPointerException at the switch, so no null is returned.
	    String sProvider = "sen";  //default is sen

		switch (LoginProvider){
	    case SEN:
	        sProvider = "sen";
	        break;
	    case FACEBOOK:
	        sProvider = "facebook";
	        break;
	    }
	    return sProvider;
	}

	/**
	 * URLの末尾にログインプロバイダ名をappendする
	 *
	 * @param loginProvider プロバイダー
	 * @param url アペンドしたいURL文字列
	 * @return プロバイダ名が付加されたURL (文字列)
	 */
	private String appendProviderPath(LoginProvider loginProvider, String url) {
	    if (url == null) {
	    	return null;
	    }

	    String sProvider = providerToString(loginProvider);
	    // The separator is added only when missing, so both "cb" and "cb/" with FACEBOOK give
	    // "cb/facebook".
	    if (!url.endsWith("/")) {
	        url = url + "/";
	    }
	    return url + sProvider;
	}

	@Override
	public String getSettingsUrl() {
	    return ServerUrls.getSettingsUrl();
	}

	@Override
	public SyncError signIn(String path, String query, String[] provider) {
		if(enclave == null){
			return SyncError.ERR_UNEXPECTED;
		}
		// A query string carrying "error_code" is turned straight into a SyncError without any
		// server call. A null query throws here.
		if(query.contains("error_code")) {
			return SyncError.fromErrorString(query);
		}
		IUserAuthenticationNg apiObject = enclave.getApi(IUserAuthenticationNg.class);
		if (apiObject == null) {
			return SyncError.ERR_UNEXPECTED;
		}

		JSONObject result[] = new JSONObject[1];
		// provider[0] is filled before the server call, so the caller gets the detected provider
		// even when sign-in fails.
		provider[0] = detectProvider(path);

		// The API fills result[0] with the answer body, which is then used together with the code
		// to pick the SyncError.
		int code = apiObject.signIn(100, detectProvider(path), query.toString(), result);
		if (SyncError.fromCodeAndBody(code, result[0]) != SyncError.OK) {
			return SyncError.fromCodeAndBody(code, result[0]);
		}

		return SyncError.OK;
	}

	@Override
	public SyncError createSignInUrl(LoginProvider spec, String redirectUri, String[] signInUrl) {
		if(enclave == null){
			return SyncError.ERR_NOT_INITIALIZED;
		}
	    // A null redirectUri leaves url null, and that null is passed on to the API unchanged.
	    String url = appendProviderPath(spec, redirectUri);

	    IUserAuthenticationNg userAuth = enclave.getApi(IUserAuthenticationNg.class);
	    if ( userAuth == null ) {
	        return SyncError.ERR_UNEXPECTED;
	    }

	    String provider = providerToString(spec);
	    if (provider == null) {
	    	return SyncError.ERR_INVALID_PARAMS;
	    }

	    JSONObject results[] = new JSONObject[1];
	    int ret = userAuth.createSignInUrl(provider, url, signInUrl, results);
	    if (SyncError.fromCodeAndBody(ret, results[0]) != SyncError.OK ) {
	            return SyncError.fromCodeAndBody(ret, results[0]);
	    }
	    // The sign-in address comes back in the answer, not in the array.
	    signInUrl[0] = results[0].optString("url");
	    return SyncError.OK;
	}

	@Override
	public SyncError fetchNgid(String[] ngid) {
		if(this.enclave == null){
			return SyncError.ERR_NOT_INITIALIZED;
		}
		IAccountInformationNg accountInfo = this.enclave.getApi(IAccountInformationNg.class);
		if(accountInfo == null){
			return SyncError.ERR_UNEXPECTED;
		}
		JSONObject[] result = new JSONObject[1];
		JSONObject[] error  = new JSONObject[1];
		// Failure is judged from the code and error[0], while the account data is read from
		// result[0]. A missing "ngid" key makes getString throw, which ends in ERR_UNEXPECTED.
		int ret = accountInfo.fetchAccountInfo(result, error);
		if(SyncError.fromCodeAndBody(ret, error[0]) != SyncError.OK){
			return SyncError.fromCodeAndBody(ret, error[0]);
		}
		try {
			ngid[0] = result[0].getString("ngid");
		} catch (JSONException err) {
			return SyncError.ERR_UNEXPECTED;
		}
		return SyncError.OK;
	}

	@Override
	public SyncError isSignedIn(boolean[] signedIn) {
		if(enclave == null){
			return SyncError.ERR_NOT_INITIALIZED;
		}

		IUserAuthenticationNg apiObject = enclave.getApi(IUserAuthenticationNg.class);
		if (apiObject == null) {
			return SyncError.ERR_UNEXPECTED;
		}

		JSONObject result[] = new JSONObject[1];

		// The API writes the sign-in state straight into the caller's signedIn array; result[0]
		// serves only to map the code.
		int code = apiObject.isSignedIn(signedIn, result);
		if (SyncError.fromCodeAndBody(code, result[0]) != SyncError.OK) {
			return SyncError.fromCodeAndBody(code, result[0]);
		}

		return SyncError.OK;
	}

	@Override
	public String getSettingsPath() {
		return ServerUrls.getSettingsPath();
	}

	@Override
	public SyncError fetchUserSerial(String[] userSerial) {
		if(enclave == null){
			return SyncError.ERR_NOT_INITIALIZED;
		}
		JSONObject param = new JSONObject();
		JSONObject[] result = new JSONObject[1];

		// Unlike the other operations, this goes through the enclave's generic server call: a GET
		// on "/user/serial" with an empty parameter object.
		int ret = enclave.execServerApi("/user/serial", "GET", param, result);

		if(SyncError.fromCodeAndBody(ret, result[0]) != SyncError.OK){
			return SyncError.fromCodeAndBody(ret, result[0]);
		}
		try {
		// Only reached after an OK status. A body without "user_serial" ends in ERR_UNEXPECTED.
		userSerial[0] = result[0].getString("user_serial");
		} catch (JSONException err) {
			return SyncError.ERR_UNEXPECTED;
		}
		return SyncError.OK;
	}

	@Override
	public SyncError logout() {
		if(enclave == null){
			return SyncError.ERR_NOT_INITIALIZED;
		}
		IUserAuthenticationNg userAuth = this.enclave.getApi(IUserAuthenticationNg.class);
		// The status signOut returns is not read. OK follows once the call returns.
		userAuth.signOut(new JSONObject[1]);
		return SyncError.OK;
	}

	@Override
	public SyncError deleteUser() {
		if(enclave == null ){
			return SyncError.ERR_NOT_INITIALIZED;
		}
		IUserAuthenticationNg userAuth = enclave.getApi(IUserAuthenticationNg.class);

		JSONObject[] errors = new JSONObject[1];
		// The int from deleteUser is mapped together with errors[0] like any other status code.
		int taskId = userAuth.deleteUser(errors);
		if (SyncError.fromCodeAndBody(taskId, errors[0]) != SyncError.OK){
			return SyncError.fromCodeAndBody(taskId, errors[0]);
		}
		return SyncError.OK;
	}

}
