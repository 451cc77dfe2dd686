/*
 * Builds the lap-time result screen by filling two LinearLayouts with per-lap row views computed
 * from a WorkoutDetail, either for one workout or side by side with a second workout to compare
 * against. onCreateView inflates the layout and looks up its views, then calls updateData, which
 * clears both containers and picks updateLapTimeList or updateCompareLapTimeList depending on
 * whether a comparison result was set; setCompareWorkoutResult triggers the same rebuild. Splits
 * are per mile or per 1000 m according to the unit setting, and a trailing partial lap longer than
 * LAP_THRESHOLD of a unit is shown as a forecast lap time extrapolated from the distance it
 * covered. Tapping a lap row reports its 1-based number to the attached activity when it
 * implements OnLapClickListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.BaseWorkoutResultFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class ResultLapTimeFragment extends BaseWorkoutResultFragment {

    /**
     * Fraction of one distance unit (0.1 mile or 0.1 km) that the leftover distance must exceed
     * before a forecast partial lap is added; e.g. 5.05 km gives five rows, 5.3 km gives six. The
     * single-workout list also accepts a remainder exactly equal to it.
     */
    private static final double LAP_THRESHOLD = 0.1;

    Handler mHandler;

    RelativeLayout mLayout;
    OnLapClickListener mListener;
    LinearLayout mLinearLapTimeLayout;
    LinearLayout mLinearTotalTimeLayout;

    /**
     * Second workout shown beside the main one; null selects the single-workout list in
     * updateData.
     */
    WorkoutDetail mCompareWorkoutResult;
    WorkoutDetail mWorkoutResult;
    RelativeLayout mRelativeNormalHeader;
    RelativeLayout mRelativeCompareHeader;

    TextView mTextViewDate;
    TextView mTextViewCompareDate;
    LinearLayout mViewCompareBg;

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Turns a tapped row into a lap number by finding its index among the lap container's
     * children, so index 0 becomes lap 1. Only whole-lap rows of the single-workout list get this
     * listener, and they are added first, so the child index equals the lap index.
     */
    View.OnClickListener mLapViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                int len = mLinearLapTimeLayout.getChildCount();
                for(int i = 0 ; i < len ; i++) {
                    if (v == mLinearLapTimeLayout.getChildAt(i)) {
                        mListener.onLapClicked(i + 1);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Shows the comparison header and background, sets both dates, then adds one
     * LapTimeCompareItemView per lap index pairing the two workouts; where one workout has fewer
     * laps its side gets null, or a forecast item at the index just past its last whole lap.
     */
    private void updateCompareLapTimeList() {

        DistanceUnit unit = UnitConverter.getLengthUnit(getApplicationContext());

        mViewCompareBg.setVisibility(View.VISIBLE);
        mRelativeNormalHeader.setVisibility(View.INVISIBLE);
        mRelativeCompareHeader.setVisibility(View.VISIBLE);

        WorkoutSummary summary = mWorkoutResult.getWorkoutSummary();

        // Reference time in milliseconds given to every row of this workout and, divided by 1000,
        // to the average row.
        int targetPace = (int)RunDisplayUtil.getEstimatedTimeMillis(getActivity(), summary);

        mTextViewDate.setText(DateUtils.formatDateTime(summary.getStartTimestamp(), getActivity()));

        WorkoutSummary summary2 = mCompareWorkoutResult.getWorkoutSummary();

        int targetPace2 = (int)RunDisplayUtil.getEstimatedTimeMillis(getActivity(), summary2);
        mTextViewCompareDate.setText(DateUtils.formatDateTime(summary2.getStartTimestamp(), getActivity()));

        List<Long> lapTimes1, lapTimes2;
        double fractionalPart1;
        double fractionalPart2;

        if(unit == DistanceUnit.mile) {
            lapTimes1 = mWorkoutResult.computeSplitTimes(DistanceUnit.mile, 1.0);
            lapTimes2 = mCompareWorkoutResult.computeSplitTimes(DistanceUnit.mile, 1.0);
            // Distance past the last whole mile, e.g. 5.3 miles gives 0.3.
            fractionalPart1 = UnitConverter.metersToMiles(mWorkoutResult.getWorkoutSummary().getTotalDistance()) % 1.0;
            fractionalPart2 = UnitConverter.metersToMiles(mCompareWorkoutResult.getWorkoutSummary().getTotalDistance()) % 1.0;
        } else{
            lapTimes1 = mWorkoutResult.computeSplitTimes(DistanceUnit.meter, 1000.0);
            lapTimes2 = mCompareWorkoutResult.computeSplitTimes(DistanceUnit.meter, 1000.0);
            // Meters become kilometres and only the fraction is kept: 5300 m gives 5.3, then 0.3.
            fractionalPart1 = mWorkoutResult.getWorkoutSummary().getTotalDistance() / 1000.0 % 1.0;
            fractionalPart2 = mCompareWorkoutResult.getWorkoutSummary().getTotalDistance() / 1000.0 % 1.0;
        }

        long totalTimeMillis1 = 0;
        long totalTimeMillis2 = 0;
        // Runs one index past the longer list so each workout's partial lap (at index == size) can
        // appear; the loop stops early once neither side yields an item.
        for(int i = 0 ; i <= lapTimes1.size() || i <= lapTimes2.size() ; i ++) {

            LapTimeDataListItem lapTimeItem1 = null;
            if (i < lapTimes1.size()) {
                long timeMillis = lapTimes1.get(i);
                lapTimeItem1 = new LapTimeDataListItem(i,
                        0,
                        (int)timeMillis,
                        0,
                        targetPace);
                totalTimeMillis1+=timeMillis;
            } else if(i == lapTimes1.size() && LAP_THRESHOLD < fractionalPart1) {
                // Full-lap forecast is the time spent on the partial lap divided by the fraction
                // covered; e.g. elapsed 1,650,000 ms minus 1,500,000 ms of whole laps gives
                // 150,000 ms, and 150,000 / 0.3 = 500,000 ms.
                long timeMillis = (long)((mWorkoutResult.getWorkoutSummary().getElapsedTime() - totalTimeMillis1) / fractionalPart1);
                lapTimeItem1 = new LapTimeDataListItem(i,
                        0,
                        (int)timeMillis,
                        0,
                        targetPace);
                lapTimeItem1.setForecasted(true);
            }

            LapTimeDataListItem lapTimeItem2 = null;
            if(i < lapTimes2.size()) {
                long timeMillis = lapTimes2.get(i);
                lapTimeItem2 = new LapTimeDataListItem(i,
                        0,
                        (int)timeMillis,
                        0,
                        targetPace2);
                totalTimeMillis2+=timeMillis;
            }else if(i == lapTimes2.size() && LAP_THRESHOLD < fractionalPart2) {
                long timeMillis = (long)((mCompareWorkoutResult.getWorkoutSummary().getElapsedTime() - totalTimeMillis2) / fractionalPart2);
                lapTimeItem2 = new LapTimeDataListItem(i,
                        0,
                        (int)timeMillis,
                        0,
                        targetPace2);
                lapTimeItem2.setForecasted(true);
            }

            // Both workouts are past their last lap and any forecast row, so no more rows are
            // added.
            if(lapTimeItem1 == null && lapTimeItem2 == null) break;

            LapTimeCompareItemView compareItemView = new LapTimeCompareItemView(getActivity().getApplicationContext());
            compareItemView.setLapTimeItem(lapTimeItem1, lapTimeItem2);

            mLinearLapTimeLayout.addView(compareItemView);
        }

        // add bottom area
        LapAverageTimeCompareItemView avgView = new LapAverageTimeCompareItemView(getActivity().getApplicationContext());
        // The average row receives both reference times truncated to whole seconds.
        avgView.setAvgPace(targetPace / 1000, targetPace2 / 1000);
        mLinearLapTimeLayout.addView(avgView);
    }

    /**
     * For each whole lap, adds a clickable LapTimeItemView to the lap container and a matching
     * cumulative-total row to the total container, then an optional forecast row, then the average
     * row resized to the header height. Nothing is added when computeSplitTimes returns null.
     */
    private void updateLapTimeList() {

        DistanceUnit unit = UnitConverter.getLengthUnit(getApplicationContext());

        List<Long> lapTimes;
        double fractionalPart;
        if(unit == DistanceUnit.mile) {
            lapTimes = mWorkoutResult.computeSplitTimes(DistanceUnit.mile, 1.0);
            fractionalPart = UnitConverter.metersToMiles(mWorkoutResult.getWorkoutSummary().getTotalDistance()) % 1.0;
        } else{
            lapTimes = mWorkoutResult.computeSplitTimes(DistanceUnit.meter, 1000.0);
            fractionalPart = mWorkoutResult.getWorkoutSummary().getTotalDistance() / 1000.0 % 1.0;
        }

        if (lapTimes != null) {

            mViewCompareBg.setVisibility(View.GONE);
            mRelativeNormalHeader.setVisibility(View.VISIBLE);
            mRelativeCompareHeader.setVisibility(View.INVISIBLE);

            WorkoutSummary summary = mWorkoutResult.getWorkoutSummary();

            int targetPace = (int)RunDisplayUtil.getEstimatedTimeMillis(getActivity(), summary);

            long totalTimeMillis = 0;
            for(int i = 0 ; i < lapTimes.size() ; i ++) {

                long timeMillis = lapTimes.get(i);
                totalTimeMillis += timeMillis;

                // Cumulative time after this lap, truncated to seconds: 299,500 ms gives 299.
                int totalTimeSeconds = (int)(totalTimeMillis/1000);
                // Change from the previous lap in whole seconds, 0 for the first lap; e.g. 300,000
                // ms then 295,000 ms gives -5.
                int deltaSeconds = i > 0 ? (int)(lapTimes.get(i)-lapTimes.get(i-1))/1000:0;
                LapTimeDataListItem lapTimeItem = new LapTimeDataListItem(i,
                        totalTimeSeconds,
                        (int)lapTimes.get(i).longValue(),
                        deltaSeconds,
                        targetPace);

                LapTimeItemView view = new LapTimeItemView(getActivity().getApplicationContext());
                view.setLapTimeItem(lapTimeItem);
                mLinearLapTimeLayout.addView(view);

                LapTotalTimeItemView lapTotalView = new LapTotalTimeItemView(getActivity().getApplicationContext());
                mLinearTotalTimeLayout.addView(lapTotalView);
                lapTotalView.setTotalTime(totalTimeSeconds);

                // set click listener
                view.setOnClickListener(mLapViewClickListener);
            }

            // insert incomplete LAP
            long residue = 0;

            // The partial lap is only shown when time was spent after the last whole lap.
            if(LAP_THRESHOLD <= fractionalPart) {
                residue = mWorkoutResult.getWorkoutSummary().getElapsedTime() - totalTimeMillis;
                if(0 < residue) {
                    // residue / fractionalPart is the forecast full-lap time; e.g. 90,000 ms over
                    // 0.3 gives 300,000 ms, and adding 1,200,000 ms of whole laps gives a forecast
                    // total of 1,500,000 ms.
                    long forecastTotalMillis = (long)(residue/fractionalPart);
                    forecastTotalMillis += totalTimeMillis;
                    long factor = 0;
                    if(lapTimes.size() > 0) {
                        factor = lapTimes.get(lapTimes.size()-1);
                    }
                    // Compares the forecast lap with the last whole lap: 300,000 ms against
                    // 310,000 ms gives -10 s.
                    int deltaSeconds = lapTimes.size() > 0 ? (int)((long)(residue/fractionalPart) - factor) / 1000 : 0;
                    // forecastTotalMillis /1000 gives the cumulative
                    // seconds, and subtracting the whole-lap total gives back the forecasted lap
                    // time.
                    LapTimeDataListItem lapTimeItem = new LapTimeDataListItem(lapTimes.size(),
                            (int)(forecastTotalMillis/1000),
                            (int)(forecastTotalMillis-totalTimeMillis),
                            deltaSeconds,
                            targetPace);
                    LapTimeItemView view = new LapTimeItemView(getActivity().getApplicationContext());
                    lapTimeItem.setForecasted(true);
                    view.setLapTimeItem(lapTimeItem);
                    mLinearLapTimeLayout.addView(view);

                    LapTotalTimeItemView lapTotalView = new LapTotalTimeItemView(getActivity().getApplicationContext());
                    // The total column for this row shows the actual elapsed time in seconds, not
                    // the forecast cumulative time.
                    lapTotalView.setTotalTime(mWorkoutResult.getWorkoutSummary().getElapsedTime() / 1000);
                    mLinearTotalTimeLayout.addView(lapTotalView);
                }
            }

            // add bottom area
            LapAverageTimeItemView avgView = new LapAverageTimeItemView(getActivity().getApplicationContext());
            avgView.setAvgPace(targetPace / 1000);
            mLinearLapTimeLayout.addView(avgView);

            Resources r = getResources();
            float height = r.getDimension(R.dimen.result_laptime_header_height);
            // Layout params exist here because LinearLayout.addView assigns default params to a
            // child that has none.
            avgView.getLayoutParams().height = (int)height;
            avgView.requestLayout();
        }
    }

    @Override
    public View getView() {
        // Returns the root inflated in onCreateView, or null before it has run.
        return mLayout;
    }

    @Override
    public void onAttachActivity(Activity attachedActivity) {
        super.onAttachActivity(attachedActivity);

        // The activity becomes the lap-tap receiver only if it implements OnLapClickListener;
        // otherwise taps do nothing. onDetach clears it again.
        if(attachedActivity instanceof OnLapClickListener) {
            mListener = (OnLapClickListener)attachedActivity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_result_laptime, container, false);

        mLinearLapTimeLayout = (LinearLayout)mLayout.findViewById(R.id.linearLaptime);
        mLinearTotalTimeLayout = (LinearLayout)mLayout.findViewById(R.id.linearTotalTime);

        mRelativeNormalHeader = (RelativeLayout)mLayout.findViewById(R.id.layoutListViewHeader);
        mRelativeCompareHeader = (RelativeLayout)mLayout.findViewById(R.id.layoutCompareHeader);

        mTextViewDate = (TextView)mLayout.findViewById(R.id.textViewDate);
        mTextViewCompareDate = (TextView)mLayout.findViewById(R.id.textViewCompareDate);
        mViewCompareBg = (LinearLayout)mLayout.findViewById(R.id.bgCompare);

        // Builds the lists as soon as the views exist, using whatever workout result the base
        // class holds.
        updateData();

        return mLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setCompareWorkoutResult(WorkoutDetail workoutResult) {
        // Passing null switches the next rebuild back to the single-workout list.
        mCompareWorkoutResult = workoutResult;

        // update list
        updateData();
    }

    /**
     * Re-reads the result from the base class each call and clears both containers first so rows
     * are not duplicated; does nothing while no result is available. It needs the views found in
     * onCreateView.
     */
    public void updateData() {
        mWorkoutResult = getWorkoutResult();
        if(mWorkoutResult != null) {

            mLinearLapTimeLayout.removeAllViews();
            mLinearTotalTimeLayout.removeAllViews();

            if(mCompareWorkoutResult == null) {
                // one workout data
                updateLapTimeList();
            }else{
                // two workout data(Result and CompareResult)
                updateCompareLapTimeList();
            }
            setTypeface(mLinearLapTimeLayout);
            setTypeface(mLinearTotalTimeLayout);
        }
    }

    public interface OnLapClickListener {
        /**
         * Receives the 1-based lap number of the tapped row.
         */
        void onLapClicked(int laptime);
    }
}
