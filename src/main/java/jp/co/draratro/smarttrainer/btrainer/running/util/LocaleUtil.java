/*
 * Returns true only when the country saved in UserSettings matches Japan's country code, ignoring
 * case, and the device default locale equals Locale.JAPAN.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;

public class LocaleUtil {

  public static boolean isJapanLocale(Context context) {
    // init must come before getCountry. release runs before the comparison, which needs only the
    // returned string.
    UserSettings userSettings = new UserSettings();
    userSettings.init(context);
    String userCountryCode = userSettings.getCountry();
    String japanCountryCode = Locale.JAPAN.getCountry();
    userSettings.release(context);
    if (japanCountryCode.equalsIgnoreCase(userCountryCode)
            && Locale.getDefault().equals(Locale.JAPAN)) {
      return true;
    }
    return false;
  }

}
