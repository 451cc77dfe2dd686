/*
 * Checks whether any linked third-party account token is marked invalid and tries to refresh the
 * invalid ones. run fetches the account list through fetchTokens and treats ERR_DATA_NOT_FOUND or
 * an empty list as having no invalid tokens. Otherwise it stores in tokenStore whether any token
 * was invalid, then refreshInvalidTokens sends each INVALID account through requestTokenStatus. A
 * refresh failure becomes the result status and goes to finish; otherwise the result data is a
 * second hasInvalidTokens check over the same list, now updated. Every server call uses three
 * attempts, waiting 3000 ms after each network or service-unavailable error.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SyncController;
import jp.co.draratro.smarttrainer.btrainer.running.data.record.RunningRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.record.ValidityState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.json.ProviderInfoCodec;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class ThirdPartyTokenStatusTask extends RequestTask {

	final ResponseData result = new ResponseData();
	final HeightRecordDao sessionStore;
	final SyncController tokenStore;

	public ThirdPartyTokenStatusTask(Context context, ResponseHandler responseHandler) {
		super(context, responseHandler);

		sessionStore = ManagerProvider.getHeightRecordDao(context);
		tokenStore = ManagerProvider.getSyncController(context);
		result.setRequestType(ServerRequestType.THIRD_PARTY_TOKEN_STATUS);
	}

	/**
	 * Returns the last refreshAccount result, CANCELED if the retry wait is interrupted, and
	 * ERR_UNEXPECTED on any other exception.
	 */
	private SyncError requestTokenStatus(PropertyRecord account) {
		SyncError error = SyncError.ERR_UNEXPECTED;
		try {
			ServiceSession authService = SyncFactoryProvider.getFactory().getServiceSession();
			final int RETRY_COUNT = 3;
			final int RETRY_WAITS = 3000;
			int retry = RETRY_COUNT;
			while (0 != retry) {
				retry--;

				error = authService.refreshAccount(account);
				if (!(error == SyncError.ERR_NETWORK 
					|| error == SyncError.ERR_SERVICE_UNAVAILABLE)) {
					break;
				}
				Thread.sleep(RETRY_WAITS);
			}
			if (error != SyncError.OK) {
				return error;
			}
		} catch (InterruptedException ex) {
			error = SyncError.CANCELED;
		} catch (Exception ex) {
			error = SyncError.ERR_UNEXPECTED;
		}
		return error;
	}

	/**
	 * True as soon as one account is INVALID; a null or empty list counts as having none.
	 */
	private boolean hasInvalidTokens(List<RunningRecord> accounts) {
		if (accounts == null || accounts.isEmpty()) {
			return false;
		}
		for (RunningRecord account : accounts) {
			if (account.getValidity() == ValidityState.INVALID) {
				return true;
			}
		}
		return false;
	}

	private SyncError refreshInvalidTokens(List<RunningRecord> accounts) {
		if (accounts == null || accounts.isEmpty()) {
			return SyncError.OK;
		}

		// Holds the most recent non-OK error, and a later OK does not reset it. Example: [VALID,
		// INVALID failing with ERR_NETWORK, INVALID returning OK] returns ERR_NETWORK.
		SyncError overall = SyncError.OK;
		for (RunningRecord account : accounts) {
			if (account.getValidity() != ValidityState.INVALID) {
				continue;
			}
			try {
				// 無効なアカウントのみ更新
				account.setValidity(ValidityState.NOT_SET);

				// Validity is already NOT_SET when the account is passed to writeTo, even if the
				// refresh that follows fails.
				ProviderInfoCodec update = new ProviderInfoCodec();
				update.writeTo(account);

				SyncError error = requestTokenStatus(update);
				if (error != SyncError.OK) {
					overall = error;
				}
				// CANCELED comes from an interrupted wait, so the remaining accounts are not
				// attempted.
				if (overall == SyncError.CANCELED) {
					return overall;
				}
			} catch (Exception ex) {
				// An exception for one account is logged and skipped, and overall keeps its value.
				Logger2.logException(ex);
			}
		}
		return overall;
	}

	private SyncError fetchTokens(List<RunningRecord> results) {
		SyncError error = SyncError.ERR_UNEXPECTED;
		try {
			// サービスからデータを全て取得
			ServiceSession authService = SyncFactoryProvider.getFactory().getServiceSession();
			final int RETRY_COUNT = 3;
			final int RETRY_WAITS = 3000;
			int retry = RETRY_COUNT;
			List<PropertyRecord> propertyRecords = new ArrayList<PropertyRecord>();
			while (0 != retry) {
				// Cleared at the start of each attempt so records from a failed attempt are not
				// mixed into the next one.
				propertyRecords.clear();
				retry--;

				error = authService.syncAccounts(propertyRecords, new TokenStatusFactory(this));
				if (!(error == SyncError.ERR_NETWORK
				   || error == SyncError.ERR_SERVICE_UNAVAILABLE)) {
					break;
				}
				Thread.sleep(RETRY_WAITS);
			}
			if (error != SyncError.OK) {
				return error;
			}

			// 自前のフォーマットに変換
			for (PropertyRecord propertyRecord : propertyRecords) {
				// The cast relies on the records coming from TokenStatusFactory, whose
				// createRecord returns ProviderInfoCodec.
				ProviderInfoCodec accountRecord = (ProviderInfoCodec) propertyRecord;
				RunningRecord account = accountRecord.readFrom(accountRecord);
				// results is appended to and never cleared, so run passes in a fresh empty list.
				results.add(account);
			}
		} catch (InterruptedException ex) {
			error = SyncError.CANCELED;
		} catch (Exception ex) {
			error = SyncError.ERR_UNEXPECTED;
		}		
		return error;
	}

	@Override
	public void run() {
		boolean signedIn = super.isSignedIn();
		if (!signedIn) {
			result.setStatus(SyncResult.SESSION_EXPIRE);
			finish(result);
			return;
		}
		
		List<RunningRecord> tokens = new ArrayList<RunningRecord>();
		SyncError error = fetchTokens(tokens);

		// インターネットに接続しているが、アカウント（の要約情報）が無ければOK
		result.setData(false);
		// Having no accounts counts as success with data false, and tokenStore is set to false as
		// well.
		if (error == SyncError.ERR_DATA_NOT_FOUND || (error == SyncError.OK && tokens.isEmpty())) {
			tokenStore.setTokenStatus(false);
			forwardResponse(result);
			return;
		}

		if (error != SyncError.OK) {
			result.setStatus(SyncResult.fromResultCode(error));
			finish(result);
			return;
		}
		// Saved before the refresh, so tokenStore keeps the status as fetched even if refreshing
		// fails below.
		tokenStore.setTokenStatus(hasInvalidTokens(tokens));
		
		// 無効なアカウントを更新
		SyncError updateStatus = refreshInvalidTokens(tokens);
		if (updateStatus != SyncError.OK) {
			result.setStatus(SyncResult.fromResultCode(updateStatus));
			finish(result);
			return;
		}

		// Rechecked after refreshInvalidTokens changed validity values in place on these same
		// objects.
		result.setData(hasInvalidTokens(tokens));
		forwardResponse(result);
	}
}
