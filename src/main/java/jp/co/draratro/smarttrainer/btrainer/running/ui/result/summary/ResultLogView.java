/*
 * A compound cell that shows a title, a value and a unit for one workout metric. Each constructor
 * inflates the layout from getLayoutId into the view itself, so subclasses change the look only by
 * overriding that method while keeping the same three text ids. setLogType then sets the title,
 * its colour and, for some types, the unit. It must run before setResultSummary, which switches on
 * the stored type to format the value from a WorkoutSummary through RunDisplayUtil or the step
 * count.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class ResultLogView extends RelativeLayout {

    enum LogType {
        TIME,
        DISTANCE,
        CALORIE,
        AVG_PACE,
        STEPS,
        HEARTRATE
    }

    /**
     * This is null until setLogType is called. setResultSummary switches on it and throws while it
     * is unset.
     */
    LogType mLogType;

    TextView mTextTitle;
    TextView mTextViewValue;
    TextView mTextViewUnit;

    public ResultLogView(Context context) {
        super(context);
        init(context);
    }

    public ResultLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResultLogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This is called from init during construction, so an override runs before the overriding
     * subclass has set any of its own fields.
     */
    protected int getLayoutId()
    {
        return R.layout.grid_item_log_data;
    }

    protected void init(Context context) {
        // With a non-null root and attach set to true, inflate adds the layout's children to this
        // view and returns this, so the cast holds and the lookups search the inflated children.
        // The layout must define all three ids, or the setText calls below throw.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutId(), this);
        if (layout != null)
        {
            mTextTitle = (TextView)layout.findViewById(R.id.textViewTitle);
            mTextViewValue = (TextView)layout.findViewById(R.id.textViewLogItemValue);
            mTextViewUnit = (TextView)layout.findViewById(R.id.textViewLogItemUnit);

            // Value and unit start empty, so a cell shows nothing until a summary or a string is
            // set.
            mTextViewValue.setText("");
            mTextViewUnit.setText("");
        }
    }

    public LogType getLogType() {
        return mLogType;
    }

    public String getUnitString()
    {
        return mTextViewUnit.getText().toString();
    }

    public String getValueString()
    {
        return mTextViewValue.getText().toString();
    }

    public void setLogType(LogType logType)
    {
        mLogType = logType;

        // TIME leaves the unit alone because setResultSummary fills it from the duration text.
        // DISTANCE's unit is fixed here, and the other types get an empty unit unless AVG_PACE's
        // density check adds one.
        switch (logType) {
            case TIME:
                mTextTitle.setText(getResources().getString(R.string.id_txt_total_time));
                mTextTitle.setTextColor(JogLogType.getBaseColor700(getContext(), JogLogType.Type.Time));
                break;
            case DISTANCE:
                mTextViewUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));
                mTextTitle.setText(getResources().getString(R.string.id_txt_total_dist));
                mTextTitle.setTextColor(JogLogType.getBaseColor700(getContext(), JogLogType.Type.Distance));
                break;
            case CALORIE:
                mTextViewUnit.setText("");
                mTextTitle.setText(getResources().getString(R.string.id_txt_calorie_short));
                mTextTitle.setTextColor(JogLogType.getBaseColor700(getContext(), JogLogType.Type.Calorie));
                break;
            case AVG_PACE:
                // Low-density screens leave out the pace unit
                if (getContext().getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                    mTextViewUnit.setText("");
                }
                else {
                    mTextViewUnit.setText("/" + UnitConverter.getLengthUnitLabel(getContext()));
                }
                mTextTitle.setText(getResources().getString(R.string.id_txt_ave_pace));
                mTextTitle.setTextColor(JogLogType.getBaseColor700(getContext(), JogLogType.Type.Pace));
                break;
            case STEPS:
                mTextViewUnit.setText("");
                mTextTitle.setText(getResources().getString(R.string.id_txt_step_num));
                mTextTitle.setTextColor(JogLogType.getBaseColor700(getContext(), JogLogType.Type.Step));
                break;
            case HEARTRATE:
                mTextViewUnit.setText("");
                mTextTitle.setText(getResources().getString(R.string.id_txt_ave_hr_short));
                mTextTitle.setTextColor(JogLogType.getBaseColor700(getContext(), JogLogType.Type.HeartRate));
                break;
            default:
                break;
        }
    }

    public void setResultSummary(WorkoutSummary summary)
    {
        switch( mLogType )
        {
            case TIME:
            {
                // The last three characters of the duration text are shown as the unit
                String time = RunDisplayUtil.getDurationText( getContext(), summary );
                // For a text "00:42:10" the value is "00:42" and the unit is ":10". A text shorter
                // than three characters would make substring throw.
                String value = time.substring(0, time.length() - 3);
                String unit = time.substring(time.length() - 3, time.length());
                mTextViewValue.setText( value );
                mTextViewUnit.setText( unit );
                break;
            }
            case DISTANCE:
            {
                String distance = RunDisplayUtil.getDistanceDisplay(getContext(), summary);
                mTextViewValue.setText( distance );
                break;
            }
            case CALORIE:
            {
                String value = RunDisplayUtil.getCaloriesText(getContext(), summary);
                mTextViewValue.setText( value );
                break;
            }
            case AVG_PACE:
            {
                String value = RunDisplayUtil.getEstimatedTimeText(getContext(), summary);
                mTextViewValue.setText( value );
                break;
            }
            case STEPS:
            {
                int stepCount = summary.getSteps();
                // A count of zero or less shows "-" instead of a number.
                String steps = "-";
                if( stepCount > 0 )
                {
                    steps = String.valueOf(stepCount);
                }
                mTextViewValue.setText(steps);
                break;
            }
            case HEARTRATE:
            {
                String value = RunDisplayUtil.getHeartRateDisplay(getContext(), summary);
                mTextViewValue.setText(value);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lets a caller replace the unit or value text directly, bypassing the type-based formatting.
     * A later setResultSummary replaces the value again.
     */
    public void setUnitString(String unit)
    {
        mTextViewUnit.setText( unit );
    }

    public void setValueString(String value)
    {
        mTextViewValue.setText( value );
    }
}
