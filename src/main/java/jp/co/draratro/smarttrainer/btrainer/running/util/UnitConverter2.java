/*
 * Converts metres per second to km/h (× 3.6, so 5 becomes 18.0) and metres to kilometres. It also
 * formats metres as kilometres with two decimals in the platform LocaleUtil's locale, so 1234
 * gives 1.23 with that locale's decimal separator.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

public class UnitConverter2 {

  public static double metersPerSecondToKmh(double metersPerSecond) {
    return metersPerSecond * 3600 * 0.001d;
  }

  public static double metersToKilometers(double meters) {
    return meters * 0.001;
  }

  public static String formatKilometers(double meters) {
    return String.format(jp.co.draratro.smarttrainer.platform.common.LocaleUtil.getLocale(), "%.2f", metersToKilometers(meters));
  }

}
