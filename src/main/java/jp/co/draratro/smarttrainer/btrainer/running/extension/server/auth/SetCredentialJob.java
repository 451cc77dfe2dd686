package jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.DurationStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.PackageStartDateSyncHandler;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.RunLogSyncTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.UserIconServerHandler;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.UserIconSync;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.util.ServerAddressResolver;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.store.util.CookieUtil;
import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

/**
 * Login job.
 * 
 */
public class SetCredentialJob extends RequestTask {

  /**
   * The redirect's path and query go unchanged to userClient.signIn. Nothing in this class checks them for
   * null or empty.
   */
  final String path;
  final String query;

  final String logRoot;
  final Context context;
  final boolean hasStorage;
  /**
   * There is one response per job, and its session type is fixed to SIGNIN. Every exit from run()
   * hands it to finish or forwardResponse.
   */
  final ResponseData result = new ResponseData();
  final HeightRecordDao accountStore;
  final ActivePlanStore userStore;
  final SettingsStore settingsStore;
  final DurationStore lastUsnStore;
  final UserIconServerHandler profileSync;
  final RunLogSyncTask workoutSync;
  final PackageStartDateSyncHandler packageStartDateSync;
  /**
   * This is assigned only once the sync step starts. On every earlier exit it is still null, so
   * the finally block checks it before reset().
   */
  ServiceSession syncClient;

  public SetCredentialJob(
      Context context, ResponseHandler responseHandler, String path, String query) {
    super(context, responseHandler);
    this.query = query;
    this.path  = path;
    this.accountStore = ManagerProvider.getHeightRecordDao(context);
    this.userStore = ManagerProvider.getActivePlanStore(context);
    this.settingsStore = ManagerProvider.getSettingsStore(context);
    this.lastUsnStore = ManagerProvider.getDurationStore(context);
    this.result.setRequestType(ServerRequestType.SIGNIN);
    this.workoutSync = new RunLogSyncTask(context);
    this.profileSync = new UserIconSync(context);
    this.packageStartDateSync = new PackageStartDateSyncHandler(context);
    // This path is used as the first argument to MeasurementLogWriter.openLogs.
    this.logRoot = AppStorage.getExternalFilesPath(context);
    // Free space is checked when the job is built, not when run() starts.
    this.hasStorage = StorageManager.hasEnoughSpace(context);
    this.context = context;
  }

  /**
   * アカウント情報を検索する
   * 
   * @param email メールアドレス.
   */
  private RunningSession findAccount(String email) {
    return accountStore.findByEmail(email);
  }

  /**
   * アカウント情報を検索する。存在しなかった場合は生成する
   * 
   * @param email メールアドレス.
   */
  private RunningSession findOrCreateAccount(String email, String provider, String userSerial) {
    // The provider and user serial are stored only when a new record is created. An existing record
    // keeps the serial it already had, and run() compares that serial with the server's value.
    RunningSession userInfo = findAccount(email);
    if (userInfo == null) {
      userInfo = new RunningSession();
      userInfo.setLoginId(email);
      userInfo.setProvider(provider);
      userInfo.setUserSerial(userSerial);
      accountStore.insert(userInfo);
    }

    return userInfo;
  }

  /**
   * This returns accountStore.getGuestUserId(). run() keeps the value so the failure paths can
   * write it back through setActiveUserId.
   */
  private long getGuestUserId() {
    return accountStore.getGuestUserId();
  }

  /**
   * ユーザ情報を取得する。通信エラー時はリトライする
   */
  private SyncError fetchNgidWithRetry(UserClient userClient, String[] ngid) {
    SyncError result = SyncError.ERR_UNEXPECTED;

    try {
      // There are up to 3 attempts, 3 s apart, and only ERR_NETWORK and ERR_SERVICE_UNAVAILABLE
      // are retried. The sleep also follows the third failed attempt, so an exhausted retry waits
      // about 9 s in total.
      for (int i = 3; i != 0; i--) {
        result = userClient.fetchNgid(ngid);
        if (result != SyncError.ERR_NETWORK && result != SyncError.ERR_SERVICE_UNAVAILABLE) {
          break;
        }

        Thread.sleep(3000);
      }
    } catch (InterruptedException e) {
      Logger2.logException(e);
      // An interrupt during the wait ends the retries. It reports CANCELED instead of the last
      // error.
      result = SyncError.CANCELED;
    }

    return result;
  }

