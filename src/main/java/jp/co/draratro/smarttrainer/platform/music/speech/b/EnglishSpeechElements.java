/*
 * Holds the English voice clips as shared SpeechElement constants, each pairing an .ogg file name
 * with an integer. It also provides lookups that map one decimal digit to the clip for that
 * digit's place. Number clips come in two families, the plain en files and the en_std files, and
 * EnglishSpeechComposer.appendInteger picks between them using its useEnForm flag. The tens clips
 * with an _Nx suffix form a third set, returned by getMultiplierTen. Every lookup is a switch with
 * no default, so a digit outside its cases returns null. For non-negative values, the guards in
 * appendInteger pass each lookup only digits it has a case for.
 */
package jp.co.draratro.smarttrainer.platform.music.speech.b;

import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;

public class EnglishSpeechElements {
   /**
    * Each constant is created once when the class loads and shared by every caller. A list that
    * says the same word twice therefore holds the same instance twice.
    */
   public static final SpeechElement coachPaceFastEn = new SpeechElement("gd_coach_pace_fast_en.ogg", 1780);
   public static final SpeechElement coachPaceInEn = new SpeechElement("gd_coach_pace_in_en.ogg", 1600);
   public static final SpeechElement coachPaceSlowEn = new SpeechElement("gd_coach_pace_slow_en.ogg", 1700);
   public static final SpeechElement msgAverageHeartrateEn = new SpeechElement("gd_msg_average_heartrate_en.ogg", 1550);
   /**
    * EnglishSpeechComposer opens every announcement list with one of these msgAverage, msgCurrent
    * or msgTotal lead-ins. It closes pace lists with msgPerKmEn or msgPerMileEn and speed lists
    * with msgPerHourEn.
    */
   public static final SpeechElement msgAveragePaceEn = new SpeechElement("gd_msg_average_pace_en.ogg", 1280);
   public static final SpeechElement msgAverageSpeedEn = new SpeechElement("gd_msg_average_speed_en.ogg", 1330);
   public static final SpeechElement msgCurrentCaloriesEn = new SpeechElement("gd_msg_current_calories_en.ogg", 830);
   public static final SpeechElement msgCurrentHeartrateEn = new SpeechElement("gd_msg_current_heartrate_en.ogg", 1440);
   public static final SpeechElement msgCurrentPaceEn = new SpeechElement("gd_msg_current_pace_en.ogg", 1170);
   public static final SpeechElement msgCurrentSpeedEn = new SpeechElement("gd_msg_current_speed_en.ogg", 1200);
   public static final SpeechElement msgPerHourEn = new SpeechElement("gd_msg_per_hour_en.ogg", 800);
   public static final SpeechElement msgPerKmEn = new SpeechElement("gd_msg_per_km_en.ogg", 1020);
   public static final SpeechElement msgPerMileEn = new SpeechElement("gd_msg_per_mile_en.ogg", 850);
   public static final SpeechElement msgTotalDistanceEn = new SpeechElement("gd_msg_total_distance_en.ogg", 1100);
   public static final SpeechElement msgTotalStepsEn = new SpeechElement("gd_msg_total_steps_en.ogg", 920);
   public static final SpeechElement msgTotalTimeEn = new SpeechElement("gd_msg_total_time_en.ogg", 860);
   /**
    * appendDecimal adds this clip between the integer part and the fraction digits.
    */
   public static final SpeechElement numPointEn = new SpeechElement("gd_num_point_en.ogg", 325);
   /**
    * Declaration order does not follow numeric order, so find a clip by its name. For these number
    * clips the file name carries the value padded to five digits.
    */
   public static final SpeechElement numberEn0 = new SpeechElement("gd_num_00000_en.ogg", 390);
   public static final SpeechElement numberEn1 = new SpeechElement("gd_num_00001_en.ogg", 260);
   /**
    * numberEn10 through numberEn19 are what getTeenEn returns, indexed by the ones digit, so digit
    * 0 gives ten and digit 9 gives nineteen.
    */
   public static final SpeechElement numberEn10 = new SpeechElement("gd_num_00010_en.ogg", 290);
   /**
    * getHundredEn returns numberEn100 through numberEn900 for hundreds digits 1 to 9.
    */
   public static final SpeechElement numberEn100 = new SpeechElement("gd_num_00100_en.ogg", 570);
   public static final SpeechElement numberEn11 = new SpeechElement("gd_num_00011_en.ogg", 540);
   public static final SpeechElement numberEn12 = new SpeechElement("gd_num_00012_en.ogg", 410);
   public static final SpeechElement numberEn13 = new SpeechElement("gd_num_00013_en.ogg", 510);
   public static final SpeechElement numberEn14 = new SpeechElement("gd_num_00014_en.ogg", 530);
   public static final SpeechElement numberEn15 = new SpeechElement("gd_num_00015_en.ogg", 530);
   public static final SpeechElement numberEn16 = new SpeechElement("gd_num_00016_en.ogg", 590);
   public static final SpeechElement numberEn17 = new SpeechElement("gd_num_00017_en.ogg", 690);
   public static final SpeechElement numberEn18 = new SpeechElement("gd_num_00018_en.ogg", 500);
   public static final SpeechElement numberEn19 = new SpeechElement("gd_num_00019_en.ogg", 500);
   /**
    * Round thousands have their own clips, but appendInteger speaks any thousands group as that
    * group's number followed by numberEnThousands. So 4000 is four followed by numberEnThousands.
    */
   public static final SpeechElement numberEn1000 = new SpeechElement("gd_num_01000_en.ogg", 720);
   public static final SpeechElement numberEn10000 = new SpeechElement("gd_num_10000_en.ogg", 650);
   public static final SpeechElement numberEn20 = new SpeechElement("gd_num_00020_en.ogg", 470);
   public static final SpeechElement numberEn200 = new SpeechElement("gd_num_00200_en.ogg", 440);
   public static final SpeechElement numberEn20000 = new SpeechElement("gd_num_20000_en.ogg", 730);
   public static final SpeechElement numberEn2 = new SpeechElement("gd_num_00002_en.ogg", 230);
   public static final SpeechElement numberEn2000 = new SpeechElement("gd_num_02000_en.ogg", 620);
   public static final SpeechElement numberEn3 = new SpeechElement("gd_num_00003_en.ogg", 290);
   public static final SpeechElement numberEn30 = new SpeechElement("gd_num_00030_en.ogg", 350);
   public static final SpeechElement numberEn300 = new SpeechElement("gd_num_00300_en.ogg", 630);
   public static final SpeechElement numberEn3000 = new SpeechElement("gd_num_03000_en.ogg", 790);
   public static final SpeechElement numberEn30000 = new SpeechElement("gd_num_30000_en.ogg", 640);
   public static final SpeechElement numberEn4 = new SpeechElement("gd_num_00004_en.ogg", 350);
   public static final SpeechElement numberEn40 = new SpeechElement("gd_num_00040_en.ogg", 410);
   public static final SpeechElement numberEn400 = new SpeechElement("gd_num_00400_en.ogg", 570);
   public static final SpeechElement numberEn4000 = new SpeechElement("gd_num_04000_en.ogg", 700);
   public static final SpeechElement numberEn40000 = new SpeechElement("gd_num_40000_en.ogg", 800);
   public static final SpeechElement numberEn5 = new SpeechElement("gd_num_00005_en.ogg", 400);
   public static final SpeechElement numberEn50 = new SpeechElement("gd_num_00050_en.ogg", 480);
   public static final SpeechElement numberEn500 = new SpeechElement("gd_num_00500_en.ogg", 650);
   public static final SpeechElement numberEn5000 = new SpeechElement("gd_num_05000_en.ogg", 790);
   public static final SpeechElement numberEn50000 = new SpeechElement("gd_num_50000_en.ogg", 710);
   public static final SpeechElement numberEn6 = new SpeechElement("gd_num_00006_en.ogg", 450);
   public static final SpeechElement numberEn60 = new SpeechElement("gd_num_00060_en.ogg", 570);
   public static final SpeechElement numberEn600 = new SpeechElement("gd_num_00600_en.ogg", 750);
   public static final SpeechElement numberEn6000 = new SpeechElement("gd_num_06000_en.ogg", 780);
   public static final SpeechElement numberEn60000 = new SpeechElement("gd_num_60000_en.ogg", 890);
   public static final SpeechElement numberEn7 = new SpeechElement("gd_num_00007_en.ogg", 390);
   public static final SpeechElement numberEn70 = new SpeechElement("gd_num_00070_en.ogg", 600);
   public static final SpeechElement numberEn700 = new SpeechElement("gd_num_00700_en.ogg", 680);
   public static final SpeechElement numberEn7000 = new SpeechElement("gd_num_07000_en.ogg", 830);
   public static final SpeechElement numberEn70000 = new SpeechElement("gd_num_70000_en.ogg", 900);
   public static final SpeechElement numberEn8 = new SpeechElement("gd_num_00008_en.ogg", 280);
   public static final SpeechElement numberEn80 = new SpeechElement("gd_num_00080_en.ogg", 380);
   public static final SpeechElement numberEn800 = new SpeechElement("gd_num_00800_en.ogg", 500);
   public static final SpeechElement numberEn8000 = new SpeechElement("gd_num_08000_en.ogg", 730);
   public static final SpeechElement numberEn80000 = new SpeechElement("gd_num_80000_en.ogg", 660);
   public static final SpeechElement numberEn9 = new SpeechElement("gd_num_00009_en.ogg", 350);
   public static final SpeechElement numberEn90 = new SpeechElement("gd_num_00090_en.ogg", 500);
   public static final SpeechElement numberEn900 = new SpeechElement("gd_num_00900_en.ogg", 540);
   public static final SpeechElement numberEn9000 = new SpeechElement("gd_num_09000_en.ogg", 710);
   public static final SpeechElement numberEn90000 = new SpeechElement("gd_num_90000_en.ogg", 720);
   /**
    * appendInteger adds this clip after each spoken thousands group. A value with two groups above
    * the last three digits, such as 1234567, gets it twice.
    */
   public static final SpeechElement numberEnThousands = new SpeechElement("gd_num_xx000_en.ogg", 400);
   /**
    * getMultiplierTen returns these _Nx tens clips, one per tens digit from 2 to 9. appendInteger
    * uses them before a ones digit in both forms and alone for a round ten in en form. The ones
    * for twenty and thirty sit at the end of the std block.
    */
   public static final SpeechElement numberEighty8x = new SpeechElement("gd_num_00080_en_8x.ogg", 290);
   public static final SpeechElement numberFifty5x = new SpeechElement("gd_num_00050_en_5x.ogg", 350);
   public static final SpeechElement numberForty4x = new SpeechElement("gd_num_00040_en_4x.ogg", 350);
   public static final SpeechElement numberNinety9x = new SpeechElement("gd_num_00090_en_9x.ogg", 350);
   public static final SpeechElement numberSeventy7x = new SpeechElement("gd_num_00070_en_7x.ogg", 510);
   public static final SpeechElement numberSixty6x = new SpeechElement("gd_num_00060_en_6x.ogg", 590);
   /**
    * getDigitStd, getTeenStd and getTensStd return these std clips, and appendInteger uses them
    * when useEnForm is false, apart from the _Nx tens clip before a digit. numberStd10 serves both
    * getTeenStd(0) and getTensStd(1).
    */
   public static final SpeechElement numberStd0 = new SpeechElement("gd_num_00000_en_std.ogg", 540);
   public static final SpeechElement numberStd1 = new SpeechElement("gd_num_00001_en_std.ogg", 400);
   public static final SpeechElement numberStd10 = new SpeechElement("gd_num_00010_en_std.ogg", 415);
   public static final SpeechElement numberStd11 = new SpeechElement("gd_num_00011_en_std.ogg", 590);
   public static final SpeechElement numberStd12 = new SpeechElement("gd_num_00012_en_std.ogg", 570);
   public static final SpeechElement numberStd13 = new SpeechElement("gd_num_00013_en_std.ogg", 630);
   public static final SpeechElement numberStd14 = new SpeechElement("gd_num_00014_en_std.ogg", 685);
   public static final SpeechElement numberStd15 = new SpeechElement("gd_num_00015_en_std.ogg", 730);
   public static final SpeechElement numberStd16 = new SpeechElement("gd_num_00016_en_std.ogg", 770);
   public static final SpeechElement numberStd17 = new SpeechElement("gd_num_00017_en_std.ogg", 840);
   public static final SpeechElement numberStd18 = new SpeechElement("gd_num_00018_en_std.ogg", 655);
   public static final SpeechElement numberStd19 = new SpeechElement("gd_num_00019_en_std.ogg", 760);
   public static final SpeechElement numberStd2 = new SpeechElement("gd_num_00002_en_std.ogg", 380);
   public static final SpeechElement numberStd20 = new SpeechElement("gd_num_00020_en_std.ogg", 600);
   public static final SpeechElement numberStd3 = new SpeechElement("gd_num_00003_en_std.ogg", 450);
   public static final SpeechElement numberStd30 = new SpeechElement("gd_num_00030_en_std.ogg", 495);
   public static final SpeechElement numberStd4 = new SpeechElement("gd_num_00004_en_std.ogg", 460);
   public static final SpeechElement numberStd40 = new SpeechElement("gd_num_00040_en_std.ogg", 520);
   public static final SpeechElement numberStd5 = new SpeechElement("gd_num_00005_en_std.ogg", 515);
   public static final SpeechElement numberStd50 = new SpeechElement("gd_num_00050_en_std.ogg", 625);
   public static final SpeechElement numberStd6 = new SpeechElement("gd_num_00006_en_std.ogg", 530);
   public static final SpeechElement numberStd60 = new SpeechElement("gd_num_00060_en_std.ogg", 710);
   public static final SpeechElement numberStd7 = new SpeechElement("gd_num_00007_en_std.ogg", 590);
   public static final SpeechElement numberStd70 = new SpeechElement("gd_num_00070_en_std.ogg", 700);
   public static final SpeechElement numberStd8 = new SpeechElement("gd_num_00008_en_std.ogg", 325);
   public static final SpeechElement numberStd80 = new SpeechElement("gd_num_00080_en_std.ogg", 500);
   public static final SpeechElement numberStd9 = new SpeechElement("gd_num_00009_en_std.ogg", 460);
   public static final SpeechElement numberStd90 = new SpeechElement("gd_num_00090_en_std.ogg", 590);
   public static final SpeechElement numberThirty3x = new SpeechElement("gd_num_00030_en_3x.ogg", 300);
   public static final SpeechElement numberTwenty2x = new SpeechElement("gd_num_00020_en_2x.ogg", 370);
   /**
    * Unit clips in singular and plural. appendDuration picks the singular when a group is exactly
    * 1. The speed and distance getters pick it when FloatTenthUtil.isWholeTenth returns true.
    */
   public static final SpeechElement unitHourEn = new SpeechElement("gd_unit_hour_en.ogg", 400);
   public static final SpeechElement unitHoursEn = new SpeechElement("gd_unit_hours_en.ogg", 550);
   public static final SpeechElement unitKilocalorieEn = new SpeechElement("gd_unit_kilocalorie_en.ogg", 875);
   public static final SpeechElement unitKilocaloriesEn = new SpeechElement("gd_unit_kilocalories_en.ogg", 1000);
   public static final SpeechElement unitKilometerEn = new SpeechElement("gd_unit_kilometer_en.ogg", 725);
   public static final SpeechElement unitKilometersEn = new SpeechElement("gd_unit_kilometers_en.ogg", 875);
   public static final SpeechElement unitMileEn = new SpeechElement("gd_unit_mile_en.ogg", 550);
   public static final SpeechElement unitMilesEn = new SpeechElement("gd_unit_miles_en.ogg", 625);
   public static final SpeechElement unitMinuteEn = new SpeechElement("gd_unit_minute_en.ogg", 400);
   public static final SpeechElement unitMinutesEn = new SpeechElement("gd_unit_minutes_en.ogg", 460);
   public static final SpeechElement unitSecondEn = new SpeechElement("gd_unit_second_en.ogg", 625);
   public static final SpeechElement unitSecondsEn = new SpeechElement("gd_unit_seconds_en.ogg", 700);

