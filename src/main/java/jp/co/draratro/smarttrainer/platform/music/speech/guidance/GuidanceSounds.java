/*
 * Holds a fixed table of prerecorded Japanese guidance clips as shared SpeechElement constants.
 * Each clip pairs an audio file name with an integer that is passed straight to the SpeechElement
 * constructor. The clips cover spoken numbers in several families (digits, tens, hundreds,
 * thousands, ten thousands), units, message headers and coaching phrases. Static lookup methods
 * turn one decimal digit into the clip for that place value within one family, and return null
 * when the digit has no clip. All fields are static final and the methods keep no state, so
 * callers can use them in any order.
 */
package jp.co.draratro.smarttrainer.platform.music.speech.guidance;

import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;

/**
 * Speech element constants used for audio guidance.
 */
public class GuidanceSounds {
	// Spoken numbers:
	public static final SpeechElement numberZeroRei =             new SpeechElement("gd_num_00000_ja_rei.ogg", 260); // counter zero
	/**
	 * These counter-form clips, such as numberZeroRei and numberOneItsu, are a separate family
	 * from the Std and Plain digits further down. No lookup method in this class returns them, so
	 * they are reached only by field name. The group holds two sixes, Rotsu and Roku, which differ
	 * only in the file suffix.
	 */
	public static final SpeechElement numberOneItsu =             new SpeechElement("gd_num_00001_ja_itsu.ogg", 270); // counter one
	public static final SpeechElement numberTwoNii =              new SpeechElement("gd_num_00002_ja_nii.ogg", 275); // counter two
	public static final SpeechElement numberFourYo =              new SpeechElement("gd_num_00004_ja_yo.ogg", 140); // counter four
	public static final SpeechElement numberFiveGou =             new SpeechElement("gd_num_00005_ja_gou.ogg", 250); // counter five
	public static final SpeechElement numberSixRotsu =            new SpeechElement("gd_num_00006_ja_rotsu.ogg", 270); // counter six
	public static final SpeechElement numberSixRoku =             new SpeechElement("gd_num_00006_ja_roku.ogg", 325); // counter six
	public static final SpeechElement numberSevenNana =           new SpeechElement("gd_num_00007_ja_nana.ogg", 340); // counter seven
	public static final SpeechElement numberEightHatsu =          new SpeechElement("gd_num_00008_ja_hatsu.ogg", 300); // counter eight
	public static final SpeechElement numberNineKu =              new SpeechElement("gd_num_00009_ja_ku.ogg", 140); // counter nine
	/**
	 * The Jyuu tens family, ten through ninety, is what getTensElement returns for digits 1..9.
	 * Its file names share the gd_num_000x0 stem with the Std, prefix and Plain tens, so only the
	 * suffix tells the clips apart.
	 */
	public static final SpeechElement numberTenJyuu =             new SpeechElement("gd_num_00010_ja_jyuu.ogg", 300); // x ten
	public static final SpeechElement numberTwentyJyuu =          new SpeechElement("gd_num_00020_ja_jyuu.ogg", 460); // x tens (2)
	public static final SpeechElement numberThirtyJyuu =          new SpeechElement("gd_num_00030_ja_jyuu.ogg", 610); // x tens (3)
	public static final SpeechElement numberFortyJyuu =           new SpeechElement("gd_num_00040_ja_jyuu.ogg", 530); // x tens (4)
	public static final SpeechElement numberFiftyJyuu =           new SpeechElement("gd_num_00050_ja_jyuu.ogg", 420); // x tens (5)
	public static final SpeechElement numberSixtyJyuu =           new SpeechElement("gd_num_00060_ja_jyuu.ogg", 580); // x tens (6)
	public static final SpeechElement numberSeventyJyuu =         new SpeechElement("gd_num_00070_ja_jyuu.ogg", 550); // x tens (7)
	public static final SpeechElement numberEightyJyuu =          new SpeechElement("gd_num_00080_ja_jyuu.ogg", 600); // x tens (8)
	public static final SpeechElement numberNinetyJyuu =          new SpeechElement("gd_num_00090_ja_jyuu.ogg", 530); // x tens (9)
	/**
	 * The Std tens family is returned by getTensStd for digits 1..9. For example, digit 5 selects
	 * gd_num_00050_ja_std.ogg.
	 */
	public static final SpeechElement numberTenStd =              new SpeechElement("gd_num_00010_ja_std.ogg", 325); // x ten
	public static final SpeechElement numberTwentyStd =           new SpeechElement("gd_num_00020_ja_std.ogg", 500); // x tens (2)
	public static final SpeechElement numberThirtyStd =           new SpeechElement("gd_num_00030_ja_std.ogg", 750); // x tens (3)
	public static final SpeechElement numberFortyStd =            new SpeechElement("gd_num_00040_ja_std.ogg", 630); // x tens (4)
	public static final SpeechElement numberFiftyStd =            new SpeechElement("gd_num_00050_ja_std.ogg", 500); // x tens (5)
	public static final SpeechElement numberSixtyStd =            new SpeechElement("gd_num_00060_ja_std.ogg", 700); // x tens (6)
	public static final SpeechElement numberSeventyStd =          new SpeechElement("gd_num_00070_ja_std.ogg", 675); // x tens (7)
	public static final SpeechElement numberEightyStd =           new SpeechElement("gd_num_00080_ja_std.ogg", 725); // x tens (8)
	public static final SpeechElement numberNinetyStd =           new SpeechElement("gd_num_00090_ja_std.ogg", 690); // x tens (9)
	/**
	 * The tens-prefix clips are returned by getUnitCounter for digits 1..9. The trailing comment's
	 * "Nx" gives the tens digit each clip stands for, so unitCounterThree belongs to thirty.
	 */
	public static final SpeechElement unitCounterOne =            new SpeechElement("gd_num_00010_ja_1x.ogg", 280); // tens prefix (1x)
	public static final SpeechElement unitCounterTwo =            new SpeechElement("gd_num_00020_ja_2x.ogg", 460); // tens prefix (2x)
	public static final SpeechElement unitCounterThree =          new SpeechElement("gd_num_00030_ja_3x.ogg", 580); // tens prefix (3x)
	public static final SpeechElement unitCounterFour =           new SpeechElement("gd_num_00040_ja_4x.ogg", 580); // tens prefix (4x)
	public static final SpeechElement unitCounterFive =           new SpeechElement("gd_num_00050_ja_5x.ogg", 450); // tens prefix (5x)
	public static final SpeechElement unitCounterSix =            new SpeechElement("gd_num_00060_ja_6x.ogg", 575); // tens prefix (6x)
	public static final SpeechElement unitCounterSeven =          new SpeechElement("gd_num_00070_ja_7x.ogg", 610); // tens prefix (7x)
	public static final SpeechElement unitCounterEight =          new SpeechElement("gd_num_00080_ja_8x.ogg", 600); // tens prefix (8x)
	public static final SpeechElement unitCounterNine =           new SpeechElement("gd_num_00090_ja_9x.ogg", 575); // tens prefix (9x)
	/**
	 * The standard single digits are the only Std group with a zero. getDigitStd therefore accepts
	 * 0..9, while the Std tens lookup accepts only 1..9.
	 */
	public static final SpeechElement numberZeroStd =             new SpeechElement("gd_num_00000_ja_std.ogg", 280); // standard digit
	public static final SpeechElement numberOneStd =              new SpeechElement("gd_num_00001_ja_std.ogg", 325); // standard digit
	public static final SpeechElement numberTwoStd =              new SpeechElement("gd_num_00002_ja_std.ogg", 200);  // standard digit
	public static final SpeechElement numberThreeStd =            new SpeechElement("gd_num_00003_ja_std.ogg", 350); // standard digit
	public static final SpeechElement numberFourStd =             new SpeechElement("gd_num_00004_ja_std.ogg", 250); // standard digit
	public static final SpeechElement numberFiveStd =             new SpeechElement("gd_num_00005_ja_std.ogg", 175);  // standard digit
	public static final SpeechElement numberSixStd =              new SpeechElement("gd_num_00006_ja_std.ogg", 330); // standard digit
	public static final SpeechElement numberSevenStd =            new SpeechElement("gd_num_00007_ja_std.ogg", 325); // standard digit
	public static final SpeechElement numberEightStd =            new SpeechElement("gd_num_00008_ja_std.ogg", 340); // standard digit
	public static final SpeechElement numberNineStd =             new SpeechElement("gd_num_00009_ja_std.ogg", 300); // standard digit
	/**
	 * The plain single digits, zero through nine, are returned by getDigitPlain. Their files carry
	 * no suffix after _ja, and that suffix is what separates them from the Std digits.
	 */
	public static final SpeechElement numberZeroPlain =           new SpeechElement("gd_num_00000_ja.ogg", 280);
	public static final SpeechElement numberOnePlain =            new SpeechElement("gd_num_00001_ja.ogg", 260);
	public static final SpeechElement numberTwoPlain =            new SpeechElement("gd_num_00002_ja.ogg", 160);
	public static final SpeechElement numberThreePlain =          new SpeechElement("gd_num_00003_ja.ogg", 290);
	public static final SpeechElement numberFourPlain =           new SpeechElement("gd_num_00004_ja.ogg", 300);
	public static final SpeechElement numberFivePlain =           new SpeechElement("gd_num_00005_ja.ogg", 155);
	public static final SpeechElement numberSixPlain =            new SpeechElement("gd_num_00006_ja.ogg", 240);
	public static final SpeechElement numberSevenPlain =          new SpeechElement("gd_num_00007_ja.ogg", 250);
	public static final SpeechElement numberEightPlain =          new SpeechElement("gd_num_00008_ja.ogg", 285);
	public static final SpeechElement numberNinePlain =           new SpeechElement("gd_num_00009_ja.ogg", 325);
	/**
	 * The plain tens, ten through ninety, are returned by getTensPlain for tens digits 1..9. No
	 * zero-tens clip exists, so a number like 105 has no tens clip to speak.
	 */
	public static final SpeechElement numberTenPlain =            new SpeechElement("gd_num_00010_ja.ogg", 300); // x ten
	public static final SpeechElement numberTwentyPlain =         new SpeechElement("gd_num_00020_ja.ogg", 425); // x tens (2)
	public static final SpeechElement numberThirtyPlain =         new SpeechElement("gd_num_00030_ja.ogg", 600); // x tens (3)
	public static final SpeechElement numberFortyPlain =          new SpeechElement("gd_num_00040_ja.ogg", 550); // x tens (4)
	public static final SpeechElement numberFiftyPlain =          new SpeechElement("gd_num_00050_ja.ogg", 450); // x tens (5)
	public static final SpeechElement numberSixtyPlain =          new SpeechElement("gd_num_00060_ja.ogg", 600); // x tens (6)
	public static final SpeechElement numberSeventyPlain =        new SpeechElement("gd_num_00070_ja.ogg", 550); // x tens (7)
	public static final SpeechElement numberEightyPlain =         new SpeechElement("gd_num_00080_ja.ogg", 575); // x tens (8)
	public static final SpeechElement numberNinetyPlain =         new SpeechElement("gd_num_00090_ja.ogg", 500); // x tens (9)
	/**
	 * The plain hundreds, one through nine hundred, are returned by getHundreds. Each is a single
	 * clip, so 300 plays one file and is not split into a three clip plus a hundred clip.
	 */
	public static final SpeechElement numberHundredPlain =        new SpeechElement("gd_num_00100_ja.ogg", 350); // x hundred
	public static final SpeechElement numberTwoHundredPlain =     new SpeechElement("gd_num_00200_ja.ogg", 510); // x hundred (2)
	public static final SpeechElement numberThreeHundredPlain =   new SpeechElement("gd_num_00300_ja.ogg", 660); // x hundred (3)
	public static final SpeechElement numberFourHundredPlain =    new SpeechElement("gd_num_00400_ja.ogg", 625); // x hundred (4)
	public static final SpeechElement numberFiveHundredPlain =    new SpeechElement("gd_num_00500_ja.ogg", 530); // x hundred (5)
	public static final SpeechElement numberSixHundredPlain =     new SpeechElement("gd_num_00600_ja.ogg", 575); // x hundred (6)
	public static final SpeechElement numberSevenHundredPlain =   new SpeechElement("gd_num_00700_ja.ogg", 600); // x hundred (7)
	public static final SpeechElement numberEightHundredPlain =   new SpeechElement("gd_num_00800_ja.ogg", 640); // x hundred (8)
	public static final SpeechElement numberNineHundredPlain =    new SpeechElement("gd_num_00900_ja.ogg", 660); // x hundred (9)
	/**
	 * The plain thousands, one through nine thousand, are returned by getThousands, one whole clip
	 * per thousands digit.
	 */
	public static final SpeechElement numberThousandPlain =       new SpeechElement("gd_num_01000_ja.ogg", 390); // x thousand
	public static final SpeechElement numberTwoThousandPlain =    new SpeechElement("gd_num_02000_ja.ogg", 510); // x thousand (2)
	public static final SpeechElement numberThreeThousandPlain =  new SpeechElement("gd_num_03000_ja.ogg", 620); // x thousand (3)
	public static final SpeechElement numberFourThousandPlain =   new SpeechElement("gd_num_04000_ja.ogg", 630); // x thousand (4)
	public static final SpeechElement numberFiveThousandPlain =   new SpeechElement("gd_num_05000_ja.ogg", 510); // x thousand (5)
	public static final SpeechElement numberSixThousandPlain =    new SpeechElement("gd_num_06000_ja.ogg", 640); // x thousand (6)
	public static final SpeechElement numberSevenThousandPlain =  new SpeechElement("gd_num_07000_ja.ogg", 660); // x thousand (7)
	public static final SpeechElement numberEightThousandPlain =  new SpeechElement("gd_num_08000_ja.ogg", 650); // x thousand (8)
	public static final SpeechElement numberNineThousandPlain =   new SpeechElement("gd_num_09000_ja.ogg", 640); // x thousand (9)
	/**
	 * The ten-thousands clips are returned by getTenThousands. Their field names drop the Plain
	 * suffix, but the file names follow the same unsuffixed _ja pattern as the plain hundreds and
	 * thousands.
	 */
	public static final SpeechElement numberTenThousand =         new SpeechElement("gd_num_10000_ja.ogg", 575); // x ten thousand
	public static final SpeechElement numberTwentyThousand =      new SpeechElement("gd_num_20000_ja.ogg", 490); // x ten thousands (2)
	public static final SpeechElement numberThirtyThousand =      new SpeechElement("gd_num_30000_ja.ogg", 630); // x ten thousands (3)
	public static final SpeechElement numberFortyThousand =       new SpeechElement("gd_num_40000_ja.ogg", 600); // x ten thousands (4)
	public static final SpeechElement numberFiftyThousand =       new SpeechElement("gd_num_50000_ja.ogg", 480); // x ten thousands (5)
	public static final SpeechElement numberSixtyThousand =       new SpeechElement("gd_num_60000_ja.ogg", 600); // x ten thousands (6)
	public static final SpeechElement numberSeventyThousand =     new SpeechElement("gd_num_70000_ja.ogg", 630); // x ten thousands (7)
	public static final SpeechElement numberEightyThousand =      new SpeechElement("gd_num_80000_ja.ogg", 620); // x ten thousands (8)
	public static final SpeechElement numberNinetyThousand =      new SpeechElement("gd_num_90000_ja.ogg", 610); // x ten thousands (9)
	/**
	 * No lookup method returns the decimal-point clip, so it is reached by field name, for
	 * instance between the whole and fractional digits of a distance.
	 */
	public static final SpeechElement pointWord =                 new SpeechElement("gd_num_point_ja.ogg", 240); // decimal point
	// Unit names:
	public static final SpeechElement unitHour =                  new SpeechElement("gd_unit_hour_ja.ogg", 420); // hours
	/**
	 * Two minute clips exist, and neither lookup method chooses between them. Whoever builds the
	 * phrase picks unitMinute or unitMinutePun directly.
	 */
	public static final SpeechElement unitMinute =                new SpeechElement("gd_unit_minute_ja.ogg", 350); // minutes
	public static final SpeechElement unitMinutePun =             new SpeechElement("gd_unit_minute_ja_pun.ogg", 275); // minutes
	public static final SpeechElement unitSecond =                new SpeechElement("gd_unit_second_ja.ogg", 400); // seconds
	/**
	 * The integer passed with each distance unit differs from the other units, for example 750 for
	 * kilometers against 450 for miles. It is kept per clip and never computed.
	 */
	public static final SpeechElement unitKilometer =             new SpeechElement("gd_unit_kilometer_ja.ogg", 750); // kilometers
	public static final SpeechElement unitMile =                  new SpeechElement("gd_unit_mile_ja.ogg", 450); // miles
	public static final SpeechElement unitKilocalorie =           new SpeechElement("gd_unit_kilocalorie_ja.ogg", 770); // kilocalories
	// Special phrases:
	public static final SpeechElement msgPerKm =                  new SpeechElement("gd_msg_per_km_ja.ogg", 1400); // per km
	/**
	 * Per-unit phrases follow a spoken number. The phrase comes from the unit chosen, per km or
	 * per mile, not from the value.
	 */
	public static final SpeechElement msgPerMile =                new SpeechElement("gd_msg_per_mile_ja.ogg", 1100); // per mile
	public static final SpeechElement msgPerHour =                new SpeechElement("gd_msg_per_hour_ja.ogg", 675); // per hour

