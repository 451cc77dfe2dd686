/*
 * Reads and writes user preferences through the SettingsStore: units, music, auto pause, auto
 * upload, country, and setup and sign-in flags. It also checks for a linked device through
 * DeviceInfoRepository. Both are fetched in init and set to null in release, so every method needs
 * init first and throws NullPointerException after release. Most methods map one-to-one onto store
 * calls. The rest turn booleans into store values or compare stored values, as with auto pause and
 * country selection.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.asics.DeviceInfoRepository;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.model.CountryCodes;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class UserSettings extends HandlerHolder {

  SettingsStore store;

  DeviceInfoRepository devices;

  @Override
  public void init(final Context context) {
    store = ManagerProvider.getSettingsStore(context);
    devices = ManagerProvider.getDeviceInfoRepository(context);
  }

  @Override
  public void release(final Context context) {
    store = null;
    devices = null;
    super.release(context);
  }

  private boolean isInRange(final int index, final int limit) {
    // The bound is inclusive: an index equal to the limit is in range.
    return index <= limit;
  }

  private int countIndexOf(final String code) {
    // Returns the accepted EULA version stored under the country code, which setLivingCountry
    // writes as that country's index.
    return store.getAcceptedEulaVersion(code);
  }

  public void setDefaultMusicTempo(final int value) {
    store.setDefaultMusicTempo(value);
  }

  public int getDefaultMusicTempo() {
    return store.getDefaultMusicTempo();
  }

  // 国コードを保存
  public void setLivingCountry(final String country) {
    if (store.isEulaNotAccepted()) {
      store.setFirstLaunchNow();
    }
    // The country's index is stored as its accepted EULA version. The living country code that
    // getCountry reads is saved only by setCountryCode.
    store.setAcceptedEulaVersion(country, CountryCodes.getCountryIndex(country));
  }

  public String getCountry() {
    final String country = store.getLivingCountryCode();
    if (country == null) {
      // With no stored code the country defaults to Japan, "JP".
      return Locale.JAPAN.getCountry();
    }
    return country;
  }

  // True once the agreement is accepted: the launcher's normal start (of a Chinese install) follows.
  public boolean isFirstRun() {
    return !store.isEulaNotAccepted();
  }

  public boolean isCountrySelected() {
    final String country = getCountry();
    // Worked case: if setLivingCountry("JP") stored an index of 5 and getCountry returns "JP",
    // then 5 <= 5 gives true. A stored value below the country's index gives false.
    final int index = CountryCodes.getCountryIndex(country);
    final int countryIndex = countIndexOf(country);
    return isInRange(index, countryIndex);
  }

  public boolean hasWorkoutAutoPause() {
    // A negative value (-1, the default and what setAutoPause(false) writes) means auto pause is
    // off.
    return getWorkoutAutoPause() >= 0;
  }

  public int getWorkoutAutoPause() {
    return store.getWorkoutAutoPause();
  }

  // 距離単位を保存
  public void setDistanceUnit(final DistanceUnit unit) {
    store.setUnitDistanceType(unit);
  }

  public DistanceUnit getDistanceUnit() {
    return store.getUnitDistanceType();
  }

  // 重量単位を保存
  public void setWeightUnit(final WeightUnit unit) {
    store.setUnitWeightType(unit);
  }

  public WeightUnit getWeightUnit() {
    return store.getUnitWeightType();
  }

  // 自動アップロード設定
  public void setAutoUpload(final boolean upload) {
    if (upload) {
      store.setAutoUploadEnabled();
    } else {
      store.disableAutoUpload();
    }
  }

  public boolean isAutoUploadEnabled() {
    return store.isAutoUploadEnabled();
  }

  public void setAppVersionCode(final int versionCode) {
    // The version code is stored as the version whose what's-new content was shown.
    store.setWhatsNewShownVersion(versionCode);
  }

  public void setCountryCode(final String code) {
    store.setLivingCountryCode(code);
  }

  public void setNeverShowAgain(final boolean auto) {
    // The flag controls automatic log transfer: true enables it and false disables it.
    if (auto) {
      store.enableAutoTransferLogData();
    } else {
      store.disableAutoTransferLogData();
    }
  }

  public boolean isAutoTransferLogData() {
    return store.isAutoTransferLogData();
  }

  public void setRunthroughComplete(final boolean flag) {
    store.setRunthroughComplete(flag);
  }

  public void setAutoUploadConfirmed(final boolean flag) {
    store.setAutoUploadConfirmed(flag);
  }

  public void setNotificationEnabled(final boolean flag) {
    store.setNotificationEnabled(flag);
  }

  public boolean isNotificationEnabled() {
    return store.isNotificationEnabled();
  }

  public void setAutoMusicMeta(final boolean flag) {
    store.setAutoMusicMeta(flag);
  }

  public boolean isAutoMusicMeta() {
    return store.isAutoMusicMeta();
  }

  public void setHeartRateMusicTempo(final boolean flag) {
    store.setHeartRateMusicTempo(flag);
  }

  public boolean isHeartRateMusicTempo() {
    return store.isHeartRateMusicTempo();
  }

  public void setAvls(final boolean flag) {
    store.setAvls(flag);
  }

  public boolean isAvls() {
    return store.isAvls();
  }

  public void setDpc(final boolean flag) {
    store.setDpc(flag);
  }

  public boolean isDpc() {
    return store.isDpc();
  }

  public void setAutoPause(final boolean flag) {
    if (flag) {
      // 0 turns auto pause on and -1 turns it off. isAutoPause checks for exactly 0, while
      // hasWorkoutAutoPause accepts any value of 0 or more.
      store.setWorkoutAutoPause(0);
    } else {
      store.setWorkoutAutoPause(-1);
    }
  }

  public boolean isAutoPause() {
    return store.getWorkoutAutoPause() == 0;
  }

  public boolean isIswCompleted() {
    return store.isIswCompleted();
  }

  public boolean isRunthroughCompleted() {
    return store.isRunthroughComplete();
  }

  // Sets the initial setup wizard's flag, the one isIswCompleted reads.
  public void setSetupCompleted(final boolean flag) {
    store.setIswCompleted(flag);
  }

  // Only the finished sign-in state counts; the steps on the way to it do not.
  public boolean isSignedIn() {
    return store.getGuestDataState() == SyncState.SIGN_IN;
  }

  public boolean isDeviceLinked() {
    // Linked means a last connected device is recorded; its current state is not checked.
    return devices.getLastConnectedDevice() != null;
  }
}
