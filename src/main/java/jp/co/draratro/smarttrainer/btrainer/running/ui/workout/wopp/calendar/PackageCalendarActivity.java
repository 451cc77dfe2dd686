/*
 * Lets the user pick a start date for a training package on a pager of monthly calendars, then
 * commits that date. Workout dates are computed by chaining each plan's day offset from the start
 * date. The same list is pushed to every month page so all pages mark the schedule. The chosen
 * start time sits in mPackageStartTime until it is saved. OK saves the entry and opens the
 * progress screen when voice content for the default locale exists; otherwise it asks to download,
 * checks storage, shows the download dialog and saves only after the download completes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.VoiceContentController;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.download.PackageDownloadDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class PackageCalendarActivity extends JogBaseActivity
    implements
        PackageCalendarFragment.OnStartDateSelectedListener,
        PackageDownloadDialogFragment.DownloadDialogListener {
    /**
     * Intent extra carrying the package ID; onCreate reads it, and every lookup, save and action
     * log on this screen uses that value.
     */
    public static final String KEY_PACKAGE_ID = "KEY_PACKAGE_ID";
    /**
     * Tag of the download confirmation dialog; the positive and negative button callbacks compare
     * against it to tell this dialog apart from ones left to the base class.
     */
    private static final String TAG_DIALOG_DOWNLOAD = "TAG_DIALOG_DOWNLOAD";

    Button mButtonOK;
    ImageButton mButtonNextMonth;
    ImageButton mButtonPrevMonth;
    TextView mTextViewHeader;

    BaseFragmentPager mFragmentPager;
    BaseFragmentPagerAdapter mAdapter;
    Handler mHandler;

    // Storing training package ID
    String mCurrentPackageId;
    /**
     * Package start time in milliseconds, written only as a side effect of createCalendarList:
     * first with the package's next occurrence, then with each tapped date. The OK path and
     * onDownloadCompleted save whatever value it holds at that moment.
     */
    long mPackageStartTime;

    /**
     * These three are created and initialised in onCreate, then released and nulled in onDestroy,
     * so nothing may use them after the activity is destroyed.
     */
    AccountManager mAuthController;
    LocalizedDataService mPackageController;
    ServerBridge mActionLogController;

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK either commits at once or, when no voice content exists for the default locale,
            // first routes through the download confirmation dialog handled in
            // onPositiveButtonClick.
            if (v == mButtonOK) {
                mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageCalendar_OK_Tap");
                if (!hasLocaleVoiceContents()) {
                    mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageCalendar_DownloadConfirmationDialog_Show");
                    JogCommonDialogFragment dialog = new JogCommonDialogFragment();
                    dialog.setMessage(R.string.id_txt_wop_download_conf);
                    dialog.setButtonCount(2);
                    dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
                    dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
                    dialog.show(getFragmentManager(), TAG_DIALOG_DOWNLOAD);
                } else {
                    // Persists the user, the package and the currently selected start time before
                    // leaving for the progress screen.
                    mPackageController.saveEntry(mAuthController.getUserId(), mCurrentPackageId, mPackageStartTime);

                    Intent intent = new Intent(getApplicationContext(), PackageProgressActivity.class);
                    startActivity(intent);
                }
            } else if (v == mButtonNextMonth) {
                int cur = mFragmentPager.getCurrentItem();
                // Bounds checks keep the pager inside its page range; on the last or first page
                // the tap does nothing.
                if (cur < mAdapter.getCount() - 1) {
                    mFragmentPager.setCurrentItem(++cur, true);
                }
            } else if (v == mButtonPrevMonth) {
                int cur = mFragmentPager.getCurrentItem();
                if (cur > 0) {
                    mFragmentPager.setCurrentItem(--cur, true);
                }
            }
        }
    };

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_setting_calendar;
    }

    @Override
    protected RunningDeviceController createJogDeviceController() {
        // Supplies a VoiceContentController with no tempo, logging or sensor listeners, since this
        // screen only queries voice content; hasLocaleVoiceContents casts the device controller to
        // this type and depends on this override.
        return new VoiceContentController() {
            @Override
            protected TempoController getTwelveToneAnalyzeListener() {
                return null;
            }

            @Override
            protected Controller getLoggingDataEventListener() {
                return null;
            }

            @Override
            protected SensorListener getSensorEventListener() {
                return null;
            }
        };
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();

        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent, and the null would then flow into
        // every lookup and log below.
        mCurrentPackageId = this.getIntent().getStringExtra(KEY_PACKAGE_ID);

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());

        mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageCalendar_Show" + "_" + mCurrentPackageId);
    }

    @Override
    protected void onDestroy() {
        // Each controller is released with the application context and its reference cleared
        // before the base class tears down.
        mPackageController.release(getApplicationContext());
        mPackageController = null;
        mAuthController.release(getApplicationContext());
        mAuthController = null;
        mActionLogController.release(getApplicationContext());
        mActionLogController = null;

        super.onDestroy();
    }

    @Override
    public void onDownloadCanceled(String packageId) {
        // log DOWNLOAD CANCEL Action
        mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageCalendar_DownloadingDialog_Cancel");
    }

    /**
     * After a successful download this runs the same save-and-navigate step as the OK path, keyed
     * by mCurrentPackageId rather than by the packageId argument.
     */
    @Override
    public void onDownloadCompleted(String packageId) {
        mPackageController.saveEntry(mAuthController.getUserId(), mCurrentPackageId, mPackageStartTime);
        Intent intent = new Intent(getApplicationContext(), PackageProgressActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // Only the download confirmation dialog is handled here; a No tap is just logged, and any
        // other tag falls through to the base class.
        if (tag.equals(TAG_DIALOG_DOWNLOAD)) {
            mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageCalendar_DownloadConfirmationDialog_NO_Tap");
        } else {
            super.onNegativeButtonClick(tag);
        }
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        if (tag.equals(TAG_DIALOG_DOWNLOAD)) {
            mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageCalendar_DownloadConfirmationDialog_YES_Tap");

            // The download dialog is shown only when storage reports enough space; otherwise a
            // storage-full error appears and no download starts.
            if (StorageManager.hasEnoughSpace(getApplicationContext())) {
                mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageCalendar_DownloadingDialog_Show");
                PackageDownloadDialogFragment downloadDialog = new PackageDownloadDialogFragment();
                downloadDialog.setWoppId(mCurrentPackageId);
                downloadDialog.show(getFragmentManager(), "");
            } else {
                ErrorMessageDelegate.showPhoneStorageFullError(PackageCalendarActivity.this);
            }

        } else {
            super.onPositiveButtonClick(tag);
        }

    }

    /**
     * A month page calls this when a date is tapped, passing a 1-based month that is converted to
     * Calendar's 0-based month. Calendar.set leaves the time of day from getInstance unchanged, so
     * the start time keeps the current hour and minute.
     */
    @Override
    public void onStartDateSelected(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, date);

        // Recomputing the schedule from the tapped date also overwrites mPackageStartTime. The one
        // resulting list goes to every page, so marks move on all months, not only the visible
        // one.
        List<Calendar> workoutList = createCalendarList(cal.getTimeInMillis());

        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            PackageCalendarFragment fragment = (PackageCalendarFragment) mAdapter.getItem(i);
            fragment.setWorkoutDateList(workoutList);
        }
    }

    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();
        createCalendarFragments();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        mButtonOK = (Button) findViewById(R.id.buttonOK);
        mButtonOK.setOnClickListener(mClickListener);
        mButtonNextMonth = (ImageButton) findViewById(R.id.buttonNext);
        mButtonNextMonth.setOnClickListener(mClickListener);
        mButtonPrevMonth = (ImageButton) findViewById(R.id.buttonPrev);
        mButtonPrevMonth.setOnClickListener(mClickListener);
        mTextViewHeader = (TextView) findViewById(R.id.textViewHeader);

        mFragmentPager = (BaseFragmentPager) findViewById(R.id.calendarPager);
        mAdapter = new BaseFragmentPagerAdapter(getFragmentManager());
        mFragmentPager.setAdapter(mAdapter);
        // Keeps the month header in step with the visible page by reading that page fragment's
        // year and month.
        mFragmentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PackageCalendarFragment fragment = (PackageCalendarFragment) mAdapter.getItem(position);
                mTextViewHeader.setText(DateUtils.formatMonthDayWithoutYear(
                        getApplicationContext(),
                        fragment.getYear(),
                        fragment.getMonth()));

            }
        });
    }

    // create list of calendar presenting workout days
    final private List<Calendar> createCalendarList(long startTimeInMillis) {
        // assign package start time
        mPackageStartTime = startTimeInMillis;
        List<Calendar> workoutList = new ArrayList<Calendar>();
        long timeInMillis = startTimeInMillis;
        // Each plan's date is the previous date plus getDaysFromPreviousPlan, beginning at the
        // start time, so the first entry equals the start date only when the first offset is zero.
        // Example: starting on the 10th with offsets 0, 2 and 3 gives the 10th, 12th and 15th.
        for (WorkoutPlan plan : mPackageController.getTrainingDefinition(mCurrentPackageId)
                .getPlans()) {
            // calendar days, so a DST change does not move the date
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMillis);
            cal.add(Calendar.DAY_OF_MONTH, plan.getDaysFromPreviousPlan());
            timeInMillis = cal.getTimeInMillis();
            workoutList.add(cal);
        }
        return workoutList;
    }

    /**
     * Create/Add calendar fragments to ViewPager
     */
    final private void createCalendarFragments() {
        // Today's year and month become the first page, and the loop bound below is read from this
        // same Calendar.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        mTextViewHeader.setText(DateUtils.formatMonthDayWithoutYear(getApplicationContext(), year, month));
        // get start date
        List<Calendar> workoutList = createCalendarList(
                mPackageController.getTrainingDefinition(mCurrentPackageId).getNextOccurrenceMillis());

        // Adds one page per month up to December of the year after the current one, rolling 12
        // over to January of the next year.
        while (year <= cal.get(Calendar.YEAR) + 1) {
            // Pages run from the current month through December of the following year; starting in
            // March that makes 10 + 12 = 22 pages.
            PackageCalendarFragment fragment = new PackageCalendarFragment();
            fragment.init(year, month);
            mAdapter.addFragment(fragment);
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }

            // Every page gets the same list instance; a page whose grid adapter does not exist yet
            // keeps the list, and createCalendar marks it later.
            fragment.setWorkoutDateList(workoutList);
        }
        // Tells the pager the page set changed once all pages are added.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Check if there are voice content files for local selected
     *
     * @return true if exists, otherwise false
     */
    final boolean hasLocaleVoiceContents() {
        // Queries voice content for the default locale and this package through the controller
        // built in createJogDeviceController.
        return ((VoiceContentController) getDeviceController()).hasVoiceContents(
                LocaleUtils.getDefaultLocale(),
                mCurrentPackageId);
    }

}
