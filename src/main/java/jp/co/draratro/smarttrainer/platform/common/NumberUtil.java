/*
 * Truncates a double to a given number of decimal places.
 */
package jp.co.draratro.smarttrainer.platform.common;

import java.math.BigDecimal;

public class NumberUtil {

	public static double truncateDecimal( int placeCount, double value ){
		
		// Rounds toward zero, so 2 places turn 3.789 into 3.78 and -3.789 into -3.78.
		BigDecimal bigDecimal = BigDecimal.valueOf( value ).setScale(placeCount, BigDecimal.ROUND_DOWN);
		return bigDecimal.doubleValue();
	}
}