   /**
    * Maps digits 0 to 9 to the en digit clips. Any other digit matches no case and returns null.
    * The last case has no break because it is the final statement in the switch.
    */
   public static SpeechElement getDigitEn(int digit) {
      SpeechElement element = null;
      switch(digit) {
      case 0:
         element = numberEn0;
         break;
      case 1:
         element = numberEn1;
         break;
      case 2:
         element = numberEn2;
         break;
      case 3:
         element = numberEn3;
         break;
      case 4:
         element = numberEn4;
         break;
      case 5:
         element = numberEn5;
         break;
      case 6:
         element = numberEn6;
         break;
      case 7:
         element = numberEn7;
         break;
      case 8:
         element = numberEn8;
         break;
      case 9:
         element = numberEn9;
      }

      return element;
   }

   /**
    * Maps digits 0 to 9 to the std digit clips, with the same null result for any digit outside
    * that range.
    */
   public static SpeechElement getDigitStd(int digit) {
      SpeechElement element = null;
      switch(digit) {
      case 0:
         element = numberStd0;
         break;
      case 1:
         element = numberStd1;
         break;
      case 2:
         element = numberStd2;
         break;
      case 3:
         element = numberStd3;
         break;
      case 4:
         element = numberStd4;
         break;
      case 5:
         element = numberStd5;
         break;
      case 6:
         element = numberStd6;
         break;
      case 7:
         element = numberStd7;
         break;
      case 8:
         element = numberStd8;
         break;
      case 9:
         element = numberStd9;
      }

      return element;
   }

