package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.model.CountryCodes;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class UserSettings extends HandlerHolder {

  /**
   * Null before init and after release; every accessor below throws NullPointerException outside
   * that window.
   */
  SettingsStore store;

  @Override
  public void init(final Context context) {
    store = ManagerProvider.getSettingsStore(context);
  }

  @Override
  public void release(final Context context) {
    store = null;
    super.release(context);
  }

  /**
   * Only an inclusive upper bound: index 5 with limit 5 is in range, and any index at or below the
   * limit passes, negatives included.
   */
  private boolean isInRange(final int index, final int limit) {
    return index <= limit;
  }

  private int countIndexOf(final String code) {
    return store.getStoredCountryIndex(code);
  }

  public void setSettingValue(final int value) {
    store.setSettingValue(value);
  }

  public int getSettingIndex() {
    return store.getSettingIndex();
  }

  // 国コードを保存
  public void setCountry(final String country) {
    // A pending reset runs before the new country is written, so the reset cannot clear the value
    // just set.
    if (isCountryResetNeeded()) {
      store.resetCountry();
    }
    store.setCountry(country, CountryCodes.getCountryIndex(country));
  }

  public String getCountry() {
    final String country = store.getCountry();
    if (country == null) {
      // With no stored country the result is Japan's code, "JP".
      return Locale.JAPAN.getCountry();
    }
    return country;
  }

  public boolean isCountryResetNeeded() {
    return store.isCountryResetNeeded();
  }

  public boolean isCountryValid() {
    final String country = getCountry();
    // Valid when the country's table index is at most its stored index: 3 against 5 passes, 6
    // against 5 fails.
    final int index = CountryCodes.getCountryIndex(country);
    final int countryIndex = countIndexOf(country);
    return isInRange(index, countryIndex);
  }

  public boolean hasStoredIndex() {
    // A negative stored index means none is stored.
    return getStoredIndex() >= 0;
  }

  public int getStoredIndex() {
    return store.getStoredIndex();
  }

  // 距離単位を保存
  public void setDistanceUnit(final DistanceUnit unit) {
    store.setDistanceUnit(unit);
  }

  public DistanceUnit getDistanceUnit() {
    return store.getDistanceUnit();
  }

  // 重量単位を保存
  public void setWeightUnit(final WeightUnit unit) {
    store.setWeightUnit(unit);
  }

  public WeightUnit getWeightUnit() {
    return store.getWeightUnit();
  }

  // 自動アップロード設定
  public void setAutoUpload(final boolean upload) {
    if (upload) {
      store.enableAutoUpload();
    } else {
      store.disableAutoUpload();
    }
  }

  public boolean isAutoUploadOn() {
    return store.isAutoUploadOn();
  }

  public void setCount(final int count) {
    store.setCount(count);
  }

  public void setCountryCode(final String code) {
    store.setCountryCode(code);
  }

  public void setAutoTransferLog(final boolean auto) {
    if (auto) {
      store.enableAutoTransferLog();
    } else {
      store.disableAutoTransferLog();
    }
  }

  public boolean isAutoTransferLogData() {
    return store.isAutoTransferLogData();
  }

  public void setOptionOne(final boolean flag) {
    store.setOptionOne(flag);
  }

  public void setOptionTwo(final boolean flag) {
    store.setOptionTwo(flag);
  }

  public void setOptionThree(final boolean flag) {
    store.setOptionThree(flag);
  }

  public boolean isOptionThree() {
    return store.isOptionThree();
  }

  public void setOptionFour(final boolean flag) {
    store.setOptionFour(flag);
  }

  public boolean isOptionFour() {
    return store.isOptionFour();
  }

  public void setOptionFive(final boolean flag) {
    store.setOptionFive(flag);
  }

  public boolean isOptionFive() {
    return store.isOptionFive();
  }

  public void setOptionSix(final boolean flag) {
    store.setOptionSix(flag);
  }

  public boolean isOptionSix() {
    return store.isOptionSix();
  }

  public void setOptionSeven(final boolean flag) {
    store.setOptionSeven(flag);
  }

  public boolean isOptionSeven() {
    return store.isOptionSeven();
  }

  public void setOptionEight(final boolean flag) {
    // Stored as an int: true writes 0, false writes -1.
    if (flag) {
      store.setOptionEight(0);
    } else {
      store.setOptionEight(-1);
    }
  }

  public boolean isOptionEight() {
    return store.isOptionEight();
  }

  public boolean isOptionNine() {
    return store.isOptionNine();
  }
}
