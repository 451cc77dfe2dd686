/*
 * Shows one running metric as an icon, a value text and a unit text, inflated from a layout into
 * this RelativeLayout. setLogType picks the metric and sets up the icon and unit. setRealtimeLog
 * then reads the matching field from a RunStats on each update, while setElapsedTime and clearLog
 * change only the value text. The log type is shared state: every update method does nothing while
 * it is null, so setLogType must be called first. The countdown type also needs setTargetTime,
 * since it shows the target minus the elapsed time.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunningMetrics;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * 走行情報表示エリアコンポーネント。
 */
public class RealtimeLogView extends RelativeLayout {
    public enum LogType {
        TIME, DISTANCE, CALORIE, HEARTRATE, AVG_PACE, CUR_PACE, MAX_PACE, STEPS, COUNTDOWN_TIME
    }

    /**
     * Target duration in milliseconds for COUNTDOWN_TIME; it stays 0 until setTargetTime is
     * called, so the countdown shows zero until then.
     */
    protected long mTargetTimeMsec;

    /**
     * Placeholder value shown for heart rate and pace when there is no reading.
     */
    private static final String INVALID_VALUE = "-";

    /**
     * Null until setLogType succeeds; clearLog, setElapsedTime and setRealtimeLog all return early
     * while it is null.
     */
    protected LogType mLogType;
    protected ImageView mImageView;
    protected RelativeLayout mLayout;
    protected TextView mTextViewValue;
    protected TextView mTextViewUnit;

    /**
     * 1時間以上であればHH:MM:SS形式、そうでなければMM:SS形式の文字列を返します。
     * 表示する時間は9:59:59までに制限されます。
     * 
     * @param time 時間（ミリ秒）
     * @return 時間の文字列
     */
    private String getTimeString(long time) {
        String timeString;
        // Caps the time at 35,999,000 ms (35,999 s), which is 9:59:59, so the hour part never
        // reaches two digits. Example: 3,725,000 ms gives 3725 s and hours = 1, so formatHms(3725)
        // is used; 125,000 ms gives hours = 0, so formatMinSec(125) is used.
        time = Math.min(time, 35999000L);
        long hours = (time / 1000L) / 3600L;
        if (hours > 0) {
            timeString = DateUtils.formatHms(time / 1000L);
        } else {
            timeString = DateUtils.formatMinSec(time / 1000L);
        }
        return timeString;
    }

    /**
     * すべてのログをクリアします。
     */
    public void clearLog() {
        // Without a type there is no reset format, so the text stays unchanged.
        if (mLogType == null) {
            return;
        }
        // Each type is reset to its own empty form; COUNTDOWN_TIME has no case here and keeps its
        // current text.
        switch (mLogType) {
            case TIME:
                mTextViewValue.setText(DateUtils.formatMinSec(0));
                break;
            case DISTANCE:
                mTextViewValue.setText(TextFormat.formatFloat(0f, 2));
                break;
            case CALORIE:
                mTextViewValue.setText("0");
                break;
            case HEARTRATE:
                mTextViewValue.setText(INVALID_VALUE);
                break;
            case AVG_PACE:
            case CUR_PACE:
            case MAX_PACE:
                mTextViewValue.setText(INVALID_VALUE);
                break;
            case STEPS:
                mTextViewValue.setText("--");
            default:
                break;
        }
    }

    /**
     * レイアウトIDを取得します。 サブクラスでオーバーライドして使用します。
     * 
     * @return レイアウトID
     */
    protected int getLayoutId() {
        // init calls this from the constructor, so a subclass override decides the inflated layout
        // before that subclass's own setup runs.
        return R.layout.view_realtime_log;
    }

    /**
     * ログの種別を取得します。
     * 
     * @return ログの種別
     */
    public LogType getLogType() {
        return mLogType;
    }

    /**
     * 単位の文字列を取得します。
     * 
     * @return 単位の文字列
     */
    public String getUnitString() {
        return mTextViewUnit.getText().toString();
    }

    /**
     * ログの値を取得します。
     * 
     * @return ログの値
     */
    public String getValueString() {
        return mTextViewValue.getText().toString();
    }