	/**
	 * These message headers introduce a metric. Per the trailing comments, each is followed by the
	 * spoken value, so it must come before the number clips in a sequence.
	 */
	public static final SpeechElement msgTotalTime =              new SpeechElement("gd_msg_total_time_ja.ogg", 800); // total time is ...
	public static final SpeechElement msgTotalDistance =          new SpeechElement("gd_msg_total_distance_ja.ogg", 725); // total distance is ...
	public static final SpeechElement msgCurrentPace =            new SpeechElement("gd_msg_current_pace_ja.ogg", 1330); // current pace is ...
	public static final SpeechElement msgAveragePace =            new SpeechElement("gd_msg_average_pace_ja.ogg", 1250); // average pace is ...
	public static final SpeechElement msgCurrentSpeed =           new SpeechElement("gd_msg_current_speed_ja.ogg", 1400); // current speed is ...
	public static final SpeechElement msgAverageSpeed =           new SpeechElement("gd_msg_average_speed_ja.ogg", 1350); // average speed is ...
	public static final SpeechElement msgCurrentCalories =        new SpeechElement("gd_msg_current_calories_ja.ogg", 1250); // current calories is ...
	public static final SpeechElement msgCurrentHeartrate =       new SpeechElement("gd_msg_current_heartrate_ja.ogg", 1090); // current heart rate is ...
	public static final SpeechElement msgAverageHeartrate =       new SpeechElement("gd_msg_average_heartrate_ja.ogg", 1530); // average heart rate is ...
	public static final SpeechElement msgTotalSteps =             new SpeechElement("gd_msg_total_steps_ja.ogg", 850); // total steps is ...
	// Coaching messages:
	public static final SpeechElement coachPaceFast =             new SpeechElement("gd_coach_pace_fast_ja.ogg", 2180); // faster than ...
	/**
	 * The coaching clips for fast, slow and in-range pace. The trailing comments end in "..." just
	 * like the headers, which marks them as lead-ins rather than full sentences.
	 */
	public static final SpeechElement coachPaceSlow =             new SpeechElement("gd_coach_pace_slow_ja.ogg", 2230); // slower than ...
	public static final SpeechElement coachPaceIn =               new SpeechElement("gd_coach_pace_in_ja.ogg", 1750); // pace is in range ...

