/*
 * Turns workout figures into ordered lists of SpeechElement items for spoken guidance. Each
 * SpeechElementSource method starts a new list with a message element. It then passes the figure
 * to appendInteger, appendDecimal or appendTime, which split it into place-value digits and add
 * one GuidanceSounds element per spoken part. The method closes with a unit or silent element. The
 * static helpers only append to the caller's list and keep no state, so list order is speaking
 * order.
 */
package jp.co.draratro.smarttrainer.platform.music.speech.guidance;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElementSource;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechLocaleUtil;

/**
 * Has no fields; every interface method below returns a new ArrayList built from a message prefix,
 * the number elements and, for most, a trailing element.
 */
public class JapaneseSpeechBuilder implements SpeechElementSource {

    /**
     * Appends elements for a whole number, largest place first, skipping zero places; e.g. 105
     * gives getHundreds(1) then getDigitStd(5), with nothing for the zero tens.
     */
    public static void appendInteger(List<SpeechElement> out, int value) {
        // time line order:10000 -> 1000 -> 100 -> 10 -> 1
        int tenThousands = value / 10000;
        int thousands = value % 10000 / 1000 % 10;
        int hundreds = value % 1000 / 100 % 10;
        int tens = value % 100 / 10;
        int ones = value % 10;

        // The ten-thousands element is added only for a single-digit count 1 to 9, so for 100000
        // and above this place adds nothing while the lower places are still spoken.
        if (tenThousands > 0 && tenThousands <= 9) {
            out.add(GuidanceSounds.getTenThousands(tenThousands));
        }

        if (thousands > 0) {
            out.add(GuidanceSounds.getThousands(thousands));
        }

        if (hundreds > 0) {
            out.add(GuidanceSounds.getHundreds(hundreds));
        }

        // Tens and ones are read as a pair: 25 gives getUnitCounter(2) then getDigitStd(5), while
        // 30 gives only getTensStd(3) and no ones element.
        if (tens > 0) {
            if (ones > 0) {
                out.add(GuidanceSounds.getUnitCounter(tens));
                out.add(GuidanceSounds.getDigitStd(ones));
            } else {
                out.add(GuidanceSounds.getTensStd(tens));
            }
        } else if (ones > 0) {
            out.add(GuidanceSounds.getDigitStd(ones));
        } else if (tenThousands + thousands
                + hundreds + tens == 0) {
            // nothing spoken yet: speak the single zero digit
            out.add(GuidanceSounds.getDigitStd(ones));
        }

    }

    public static void appendDecimalSpeech(List<SpeechElement> out, double value) {
        appendDecimal(out, value);
    }

    /**
     * Appends the integer part by place value, then pointWord and exactly one tenths digit, which
     * is spoken even when it is zero.
     */
    public static void appendDecimal(List<SpeechElement> out, double value) {
        // time line order:10000 -> 1000 -> 100 -> 10 -> 1->1/10
        // The value is read at float precision, so a float such as 1.3 keeps its tenths digit.
        BigDecimal tenthsValue = new BigDecimal(Float.toString((float) value))
                .setScale(1, RoundingMode.DOWN);
        // Scale 1 with RoundingMode.DOWN truncates rather than rounds: 12.37 becomes 12.3, giving
        // integerPart 12 and decimalPart 3.
        int integerPart = tenthsValue.intValue();
        // remainder(ONE) keeps the fraction 0.3 and moving the point one place right turns it into
        // the digit 3 passed to getDigitPlain below.
        int decimalPart = tenthsValue.remainder(BigDecimal.ONE).movePointRight(1).intValue();
        int tenThousands = integerPart / 10000;
        int thousands = integerPart % 10000 / 1000;
        int hundreds = integerPart % 1000 / 100;
        int tens = integerPart % 100 / 10;
        int ones = integerPart % 10;

        if (tenThousands > 0 && tenThousands <= 9) {
            out.add(GuidanceSounds.getTenThousands(tenThousands));
        }

        if (thousands > 0) {
            out.add(GuidanceSounds.getThousands(thousands));
        }

        if (hundreds > 0) {
            out.add(GuidanceSounds.getHundreds(hundreds));
        }

        // Unlike appendInteger, the tens word here never carries the ones digit, which is added
        // separately below; 20.0 gives getTensPlain(2), then no ones element because ones is 0,
        // then the point and getDigitPlain(0).
        if (tens > 0) {
            if (ones == 0) {
                out.add(GuidanceSounds.getTensPlain(tens));
            } else {
                out.add(GuidanceSounds.getUnitCounter(tens));
            }

        }

        // A zero integer part is spoken as numberZeroRei, so 0.5 gives numberZeroRei, pointWord,
        // getDigitPlain(5).
        if (integerPart == 0) {
            out.add(GuidanceSounds.numberZeroRei);
        } else {
            // The ones digit is picked from fixed GuidanceSounds elements rather than getDigitStd;
            // ones of 0 with a nonzero integer part adds nothing here.
            if (ones == 1) {
                out.add(GuidanceSounds.numberOneItsu);
            } else if (ones == 2) {
                out.add(GuidanceSounds.numberTwoNii);
            } else if (ones == 3) {
                out.add(GuidanceSounds.numberThreePlain);
            } else if (ones == 4) {
                out.add(GuidanceSounds.numberFourPlain);
            } else if (ones == 5) {
                out.add(GuidanceSounds.numberFiveGou);
            } else if (ones == 6) {
                out.add(GuidanceSounds.numberSixRoku);
            } else if (ones == 7) {
                out.add(GuidanceSounds.numberSevenNana);
            } else if (ones == 8) {
                out.add(GuidanceSounds.numberEightHatsu);
            } else if (ones == 9) {
                out.add(GuidanceSounds.numberNinePlain);
            }
        }
        out.add(GuidanceSounds.pointWord);
        out.add(GuidanceSounds.getDigitPlain(decimalPart));
    }