    /**
     * コンストラクタ。
     * 
     * @param context コンテキスト。
     * @param attrs 属性。
     * @param defStyle defStyle。
     */
    public RealtimeLogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * コンストラクタ。
     * 
     * @param context コンテキスト。
     * @param attrs 属性。
     */
    public RealtimeLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * コンストラクタ。
     * 
     * @param context コンテキスト。
     */
    public RealtimeLogView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初期化処理。
     * 
     * @param context コンテキスト。
     */
    protected void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With a non-null root, the inflater attaches the layout to this view and returns the
        // root, so the lookups below search this view. Any id that is missing from the layout
        // leaves its field null; the image view and unit view are null-checked later before use.
        RelativeLayout mainView = (RelativeLayout) mInflater.inflate(getLayoutId(), this);
        if (mainView != null) {
            mImageView = (ImageView) mainView.findViewById(R.id.imageViewLog);
            mTextViewValue = (TextView) mainView.findViewById(R.id.textViewLogValue);
            mTextViewUnit = (TextView) mainView.findViewById(R.id.textViewLogUnit);
            // Blanks both texts so that nothing from the layout shows before setLogType and the
            // first update.
            if (mTextViewValue != null) {
                mTextViewValue.setText("");
            }
            if (mTextViewUnit != null) {
                mTextViewUnit.setText("");
            }
        }
    }

    /**
     * Updates only the TIME display; for every other type, including COUNTDOWN_TIME, the call has
     * no effect. Example: 65,000 ms is passed as 65 s to formatMinSec.
     */
    public void setElapsedTime(long elapsedTime) {
        if (mLogType == null) {
            return;
        }
        if (mLogType == LogType.TIME) {
            mTextViewValue.setText(this.getTimeString(elapsedTime));
        }
    }

    /**
     * ログの種別をセットします。
     * 
     * @param value ログの種別
     */
    public void setLogType(LogType value) {
        // If the unit view was not found, the type is never stored and the view stays inert,
        // because every update method checks for a null type.
        if (mTextViewUnit == null) {
            return;
        }
        mLogType = value;
        // value must be non-null: a switch on a null enum throws NullPointerException, and by then
        // mLogType has already been set to null.
        switch (mLogType) {
            case TIME:
                if (mImageView != null) {
                    mImageView.setImageResource(R.drawable.img_icon_time_black);
                }
                // The unit is hidden for types whose value needs no unit here; a subclass may show
                // it again.
                mTextViewUnit.setVisibility(View.GONE);
                break;
            case DISTANCE:
                if (mImageView != null) {
                    mImageView.setImageResource(R.drawable.img_icon_distance_black);
                }
                mTextViewUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));
                break;
            case CALORIE:
                if (mImageView != null) {
                    mImageView.setImageResource(R.drawable.img_icon_calorie_black);
                }
                mTextViewUnit.setVisibility(View.GONE);
                break;
            case HEARTRATE:
                mTextViewValue.setText(INVALID_VALUE);
                if (mImageView != null) {
                    mImageView.setImageResource(R.drawable.img_icon_heartrate_black);
                }
                mTextViewUnit.setVisibility(View.GONE);
                break;
            case AVG_PACE:
            case CUR_PACE:
                mTextViewValue.setText(INVALID_VALUE);
                if (mImageView != null) {
                    mImageView.setImageResource(R.drawable.img_icon_pace_black);
                }
                mTextViewUnit.setVisibility(View.GONE);
                // The label is set even though the unit stays hidden, so getUnitString still
                // returns it.
                mTextViewUnit.setText("min/" + UnitConverter.getLengthUnitLabel(getContext()));
                break;
            case MAX_PACE:
                if (mImageView != null) {
                    mImageView.setImageResource(R.drawable.img_icon_pace_black);
                }
                mTextViewUnit.setVisibility(View.GONE);
                break;
            case STEPS:
                mTextViewUnit.setText("steps");
                break;
            case COUNTDOWN_TIME:
                if (mImageView != null) {
                    mImageView.setImageResource(R.drawable.img_icon_time_black);
                }
                mTextViewUnit.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 走行情報（走行時間、平均ペースなど）をセットします。
     * 
     * @param log 実測情報
     */
    public void setRealtimeLog(RunStats log) {
        if ((mLogType == null) || (log == null)) {
            return;
        }
        // MAX_PACE has no case here, so its value keeps whatever setLogType, clearLog or
        // setValueString last set.
        switch (mLogType) {
            case TIME:
                final String timeString = getTimeString(log.getElapsedTime());
                if (timeString != null) {
                    mTextViewValue.setText(timeString);
                }
                break;
            case DISTANCE:
                mTextViewValue.setText(TextFormat.formatNumber(RunningMetrics.getDistance(getContext(), log), 2, true));
                break;
            case CALORIE:
                mTextViewValue.setText(String.valueOf((int) log.getCalories()));
                break;
            case HEARTRATE:
                int hr = (int) log.getAvgHeartRate();
                // -1 marks a missing reading and is shown as INVALID_VALUE; any other value is
                // printed as the int that the cast produces.
                String awHrData = (hr != -1) ? Integer.toString(hr) : INVALID_VALUE;
                mTextViewValue.setText(awHrData);
                break;

            case AVG_PACE:
                mTextViewValue.setText(RunningMetrics.formatEstimatedTime(getContext(), log));
                break;
            case CUR_PACE:
                mTextViewValue.setText(RunningMetrics.formatPace(getContext(), log));
                break;
            case STEPS:
                String steps = "--";
                // A count of zero or less shows "--" instead of a number.
                if (log.getSteps() > 0) {
                    steps = String.valueOf(log.getSteps());
                }
                mTextViewValue.setText(steps);
                break;
            case COUNTDOWN_TIME:
                long time = log.getElapsedTime();
                // The remaining time is clamped at zero, so an overrun never shows a negative
                // time. Example: a target of 1,800,000 ms and an elapsed time of 2,000,000 ms give
                // max(0, -200,000) = 0.
                time = Math.max(0, mTargetTimeMsec - time);
                String remainingTimeString = getTimeString(time);
                if (remainingTimeString != null) {
                    mTextViewValue.setText(remainingTimeString);
                }
                break;
            default:
                break;
        }
    }

    public void setTargetTime(long time) {
        mTargetTimeMsec = time;
    }

    /**
     * 単位の文字列をセットします。
     * 
     * @param value 単位の文字列
     */
    public void setUnitString(String value) {
        // Needs the unit view that init found; it is not null-checked here.
        mTextViewUnit.setText(value);
    }

    /**
     * ログの値をセットします。
     * 
     * @param value ログの値
     */
    public void setValueString(String value) {
        mTextViewValue.setText(value);
    }
}