	/**
	 * Maps a tens digit to its Jyuu tens clip. The switch covers only 1..9, and any other int,
	 * including 0, negatives and 10 or more, falls to default and returns null. For example,
	 * getTensElement(4) gives numberFortyJyuu, but for 07 the tens digit 0 gives null, so the
	 * caller must skip or check the result.
	 */
	public static SpeechElement getTensElement(int digit) {
		// Starting from null is what lets the default branch return null without an extra
		// assignment.
		SpeechElement el = null;
		switch (digit) {
		case 1: el = numberTenJyuu;           break;
		case 2: el = numberTwentyJyuu;        break;
		case 3: el = numberThirtyJyuu;        break;
		case 4: el = numberFortyJyuu;         break;
		case 5: el = numberFiftyJyuu;         break;
		case 6: el = numberSixtyJyuu;         break;
		case 7: el = numberSeventyJyuu;       break;
		case 8: el = numberEightyJyuu;        break;
		case 9: el = numberNinetyJyuu;        break;
		default: break;
		}
		// The method returns a shared constant and no copy, so every caller receives the same
		// SpeechElement instance for a given digit.
		return el;
	}

	/**
	 * Maps a tens digit 1..9 to its tens-prefix clip, with the same null result for 0 and
	 * out-of-range input as getTensElement. For example, getUnitCounter(6) returns unitCounterSix,
	 * whose file is gd_num_00060_ja_6x.ogg.
	 */
	public static SpeechElement getUnitCounter(int digit) {
		SpeechElement el = null;
		switch (digit) {
		case 1: el = unitCounterOne;           break;
		case 2: el = unitCounterTwo;           break;
		case 3: el = unitCounterThree;         break;
		case 4: el = unitCounterFour;          break;
		case 5: el = unitCounterFive;          break;
		case 6: el = unitCounterSix;           break;
		case 7: el = unitCounterSeven;         break;
		case 8: el = unitCounterEight;         break;
		case 9: el = unitCounterNine;          break;
		default: break;
		}
		return el;
	}

