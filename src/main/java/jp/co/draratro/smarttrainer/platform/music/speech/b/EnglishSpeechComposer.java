/*
 * Builds English spoken announcements for pace, speed, distance, time, calories and steps, each as
 * an ordered list of SpeechElement clips. Each public getter starts a new list with a lead-in
 * clip. It then hands the list to appendDuration, appendDecimal or appendInteger, which append
 * number and unit clips in speaking order, and some getters close with a per-unit or silent clip.
 * appendDecimal and appendDuration build on appendInteger, which calls itself for the thousands
 * group. The static append methods keep no state and only add to the list they are given.
 */
package jp.co.draratro.smarttrainer.platform.music.speech.b;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.speech.FloatTenthUtil;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElementSource;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechLocaleUtil;

public class EnglishSpeechComposer implements SpeechElementSource {
   /**
    * Speaks integer part, point, then fraction digits. Both parts truncate rather than round:
    * 12.37 with decimals 1 gives 12 and (int)3.69 = 3, "twelve point three". A zero fraction still
    * says zero, so 5.0 is "five point zero". The integer part always uses the en form. useEnForm
    * applies only after the point. The values come as floats, so 2.1 arrives as 2.0999999: a
    * hair is added before truncating, or it would be "two point zero".
    */
   public static void appendDecimal(List<SpeechElement> list, double value, int decimals, boolean useEnForm) {
      // scale is 10 to the power of decimals, so decimals 1 gives 10 and decimals 2 gives 100. The
      // integer and fraction parts are both split out of the one scaled long with / and %, so they
      // always agree with each other.
      int scale = (int)Math.pow(10.0D, decimals);
      long scaled = (long)(value * scale + 1e-3);
      int integerPart = (int)(scaled / scale);
      int fractionDigits = (int)(scaled % scale);
      // Unlike the fraction, the integer part can exceed 999 and go through the thousands
      // recursion. fractionDigits stays below scale, so with decimals 1 it is a single digit from
      // 0 to 9 and speaks as one digit clip.
      appendInteger(list, integerPart, true);
      list.add(EnglishSpeechElements.numPointEn);
      appendInteger(list, fractionDigits, useEnForm);
   }

   /**
    * Spells a count of seconds as hours, minutes and seconds and skips any zero group. For
    * example, 3725 gives one hour, two minutes, five seconds, and 3600 gives just one hour. Each
    * unit clip is singular only when its group is exactly 1, so 61 seconds is one minute, one
    * second.
    */
   public static void appendDuration(List<SpeechElement> list, int totalSeconds) {
      int hours = totalSeconds / 3600;
      int minutes = totalSeconds % 3600 / 60;
      int seconds = totalSeconds % 60;
      if(hours > 0) {
         appendInteger(list, hours, true);
         if(hours != 1) {
            list.add(EnglishSpeechElements.unitHoursEn);
         } else {
            list.add(EnglishSpeechElements.unitHourEn);
         }
      }

      if(minutes > 0) {
         appendInteger(list, minutes, true);
         if(minutes != 1) {
            list.add(EnglishSpeechElements.unitMinutesEn);
         } else {
            list.add(EnglishSpeechElements.unitMinuteEn);
         }
      }

      // The totalSeconds == 0 test makes a zero duration say zero seconds. Without it the list
      // would get no number at all.
      if(seconds > 0 || totalSeconds == 0) {
         appendInteger(list, seconds, true);
         if(seconds != 1) {
            list.add(EnglishSpeechElements.unitSecondsEn);
         } else {
            list.add(EnglishSpeechElements.unitSecondEn);
         }
      }

   }

   // useEnForm selects the gd_num_*_en clips, otherwise the gd_num_*_en_std clips are used
   public static void appendInteger(List<SpeechElement> list, int value, boolean useEnForm) {
      // Splits value into a thousands group and its last three digits. The group is spoken by a
      // recursive call in en form, followed by the thousands clip, and this repeats for each
      // further group of three digits. For 12345 the result is twelve, the thousands clip, the 300
      // clip, the forty clip from getMultiplierTen, then five.
      int thousands = value / 1000;
      int hundreds = value % 1000 / 100;
      int tens = value % 100 / 10;
      int ones = value % 10;
      if(thousands > 0) {
         appendInteger(list, thousands, true);
         list.add(EnglishSpeechElements.numberEnThousands);
      }

      // A single clip covers the whole hundred, 100 to 900. A zero hundreds digit adds nothing,
      // which keeps 0 away from getHundredEn, since it has no case for 0.
      if(hundreds > 0) {
         list.add(EnglishSpeechElements.getHundredEn(hundreds));
      }

      // For tens of 2 to 9 with a non-zero ones digit, the tens clip comes from getMultiplierTen
      // and the digit follows, so 47 is the forty clip then seven. A round ten uses that same clip
      // in en form but the separate getTensStd clip otherwise. useEnForm never changes the tens
      // clip when a digit follows it.
      if(tens >= 2) {
         if(ones > 0) {
            list.add(EnglishSpeechElements.getMultiplierTen(tens));
            if(useEnForm) {
               list.add(EnglishSpeechElements.getDigitEn(ones));
            } else {
               list.add(EnglishSpeechElements.getDigitStd(ones));
            }
         } else if(useEnForm) {
            list.add(EnglishSpeechElements.getMultiplierTen(tens));
         } else {
            list.add(EnglishSpeechElements.getTensStd(tens));
         }
      } else if(tens >= 1) {
         if(useEnForm) {
            list.add(EnglishSpeechElements.getTeenEn(ones));
         } else {
            list.add(EnglishSpeechElements.getTeenStd(ones));
         }
      } else if(useEnForm) {
         if(ones > 0) {
            list.add(EnglishSpeechElements.getDigitEn(ones));
         } else if(value == 0) {
            list.add(EnglishSpeechElements.getDigitEn(ones));
         }
      } else if(ones > 0) {
         list.add(EnglishSpeechElements.getDigitStd(ones));
      } else if(value == 0) {
         list.add(EnglishSpeechElements.getDigitStd(ones));
      }

   }

