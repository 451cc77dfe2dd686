package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.content.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.StepResult;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

/**
 * The Class PackagePlanFragment.
 */
public class PackagePlanFragment extends JogBaseFragment {
    
    /** The Constant PACKAGE_PLAN_DAY_INDEX. */
    static final String PACKAGE_PLAN_DAY_INDEX = "PACKAGE_PLAN_DAY_INDEX";
    
    /** The Constant PACKAGE_PACKAGE_ID. */
    static final String PACKAGE_PACKAGE_ID = "PACKAGE_PACKAGE_ID";
    
    /** The Constant PACKAGE_WOP_ID. */
    static final String PACKAGE_WOP_ID = "PACKAGE_WOP_ID";
    
    /** The Constant PACKAGE_WOP_STATUS. */
    static final String PACKAGE_WOP_STATUS = "PACKAGE_WOP_STATUS";
    
    /** The Constant CURRENT_USER_ID. */
    static final String CURRENT_USER_ID = "CURRENT_USER_ID";

    /**
     * Default Constructor.
     */
    public PackagePlanFragment() {
        // An empty bundle is attached up front so the setters can write into the arguments before
        // the fragment is added.
        this.setArguments(new Bundle());
    }

    /**
     * Gets the date.
     *
     * @return the date
     */
    public String getDate() {
        // Returns an empty string rather than null when no date text is present.
        CharSequence date = mTextViewDate.getText();
        return date == null ? "" : date.toString();
    }
    
    /**
     * method for retrieving day number.
     *
     * @return the day number
     */
    public int getDayNumber() {
        // The stored index is zero-based and the day number is one-based, so index 0 gives day 1.
        return this.getArguments().getInt(PACKAGE_PLAN_DAY_INDEX, 0) + 1;
    }
    
    /**
     * Gets the run status.
     *
     * @return the run status
     */
    public ProgressState getRunStatus() {
        // The status is stored as an enum ordinal, so reordering ProgressState constants changes
        // the meaning of saved arguments. An absent value reads as NONE.
        return EnumUtil.getEnumConstant(ProgressState.class, this.getArguments().getInt(
                PACKAGE_WOP_STATUS, ProgressState.NONE.ordinal()));
    }
    
    /**
     * Gets the start date.
     *
     * @param schedule the schedule
     * @param step the step
     * @return the start date
     */
    public long getStartDate(WorkoutSchedule schedule, PlanStep step) {
        
        // Returns the start time plus the day counts of every step up to and including the given
        // step. For example, with steps of 2 and 3 days and the second step given, the result is
        // start plus 5 days. If no step key matches, it is start plus the days of all steps.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(schedule.getStartTime());
        for (PlanStep planStep : schedule.getSteps()) {
            // Calendar days, so a DST change does not move the date.
            startDate.add(Calendar.DAY_OF_MONTH, planStep.getDaysFromPreviousPlan());
            // Steps are matched by key equality, not by object identity.
            if (planStep.getWorkoutPlanId().equals(step.getWorkoutPlanId())) {
                break;
            }
        }
        
        return startDate.getTimeInMillis();
    }
    
    /**
     * Gets the target workout plan.
     *
     * @return the target workout plan
     */
    public WorkoutPlan getTargetWorkoutPlan() {
        // Besides returning the plan, this updates the total count and its label. It needs
        // mTextViewTotal, so it must run after onCreateView. The plan index must be below the list
        // size.
        WorkoutPlan plan = null;
        if (mPackageController != null) {
            List<WorkoutPlan> list = mPackageController.getSubItemList(LocaleUtils.getDefaultLocale(), mCurrentPackageId);

            if (list != null) {
                mTotalPlanCount = list.size();
                mTextViewTotal.setText("/ " + String.valueOf(mTotalPlanCount));
                plan = list.get(mCurrentPlanIndex);
            }
        }
        return plan;
    }
    
    /**
     * Gets the wop id.
     *
     * @return the wop id
     */
    public String getWopId() {
        return this.getArguments().getString(PACKAGE_WOP_ID);
    }
    
