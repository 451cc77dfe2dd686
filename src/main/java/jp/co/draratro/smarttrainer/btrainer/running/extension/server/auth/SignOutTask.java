/*
 * Deletes the signed-in user on the server and then returns the device to the guest user. run
 * stops with SESSION_EXPIRE when not signed in, and retries deleteUser on network or
 * service-unavailable errors. Only after an OK result does it remove the local account data, clear
 * activePlanStore, make the guest id active and mark guest data SIGN_OUT before forwardResponse.
 * Every failure path sets a status and calls finish.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class SignOutTask extends RequestTask {

	final Context context;
	final HeightRecordDao heightRecordDao;
	final ResponseData result = new ResponseData();
	final ActivePlanStore activePlanStore;
	final SettingsStore settingsStore;

	public SignOutTask(Context context, ResponseHandler responseHandler) {
		super(context, responseHandler);

		result.setRequestType(ServerRequestType.USER);

		this.context = context;
		heightRecordDao = ManagerProvider.getHeightRecordDao(context);
		activePlanStore = ManagerProvider.getActivePlanStore(context);
		settingsStore = ManagerProvider.getSettingsStore(context);
	}

	// 両方の削除を結果に関わらず実行し、常に false を返す
	private boolean clearAccount(long userId) {
		ManagerProvider.getHeightRecordDao(context).deleteAccount(userId);
		ManagerProvider.getResultStore2(context).deleteUserData(context, userId);
		return false;
	}

	/**
	 * Must run after clearAccount: clear wipes activePlanStore, which is where run reads the user
	 * id whose data is deleted.
	 */
	private void resetSessionTimer() {
		// 初期化
		activePlanStore.clear();
		// 再設定
		long guestUserId = heightRecordDao.getGuestUserId();
		// The guest id is read after the reset, so the guest becomes the active user again.
		activePlanStore.setActiveUserId(guestUserId);
	}

	@Override
	public void run() {
		try {
			boolean signedIn = super.isSignedIn();
			if (!signedIn) {
				result.setStatus(SyncResult.SESSION_EXPIRE);
				finish(result);
				return;
			}

			// ログアウト
			UserClient authService = SyncFactoryProvider.getFactory().getUserClient();
			// Three attempts, with a 3000 ms wait after each ERR_NETWORK or
			// ERR_SERVICE_UNAVAILABLE result; any other result ends the loop at once.
			final int RETRY_COUNT = 3;
			final int RETRY_WAITS = 3000;
			int retry = RETRY_COUNT;
			SyncError error = SyncError.ERR_UNEXPECTED;
			while (0 != retry) {
				retry--;

				error = authService.deleteUser();
				if (!(error == SyncError.ERR_NETWORK
				   || error == SyncError.ERR_SERVICE_UNAVAILABLE)) {
					break;
				}
				Thread.sleep(RETRY_WAITS);
			}
			
			SyncResult status = SyncResult.fromResultCode(error);
			result.setStatus(status);

			// Returning here means a failed server delete leaves all local account data and the
			// active user untouched.
			if (error != SyncError.OK) {
				finish(result);
				return;
			}

			// The user id is read from activePlanStore here, before resetSessionTimer clears that
			// store and sets the guest id.
			if (clearAccount(activePlanStore.getUserId())) {
				result.setStatus(SyncResult.UNEXPECTED);
				finish(result);
				return;
			}
			
			// 初期化
			resetSessionTimer();

			// 同期設定のリセット
			settingsStore.setGuestDataState(SyncState.SIGN_OUT);
			
			// Reached only when deleteUser returned OK and local cleanup finished, so the status
			// is the one mapped from OK.
			forwardResponse(result);

		} catch (InterruptedException ex) {
			// An interrupt can only arrive during a retry wait, before any local data has been
			// removed, and is reported as UNEXPECTED.
			Logger2.logException(ex);
			result.setStatus(SyncResult.UNEXPECTED);
			finish(result);
		}
	}
}
