/*
 * Gates android.util.Log behind FeatureFlag.isEnabled(). Each method logs only when the flag is on
 * and returns Log's result, or 0 when nothing was written. debug and logException are shortcuts
 * that fill in the tag "SmartTrainer", and logException also supplies the message "Exception" at
 * error level.
 */
package jp.co.draratro.smarttrainer.platform.log;

import android.util.Log;

import jp.co.draratro.smarttrainer.platform.common.config.FeatureFlag;

/**
 * ロガークラス.
 *
 * デバッグ設定が有効な場合のみ出力する.
 */
public final class Logger2 {

    public static int debug(String msg){
        return debugWithTag("SmartTrainer" , msg);
    }


    public static int verbose(String tag , String msg){
        int result = 0;
        if(FeatureFlag.isEnabled())
            result = Log.v(tag , msg);

        return result;
    }


    public static int debugWithThrowable(String tag, String msg,
			Throwable tr) {

 		int result = 0;
 		if(FeatureFlag.isEnabled())
 			result = Log.d(tag, msg, tr);

 		return result;
	}

	/**
	 * MeasurementLogWriter calls this for every IOException it catches, so those failures are
	 * visible only while the flag is on.
	 */
	public static int logException(Throwable tr){
		return errorWithThrowable("SmartTrainer" , "Exception" , tr);
	}

	public static int debugWithTag(String tag , String msg){
        int result = 0;
		if(FeatureFlag.isEnabled())
			result = Log.d(tag , msg);

		return result;
	}

	public static int errorWithThrowable(String tag, String msg, Throwable tr) {
		int result = 0;
		if (FeatureFlag.isEnabled())
			result = Log.e(tag, msg, tr);

		return result;
	}

	public static int error(String tag, String msg) {
		int result = 0;
		if (FeatureFlag.isEnabled())
			result = Log.e(tag, msg);

		return result;
	}
}