    /**
     * Gets the wopp id.
     *
     * @return the wopp id
     */
    public String getWoppId() {
        return this.getArguments().getString(PACKAGE_PACKAGE_ID);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are copied into fields only here. Setters called after onCreate update the
        // bundle but not the fields that refresh uses.
        Bundle bundle = this.getArguments();
        mCurrentPlanIndex = bundle.getInt(PACKAGE_PLAN_DAY_INDEX, 0);
        mCurrentPackageId = bundle.getString(PACKAGE_PACKAGE_ID, "");
        mCurrentWOPId = bundle.getString(PACKAGE_WOP_ID, "");
        // -1 stands for an absent user id.
        mUserId = bundle.getLong(CURRENT_USER_ID, -1);

        mRunStatus = getRunStatus();

        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_package_progress_plan, container,
                false);

        mTextViewDay = (TextView)mLayout.findViewById(R.id.textViewDay);
        mTextViewDay.setText(String.valueOf(mCurrentPlanIndex + 1));

        mTextViewDescription = (TextView)mLayout.findViewById(R.id.textViewPlanDescription);
        mTextViewAdvice = (TextView)mLayout.findViewById(R.id.textViewPlanAdvice);
        mTextViewTotal = (TextView)mLayout.findViewById(R.id.textViewTotal);
        mViewAdviceIcon = mLayout.findViewById(R.id.iconAdvice);
        mViewAdviceIcon.setVisibility(View.INVISIBLE);

        mLinearLayout = (LinearLayout)mLayout.findViewById(R.id.linearWorkout);
        mLinearConnector = (LinearLayout)mLayout.findViewById(R.id.layoutConnector);
        mTextViewDate = (TextView)mLayout.findViewById(R.id.textViewDate);



