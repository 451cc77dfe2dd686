/*
 * Turns a RunStats sample into distance, pace and estimated-time values, in the length unit
 * UnitConverter reports for the context. Pace and estimate are in milliseconds per unit, and
 * 3,599,000 marks a value that could not be computed. formatPace shows "-" for values at or above
 * that mark, while formatEstimatedTime shows "-" only for values above it. Any other value is
 * passed to DateUtils.formatPace as whole seconds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;

/**
 * RunStatsから直接計算する関数の実装
 */
public class RunningMetrics {
    
    public static double getDistance( Context context, RunStats stats ){
        // 単位はUnitConverterで設定された値
        DistanceUnit unit = UnitConverter.getLengthUnit(context);
        double distance = stats.getDistanceIn(unit);
        // Metres are reported as kilometres and the result is capped at 99.99, so 12,345 m gives
        // 12.345 and 150,000 m gives 99.99. Other units go straight to the cap.
        return Math.min(
                (unit==DistanceUnit.meter) ? distance/1000.0 : distance,
                99.99
                );
    }

    /**
     * ペースを取得する
     * 
     * @param unit ペースを算出する単位（km or mile)
     * @param stats 計測情報
     * @return 単位距離あたりのミリ秒
     */
    public static int getPace(DistanceUnit unit, RunStats stats ){
        // 3,599,000 stays as the result whenever speed is zero or negative.
        double pace = 3.599E06; 
        double speed = stats.getSpeed();
        if( unit==DistanceUnit.meter ){
            if( 0.0 < speed ){
                // Speed 2.5 gives 1 / 2.5 × 1,000,000 = 400,000. The mile branch converts the
                // speed with metersToMiles and multiplies by 1,000 only.
                pace = (1.0 / speed) * 1000.0 * 1000.0;
            }
        }else{
            if( 0.0 < speed ){
                pace = (1.0 / UnitConverter.metersToMiles(speed)) * 1000.0;
            }
        }
        return (int) pace;
    }
    
    /**
     * Divides getElapsedTime by the distance in kilometres or the user's unit, so 1,800,000 over 5
     * km gives 360,000. A distance of zero or less yields 3,599,000.
     */
    public static int getEstimatedTime( Context context, RunStats stats ){
        DistanceUnit unit = UnitConverter.getLengthUnit(context);
        double distance = stats.getDistanceIn(unit);
        int estimatedTimeStamp = 3599000;
        if( distance <= 0.0 ){
            // divided by 0
        }else{
            if( unit==DistanceUnit.meter ){
                distance = distance / 1000.0;
            }
            estimatedTimeStamp = (int)(stats.getElapsedTime() / distance);
        }
        return estimatedTimeStamp;
    }
    
    public static String formatEstimatedTime( Context context, RunStats stats ){
        String formatted = "-";
        int estimatedTimeStamp = getEstimatedTime( context, stats );
        // Only values above 3,599,000 give "-". The exact 3,599,000 that a zero distance produces
        // is formatted as 3,599 seconds.
        if( 3599000L < estimatedTimeStamp ){
            // not calculated
        }else{
            formatted = DateUtils.formatPace( estimatedTimeStamp/1000 );
        }
        return formatted;
    }
    
    public static int getPace( Context context, RunStats stats ){
        DistanceUnit unit = UnitConverter.getLengthUnit(context);
        return getPace( unit, stats );
    }
    
    public static String formatPace( Context context, RunStats stats ){
        String formatted = "";
        long timePassed = stats.getElapsedTime();
        // When getElapsedTime is 2,000 or less, the pace is shown as "-".
        if( timePassed <= 2000L ){
            formatted = "-";
        }else{
            int timeStampVal = getPace( context, stats );
            if( 3599000L <= timeStampVal ){
                formatted = "-";
            }else{
                formatted = DateUtils.formatPace( timeStampVal/1000 );
            }
        }
        return formatted;
    }
}
