/*
 * Runs account actions through a JogServerCommunicationManager and local stores fetched from
 * ManagerProvider: sign-in, sign-out, guest migration, account deletion, and token and web-front
 * requests. The API reports to the AccountEventListener built in the constructor, which posts ids
 * on this handler. init must run before any server request, since it attaches that listener and
 * binds the API; release unbinds it. Sign-in, migration, sign-out and deletion first send a cancel
 * request to SyncService. All of them except sign-in also clear cookies.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ProfileStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SyncController;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationManager;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SignInProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService;
import jp.co.draratro.smarttrainer.btrainer.running.data.DomainFilter;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.store.util.CookieUtil;

public class AccountManager extends HandlerHolder {

  // smarTrainerサーバーとの連携ラッパー
  JogServerCommunicationManager serverApi;

  /**
   * One instance is created per manager, so every init hands the same listener to the API.
   */
  SyncListenerAdapter listener;

  ActivePlanStore userStore;

  /**
   * Supplies the guest user id read by signInWith and getGuestUserId.
   */
  HeightRecordDao userIdStore;

  /**
   * Holds the guest data state that guest sign-in resets to SIGN_OUT.
   */
  SettingsStore loginStore;

  SyncController syncController;

  ProfileStore profileStore;

  /**
   * The stores are fetched here, but the API is bound only in init.
   */
  public AccountManager(final Context context) {
    serverApi = new JogServerCommunicationManager();
    listener = new AccountEventListener(this);
    userStore = ManagerProvider.getActivePlanStore(context);
    userIdStore = ManagerProvider.getHeightRecordDao(context);
    loginStore = ManagerProvider.getSettingsStore(context);
    syncController = ManagerProvider.getSyncController(context);
    profileStore = ManagerProvider.getProfileStore(context);
  }

  private void stopService(final Context context) {
    // 同期処理のキャンセルを要求
    final Intent intent = new Intent(context, SyncService.class);
    // This action tells SyncService to cancel. startService delivers the intent whether or not the
    // service is already running.
    intent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.CANCEL_SYNC");
    context.startService(intent);
  }

  public long getUserId() {
    return userStore.getUserId();
  }

  public void clearCookies(final Context context) {
    CookieUtil.clearCookies(context);
  }

  public void linkAccount(final Context context, final String path, final String query) {
    serverApi.setToken(context, path, query);
  }

  public void handleLogoutDomain(final Context context, final List<Uri> uris,
      final String logoutDomain) {
    clearCookies(context);
  }

  // サインイン
  public void signInWith(final Context context,
      final LoginType type, final String redirectUri) {
    // Any running sync is cancelled before the login type is acted on.
    stopService(context);
    switch (type) {
      case SEN:
        // SEN and Facebook only ask the server for an auth URL; no local state changes here.
        serverApi.requestAuthUrl(context,
            SignInProvider.SEN, redirectUri);
        break;
      case FACEBOOK:
        serverApi.requestAuthUrl(context,
            SignInProvider.Facebook, redirectUri);
        break;
      case GUEST:
        // Guest sign-in is purely local. The guest id becomes the active user, its data state goes
        // back to SIGN_OUT, and message 100 is posted at once with the id.
        long guestUserId = userIdStore.getGuestUserId();
        userStore.setActiveUserId(guestUserId);
        loginStore.setGuestDataState(SyncState.SIGN_OUT);
        sendMessage(100, guestUserId);
        break;
    }
  }

  public boolean migrateGuest(final Context context, final long guestId) {
    // サービスをクローズ
    stopService(context);
    // クッキーをクリアする
    clearCookies(context);

    // Deleting the guest's records runs on a background thread. This method returns false straight
    // away, before the task finishes, so the task's result is not reported here.
    new SignInTask(this, guestId).execute(context);
    return false;
  }

  // ゲストユーザーIDを取得
  public long getGuestUserId() {
    return userIdStore.getGuestUserId();
  }

  public void signOut(final Context context) {
    // サービスをクローズ
    stopService(context);
    // クッキーをクリアする
    clearCookies(context);

    serverApi.logout(context);
  }

  // 連携サービスのトークン状態を確認
  public void checkTokenStatus(final Context context) {
    serverApi.requestThirdPartyTokenStatus(context);
  }

  public boolean isTokenExpired() {
    return syncController.isTokenExpired();
  }

  public void clearTokenExpired() {
    syncController.setTokenStatus(false);
  }

  public void deleteAccount(final Context context) {
    stopService(context);
    clearCookies(context);
    serverApi.deleteUser(context);
  }

  public DomainFilter getDomainFilter() {
    // A new filter is built from the profile's domain list on every call, so it reflects the list
    // as stored at call time.
    final DomainFilter filter = new DomainFilter();
    filter.parseDomains(profileStore.getDomainList());
    return filter;
  }

  // Webfront URLを取得
  public void requestWebFrontUrl(final Context context) {
    serverApi.requestWebFrontUrl(context);
  }

  @Override
  public void init(final Context context) {
    // The listener is attached first, then the API is bound; both must happen before any server
    // request through this manager.
    serverApi.setListener(listener);
    serverApi.bind(context);
  }

  @Override
  public void release(final Context context) {
    super.release(context);
    serverApi.unbind(context);
  }
}