   /**
    * Maps hundreds digits 1 to 9 to their hundred clips. A digit of 0 returns null, which
    * appendInteger avoids by testing hundreds > 0 first.
    */
   public static SpeechElement getHundredEn(int digit) {
      SpeechElement element = null;
      switch(digit) {
      case 1:
         element = numberEn100;
         break;
      case 2:
         element = numberEn200;
         break;
      case 3:
         element = numberEn300;
         break;
      case 4:
         element = numberEn400;
         break;
      case 5:
         element = numberEn500;
         break;
      case 6:
         element = numberEn600;
         break;
      case 7:
         element = numberEn700;
         break;
      case 8:
         element = numberEn800;
         break;
      case 9:
         element = numberEn900;
      }

      return element;
   }

   /**
    * Maps tens digits 2 to 9 to the _Nx clips. 0 and 1 return null. appendInteger calls this only
    * when tens >= 2, and tens is at most 9 because it comes from % 100 / 10.
    */
   public static SpeechElement getMultiplierTen(int digit) {
      SpeechElement element = null;
      switch(digit) {
      case 2:
         element = numberTwenty2x;
         break;
      case 3:
         element = numberThirty3x;
         break;
      case 4:
         element = numberForty4x;
         break;
      case 5:
         element = numberFifty5x;
         break;
      case 6:
         element = numberSixty6x;
         break;
      case 7:
         element = numberSeventy7x;
         break;
      case 8:
         element = numberEighty8x;
         break;
      case 9:
         element = numberNinety9x;
      }

      return element;
   }