    /**
     * Seconds are split into hour, ten-minute, minute, ten-second and second digits and each
     * nonzero part is followed by its unit element; the seconds part is always spoken.
     */
    public static void appendTime(List<SpeechElement> out, int value) {
        // value is in seconds; spoken as hours, minutes, seconds
        int hours = value / 3600 % 10;
        int tenMinutes = value % 3600 / 600;
        int minutes = value % 3600 / 60 % 10;
        int tenSeconds = value % 60 / 10 % 10;
        int seconds = value % 60 % 10;

        // hour
        if (hours > 0) {
            switch (hours) {
                case 1:
                    out.add(GuidanceSounds.numberOnePlain);
                    break;

                case 2:
                    out.add(GuidanceSounds.numberTwoStd);
                    break;

                case 3:
                    out.add(GuidanceSounds.numberThreePlain);
                    break;

                case 4:
                    out.add(GuidanceSounds.numberFourYo);
                    break;

                case 5:
                    out.add(GuidanceSounds.numberFivePlain);
                    break;

                case 6:
                    out.add(GuidanceSounds.numberSixPlain);
                    break;

                case 7:
                    out.add(GuidanceSounds.numberSevenPlain);
                    break;

                case 8:
                    out.add(GuidanceSounds.numberEightPlain);
                    break;

                case 9:
                    out.add(GuidanceSounds.numberNineKu);
                    break;
            }

            // unitHour follows the hour digit only when hours is nonzero, so a value under 3600
            // adds nothing for hours.
            out.add(GuidanceSounds.unitHour);
        }

        // Minute digits 1, 3, 4 and 6 are followed by unitMinutePun and 2, 5, 7, 8 and 9 by
        // unitMinute; e.g. 3725 seconds gives numberOnePlain, unitHour, numberTwoPlain,
        // unitMinute, getDigitPlain(5), unitSecond.
        if (minutes > 0) {
            if (tenMinutes > 0) {
                out.add(GuidanceSounds.getUnitCounter(tenMinutes));
            }

            switch (minutes) {
                case 1:
                    out.add(GuidanceSounds.numberOneItsu);
                    out.add(GuidanceSounds.unitMinutePun);
                    break;

                case 2:
                    out.add(GuidanceSounds.numberTwoPlain);
                    out.add(GuidanceSounds.unitMinute);
                    break;

                case 3:
                    out.add(GuidanceSounds.numberThreePlain);
                    out.add(GuidanceSounds.unitMinutePun);
                    break;

                case 4:
                    out.add(GuidanceSounds.numberFourPlain);
                    out.add(GuidanceSounds.unitMinutePun);
                    break;

                case 5:
                    out.add(GuidanceSounds.numberFivePlain);
                    out.add(GuidanceSounds.unitMinute);
                    break;

                case 6:
                    out.add(GuidanceSounds.numberSixRotsu);
                    out.add(GuidanceSounds.unitMinutePun);
                    break;

                case 7:
                    out.add(GuidanceSounds.numberSevenPlain);
                    out.add(GuidanceSounds.unitMinute);
                    break;

                case 8:
                    out.add(GuidanceSounds.numberEightPlain);
                    out.add(GuidanceSounds.unitMinute);
                    break;

                case 9:
                    out.add(GuidanceSounds.numberNinePlain);
                    out.add(GuidanceSounds.unitMinute);
                    break;
            }

        } else if (tenMinutes > 0) {
            // Whole tens of minutes, such as 20, are spoken as getTensPlain(2) with unitMinutePun.
            out.add(GuidanceSounds.getTensPlain(tenMinutes));
            out.add(GuidanceSounds.unitMinutePun);
        }

        // 330 seconds has seconds 0 and tenSeconds 3, so it falls to getTensElement(3) and
        // unitSecond, after numberFivePlain and unitMinute.
        if (seconds > 0) {
            if (tenSeconds > 0) {
                out.add(GuidanceSounds.getUnitCounter(tenSeconds));
            }
            out.add(GuidanceSounds.getDigitPlain(seconds));
            out.add(GuidanceSounds.unitSecond);
        } else {
            if (tenSeconds > 0) {
                out.add(GuidanceSounds.getTensElement(tenSeconds));
                out.add(GuidanceSounds.unitSecond);
            } else {
                // When both second digits are zero, getDigitPlain(0) and unitSecond are still
                // added, so an input of 0 speaks only zero seconds.
                out.add(GuidanceSounds.getDigitPlain(seconds));
                out.add(GuidanceSounds.unitSecond);
            }
        }
    }