  /**
   * ユーザ登録状態を取得する。通信エラー時はリトライする
   */
  private SyncError fetchUserSerialWithRetry(UserClient userClient, String[] userSerial) {
    SyncError result = SyncError.ERR_UNEXPECTED;

    try {

      // This uses the same retry rule as fetchNgidWithRetry: 3 attempts, 3 s apart, network and
      // service-unavailable errors only.
      for (int i = 3; i != 0; i--) {
        result = userClient.fetchUserSerial(userSerial);
        if (result != SyncError.ERR_NETWORK && result != SyncError.ERR_SERVICE_UNAVAILABLE) {
          break;
        }

        Thread.sleep(3000);
      }
    } catch (InterruptedException e) {
      // 待機モードに入っていたら途中で取り消し可能にする
      Logger2.logException(e);
      result = SyncError.CANCELED;
    }

    return result;
  }

  /**
   * 同期結果を取得する。通信エラー時などはリトライする
   */
  private SyncError syncWithRetry() {
    SyncError result = SyncError.ERR_UNEXPECTED;
    try {
      for (int i = 3; i != 0; i--) {
        // Besides network errors, this loop also retries ERR_SYNC_NEEDED and ERR_INVALID_REQUEST.
        result = syncClient.fetchStatus();
        if (result != SyncError.ERR_NETWORK && result != SyncError.ERR_SERVICE_UNAVAILABLE
            && result != SyncError.ERR_SYNC_NEEDED && result != SyncError.ERR_INVALID_REQUEST) {
          break;
        }
        // 不正リクエストの場合はリトライ回数を減らさない
        if (result == SyncError.ERR_INVALID_REQUEST) {
          // The increment cancels the loop's decrement. Attempts that return ERR_INVALID_REQUEST
          // therefore do not count toward the three, and polling goes on every 3 s while that
          // result repeats.
          i++;
        }

        Thread.sleep(3000);
      }
    } catch (InterruptedException e) {
      // 待機モードに入っていたら途中で取り消し可能にする
      Logger2.logException(e);
      result = SyncError.CANCELED;
    }

    return result;
  }

  /**
   * ユーザ I D を設定する
   * 
   * @param userId ユーザ I D.
   */
  private void setActiveUserId(long userId) {
    // This writes the id as the active user in userStore. run() sets it to the signed-in user
    // before syncing and restores the earlier value on failure.
    userStore.setActiveUserId(userId);
  }