   /**
    * The argument is the ones digit of a number from 10 to 19, not the number itself, so
    * getTeenEn(3) yields thirteen and getTeenEn(0) yields ten.
    */
   public static SpeechElement getTeenEn(int digit) {
      SpeechElement element = null;
      switch(digit) {
      case 0:
         element = numberEn10;
         break;
      case 1:
         element = numberEn11;
         break;
      case 2:
         element = numberEn12;
         break;
      case 3:
         element = numberEn13;
         break;
      case 4:
         element = numberEn14;
         break;
      case 5:
         element = numberEn15;
         break;
      case 6:
         element = numberEn16;
         break;
      case 7:
         element = numberEn17;
         break;
      case 8:
         element = numberEn18;
         break;
      case 9:
         element = numberEn19;
      }

      return element;
   }

   /**
    * Uses the same ones-digit indexing as getTeenEn but returns the std teen clips.
    */
   public static SpeechElement getTeenStd(int digit) {
      SpeechElement element = null;
      switch(digit) {
      case 0:
         element = numberStd10;
         break;
      case 1:
         element = numberStd11;
         break;
      case 2:
         element = numberStd12;
         break;
      case 3:
         element = numberStd13;
         break;
      case 4:
         element = numberStd14;
         break;
      case 5:
         element = numberStd15;
         break;
      case 6:
         element = numberStd16;
         break;
      case 7:
         element = numberStd17;
         break;
      case 8:
         element = numberStd18;
         break;
      case 9:
         element = numberStd19;
      }

      return element;
   }

   /**
    * Maps 1 to 9 to the std round tens. Case 1 gives numberStd10, the same clip getTeenStd(0)
    * returns. appendInteger calls this method for round tens from 20 to 90 when useEnForm is
    * false.
    */
   public static SpeechElement getTensStd(int digit) {
      SpeechElement element = null;
      switch(digit) {
      case 1:
         element = numberStd10;
         break;
      case 2:
         element = numberStd20;
         break;
      case 3:
         element = numberStd30;
         break;
      case 4:
         element = numberStd40;
         break;
      case 5:
         element = numberStd50;
         break;
      case 6:
         element = numberStd60;
         break;
      case 7:
         element = numberStd70;
         break;
      case 8:
         element = numberStd80;
         break;
      case 9:
         element = numberStd90;
      }

      return element;
   }
}