        return mLayout;
    }

    @Override
    public void onDestroy() {

        // The service is released with the same context it was initialised with, then cleared so
        // that refresh stops using it.
        if (mPackageController != null) {
            mPackageController.release(getApplicationContext());
            mPackageController = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();

    }

    /**
     * Refresh.
     */
    protected void refresh() {

        // Returns early until both the service exists and the view hierarchy has been created.
        if (mPackageController == null || mLinearLayout == null) {
            return;
        }
        // Rows and connectors are rebuilt on every resume. Clearing them first keeps rows from
        // stacking up.
        mLinearLayout.removeAllViews();
        mLinearConnector.removeAllViews();
        mArrayList = new ArrayList<WorkoutListItem>();
        int height = (int)getResources().getDimension(R.dimen.package_progress_workout_column_height);
        mCurrentPlan = getTargetWorkoutPlan();
        if (mCurrentPlan == null) {
            return;
        }
        List<Workout> listWorkout = mCurrentPlan.getWorkouts();
        for (Workout workout : listWorkout) {
            PackageWorkoutListView listView = new PackageWorkoutListView(getActivity());
            WorkoutListItem item = new WorkoutListItem(workout);
            listView.setOnItemClickedListener(mItemClickecListener);
            listView.setWorkoutListItem(item);
            mLinearLayout.addView(listView);
            // Layout params are read after addView, because the parent assigns them there.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = height;
            listView.requestLayout();
            mArrayList.add(item);
        }

        WorkoutSchedule schedule = mPackageController.getEntry(mUserId, mCurrentPackageId);
        // The plan index also selects the schedule step, so plans and steps are assumed to share
        // one order.
        PlanStep planStep = schedule.getSteps().get(mCurrentPlanIndex);

        // A finished step shows its recorded date and advice. Any other step shows the projected
        // start date and the description.
        if (planStep.getStatus() == ProgressState.DONE) {
            mTextViewDate.setText(DateUtils.formatDateMillis(planStep.getDoneDate(), getApplicationContext()));
            mTextViewAdvice.setText(mCurrentPlan.getDefaultAdvice());
            
                mTextViewAdvice.setVisibility(View.VISIBLE);
                mViewAdviceIcon.setVisibility(View.VISIBLE);
                mTextViewDescription.setVisibility(View.INVISIBLE);
        } else {
            mTextViewDate.setText(DateUtils.formatDateMillis(getStartDate(schedule, planStep), getApplicationContext()));
            mTextViewDescription.setText(mCurrentPlan.getDefaultDescription());
            // The description is hidden in the done branch, so it must be made visible again when
            // the step reverts.
            if (mTextViewDescription.getVisibility() == View.INVISIBLE) {
                mTextViewDescription.setVisibility(View.VISIBLE);
            }
            mTextViewAdvice.setVisibility(View.INVISIBLE);
            mViewAdviceIcon.setVisibility(View.INVISIBLE);
        }

        List<StepResult> list = planStep.getItems();
        for(int i = 0; i < list.size(); i ++) {
            StepResult result = list.get(i);
            // The i-th step result fills the i-th workout row, so results follow the workout
            // order.
            mArrayList.get(i).setProperty(result);
            ((PackageWorkoutListView)mLinearLayout.getChildAt(i)).setWorkoutListItem(mArrayList.get(i));
        }
        
        // One connector sits between each pair of rows. Three workouts give two connectors, and
        // zero or one give none.
        for (int index = 0; index < mArrayList.size() - 1; index++) {
            WorkoutConnectorView connector = new WorkoutConnectorView(getActivity());
            mLinearConnector.addView(connector);
        }

    }

    /**
     * Sets the day number.
     *
     * @param idx the new day number
     */
    public void setDayNumber(int idx) {
        this.getArguments().putInt(PACKAGE_PLAN_DAY_INDEX, idx);
    }

    /**
     * Sets the on item clicked listener.
     *
     * @param listener the new on item clicked listener
     */
    public void setOnItemClickedListener(PackageWorkoutListView.OnItemClickedListener listener) {
        mItemClickecListener = listener;
    }

    /**
     * Sets the package id.
     *
     * @param packageId the package id
     * @param wopId the wop id
     */
    public void setPackageId(String packageId, String wopId) {
        this.getArguments().putString(PACKAGE_PACKAGE_ID, packageId);
        this.getArguments().putString(PACKAGE_WOP_ID, wopId);
    }

    /**
     * Sets the run status.
     *
     * @param status the new run status
     */
    public void setRunStatus(ProgressState status) {
        // The ordinal written here is decoded by getRunStatus.
        this.getArguments().putInt(PACKAGE_WOP_STATUS, status.ordinal());
    }
    
    /**
     * Sets the user id.
     *
     * @param userId the new user id
     */
    public void setUserId(long userId) {
        this.getArguments().putLong(CURRENT_USER_ID, userId);
    }

    
    /** The m linear layout. */
    LinearLayout mLinearLayout;

    /** The m arr package list item. */
    ArrayList<WorkoutListItem> mArrayList;

    /** The m linear connector. */
    LinearLayout mLinearConnector;

    /** The m running status. */
    ProgressState mRunStatus;

    /** The m total plan count. */
    int mTotalPlanCount;

    /** The m package controller. */
    LocalizedDataService mPackageController;

    /** The m current locale. */
    final Locale mCurrentLocale = LocaleUtils.getDefaultLocale();

    /** The m layout comments. */
    protected RelativeLayout mLayoutComments;

    /** The m layout. */
    RelativeLayout mLayout;

    /** The m current package id and wop id. */
    String mCurrentPackageId, mCurrentWOPId;

    /** The m current plan. */
    WorkoutPlan mCurrentPlan;

    /** The m current plan index. */
    int mCurrentPlanIndex;
    
    /** The m user id. */
    long mUserId;

    TextView mTextViewDay, mTextViewDescription, mTextViewAdvice, mTextViewDate,
            mTextViewTotal;
    View mViewAdviceIcon;
    private PackageWorkoutListView.OnItemClickedListener mItemClickecListener;
}
