/*
 * Shows the user's current workout plan package as a list and as a month-by-month calendar pager,
 * and lets the user quit the package. onCreate builds the account, data and logging controllers
 * and reads the current package id before calling super.onCreate, so the theme is chosen from that
 * id before the base activity starts. Once the UI is ready, onUIInitializeCompleted fills the
 * title, description and list, then createCalendarFragments reads the schedule and adds one
 * calendar page per month. The quit dialog reports back through onPositiveButtonClick and
 * onNegativeButtonClick, matched by its tag. onDestroy releases all three controllers.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogTabLayout;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.SelectWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.Category;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.TitleColor;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

public class DetailProgressActivity extends JogBaseActivity {

    /**
     * The same tag is used to show the quit dialog and to recognise its button callbacks.
     */
    private static final String TAG_DIALOG_ABORT_WORKOUT_PACKAGE = "tag_dialog_abort_workout_package";
    Handler mHandler;
    AccountManager mAuthController;
    ServerBridge mActionLogController;
    LocalizedDataService mPackageController;
    BaseFragmentPager mFragmentPager;
    FrameLayout mLayoutList;
    RelativeLayout mLayoutCalendar;
    ImageView mImageViewTop;
    ImageButton mButtonPrevMonth;
    ImageButton mButtonNextMonth;
    TextView mTextViewHeader;
    BaseFragmentPagerAdapter mAdapter;
    DetailTabLayout mTabLayout;
    DetailScheduleListFragment mListFragment;
    String mCurrentPackageId;
    long mPackageStartTime;

    /**
     * Moves the month pager by one page. The bounds checks keep the index within 0..count-1, so a
     * tap on the first or last month does nothing.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View targetView) {
            if (targetView == mButtonNextMonth) {
                final int count = mAdapter.getCount();
                final int index = mFragmentPager.getCurrentItem();
                if (index < count - 1) {
                    mFragmentPager.setCurrentItem(index + 1);
                }
            } else if (targetView == mButtonPrevMonth) {
                final int index = mFragmentPager.getCurrentItem();
                if (index > 0) {
                    mFragmentPager.setCurrentItem(index - 1);
                }
            }
        }

    };

    /**
     * Reads the user's schedule for the current package and sets the header to the start month. It
     * finds the end date by adding the sum of all step day counts to the start, then adds one
     * DetailProgressCalendarFragment for each month from start to end, both included. Every
     * fragment gets the same full list of step items and picks its own month from them. For
     * example, a start in November with steps totalling 60 days ends in January and gives three
     * pages.
     */
    private void createCalendarFragments() {
        long userId = mAuthController.getUserId();
        WorkoutSchedule schedule = mPackageController.getEntry(userId, mCurrentPackageId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getStartTime());
        int startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives 1..12. That is the form passed to
        // formatMonthDayWithoutYear and to fragment.init.
        int startMonth = calendar.get(Calendar.MONTH) + 1;

        mTextViewHeader.setText(DateUtils.formatMonthDayWithoutYear(getApplicationContext(),
                startYear, startMonth));

        List<CalendarStatusItem> items = createScheduleList(schedule.getStartTime());

        List<PlanStep> steps = schedule.getSteps();
        int totalDays = 0;
        for (PlanStep step : steps) {
            totalDays += step.getDaysFromPreviousPlan();
        }

        // calendar still holds the start time here. Adding the summed days lands on the date of
        // the last step, which is the same date createScheduleList gives the last item.
        calendar.add(Calendar.DAY_OF_MONTH, totalDays);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;

        // one calendar page per month from the start month to the end month
        while (startYear * 12 + startMonth <= endYear * 12 + endMonth) {
            DetailProgressCalendarFragment fragment = new DetailProgressCalendarFragment();
            fragment.init(startYear, startMonth);
            mAdapter.addFragment(fragment);
            // Wraps month 13 to January of the next year, so init only ever receives months 1..12.
            startMonth++;
            if (startMonth > 12) {
                startMonth = 1;
                startYear++;
            }
            fragment.setCalendarStatusList(items);
        }
        // The pager is told of the new pages once, after all of them have been added.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns one item per plan step, in getSteps order. Each item is dated at the start time plus
     * the day counts of that step and all earlier steps. For example, start T and steps of 3 and 4
     * days give items at T+3d and T+7d. Days are calendar days, so a DST change moves no item to
     * another date. This method also stores startTime in mPackageStartTime.
     */
    private List<CalendarStatusItem> createScheduleList(long startTime) {
        mPackageStartTime = startTime;
        final List<CalendarStatusItem> planList = new ArrayList<CalendarStatusItem>();
        long userId = mAuthController.getUserId();
        final WorkoutSchedule schedule = mPackageController.getEntry(userId,
                mCurrentPackageId);
        List<PlanStep> steps = schedule.getSteps();
        int i = 0;
        for (PlanStep step : steps) {
            // A new Calendar is made for each step because each item keeps a reference to its
            // Calendar. A single shared instance would leave every item showing the last date.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime);
            cal.add(Calendar.DAY_OF_MONTH, step.getDaysFromPreviousPlan());
            startTime = cal.getTimeInMillis();
            CalendarStatusItem item = new CalendarStatusItem(cal,
                    step.getStatus());
            // Indexes start at 0 and follow getSteps order, so planIndex equals the step's
            // position in the schedule.
            item.setPlanIndex(i++);
            planList.add(item);
        }
        return planList;
    }

    /**
     * Hides only the list layout; mLayoutCalendar's visibility is not changed here.
     */
    final void showCalendar() {

        mLayoutList.setVisibility(View.GONE);
    }

    final void showList() {

        mLayoutList.setVisibility(View.VISIBLE);
    }

    /**
     * No drawer view is supplied for this screen.
     */
    @Override
    protected View getDrawerView() {

        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_detail;
    }

    @Override
    protected int getOptionMenuResourceId() {
        return R.menu.workout_package_detail;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The controllers must be created and initialised first, because the package id used for the
     * theme comes from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();

        mAuthController = new AccountManager(
                getApplicationContext());

        mAuthController.init(getApplicationContext());

        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());

        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());

        long userId = mAuthController.getUserId();
        mCurrentPackageId = mPackageController.getPlanId(userId);

        // set theme
        final TitleColor titleColor = WoppViewConstants.getTitleColor(mCurrentPackageId);
        // A white title colour selects the black overlay theme. setTheme runs before
        // super.onCreate so it applies to the views created afterwards.
        if (titleColor == TitleColor.White) {
            setTheme(R.style.AppThemeOverlayBlack);
        }

        super.onCreate(savedInstanceState);

    }

    /**
     * Each controller is released with the application context and its field is then set to null.
     */
    @Override
    protected void onDestroy() {
        mPackageController.release(getApplicationContext());
        mPackageController = null;
        mAuthController.release(getApplicationContext());
        mAuthController = null;
        mActionLogController.release(getApplicationContext());
        mActionLogController = null;
        super.onDestroy();
    }

    /**
     * Choosing "no" in the quit dialog only sends a log entry, and the package is kept. Dialogs
     * with other tags are handled by the base class.
     */
    @Override
    public void onNegativeButtonClick(String tag) {
        if (TAG_DIALOG_ABORT_WORKOUT_PACKAGE.equals(tag)) {
            mActionLogController.sendActionLog(getApplicationContext(),
                    "Kin_Schedule_QuitDialog_NO");
        } else {
            super.onNegativeButtonClick(tag);
        }
    }

    /**
     * The quit item logs the event and shows a two-button confirmation under the abort tag; the
     * user's choice comes back through the button callbacks. super.onOptionsItemSelected is still
     * called for every item, this one included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_stop_2:
                mActionLogController.sendActionLog(getApplicationContext(),
                        "Kin_Schedule_QuitDialog_Show");

                JogCommonDialogFragment dialog = new JogCommonDialogFragment();
                dialog.setMessage(R.string.id_txt_wopp_discard_conf);
                dialog.setButtonCount(2);
                dialog.show(getFragmentManager(), TAG_DIALOG_ABORT_WORKOUT_PACKAGE);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirming the quit logs it and removes the user's current package entry, with the plan id
     * read again from the data service. It then opens SelectWorkoutPlanActivity and finishes this
     * screen. Other tags are ignored here.
     */
    @Override
    public void onPositiveButtonClick(String tag) {
        if (TAG_DIALOG_ABORT_WORKOUT_PACKAGE.equals(tag)) {
            mActionLogController.sendActionLog(getApplicationContext(),
                    "Kin_Schedule_QuitDialog_YES");

            long userId = mAuthController.getUserId();
            String packageId = mPackageController.getPlanId(userId);
            mPackageController.removeEntry(userId, packageId);
            Intent intent = new Intent(getApplicationContext(), SelectWorkoutPlanActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Relies on mListFragment having been found in setupView. The list is shown before the
     * calendar pages are built, so the list tab is the visible one at start.
     */
    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();
        mListFragment.setCurrentPackageId(mCurrentPackageId);

        WorkoutPlanPackage packageData = mPackageController.getLocalizedItem(
                LocaleUtils.getDefaultLocale(), mCurrentPackageId);

        setActionBarTitle(packageData.getDefaultTitle());

        final String description = packageData.getDefaultDescription();
        final TextView descriptionTextView = (TextView)findViewById(R.id.description);
        descriptionTextView.setText(description);

        showList();

        createCalendarFragments();

        mActionLogController.sendActionLog(getApplicationContext(), "Kin_Schedule_Show_"
                + mCurrentPackageId);
    }

    /**
     * The action bar style follows the package's title colour: transparent white for a white
     * title, transparent black for every other colour.
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        final TitleColor titleColor = WoppViewConstants.getTitleColor(mCurrentPackageId);
        if (titleColor == TitleColor.White) {
            setupTransparentWhiteActionBar();
        } else {
            setupTransparentBlackActionBar();
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        mButtonNextMonth = (ImageButton)findViewById(R.id.buttonNext);
        mButtonNextMonth.setOnClickListener(mClickListener);

        mButtonPrevMonth = (ImageButton)findViewById(R.id.buttonPrev);
        mButtonPrevMonth.setOnClickListener(mClickListener);

        mTextViewHeader = (TextView)findViewById(R.id.textViewHeader);

        mImageViewTop = (ImageView)findViewById(R.id.ralativePackageTop);
        // create Adapter
        mFragmentPager = (BaseFragmentPager) findViewById(R.id.calendarPager);
        // The adapter starts empty; createCalendarFragments fills it with pages later.
        mAdapter = new BaseFragmentPagerAdapter(getFragmentManager());
        mFragmentPager.setAdapter(mAdapter);
        mFragmentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            // Keeps the header in step with the pager by showing the selected page's year and
            // month.
            @Override
            public void onPageSelected(int page) {
                DetailProgressCalendarFragment item = (DetailProgressCalendarFragment) mAdapter
                        .getItem(page);
                mTextViewHeader.setText(DateUtils.formatMonthDayWithoutYear(
                        getApplicationContext(), item.getYear(), item.getMonth()));
            }
        });


        mTabLayout = (DetailTabLayout)findViewById(R.id.tab);
        mTabLayout
                .setOnTabTappedListener(new JogTabLayout.OnTabTappedListener() {

                    @Override
                    public void onTabClicked(int index) {
                        if (index == 0) {
                            mActionLogController.sendActionLog(getApplicationContext(),
                                    "Kin_Schedule_List_Tap");
                            showList();
                        } else {
                            mActionLogController.sendActionLog(getApplicationContext(),
                                    "Kin_Schedule_Calendar_Tap");
                            showCalendar();
                        }
                    }
                });

        mTabLayout.selectTab(0);
        mLayoutList = (FrameLayout)findViewById(R.id.layoutList);
        mLayoutCalendar = (RelativeLayout)findViewById(R.id.layoutCalendar);

        // The list fragment comes from the layout, and onUIInitializeCompleted passes it the
        // package id.
        mListFragment = (DetailScheduleListFragment)getFragmentManager()
                .findFragmentById(R.id.fragmentDetailList);

        // The header image is chosen from the package's training category.
        Category category = WoppViewConstants.getTrainingCategory(mCurrentPackageId);
        int categoryBackground = WoppViewConstants.getWoppTrainingCategoryResId(this, category);
        mImageViewTop.setImageResource(categoryBackground);
    }

}