  @Override
  public void run() {

    try {
      // ストレージの残り容量のチェック
      if (!this.hasStorage) {
        // 残り容量無し
        result.setStatus(SyncResult.FULL_STORAGE);
        finish(result);
        return;
      }

      MeasurementLogWriter.openLogs(this.logRoot, "SetCredentialJob");
      MeasurementLogWriter.writeTimeStampEntry("SetCredentialJob", "SetCredentialJob");

      UserClient userClient = SyncFactoryProvider.getFactory().getUserClient();

      // These single-element arrays are out parameters. Element 0 of each is read after the client
      // calls and passed to findOrCreateAccount.
      String[] ngid = new String[1];
      String[] provider = new String[1];
      String[] userSerial = new String[1];

      // ログインURLを取得する
      String[] urls = new String[] {""};
      // urls[0] starts as "" and is used only after an OK result.
      SyncError res = ServerAddressResolver.fetchWebFrontUrl(urls);
      if (res != SyncError.OK) {
        result.setStatus(SyncResult.fromResultCode(res));
        finish(result);
        return;
      }
      // The URL is parsed only so its host can be passed to CookieUtil.expireCookies before
      // signIn. A malformed URL is reported as ERR_UNEXPECTED.
      URL loginUrl;
      try {
        loginUrl = new URL(urls[0]);
      } catch (MalformedURLException e) {
        result.setStatus(SyncResult.fromResultCode(SyncError.ERR_UNEXPECTED));
        finish(result);
        return;
      }

      // CookieStoreを初期化する
      CookieUtil.expireCookies(this.context, loginUrl.getHost());


      // ログインする。
      res = userClient.signIn(this.path, this.query, provider);
      // From here on, every failure calls userClient.logout() before finish, so a sign-in that
      // stops halfway does not stay logged in.
      if (res != SyncError.OK) {
        userClient.logout();
        result.setStatus(SyncResult.fromResultCode(res));
        finish(result);
        return;
      }

      // ユーザ情報を検索
      res = fetchNgidWithRetry(userClient, ngid);
      if (res != SyncError.OK) {
        userClient.logout();
        result.setStatus(SyncResult.fromResultCode(res));
        finish(result);
        return;
      }

      // ユーザ登録状態を取得
      res = fetchUserSerialWithRetry(userClient, userSerial);
      if (res != SyncError.OK) {
        userClient.logout();
        result.setStatus(SyncResult.fromResultCode(res));
        finish(result);
        return;
      }

      // ユーザ情報を検索、存在しない場合は新規作成する。
      RunningSession userInfo = findOrCreateAccount(ngid[0], provider[0], userSerial[0]);
      // This value is captured before any setActiveUserId call, so both failure paths can restore
      // it.
      long guestUserId = getGuestUserId();

      // 登録情報が一致しない場合は退会済み
      if (userInfo.getUserSerial() != null && !userInfo.getUserSerial().equals(userSerial[0])) {
        // 該当のユーザが退会している
        userClient.logout();

        // Only a record that already existed can reach this branch. A record created just above
        // carries userSerial[0] and so matches. The stored id goes back along with USER_DELETED.
        result.setData(Long.valueOf(userInfo.getId()));
        result.setStatus(SyncResult.USER_DELETED);
        // 元の値に戻す
        setActiveUserId(guestUserId);
        finish(result);
        return;
      }

      // 同期処理
      settingsStore.setGuestDataState(SyncState.DOWNLOADING_SERVER_DATA);

      // ユーザ I D を設定
      setActiveUserId(userInfo.getId());

      // 同期処理を行う
      MeasurementLogWriter.writeTimeStampEntry("SetCredentialJob", "Sync");
      // syncClient is kept in a field so the finally block can reset it.
      syncClient = SyncFactoryProvider.getFactory().getServiceSession();
      AbstractSyncRepository[] syncs =
          new AbstractSyncRepository[] {this.profileSync, this.workoutSync, this.packageStartDateSync};
      // The return value of downloadPackages is not checked here. The sync outcome is taken from
      // the fetchStatus polling in syncWithRetry.
      syncClient.downloadPackages(false, syncs, null);
      SyncError syncr = syncWithRetry();
      MeasurementLogWriter.writeTimeStampEntry("SetCredentialJob", "Sync");
      // 同期に失敗した場合
      if (SyncError.OK != syncr) {
        userClient.logout();
        result.setStatus(SyncResult.fromResultCode(syncr));
        // The active user id goes back to the value it had before sign-in.
        setActiveUserId(guestUserId);
        finish(result);
        return;
      }

      // サーバからのデータ取得完了
      settingsStore.setGuestDataState(SyncState.DOWNLOADED_SERVER_DATA);

      // 同期完了
      result.setData(Long.valueOf(userInfo.getId()));
      // Success goes through forwardResponse, not finish. The status is not set on this path.
      super.forwardResponse(result);

    } finally {
      // The closing timestamp and closeLogs run on every exit, including the early storage-full
      // return.
      MeasurementLogWriter.writeTimeStampEntry("SetCredentialJob", "SetCredentialJob");
      MeasurementLogWriter.closeLogs();
      if (syncClient != null) {
        // The session is reset whether the sync succeeded or failed.
        syncClient.reset();
      }
    }
  }

}