	/**
	 * Returns the spoken word for the given digit.
	 * @param digit 0..9
	 */
	public static SpeechElement getDigitStd(int digit) {
		// Unlike the tens lookups, case 0 is mapped here, so the accepted range is 0..9. Any other
		// value, such as 10 or -1, leaves el null, so a caller passing a whole number instead of
		// one digit gets null back.
		SpeechElement el = null;
		switch (digit) {
		case 0: el = numberZeroStd;           break;
		case 1: el = numberOneStd;            break;
		case 2: el = numberTwoStd;            break;
		case 3: el = numberThreeStd;          break;
		case 4: el = numberFourStd;           break;
		case 5: el = numberFiveStd;           break;
		case 6: el = numberSixStd;            break;
		case 7: el = numberSevenStd;          break;
		case 8: el = numberEightStd;          break;
		case 9: el = numberNineStd;           break;
		default: break;
		}
		return el;
	}

	/**
	 * Returns the spoken word for the given ten number (10, 20, .. 90).
	 */
	public static SpeechElement getTensStd(int digit) {
		// The switch matches the tens digit, not the tens value. getTensStd(2) returns
		// numberTwentyStd, while getTensStd(20) falls to default and returns null. Callers must
		// therefore pass value / 10, for example 70 / 10 = 7, which gives numberSeventyStd.
		SpeechElement el = null;
		switch (digit) {
		case 1: el = numberTenStd;           break;
		case 2: el = numberTwentyStd;        break;
		case 3: el = numberThirtyStd;        break;
		case 4: el = numberFortyStd;         break;
		case 5: el = numberFiftyStd;         break;
		case 6: el = numberSixtyStd;         break;
		case 7: el = numberSeventyStd;       break;
		case 8: el = numberEightyStd;        break;
		case 9: el = numberNinetyStd;        break;
		default: break;
		}
		// A null return here means no clip, and it must be checked before the element is queued.
		return el;
	}

