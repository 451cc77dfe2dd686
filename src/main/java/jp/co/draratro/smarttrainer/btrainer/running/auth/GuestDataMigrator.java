/*
 * Decides whether guest data can be carried over to a signed-in user, and starts the background
 * tasks that validate and move it. The stores and version fields are loaded in init, so init must
 * run before any other method. The shared state is the guest data state in SettingsStore.
 * canMigrate may reset it or switch the active user, and migrateGuestData sets it to
 * MOVING_GUEST_DATA before handing off to SignInTask2.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class GuestDataMigrator extends HandlerHolder {

  int migratedVersion;

  TaskListener taskListener;

  SettingsStore loginStore;

  int currentVersionCode;

  ActivePlanStore userStore;

  private HeightRecordDao userIdStore;

  /**
   * Only starts ValidationTask with this migrator; nothing is checked synchronously.
   */
  public void migrateAll(final Context context) {
    new ValidationTask(this).execute(context);
  }

  // 引き継ぎの実行
  public void migrateGuestData(final Context context, final boolean keepGuestProfile,
      final boolean keepGuestPackage) {
    // The guest id is read first, and the state is set before the task starts, so the task begins
    // with MOVING_GUEST_DATA stored.
    long userId = userIdStore.getGuestUserId();
    loginStore.setGuestDataState(SyncState.MOVING_GUEST_DATA);
    new SignInTask2(this, keepGuestProfile, keepGuestPackage, userId)
        .execute(context);
  }

  public void setCallback(final TaskListener taskListener) {
    this.taskListener = taskListener;
  }

  public boolean isOverLimit() {
    // migratedVersion is read once in init; later changes to the stored version go unseen until
    // init runs again.
    return migratedVersion >= 1900;
  }

  // マージ可能か
  public boolean canMigrate() {
    long userId = userIdStore.getGuestUserId();
    // A negative guest id means there is no guest, and migration is allowed without touching any
    // state.
    if (userId >= 0) {
      // 同じIDの場合、状態だけを戻す
      if (userId == userStore.getUserId()) {
        loginStore.setGuestDataState(SyncState.SIGN_OUT);
      } else {
        // This relies on the declaration order of SyncState. Any state declared before
        // DOWNLOADED_SERVER_DATA is reset to SIGN_OUT and makes the guest the active user, so
        // reordering the enum changes which states do this.
        if (loginStore.getGuestDataState()
            .ordinal() < SyncState.DOWNLOADED_SERVER_DATA.ordinal()) {
          loginStore.setGuestDataState(SyncState.SIGN_OUT);
          userStore.setActiveUserId(userId);
        } else if (loginStore.getGuestDataState() != SyncState.SIGN_IN) {
          // サインインでなければマージできない
          return false;
        }
      }
    }
    // Reached when there is no guest, the guest is the current user, the state was early enough to
    // reset, or the state is SIGN_IN.
    return true;
  }

  @Override
  public void init(final Context context) {
    loginStore = ManagerProvider.getSettingsStore(context);
    migratedVersion = loginStore.getMigratedVersion();
    currentVersionCode = AppInfo.getVersionCode(context);
    userStore = ManagerProvider.getActivePlanStore(context);
    userIdStore = ManagerProvider.getHeightRecordDao(context);
  }

}
