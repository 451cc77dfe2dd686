/*
 * Requests a sign-in URL for the chosen provider and returns it through the response handler. run
 * logs out the current user, then asks the user client for the URL, retrying on network or
 * service-unavailable errors, and records the mapped status. On success the URL becomes the result
 * data and forwardResponse is called. Low storage, a failed request or an interruption sends the
 * result to finish instead.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SignInProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.analytics.LoginProvider;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class SignInTask extends RequestTask {

	final SignInProvider provider;
	final ResponseData result = new ResponseData();
	final String redirectUri;
	/**
	 * Sampled once in the constructor, so run sees the storage state from construction time, not
	 * from when it executes.
	 */
	final boolean hasStorage;

	public SignInTask(Context context, 
					  ResponseHandler responseHandler,
					  SignInProvider provider,
					  String redirectUri) {
		super(context, responseHandler);

		this.provider = provider;
		result.setRequestType(ServerRequestType.SIGNIN_URL);

		this.redirectUri = redirectUri;
		hasStorage = StorageManager.hasEnoughSpace(context);
	}

	/**
	 * Maps Facebook and SEN to their platform values; for any other constant service stays null,
	 * and that null is passed to createSignInUrl.
	 */
	private LoginProvider toPlatformProvider(SignInProvider provider) {
		LoginProvider service = null;
		switch (provider) {
			case Facebook:
				service = LoginProvider.FACEBOOK;
				break;
			case SEN:
				service = LoginProvider.SEN;
				break;
		}
		return service;
	}	

	@Override
	public void run() {
		try {
			// サインイン
			UserClient authService = SyncFactoryProvider.getFactory().getUserClient();
			// One-element out-parameter: createSignInUrl writes the URL into slot 0, which is read
			// only after an OK result.
			String[] authUrl = new String[1];
			LoginProvider platformProvider = toPlatformProvider(provider);

			// Runs before the storage check, so the current user is logged out even when run then
			// reports FULL_STORAGE.
			authService.logout();

			if (hasStorage) {
				// サインイン
				final int RETRY_COUNT = 3;
				final int RETRY_WAITS = 3000;
				SyncError error = SyncError.ERR_UNEXPECTED;		
				int retry = RETRY_COUNT;
				// Up to three attempts, and only ERR_NETWORK and ERR_SERVICE_UNAVAILABLE retry,
				// each followed by a 3000 ms sleep. Three network failures therefore wait about 9
				// s in total and leave error as ERR_NETWORK.
				while (0 != retry) {
					retry--;

					error = authService.createSignInUrl(platformProvider, redirectUri, authUrl);
					if (!(error == SyncError.ERR_NETWORK
					   || error == SyncError.ERR_SERVICE_UNAVAILABLE)) {
						break;
					}
					Thread.sleep(RETRY_WAITS);
				}
				
				SyncResult status = SyncResult.fromResultCode(error);
				result.setStatus(status);

				if (error != SyncError.OK) {
					finish(result);
					return;
				}

				result.setData(authUrl[0]);
				forwardResponse(result);
			} else {
				result.setStatus(SyncResult.FULL_STORAGE);
				finish(result);
				return;
			}
		} catch (InterruptedException ex) {
			// Restores the interrupt flag, which is cleared when InterruptedException is thrown,
			// so code further up can still see the interruption.
			Thread.currentThread().interrupt();
			Logger2.logException(ex);
			result.setStatus(SyncResult.fromResultCode(SyncError.ERR_UNEXPECTED));
			finish(result);
		}
	}
}