	/**
	 * Maps the ten-thousands digit 1..9 to one whole clip. For a value of 45000, 45000 / 10000 = 4
	 * selects numberFortyThousand. A digit of 0 or anything above 9 returns null, so values of
	 * 100000 or more have no clip from this method.
	 */
	public static SpeechElement getTenThousands(int digit) {
		SpeechElement el = null;
		switch (digit) {
		case 1: el = numberTenThousand;           break;
		case 2: el = numberTwentyThousand;        break;
		case 3: el = numberThirtyThousand;        break;
		case 4: el = numberFortyThousand;         break;
		case 5: el = numberFiftyThousand;         break;
		case 6: el = numberSixtyThousand;         break;
		case 7: el = numberSeventyThousand;       break;
		case 8: el = numberEightyThousand;        break;
		case 9: el = numberNinetyThousand;        break;
		default: break;
		}
		return el;
	}

	/**
	 * Maps the thousands digit 1..9 to the plain thousands clip. For 7300, (7300 / 1000) % 10 = 7
	 * selects numberSevenThousandPlain, and a zero thousands digit, as in 20500, returns null.
	 */
	public static SpeechElement getThousands(int digit) {
		SpeechElement el = null;
		switch (digit) {
		case 1: el = numberThousandPlain;           break;
		case 2: el = numberTwoThousandPlain;        break;
		case 3: el = numberThreeThousandPlain;        break;
		case 4: el = numberFourThousandPlain;         break;
		case 5: el = numberFiveThousandPlain;         break;
		case 6: el = numberSixThousandPlain;         break;
		case 7: el = numberSevenThousandPlain;       break;
		case 8: el = numberEightThousandPlain;        break;
		case 9: el = numberNineThousandPlain;        break;
		default: break;
		}
		return el;
	}

