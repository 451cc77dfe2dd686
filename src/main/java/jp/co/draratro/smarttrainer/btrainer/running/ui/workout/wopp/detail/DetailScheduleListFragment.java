/*
 * Displays one workout package's schedule as a list of rows added by hand to a LinearLayout.
 * createCalendar looks up the schedule entry and the localized plan list for mCurrentPackageId. It
 * walks steps and plans together by index and adds header, separator, workout and rest rows,
 * moving a Calendar forward from the schedule's start time. Tapping a row that has a listener
 * opens PackageProgressActivity at that row's plan index. The three service objects exist only
 * between onCreate and onDestroy, and mWorkoutListView only after onCreateView, so createCalendar
 * must run inside that window.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm.WorkoutListItemView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

public class DetailScheduleListFragment extends JogBaseFragment {

    /**
     * Key for the package id in the arguments bundle, so that onCreate can read back a value
     * stored by setCurrentPackageId.
     */
    private static final String CURRENT_PACKAGE_ID = "CURRENT_PACKAGE_ID";

    /**
     * Set in onCreateView and filled by createCalendar. setCurrentPackageId reads its child count,
     * so the view must be created before that call.
     */
    LinearLayout mWorkoutListView;

    String mCurrentPackageId;

    LocalizedDataService mPackageController;

    AccountManager mAuthController;

    ServerBridge mActionLogController;


    /**
     * One listener shared by every row that createWorkoutListItemView makes clickable.
     */
    View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof WorkoutListItemView) {
                WorkoutListItemView itemView = (WorkoutListItemView) v;
                DetailScheduleListItem item = itemView.getItem();
                if (item != null) {
                    int planIndex = item.getPlanIndex();
                    // The event name ends with the plan index, so index 3 is logged as
                    // "Kin_Schedule_Tap_3".
                    mActionLogController.sendActionLog(getApplicationContext(),
                            "Kin_Schedule_Tap_" + planIndex);

                    Intent intent = new Intent(getApplicationContext(),
                            PackageProgressActivity.class);
                    // The plan index is the row's position in the steps and plans lists, so the
                    // progress screen opens at that entry.
                    intent.putExtra("KEY_DEFAULT_SHOW_INDEX", planIndex);
                    startActivity(intent);

                }
            }
        }
    };

    /**
     * An empty Bundle is set here so that onCreate and setCurrentPackageId can call getArguments
     * without a null check.
     */
    public DetailScheduleListFragment() {
        setArguments(new Bundle());
    }

    /**
     * Rebuilds the whole list from scratch and does nothing while no package id is set. Every row
     * after the first falls on the calendar day after the one before it.
     */
    private void createCalendar() {
        if (mCurrentPackageId != null) {
            // Old rows are removed before rebuilding, so repeated refreshes do not stack up copies
            // of the list.
            mWorkoutListView.removeAllViews();
            List<PlanStep> steps = null;
            List<WorkoutPlan> plans = null;

            Calendar calendar = Calendar.getInstance();
            WorkoutSchedule workoutSchedule = mPackageController.getEntry(
                    mAuthController.getUserId(),
                    mCurrentPackageId);

            // The start time fixes the date of the first workout row, and every later date is
            // counted forward from it.
            long baseTimeMs = workoutSchedule.getStartTime();
            calendar.setTimeInMillis(baseTimeMs);

            steps = workoutSchedule.getSteps();
            plans = mPackageController.getSubItemList(LocaleUtils.getDefaultLocale(),
                    mCurrentPackageId);

            // If either list is null or empty, the container stays cleared. The loop below indexes
            // plans with the steps index, so plans must hold at least as many entries as steps.
            if (plans != null && 0 < plans.size() && steps != null && 0 < steps.size()) {

                PlanStep step = null;
                WorkoutPlan plan = null;

                step = steps.get(0);
                plan = plans.get(0);
                // nT holds the term of the current group, and a new header is added whenever a
                // plan's term differs from it.
                String nT = plan.getDefaultTerm();

                DetailScheduleListItem headerItem = null;
                headerItem = new DetailScheduleListItem(DetailScheduleListItem.ItemType.Header);
                String typeString = nT;
                headerItem.setName(typeString);
                mWorkoutListView.addView(createWorkoutListItemView(headerItem));

                // setY holds the last year that was shown. It starts at 0, so the first row gets a
                // year label. Later rows in the same year keep the empty default, and the first
                // row after the calendar passes into a new year shows that year again.
                int setY = 0;
                int year = calendar.get(Calendar.YEAR);
                int date = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from zero, so adding 1 gives months 1 to 12 for
                // formatMonthDay.
                int month = calendar.get(Calendar.MONTH) + 1;

                DetailScheduleListItem item = null;
                item = new DetailScheduleListItem(DetailScheduleListItem.ItemType.Workout);
                if (setY < year) {
                    item.setYear(String.valueOf(year));
                    setY = year;
                }
                item.setDayString(DateUtils.formatMonthDay(getApplicationContext(), month, date));
                item.setStatus(step.getStatus());
                item.setPlanIndex(0);
                item.setName(plan.getDefaultTitle());

                mWorkoutListView.addView(createWorkoutListItemView(item));

                for (int i = 1; i < steps.size(); i++) {
                    step = steps.get(i);
                    plan = plans.get(i);

                    // Rest days between the previous workout and this one
                    for (int r_day = 0; r_day < (step.getDaysFromPreviousPlan() - 1); r_day++) {
                        // The loop runs getDaysFromPreviousPlan() - 1 times. A value of 3 gives
                        // two rest rows, and the workout falls on the third day. A value of 1 or
                        // less gives no rest rows.
                        calendar.add(Calendar.DAY_OF_MONTH, 1);

                        year = calendar.get(Calendar.YEAR);
                        date = calendar.get(Calendar.DAY_OF_MONTH);
                        month = calendar.get(Calendar.MONTH) + 1;
                        item = new DetailScheduleListItem(DetailScheduleListItem.ItemType.Rest);
                        item.setName(getString(R.string.id_txt_rest_day));
                        if (setY < year) {
                            item.setYear(String.valueOf(year));
                            setY = year;
                        }
                        item.setDayString(DateUtils.formatMonthDay(getApplicationContext(), month, date));
                        // With status NONE, createWorkoutListItemView leaves rest rows without a
                        // click listener.
                        item.setStatus(ProgressState.NONE);
                        mWorkoutListView.addView(createWorkoutListItemView(item));
                    }

                    // When the term changes, a separator is added only if the previous term was
                    // non-empty, and then a header for the new term follows. For terms A, A, B the
                    // list is: header A, two workouts, separator, header B, workout.
                    if (!plan.getDefaultTerm().equals(nT)) {
                        if (!nT.isEmpty()) {
                            item = new DetailScheduleListItem(
                                    DetailScheduleListItem.ItemType.Separator);
                            mWorkoutListView.addView(createWorkoutListItemView(item));
                        }
                        nT = plan.getDefaultTerm();
                        headerItem = new DetailScheduleListItem(
                                DetailScheduleListItem.ItemType.Header);
                        typeString = nT;
                        headerItem.setName(typeString);
                        mWorkoutListView.addView(createWorkoutListItemView(headerItem));
                    }

                    // Each workout lands one day after the last rest row, or one day after the
                    // previous workout if there were no rest rows.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    year = calendar.get(Calendar.YEAR);
                    date = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH) + 1;

                    item = new DetailScheduleListItem(DetailScheduleListItem.ItemType.Workout);
                    if (setY < year) {
                        item.setYear(String.valueOf(year));
                        setY = year;
                    }
                    item.setDayString(DateUtils.formatMonthDay(getApplicationContext(), month, date));
                    item.setStatus(step.getStatus());
                    item.setPlanIndex(i);
                    item.setName(plan.getDefaultTitle());
                    mWorkoutListView.addView(createWorkoutListItemView(item));
                }
                // The typeface is applied once to the filled container, after all rows have been
                // added.
                setTypeface(mWorkoutListView);
            }
        }
    }

    /**
     * The view is created with getActivity(), so the fragment must be attached. The listener is
     * added whenever the status is not NONE, and that includes header and separator rows, whose
     * status is never set.
     */
    private View createWorkoutListItemView(DetailScheduleListItem item) {
        WorkoutListItemView workoutItemView = new WorkoutListItemView(getActivity());
        workoutItemView.setItem(item);
        if (item.getStatus() != ProgressState.NONE) {
            workoutItemView.setOnClickListener(mOnItemClickListener);
        }
        return workoutItemView;
    }

    /**
     * NOT_YET and NOT_COMPLETED share a label. Any status outside the four cases returns an empty
     * string, and a null status makes the enum switch throw NullPointerException.
     */
    public String convertString(ProgressState status) {
        String ret = "";
        switch (status) {
            case NOT_YET:
            case NOT_COMPLETED:
                ret = getString(R.string.id_txt_not_yet);
                break;
            case DONE:
                ret = getString(R.string.id_txt_done);
                break;
            case NEXT:
                ret = getString(R.string.id_txt_next_time);
                break;
        }
        return ret;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The id may be null here; createCalendar then does nothing until setCurrentPackageId
        // supplies one.
        mCurrentPackageId = bundle.getString(CURRENT_PACKAGE_ID);

        // Each controller is built and then initialized with the application context; onDestroy
        // releases them in a matching order.
        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_package_detail_list, container, false);
        mWorkoutListView = (LinearLayout) rootView.findViewById(R.id.listViewPlan);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // After release, each field is set to null, so createCalendar and the click listener must
        // not run after onDestroy.
        mPackageController.release(getApplicationContext());
        mPackageController = null;

        mAuthController.release(getApplicationContext());
        mAuthController = null;

        mActionLogController.release(getApplicationContext());
        mActionLogController = null;
        super.onDestroy();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Every refresh rebuilds the entire list from current data.
        createCalendar();
    }



    /**
     * The id goes into both the field and the arguments, so a fragment recreated through onCreate
     * gets it back.
     */
    public void setCurrentPackageId(String packageId) {
        mCurrentPackageId = packageId;
        Bundle arg = getArguments();
        arg.putString(CURRENT_PACKAGE_ID, packageId);


        // The list is built here only while the container is empty. If rows already exist, they
        // stay as they are until refreshView rebuilds them.
        if (mWorkoutListView.getChildCount() <= 0) {
            createCalendar();
        }
    }


}