   @Override
   public List<SpeechElement> getAvgPaceElements(int pace) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgAveragePaceEn);
      // pace is divided by 1000 with truncation before appendDuration reads it as seconds, so
      // 330999 is spoken as five minutes thirty seconds.
      appendDuration(list, pace / 1000);
      list.add(EnglishSpeechElements.msgPerKmEn);
      return list;
   }

   @Override
   public List<SpeechElement> getAvgPaceMileElements(int pace) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgAveragePaceEn);
      appendDuration(list, pace / 1000);
      list.add(EnglishSpeechElements.msgPerMileEn);
      return list;
   }

   @Override
   public List<SpeechElement> getAvgSpeedElements(float speed) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgAverageSpeedEn);
      // The spoken figure is truncated to one decimal place. The singular or plural unit, however,
      // is chosen from the raw float passed in, through FloatTenthUtil.isWholeTenth.
      appendDecimal(list, speed, 1, true);
      if(!FloatTenthUtil.isWholeTenth(speed)) {
         list.add(EnglishSpeechElements.unitKilometersEn);
      } else {
         list.add(EnglishSpeechElements.unitKilometerEn);
      }

      list.add(EnglishSpeechElements.msgPerHourEn);
      return list;
   }

   @Override
   public List<SpeechElement> getAvgSpeedMileElements(float speed) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgAverageSpeedEn);
      appendDecimal(list, speed, 1, true);
      if(!FloatTenthUtil.isWholeTenth(speed)) {
         list.add(EnglishSpeechElements.unitMilesEn);
      } else {
         list.add(EnglishSpeechElements.unitMileEn);
      }

      list.add(EnglishSpeechElements.msgPerHourEn);
      return list;
   }

   @Override
   public List<SpeechElement> getCalorieElements(int calories) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgCurrentCaloriesEn);
      // Calories are spoken with the std number clips and no unit clip, and silentElement follows
      // the number.
      appendInteger(list, calories, false);
      list.add(SpeechLocaleUtil.silentElement);
      return list;
   }

   @Override
   public List<SpeechElement> getCurrentPaceElements(int pace) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgCurrentPaceEn);
      appendDuration(list, pace / 1000);
      list.add(EnglishSpeechElements.msgPerKmEn);
      return list;
   }

   @Override
   public List<SpeechElement> getCurrentPaceMileElements(int pace) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgCurrentPaceEn);
      appendDuration(list, pace / 1000);
      list.add(EnglishSpeechElements.msgPerMileEn);
      return list;
   }

   @Override
   public List<SpeechElement> getCurrentSpeedElements(float speed) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgCurrentSpeedEn);
      appendDecimal(list, speed, 1, true);
      if(!FloatTenthUtil.isWholeTenth(speed)) {
         list.add(EnglishSpeechElements.unitKilometersEn);
      } else {
         list.add(EnglishSpeechElements.unitKilometerEn);
      }

      list.add(EnglishSpeechElements.msgPerHourEn);
      return list;
   }

   @Override
   public List<SpeechElement> getDistanceElements(float distance) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgTotalDistanceEn);
      // Distance follows the speed pattern but has no per-hour clip: a one-decimal figure, then
      // kilometer or kilometers.
      appendDecimal(list, distance, 1, true);
      if(!FloatTenthUtil.isWholeTenth(distance)) {
         list.add(EnglishSpeechElements.unitKilometersEn);
      } else {
         list.add(EnglishSpeechElements.unitKilometerEn);
      }

      return list;
   }

   @Override
   public List<SpeechElement> getDistanceMileElements(float distance) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgTotalDistanceEn);
      appendDecimal(list, distance, 1, true);
      if(!FloatTenthUtil.isWholeTenth(distance)) {
         list.add(EnglishSpeechElements.unitMilesEn);
      } else {
         list.add(EnglishSpeechElements.unitMileEn);
      }

      return list;
   }

   @Override
   public List<SpeechElement> getStepElements(int steps) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgTotalStepsEn);
      // Steps, like calories, use the std number clips with silentElement after them, and no unit
      // is spoken.
      appendInteger(list, steps, false);
      list.add(SpeechLocaleUtil.silentElement);
      return list;
   }

   @Override
   public List<SpeechElement> getTimeElements(int time) {
      List<SpeechElement> list = new ArrayList<>();
      list.add(EnglishSpeechElements.msgTotalTimeEn);
      // time is divided by 1000 in the same way as pace, and nothing is added after the duration.
      appendDuration(list, time / 1000);
      return list;
   }
}
