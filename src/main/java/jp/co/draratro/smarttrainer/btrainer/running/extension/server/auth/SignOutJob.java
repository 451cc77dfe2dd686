/*
 * Signs the current user out of the server through the platform UserClient and, only when that
 * logout returns OK, resets local state: userStore is cleared, the guest id from accountStore
 * becomes the active user, and the guest data state is set to SIGN_OUT before the result is
 * forwarded. Any other outcome ends through finish with a status mapped from the error, and local
 * state is left as it was.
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
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

/**
 * ログアウトを行う
 *
 */
public class SignOutJob extends RequestTask {

  /**
   * One ResponseData per job, tagged SIGNOUT in the constructor; run() fills in its status and
   * hands it to either finish or forwardResponse.
   */
  final ResponseData result = new ResponseData();

  final ActivePlanStore userStore ;
  final HeightRecordDao accountStore;
  final SettingsStore settingsStore ;

  /**
   * コンストラクタ
   * @param context コンテキスト
   * @param responseHandler レスポンスハンドラ
   */
  public SignOutJob(Context context, ResponseHandler responseHandler) {
    super(context, responseHandler);
    this.result.setRequestType(ServerRequestType.SIGNOUT);
    this.userStore = ManagerProvider.getActivePlanStore(context);
    this.accountStore = ManagerProvider.getHeightRecordDao(context);
    this.settingsStore = ManagerProvider.getSettingsStore(context);
  }

  /**
   * 状態をリセットする
   */
  private void resetActiveUser() {
    // The active user id is written after clear(), so it is the value left in userStore.
    userStore.clear();
    long guestUserId = accountStore.getGuestUserId();
    userStore.setActiveUserId(guestUserId);
  }

  @Override
  public void run() {
    UserClient userClient = SyncFactoryProvider.getFactory().getUserClient();
    // Without a UserClient from the factory, nothing is sent to the server and the job ends with
    // NOT_INITIALIZED.
    if(userClient == null) {
      this.result.setStatus(SyncResult.NOT_INITIALIZED);
      finish(this.result);
      return;
    }

    // サーバーからログアウトする
    SyncError res = userClient.logout();

    // The status is set before the check, so both the error path and the success path carry the
    // code mapped from res.
    this.result.setStatus(SyncResult.fromResultCode(res));
    if(res != SyncError.OK) {
      finish(this.result);
      return;
    }

    // 同期情報をリセットする
    resetActiveUser();

    // This runs after resetActiveUser, so SIGN_OUT is recorded only once the guest is already the
    // active user.
    settingsStore.setGuestDataState(SyncState.SIGN_OUT);
    super.forwardResponse(this.result);
  }

}