    @Override
    public List<SpeechElement> getCalorieElements(int count) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgCurrentCalories);
        JapaneseSpeechBuilder.appendInteger(buf, count);
        // The silent element after the count is added only by the two whole-number methods,
        // calories and steps.
        buf.add(SpeechLocaleUtil.silentElement);
        return buf;
    }

    @Override
    public List<SpeechElement> getCurrentSpeedElements(float speed) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgCurrentSpeed);
        // msgPerHour is placed before the number and unitKilometer after it.
        buf.add(GuidanceSounds.msgPerHour);
        JapaneseSpeechBuilder.appendDecimal(buf, speed);
        buf.add(GuidanceSounds.unitKilometer);
        return buf;
    }

    @Override
    public List<SpeechElement> getAvgSpeedElements(float speed) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgAverageSpeed);
        buf.add(GuidanceSounds.msgPerHour);
        JapaneseSpeechBuilder.appendDecimal(buf, speed);
        buf.add(GuidanceSounds.unitKilometer);
        return buf;
    }

    @Override
    public List<SpeechElement> getCurrentPaceElements(int pace) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgCurrentPace);
        buf.add(GuidanceSounds.msgPerKm);
        // pace is divided by 1000 with integer truncation before being spoken as seconds, so a
        // remainder under 1000 is dropped.
        JapaneseSpeechBuilder.appendTime(buf, pace / 1000);
        return buf;
    }

    @Override
    public List<SpeechElement> getAvgPaceElements(int pace) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgAveragePace);
        buf.add(GuidanceSounds.msgPerKm);
        JapaneseSpeechBuilder.appendTime(buf, pace / 1000);
        return buf;
    }

    @Override
    public List<SpeechElement> getStepElements(int steps) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgTotalSteps);
        JapaneseSpeechBuilder.appendInteger(buf, steps);
        buf.add(SpeechLocaleUtil.silentElement);
        return buf;
    }

    @Override
    public List<SpeechElement> getDistanceElements(float distance) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgTotalDistance);
        // appendDecimalSpeech only delegates to appendDecimal, so distances follow the same
        // truncation to one tenths digit as speeds.
        JapaneseSpeechBuilder.appendDecimalSpeech(buf, distance);
        buf.add(GuidanceSounds.unitKilometer);
        return buf;
    }

    @Override
    public List<SpeechElement> getTimeElements(int time) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgTotalTime);
        // Integer division truncates, so 59999 becomes 59 and is spoken as fifty-nine seconds, not
        // one minute.
        final int sec = time / 1000;
        JapaneseSpeechBuilder.appendTime(buf, sec);
        return buf;
    }

    @Override
    public List<SpeechElement> getCurrentPaceMileElements(int pace) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgCurrentPace);
        buf.add(GuidanceSounds.msgPerMile);
        JapaneseSpeechBuilder.appendTime(buf, pace / 1000);
        return buf;
    }

    @Override
    public List<SpeechElement> getAvgPaceMileElements(int pace) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgAveragePace);
        buf.add(GuidanceSounds.msgPerMile);
        JapaneseSpeechBuilder.appendTime(buf, pace / 1000);
        return buf;
    }

    @Override
    public List<SpeechElement> getAvgSpeedMileElements(float avgSpeed) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgAverageSpeed);
        buf.add(GuidanceSounds.msgPerHour);
        JapaneseSpeechBuilder.appendDecimal(buf, avgSpeed);
        // Same sequence as the kilometre average speed apart from unitMile, so the number is
        // spoken as passed, with no unit conversion.
        buf.add(GuidanceSounds.unitMile);
        return buf;
    }

    @Override
    public List<SpeechElement> getDistanceMileElements(float distance) {
        final List<SpeechElement> buf = new ArrayList<SpeechElement>();
        buf.add(GuidanceSounds.msgTotalDistance);
        JapaneseSpeechBuilder.appendDecimalSpeech(buf, distance);
        buf.add(GuidanceSounds.unitMile);
        return buf;
    }
}