	/**
	 * Maps the hundreds digit 1..9 to the plain hundreds clip. For 850, 850 / 100 = 8 selects
	 * numberEightHundredPlain, and a zero hundreds digit returns null, which leaves nothing to
	 * speak for that place.
	 */
	public static SpeechElement getHundreds(int digit) {
			SpeechElement el = null;
			switch (digit) {
			case 1: el = numberHundredPlain;           break;
			case 2: el = numberTwoHundredPlain;        break;
			case 3: el = numberThreeHundredPlain;        break;
			case 4: el = numberFourHundredPlain;         break;
			case 5: el = numberFiveHundredPlain;         break;
			case 6: el = numberSixHundredPlain;         break;
			case 7: el = numberSevenHundredPlain;       break;
			case 8: el = numberEightHundredPlain;        break;
			case 9: el = numberNineHundredPlain;        break;
			default: break;
			}
		// Returns null, not a silent clip, for digit 0 or values outside 1..9.
		return el;
	}

	/**
	 * Maps the tens digit 1..9 to the plain tens clip. For 63, 63 / 10 = 6 selects
	 * numberSixtyPlain, and digit 0 returns null. This is the plain counterpart of getTensStd and
	 * getTensElement, which take the same digit but return other families.
	 */
	public static SpeechElement getTensPlain(int digit) {
		SpeechElement el = null;
		switch (digit) {
		case 1: el = numberTenPlain;           break;
		case 2: el = numberTwentyPlain;        break;
		case 3: el = numberThirtyPlain;        break;
		case 4: el = numberFortyPlain;         break;
		case 5: el = numberFiftyPlain;         break;
		case 6: el = numberSixtyPlain;         break;
		case 7: el = numberSeventyPlain;       break;
		case 8: el = numberEightyPlain;        break;
		case 9: el = numberNinetyPlain;        break;
		default: break;
		}
		return el;
	}

	/**
	 * Maps a single digit 0..9 to the plain digit clip, so getDigitPlain(0) returns
	 * numberZeroPlain rather than null. Only ints outside 0..9 reach default, for example 12,
	 * which returns null.
	 */
	public static SpeechElement getDigitPlain(int digit) {
		SpeechElement el = null;
		switch (digit) {
		case 0: el = numberZeroPlain;           break;
		case 1: el = numberOnePlain;            break;
		case 2: el = numberTwoPlain;            break;
		case 3: el = numberThreePlain;          break;
		case 4: el = numberFourPlain;           break;
		case 5: el = numberFivePlain;           break;
		case 6: el = numberSixPlain;            break;
		case 7: el = numberSevenPlain;          break;
		case 8: el = numberEightPlain;          break;
		case 9: el = numberNinePlain;           break;
		default: break;
		}
		return el;
	}
}
