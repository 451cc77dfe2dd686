/*
 * Derives the upper and lower bounds of a heart-rate zone from an average rate and a resting rate.
 * Both methods first clamp the resting rate into 5..40 and the average into 50..180. They then
 * combine 0.7 and 0.3 shares of the two values, divide by about 0.4 and truncate to int.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

public class HeartRateZoneCalc {
    // 心拍数の上限
    public static final int ABSOLUTE_MAX_HEART_RATE = 180;

    // 安静時心拍数の上限
    public static final int MAX_RESTING_HEART_RATE = 40;

    // 安静時心拍数の下限
    public static final int MIN_RESTING_HEART_RATE = 5;

    // 心拍数の下限
    public static final int ABSOLUTE_MIN_HEART_RATE = 50;

  // ゾーンの上限値を算出する
  public static int computeUpperZoneRate(int averageHeartRate, int restingHeartRate) {
    // Out-of-range inputs give the same result as the nearest bound; for example, a resting rate
    // of 2 is treated as 5.
    if(restingHeartRate < MIN_RESTING_HEART_RATE) {
      restingHeartRate = MIN_RESTING_HEART_RATE;
    }

    if(restingHeartRate > MAX_RESTING_HEART_RATE) {
      restingHeartRate = MAX_RESTING_HEART_RATE;
    }

    if(averageHeartRate < ABSOLUTE_MIN_HEART_RATE) {
        averageHeartRate = ABSOLUTE_MIN_HEART_RATE;

    }

    if(averageHeartRate > ABSOLUTE_MAX_HEART_RATE) {
      averageHeartRate = ABSOLUTE_MAX_HEART_RATE;
    }

    // Example: average 150 and resting 30 give 105 − 36 = 69, and 69 / 0.4 is about 172.5, which
    // truncates to 172.
    double upper = 0.7 * averageHeartRate;
    double lower = (averageHeartRate - restingHeartRate) * (1 - 0.7);
    return (int) ((upper - lower) / 0.39999999999999997);
  }

  // ゾーンの下限値を算出する
  public static int computeLowerZoneRate(int averageHeartRate, int restingHeartRate) {
    if(restingHeartRate < MIN_RESTING_HEART_RATE) {
      restingHeartRate = MIN_RESTING_HEART_RATE;
    }

    if(restingHeartRate > MAX_RESTING_HEART_RATE) {
      restingHeartRate = MAX_RESTING_HEART_RATE;
    }

    if(averageHeartRate < ABSOLUTE_MIN_HEART_RATE) {
      averageHeartRate = ABSOLUTE_MIN_HEART_RATE;

    }

    if(averageHeartRate > ABSOLUTE_MAX_HEART_RATE) {
      averageHeartRate = ABSOLUTE_MAX_HEART_RATE;
    }

    double lower = 0.3 * averageHeartRate;
    double upper = 0.7 * (averageHeartRate - restingHeartRate);
    // Reduces to (0.4 × average − 0.7 × resting) / 0.4. For example, 150 and 30 give 39 / 0.4,
    // about 97.5, so 97. Inputs of 50 and 40 give −8 / 0.4 = −20, which is then lifted to 0.
    final int rate = ((int) ((upper - lower) / 0.39999999999999997));
    return rate < 0 ? 0 : rate; // 0未満の場合は0にする。
  }

}
