/*
 * Shows a best and an average marker, each a bar with a header and value label, placed vertically
 * in proportion to their values within a range. setRange, setValue and setPace store numbers and
 * then call moveNavigationBar, which turns each value into a top margin and decides which bars and
 * labels are visible. setWorkoutType, setClientHeight and setPadding only store fields, so they
 * must be called before the value setters for positions and text to use them. The layout stays
 * invisible until the first positioning that runs with a nonzero maximum.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

/**
 * ベスト/平均タイムの表示制御用レイアウト.
 */
public class RecordGraphLayout extends RelativeLayout {
    RelativeLayout mLayout;
    double mMax;
    double mMin;
    double mBestValue;
    double mAvgValue;
    WorkoutType mWorkoutType;
    TextView mTextViewBestHeader;
    TextView mTextViewAvgHeader;
    TextView mTextViewBestValue;
    TextView mTextViewAvgValue;

    View mBestBar;
    View mAvgBar;
    int mBarHeight;

    // 座標計算に使用するクライアント領域の高さ
    int mClientHeight;
    int mPadding;

    public RecordGraphLayout(Context context) {
        super(context);
        init(context);
    }

    public RecordGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordGraphLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // mLayout refers to this RecordGraphLayout; hiding it hides the whole graph until
        // moveNavigationBar first reveals it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_plan_record, this);
        mLayout = (RelativeLayout) view;
        mLayout.setVisibility(INVISIBLE);
        mBestBar = mLayout.findViewById(R.id.viewBestLine);
        mAvgBar = mLayout.findViewById(R.id.viewAvgLine);
        mTextViewBestValue = (TextView) mLayout.findViewById(R.id.textViewBestValue);
        mTextViewAvgValue = (TextView) mLayout.findViewById(R.id.textViewAvgValue);
        mTextViewBestHeader = (TextView) mLayout.findViewById(R.id.textViewBestHeader);
        mTextViewAvgHeader = (TextView) mLayout.findViewById(R.id.textViewAvgHeader);
        // The font size dimension, in pixels, serves as the spacing unit: the average marker is
        // hidden when it sits within 1.8 times this distance below the best marker.
        mBarHeight = (int) context.getResources().getDimension(R.dimen.font_size_M);
    }

    public void setWorkoutType(WorkoutType type) {
        mWorkoutType = type;
    }

    /**
     * 表示時のレンジを設定する.
     *
     * @param min 最小値
     * @param max 最大値
     */
    public void setRange(double min, double max) {
        mMax = max;
        mMin = min;
        moveNavigationBar();
    }

    /**
     * 最高タイムと平均タイムを設定する.
     *
     * @param best 最高タイム
     * @param avg  平均タイム
     */
    public void setValue(double best, double avg) {
        mBestValue = best;
        mAvgValue = avg;
        moveNavigationBar();
        // 棒線上に表示するデータの設定
        mTextViewAvgValue.setText(convertString(mAvgValue));
        mTextViewBestValue.setText(convertString(mBestValue));
    }

    /**
     * ペースの最高値と平均値を設定する.
     *
     * @param best  最高値
     * @param avg   平均値
     * @param value 使用しない
     */
    public void setPace(double best, double avg, double value) {
        mBestValue = best;
        mAvgValue = avg;
        moveNavigationBar();
        // 棒線上に表示するデータの設定
        mTextViewAvgValue.setText(convertString(mAvgValue));
        mTextViewBestValue.setText(convertString(mBestValue));
    }

    /**
     * Does not reposition anything; the new height takes effect at the next setRange, setValue or
     * setPace.
     */
    public void setClientHeight(int height) {
        mClientHeight = height;
    }

    public void setPadding(int padding) {
        mPadding = padding;
    }

    private void moveNavigationBar() {
        // Fields start at 0, so nothing moves until setRange gives a nonzero maximum; the non-pace
        // branch also divides by mMax.
        if (mMax == 0) {
            return;
        }
        int clientHeight = mClientHeight;
        int bestMergin;
        int avgMergin;
        int height;
        if (mWorkoutType == WorkoutType.PACE) {
            // Half the bar height is subtracted so the bar's center lands on the value position;
            // getHeight returns 0 before the bar has been laid out.
            height = mBestBar.getHeight() / 2;
            // For pace the margin is clientHeight times (best - min) / (max - min), so smaller
            // (faster) values sit higher; e.g. min 300, max 600, best 400, clientHeight 200 gives
            // 200 - 133.3, cast to 66, then minus half the bar height plus padding.
            bestMergin = (int) (clientHeight - ((mMax - mBestValue) / (mMax - mMin)) * clientHeight) - height + mPadding;
            RelativeLayout.LayoutParams barParams = (LayoutParams) mBestBar.getLayoutParams();
            barParams.topMargin = bestMergin;
            mBestBar.requestLayout();
            // Hides the best bar when its position is within 2 pixels of the top of the client
            // area.
            if (clientHeight - ((mMax - mBestValue) / (mMax - mMin)) * clientHeight <= 2) {
                mBestBar.setVisibility(View.INVISIBLE);
            } else if (((mMax - mBestValue) / (mMax - mMin)) * clientHeight <= 2) {
                mBestBar.setVisibility(View.INVISIBLE);
            } else {
                mBestBar.setVisibility(View.VISIBLE);
            }

            height = mAvgBar.getHeight() / 2;
            avgMergin = (int) (clientHeight - ((mMax - mAvgValue) / (mMax - mMin)) * clientHeight) - height + mPadding;
            barParams = (LayoutParams) mAvgBar.getLayoutParams();
            barParams.topMargin = avgMergin;
            mAvgBar.requestLayout();
            // Hides the average bar and both of its labels unless it lies more than 1.8 bar
            // heights below the best bar; e.g. mBarHeight 20 gives a 36 pixel threshold, so
            // margins 66 and 100 (gap 34) hide it, and any average above the best also hides it.
            if (avgMergin - bestMergin <= mBarHeight * 1.8) {
                mTextViewAvgHeader.setVisibility(View.INVISIBLE);
                mTextViewAvgValue.setVisibility(View.INVISIBLE);
                mAvgBar.setVisibility(View.INVISIBLE);
            } else {
                mTextViewAvgHeader.setVisibility(View.VISIBLE);
                mTextViewAvgValue.setVisibility(View.VISIBLE);
                mAvgBar.setVisibility(View.VISIBLE);
            }

        } else {
            height = mBestBar.getHeight() / 2;
            // Other types scale from zero and ignore mMin: the margin is clientHeight times (1 -
            // best / max), so larger values sit higher; e.g. max 5000, best 4000, clientHeight 200
            // gives 40 before the bar and padding adjustment.
            bestMergin = (int) (clientHeight - (mBestValue / mMax) * clientHeight) - height + mPadding;
            RelativeLayout.LayoutParams barParams = (LayoutParams) mBestBar.getLayoutParams();
            barParams.topMargin = bestMergin;
            mBestBar.requestLayout();
            if (clientHeight - (mBestValue / mMax) * clientHeight <= 2) {
                mBestBar.setVisibility(View.INVISIBLE);
            } else if ((mBestValue / mMax) * clientHeight <= 2) {
                mBestBar.setVisibility(View.INVISIBLE);
            } else {
                mBestBar.setVisibility(View.VISIBLE);
            }

            height = mAvgBar.getHeight() / 2;
            // Since higher values get smaller margins here, an average below the best gets the
            // larger margin, which the gap test below relies on.
            avgMergin = (int) (clientHeight - (mAvgValue / mMax) * clientHeight) - height + mPadding;
            barParams = (LayoutParams) mAvgBar.getLayoutParams();
            barParams.topMargin = avgMergin;
            mAvgBar.requestLayout();
            if (avgMergin - bestMergin <= mBarHeight * 1.8) {
                mTextViewAvgHeader.setVisibility(View.INVISIBLE);
                mTextViewAvgValue.setVisibility(View.INVISIBLE);
                mAvgBar.setVisibility(View.INVISIBLE);
            } else {
                mTextViewAvgHeader.setVisibility(View.VISIBLE);
                mTextViewAvgValue.setVisibility(View.VISIBLE);
                mAvgBar.setVisibility(View.VISIBLE);
            }

        }

        // Reveals the graph after the first positioning; later calls leave it visible.
        if (mLayout.getVisibility() == View.INVISIBLE) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the label text for a value by workout type, returning an empty string when no type is
     * set or the type has no case.
     */
    private String convertString(double value) {
        String text = "";
        if (mWorkoutType == null) {
            return text;
        }
        switch (mWorkoutType) {
            case CALORIE: {
                text = TextFormat.intToString((int) value) + UnitConverter.getCaloriesLabel(getContext());
            }
            break;
            case DISTANCE: {
                double dValue = 0;
                if (UnitConverter.getLengthUnit(getContext()) == DistanceUnit.meter) {
                    // Distance values are divided by 1000 for the metric unit and converted from
                    // meters to miles otherwise, then shown with one decimal, e.g. 5250 becomes
                    // 5.3 or 5.2 depending on TextFormat's rounding.
                    dValue = value / 1000;
                } else {
                    dValue = UnitConverter.metersToMiles(value);
                }

                String unit = UnitConverter.getLengthUnitLabel(getContext());

                text = TextFormat.formatNumber(dValue, 1, false) + unit;
            }
            break;
            case PACE: {
                long seconds;
                if (UnitConverter.getLengthUnit(getContext()) == DistanceUnit.meter) {
                    seconds = (long) (value / 1000);
                } else {
                    // The pace graph hands mile paces over already in seconds per mile.
                    seconds = (long) value;
                }
                // Negative paces are clamped to zero before formatting.
                if (seconds < 0) {
                    seconds = 0;
                }
                text = DateUtils.formatPace(seconds);
            }
            break;
            case TIME: {
                // Time values are divided by 1000 and truncated to whole seconds, e.g. 1800500
                // gives 1800 seconds.
                long seconds = (long) (value / 1000);
                text = DateUtils.formatHms(seconds);
            }
            break;
            case WALKING: {
                text = String.valueOf((int) value);
            }
            break;
            default: {
                text = "";
            }
            break;
        }
        return text;
    }
}
