/*
 * Base screen for a live running workout. It stacks a three-page pager over a log panel and a
 * progress panel: a blank page, a large log page, and a music page when the subclass allows it.
 * Swiping fades and slides those overlays. The WorkoutControl fetched in onResume starts, pauses,
 * resumes and stops the workout. A JogHandler passes location, sensor, start and finish messages
 * to the matching methods. After the UI is ready, timed posts start the workout, show the coaching
 * view and build a map that replays the stored GPS track. Sensor data that arrives while the
 * screen is in the background is held and applied on resume.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutControl;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.PagerIndicator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.voice.VoiceStampListActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.WorkoutPlanTypeUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public abstract class BaseJogActivity extends JogBaseActivity implements OnRealtimeControlListener,
    RealtimeProgressFragment.OnTargetAchieveListener
{
    /**
     * Three seconds in milliseconds. A third of it (1000 ms) delays onJogStart and the coaching
     * view, and the full value delays map creation.
     */
    static final int START_JOG_INITIALIZE_WAIT_TIME = 3 * 1000;
    /**
     * Delay in milliseconds before the coloured background view is made visible.
     */
    public static final int UI_ANIMATION_INITIALIZE_DURATION = 1000;

    /**
     * Bundle key for the pager page index. It is saved in onSaveInstanceState and read back in
     * setupView with a default of 1.
     */
    static final String KEY_PAGE_INDEX_MEMORY = "KEY_PAGE_INDEX_MEMORY";
    /**
     * Fragment tags are saved under these keys so that after recreation setupView reuses the
     * fragment instances the FragmentManager restored instead of adding new ones.
     */
    public static final String KEY_STUB_FRAGMENT_TAG = "KEY_STUB_FRAGMENT_TAG";
    public static final String KEY_LARGE_LOG_FRAGMENT_TAG = "KEY_LARGE_LOG_FRAGMENT_TAG";
    public static final String KEY_MUSIC_FRAGMENT_TAG = "KEY_MUSIC_FRAGMENT_TAG";

    protected DummyPagerFragment mStubFragment;
    protected RealtimeLargeLogFragment mLargeLogFragment;
    protected RealtimeProgressFragment mProgressFragment;
    protected MusicPlayerFragment mMusicControllerFragment;

    /**
     * Assigned only in onResume. pauseJog, resumeJog, stopJog, setupLogFragment, loadPastGpsLog
     * and onBackPressed use it directly, so they rely on onResume having run.
     */
    WorkoutControl mJoggingController;

    protected RealtimeLogFragment mLogFragment;

    protected Button mButtonIntensityUp;

    protected Button mButtonIntensityDown;

    /**
     * Set by setupLogFragment from the workout type and tempo. slideLogView shows the intensity
     * buttons only while this is true.
     */
    protected boolean mIsTempoChangable;

    Button mButtonMusicList;

    JogControllerView mController;

    private JogCommonDialogFragment mFinishDialog;
    private static final String TAG_DIALOG_FINISH_WORKOUT = "dialog_finish_workout";

    BaseFragmentPagerAdapter mPagerAdapter;
    BaseFragmentPager mPager;

    FrameLayout mLogLayout;

    /**
     * Latest sensor log from sensorUpdate. startJog sets it to null, and locationUpdate ignores
     * locations until a new log arrives.
     */
    RunStats mCurrentLog;

    OverlayWholeView mWholeView;
    InTargetAnimationView mTargetAnimeView;

    View mBackgroundView;

    PagerIndicator mPagerIndicator;
    /**
     * Page shown first: 0 is the blank page and 1 is the large log. It is overwritten from the
     * saved state when one exists.
     */
    int mCurrentPage = 1;

    /**
     * Horizontal overlap between pager pages, in pixels. It stays 0 until setupLogFragment
     * computes it, and slideLogView uses it for its slide distance and its touch strip.
     */
    int mPagerMargin;

    /**
     * Holds only the most recent sensor log received while paused. onResume applies it once and
     * then clears it.
     */
    private RunStats mReceivedLogOnPause;

    protected RealtimeMapFragment mMapFragment;

    /**
     * False from onPause until the next onResume. While false, UI updates and map creation are
     * skipped.
     */
    boolean mIsForeground = true;

    /**
     * True when the controller shows the slider (running) layout, false when it shows the start
     * button.
     */
    private boolean mIsSliderButtonShowing;

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        mReceivedLogOnPause = null;
    }

    abstract protected JogHandler<?> getJogHandler();

    protected abstract WorkoutControl getRealtimeController();

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_jog;
    }

    @Override
    protected Intent getWorkoutActivityIntent()
    {
        return null;
    }

    @Override
    protected void setupActionBar()
    {
    }

    @Override
    protected void setupView(Bundle savedInstanceState)
    {
        super.setupView(savedInstanceState);

        // The drawer is disabled and the action bar hidden, so the pager and controller take the
        // whole screen.
        setDrawerAvailable(false);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        mIsSliderButtonShowing = true;

        mController = (JogControllerView) findViewById(R.id.jogController);
        mController.setOnJogControlListener(mJogControlListener);
        // The controller stays hidden and disabled until showJogController slides it in and
        // onJogStarted enables it.
        mController.setVisibility(View.INVISIBLE);
        mController.setEnabled(false);

        mLogLayout = (FrameLayout) findViewById(R.id.layoutRealtimeLog);
        mLogLayout.setVisibility(View.INVISIBLE);
        mLogFragment = ((RealtimeLogFragment) getFragmentManager().findFragmentById(R.id.fragmentRealtimeLog));
        mProgressFragment = ((RealtimeProgressFragment) getFragmentManager().findFragmentById(R.id.fragmentRealtimeProgress));

        mPager = (BaseFragmentPager) findViewById(R.id.pager);
        mPager.setBackgroundColor(Color.TRANSPARENT);
        mPagerAdapter = new BaseFragmentPagerAdapter(getFragmentManager());

        // On recreation, the fragments restored by the FragmentManager are looked up by their
        // saved tags. Any tag that is missing or empty leaves the field null, and a new fragment
        // is created below.
        if (savedInstanceState != null) {
            String largeLogFragmentTag = savedInstanceState.getString(KEY_LARGE_LOG_FRAGMENT_TAG);
            if (largeLogFragmentTag != null && !largeLogFragmentTag.isEmpty()) {
                mLargeLogFragment = (RealtimeLargeLogFragment) getFragmentManager().findFragmentByTag(largeLogFragmentTag);
            }
            String musicFragmmentTag = savedInstanceState.getString(KEY_MUSIC_FRAGMENT_TAG);
            if (musicFragmmentTag != null && !musicFragmmentTag.isEmpty()) {
                mMusicControllerFragment = (MusicPlayerFragment) getFragmentManager().findFragmentByTag(musicFragmmentTag);
            }
            String stubFragmentTag = savedInstanceState.getString(KEY_STUB_FRAGMENT_TAG);
            if (stubFragmentTag != null && !stubFragmentTag.isEmpty()) {
                mStubFragment = (DummyPagerFragment) getFragmentManager().findFragmentByTag(stubFragmentTag);
            }
        }

        if (mStubFragment == null) {
            mStubFragment = new DummyPagerFragment();
        }
        // Adding order fixes the page indexes: the stub is page 0, the large log page 1, and the
        // music player page 2 when it is added.
        mPagerAdapter.addFragment(mStubFragment);
        if (mLargeLogFragment == null) {
            mLargeLogFragment = new RealtimeLargeLogFragment();
        }
        mPagerAdapter.addFragment(mLargeLogFragment);

        showMusicPlayerPage(isMusicPlayerAvailable());
        // A limit of 2 keeps every page alive while page 1 is shown, so the music view and large
        // log keep their state during swipes.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                // The swipe thumb appears only while the blank page 0 is selected.
                if (position == 0) {
                    mLargeLogFragment.showSwipeThumb(true);
                } else {
                    mLargeLogFragment.showSwipeThumb(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Continuous pager position. For example, 40% of the way from page 0 to page 1
                // gives 0.4, and 30% from page 1 to page 2 gives 1.3.
                float positionOffsetSum = position + positionOffset;
                // Between pages 0 and 1 the overlays follow the drag, e.g. offset 0.4 gives alpha
                // 0.4.
                if (position == 0) {
                    slideLogView(positionOffset);
                } else if (positionOffsetSum < 1.0f) {
                    slideLogView(1.0f - positionOffset);
                }

                // Any part of page 2 in view (sum above 1.0, e.g. 1.2) switches the large log to
                // its rectangle form and reveals the music view. Otherwise the music view is
                // hidden.
                if (1.0f < positionOffsetSum) {
                    mLargeLogFragment.setRectangleView(true);
                    if (mMusicControllerFragment != null) {
                        mMusicControllerFragment.getView().setVisibility(View.VISIBLE);
                    }
                } else {
                    mLargeLogFragment.setRectangleView(false);
                    if (mMusicControllerFragment != null) {
                        mMusicControllerFragment.getView().setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Once scrolling stops, the overlays snap to fully hidden on page 0 or fully shown
                // on any other page, so no partial alpha from the drag remains.
                if (state == BaseFragmentPager.SCROLL_STATE_IDLE) {
                    if (mPager.getCurrentItem() == 0) {
                        slideLogView(0.0f);
                    } else {
                        slideLogView(1.0f);
                    }
                }
            }

        });
        mPagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        mPager.setPagerIndicator(mPagerIndicator);
        {
            mCurrentPage = 1;
            if (savedInstanceState != null) {
                mCurrentPage = savedInstanceState.getInt(KEY_PAGE_INDEX_MEMORY, 1);
            }
            // Jumps to the remembered page without a scroll animation.
            mPager.setCurrentItem(mCurrentPage, false);
        }

        // The intensity buttons start hidden. setupLogFragment later decides whether this workout
        // shows them.
        mButtonIntensityUp = (Button) findViewById(R.id.buttonIntensityUp);
        mButtonIntensityUp.setOnClickListener(mClickListener);
        mButtonIntensityUp.setVisibility(View.INVISIBLE);
        mButtonIntensityDown = (Button) findViewById(R.id.buttonIntensityDown);
        mButtonIntensityDown.setOnClickListener(mClickListener);
        mButtonIntensityDown.setVisibility(View.INVISIBLE);

        mBackgroundView = findViewById(R.id.viewBackground);
        mWholeView = (OverlayWholeView) findViewById(R.id.overlayView);
    }

    protected abstract boolean isMusicPlayerAvailable();

    /**
     * Adds the music page, creating the fragment if none was restored, or removes a restored one
     * when music is not available.
     */
    private void showMusicPlayerPage(boolean isShow)
    {
        if (isShow) {
            if (mMusicControllerFragment == null) {
                mMusicControllerFragment = new MusicPlayerFragment();
            }
            mPagerAdapter.addFragment(mMusicControllerFragment);
        } else {
            if (mMusicControllerFragment != null) {
                mPagerAdapter.destroyFragment(mMusicControllerFragment);
            }
        }
    }

    /**
     * positionOffset 0 means page 0 fully shown and 1 means page 1. The overlays fade with it, and
     * the progress and overlay views shift right by (page width - mPagerMargin) * (1 - offset).
     * For example, a width of 1080, a margin of 300 and an offset of 0.25 give (780 * 0.75) = 585
     * pixels.
     */
    final void slideLogView(float positionOffset)
    {
        float alpha = Math.min(positionOffset, 1.0f);
        mBackgroundView.setAlpha(alpha);
        mWholeView.setAlpha(alpha);
        mPagerIndicator.setAlpha(alpha);
        mButtonIntensityUp.setAlpha(alpha);
        mButtonIntensityDown.setAlpha(alpha);
        // The intensity buttons become visible only when alpha is above zero and the workout
        // allows tempo changes. At zero they are always hidden.
        if (0 < alpha) {
            if (mIsTempoChangable) {
                mButtonIntensityUp.setVisibility(View.VISIBLE);
                mButtonIntensityDown.setVisibility(View.VISIBLE);
            }
        } else {
            mButtonIntensityUp.setVisibility(View.INVISIBLE);
            mButtonIntensityDown.setVisibility(View.INVISIBLE);
        }


        View v = mLargeLogFragment.getView();
        // Before the large log fragment has a view there is nothing to measure, so the sliding and
        // touch-area steps are skipped.
        if (v != null) {
            int partOfTotalWidth = v.getWidth() - mPagerMargin;
            mProgressFragment.slideProgressView((int) (partOfTotalWidth * (1.0f - positionOffset)));
            mWholeView.setSlideX((int) (partOfTotalWidth * (1.0f - positionOffset)));

            // only the right edge of the pager accepts touches while the first page is shown
            if (positionOffset <= 0.0f) {
                // The strip is half of mPagerMargin wide. For example, a margin of 300 on a
                // 1080-pixel pager gives x from 930 to 1080 over the full height.
                Rect rect = new Rect(mPager.getWidth() - mPagerMargin / 2, 0, mPager.getWidth(), mPager.getHeight());
                mPager.setTouchAcceptRect(rect);
            } else {
                mPager.setTouchAcceptRect(null);
            }
        }
    }

    /**
     * If the map already exists when the service binds, the stored track is replayed onto it. This
     * goes through mJoggingController, so onResume must already have run.
     */
    protected void onServiceBound()
    {
        if (mMapFragment != null) {
            loadPastGpsLog();
        }
    }

    /**
     * Subclasses return false to keep the controller from sliding in during startInitialAnimation.
     */
    protected boolean isJogControllerInitialAnimation()
    {
        return true;
    }

    @Override
    protected void onUIInitializeCompleted()
    {
        super.onUIInitializeCompleted();
        // The log fragments are set up before the animations because setupLogFragment needs the
        // workout and the measured pager width.
        setupLogFragment();
        startInitialAnimation();

        JogHandler<?> handler = getJogHandler();
        if (handler != null) {
            // The workout is started 1000 ms after the UI is ready, only when a handler exists.
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    onJogStart();
                }
            }, START_JOG_INITIALIZE_WAIT_TIME / 3);
        }

        // A restored page 0 must start with the overlays fully hidden. No scroll callback runs for
        // the initial page to do this.
        if (mCurrentPage == 0) {
            slideLogView(0.0f);
        }
    }

    /**
     * Works only while a workout is active. Pausing the map as well makes the drawn track break at
     * the pause.
     */
    final void pauseJog()
    {
        if (mJoggingController.isWorkouting()) {
            mJoggingController.pauseWorkout2();
            pauseMap();
        }
    }

    final void resumeJog()
    {
        if (mJoggingController.isWorkouting()) {
            mJoggingController.resumeWorkout2();
            resumeMap();
        }
    }

    protected void openSliderAnimation()
    {
        mController.openSliderAnimation();
    }

    private void closeSliderAnimation(int delay)
    {
        mController.closeSliderAnimation(delay);
    }

    protected void closeSliderAnimation()
    {
        mController.closeSliderAnimation();
    }

    /**
     * Does not stop the workout itself. It shows a yes/no confirmation, and the stop happens in
     * onPositiveButtonClick when the dialog with this tag is confirmed. The same dialog object is
     * reused until dismissFinishDialog clears it.
     */
    final void stopJog()
    {
        if (mJoggingController.isWorkouting()) {
            if(mFinishDialog == null){
                mFinishDialog = new JogCommonDialogFragment();
            }
            mFinishDialog.setButtonCount(2);
            mFinishDialog.setMessage(R.string.id_txt_wo_finish_conf);
            mFinishDialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
            mFinishDialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
            mFinishDialog.show(getFragmentManager(), TAG_DIALOG_FINISH_WORKOUT);
        }
    }

    protected void dismissFinishDialog(){
        if(mFinishDialog != null){
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }
    }

    /**
     * Hook that subclasses can override. By default it starts the workout through startJog.
     */
    protected void onJogStart()
    {
        startJog();
    }

    /**
     * Runs for handler message 1002, which lets the user operate the controller.
     */
    protected void onJogStarted()
    {
        mController.setEnabled(true);
    }

    /**
     * rid is the finished workout's result id. A positive id opens its result screen with a flag
     * to return to the main screen afterwards, 0 or negatives other than -1 go to MainActivity,
     * and in every case this activity finishes.
     */
    protected void onJogFinished(long rid) {
        dissmissProgressDialog();
        Intent intent = null;
        if (rid > 0) {
            intent = new Intent(getApplicationContext(), WorkoutResultActivity.class);
            intent.putExtra("KEY_INTENT_RESULT_ID", rid);
            intent.putExtra("KEY_INTENT_BACK_TO_MAIN_ACTIVITY", true);
        }
        else {
            // a result id of -1 leads to the voice stamp list
            if (rid == -1) {
                intent = new Intent(getApplicationContext(), VoiceStampListActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
        }

        startActivity(intent);
        finish();
    }

    /**
     * The previous log is dropped first so locationUpdate draws nothing until a sensor log for the
     * new workout arrives.
     */
    private void startJog()
    {
        mCurrentLog = null;
        mJoggingController.toggleWorkout();

    }

    /**
     * The log panel and the controller animate in at once. After 1000 ms the coaching view is
     * added if it has not been shown before, and after 3000 ms the map is created.
     */
    protected void startInitialAnimation()
    {
        startLogViewAnimation();
        if (isJogControllerInitialAnimation()) {
            showJogController();
        }

        final JogHandler<?> handler = getJogHandler();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    if (!ViewPreferenceAccessor.isJogCoachingViewShown(BaseJogActivity.this)) {
                        mRootDrawerLayout.addView(new RealtimeCoachingView(BaseJogActivity.this));
                    }
                }
            }, START_JOG_INITIALIZE_WAIT_TIME / 3);

            handler.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    createMapFragment();
                }
            }, START_JOG_INITIALIZE_WAIT_TIME);


        }
    }

    /**
     * Does nothing if a map already exists or the screen is in the background. onResume calls it
     * again after returning from the background. An IllegalStateException during inflation or the
     * transaction is logged and not rethrown.
     */
    final void createMapFragment()
    {
        if (mMapFragment != null || !mIsForeground) {
            return;
        }
        try {
            ViewStub stub = (ViewStub) findViewById(R.id.stubMap);
            stub.inflate();
            mMapFragment = new RealtimeMapFragment();
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.add(R.id.layoutMap, mMapFragment);
            transaction.commit();

            // The stored track is replayed right away, so the new map shows the route covered
            // before it existed.
            loadPastGpsLog();
        } catch (IllegalStateException e) {
            Logger2.logException(e);
        }
    }

    /**
     * The log panel slides down from one panel height above its place over 500 ms. setFillBefore
     * applies the start offset before the animation begins, and the progress view appears only
     * when the slide ends.
     */
    protected void startLogViewAnimation()
    {
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -mLogLayout.getHeight(),
            0);
        animation.setDuration(500);
        animation.setFillBefore(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                mProgressFragment.showProgressView();
            }
        });
        mLogLayout.setAnimation(animation);
        mLogLayout.setVisibility(View.VISIBLE);
        mWholeView.closeWithAnimation();
    }

    /**
     * Does nothing when the controller has no workout. Otherwise it resets the three log fragments
     * to the workout and computes the pager overlap.
     */
    protected void setupLogFragment()
    {
        Workout workout = mJoggingController.getWorkoutSetting2();
        if (workout != null) {
            mLargeLogFragment.setCurrentWorkout(workout);
            mProgressFragment.setCurrentWorkout(workout);
            mLogFragment.clear();
            mLargeLogFragment.clear();
            mProgressFragment.clear();

            int defaultMargin = (int) getResources().getDimension(R.dimen.realtime_progress_circle_negativeMargin);
            int progressWidth = (int) getResources().getDimension(R.dimen.realtime_progress_circle_size);
            // For example, a pager width of 1080, a circle size of 400 and a default margin of 20
            // give 20 + 340 = 360. The page margin of -360 makes neighbouring pages overlap by
            // that much.
            mPagerMargin = defaultMargin + (mPager.getWidth() - progressWidth) / 2;
            mPager.setPageMargin(-mPagerMargin);

            initWholeBackgroundView(workout);

            // DEMO gets the in-target animation and no intensity buttons. The six listed
            // fixed-intensity types also get no buttons. Any other type gets buttons only when its
            // tempo is non-zero.
            WorkoutType type = workout.getWorkoutType();
            mLogFragment.setCurrentWorkout(workout);
            if (type == WorkoutType.DEMO) {
                mTargetAnimeView = new InTargetAnimationView(this);
                mTargetAnimeView.setColor(
                    WorkoutPlanTypeUtil.getDefaultPlanColor700(this, WorkoutType.DEMO));
                ((FrameLayout) findViewById(R.id.backgroundLayout)).addView(mTargetAnimeView);
                mButtonIntensityUp.setVisibility(View.GONE);
                mButtonIntensityDown.setVisibility(View.GONE);
                mIsTempoChangable = false;
            } else if (type == WorkoutType.COOL_DOWN || type == WorkoutType.WARM_UP || type == WorkoutType.FAT_BURN
                || type == WorkoutType.HEALTH || type == WorkoutType.STAMINA || type == WorkoutType.PACE) {
                mButtonIntensityUp.setVisibility(View.GONE);
                mButtonIntensityDown.setVisibility(View.GONE);
                mIsTempoChangable = false;
            } else if (workout.getTempo() != 0) {
                mButtonIntensityUp.setVisibility(View.VISIBLE);
                mButtonIntensityDown.setVisibility(View.VISIBLE);
                mIsTempoChangable = true;
            } else {
                mButtonIntensityUp.setVisibility(View.INVISIBLE);
                mButtonIntensityDown.setVisibility(View.INVISIBLE);
                mIsTempoChangable = false;
            }
        }
    }

    /**
     * The background and the overlay take the plan colour. The handler is used without a null
     * check, so this needs getJogHandler to return a handler.
     */
    private void initWholeBackgroundView(Workout workout)
    {
        int color = WorkoutPlanTypeUtil.getPlanColor500(this, workout);
        mBackgroundView.setBackgroundColor(color);
        mWholeView.setBackgroundColor(color);

        // 背景Viewの表示を一秒後に遅らせる。
        JogHandler<?> handler = getJogHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                mBackgroundView.setVisibility(View.VISIBLE);
            }
        }, UI_ANIMATION_INITIALIZE_DURATION);
    }

    /**
     * Redraws the stored GPS track on a newly created map. Pause records shift the point
     * timestamps so that a map pause is drawn at each pause. With no points, the map is only put
     * into its paused state, and only when a pause has started.
     */
    private void loadPastGpsLog(){
        List<GpsPoint> points = mJoggingController.getLocationPoints();
        List<PauseRecord> records = mJoggingController.getRecords();
        long workoutStartTime = mJoggingController.getWorkoutStartTime();
        long pauseStartTime = mJoggingController.getPauseStartTime();
        if(points == null || points.isEmpty())
        {
            if(0 < pauseStartTime) {
                mMapFragment.pause();
            }
            return;
        }
        int pointStartIndex = -1;
        // Last timestamp already drawn on the map. Points older than it are skipped, so a repeated
        // replay does not redraw them.
        long currentTimestamp = mMapFragment.getDrawnTimestamp();

        long offsetTimestamp = 0;
        // Finds the first pause that starts after the last drawn timestamp. Start times are
        // shifted back by workoutStartTime plus the lengths of the earlier pauses. pointStartIndex
        // stays -1 when there is none.
        if(0 < records.size()){
            // For example, with a workout start of 1000, pauses 5000–6000 and 9000–9500, and a
            // drawn timestamp of 4500: the first pause maps to 4000, which is not after 4500, so
            // the offset becomes 1000. The second maps to 9000 - 1000 - 1000 = 7000, so index 1 is
            // chosen.
            for (int i = 0; i < records.size(); ++i) {
                PauseRecord record = records.get(i);
                if(currentTimestamp < record.getStartTime() - workoutStartTime - offsetTimestamp) {
                    pointStartIndex = i;
                    break;
                }
                offsetTimestamp += record.getEndTime() - record.getStartTime();
            }
        }

        int pointTotalEntry = points.size();
        // Points are thinned to every 5th, or every 10th, 15th or 20th above 1800, 3600 and 5400
        // points. For example, 4000 points use a step of 15 and draw indexes 0, 15, … 3990.
        int entryStep = 5;
        if(5400 < pointTotalEntry){
            entryStep = 20;
        }
        else if(3600 < pointTotalEntry){
            entryStep = 15;
        }
        else if(1800 < pointTotalEntry){
            entryStep = 10;
        }
        // Absolute start time of the next pause to draw, or Long.MAX_VALUE when no pause remains
        // after the drawn part.
        long nextPausePoint = pointStartIndex < 0 || records == null || records.size() <= 0 ? Long.MAX_VALUE : records.get(pointStartIndex).getStartTime();
        // After this, adding offsetTimestamp to a point's timestamp puts it on the same scale as
        // the pause records' start times.
        offsetTimestamp += workoutStartTime;
        for (int i = 0; i < pointTotalEntry; i += entryStep) {
            GpsPoint point = points.get(i);
            long splitTimestamp = point.getTimestamp();

            // The skip test uses the raw timestamp, before any offset is added.
            if(splitTimestamp < currentTimestamp)
            {
                continue;
            }
            splitTimestamp += offsetTimestamp;
            // When a sampled point reaches the next pause, the map is paused and resumed around
            // it, so the track breaks there. The pause length is then added to the offset and the
            // following pause is loaded. Only one pause is handled per sampled point.
            if(nextPausePoint <= splitTimestamp){
                mMapFragment.pause();
                mMapFragment.updateLocation(point.toLatLng(), 10.0,
                    point.getTimestamp());
                mMapFragment.resume();
                offsetTimestamp += records.get(pointStartIndex).getEndTime() - records.get(pointStartIndex).getStartTime();
                pointStartIndex++;

                if(pointStartIndex < records.size()){
                    nextPausePoint = records.get(pointStartIndex).getStartTime();
                }
                else{
                    nextPausePoint = Long.MAX_VALUE;
                }
            }
            else if(0 < pauseStartTime && pauseStartTime <= splitTimestamp){
                break;
            }
            else{
                mMapFragment.updateLocation(point.toLatLng(), 10.0,
                    point.getTimestamp());
            }
        }
        // The last stored point is always drawn, even when thinning skipped it. The map is left
        // paused when a pause has started.
        GpsPoint point = points.get(points.size() - 1);
        if(0 < pauseStartTime) {
            mMapFragment.updateLocation(point.toLatLng(), 10.0, point.getTimestamp());
            mMapFragment.pause();
        }
        else{
            mMapFragment.updateLocation(point.toLatLng(), 10.0, point.getTimestamp());
        }

    }

    /**
     * The map is given the location plus the speed and elapsed time of the latest sensor log. The
     * call is ignored before the first log, without a location, or before the map exists.
     */
    protected void locationUpdate(Location location)
    {
        if (mCurrentLog == null || location == null || mMapFragment == null) {
            return;
        }

        mMapFragment.updateLocation(location, mCurrentLog.getSpeed(), mCurrentLog.getElapsedTime());
    }

    protected void hideJogController()
    {
        mController.setVisibility(View.INVISIBLE);
    }

    /**
     * The controller moves from one log-panel height below into place over 500 ms. setFillBefore
     * places it at the start offset before the animation begins.
     */
    protected void showJogController()
    {
        // 画面下部からトレーニングボタンをスライドさせて現れる
        TranslateAnimation animation = new TranslateAnimation(0, 0, mLogLayout.getHeight(),
            mLogLayout.getBottom() - mLogLayout.getHeight());
        animation.setDuration(500);
        animation.setFillBefore(true);
        mController.setAnimation(animation);
        mController.setVisibility(View.VISIBLE);
    }

    /**
     * Counts as showing only when the slider layout is selected and the controller is visible.
     */
    protected boolean isSliderButtonShowing()
    {
        return mIsSliderButtonShowing && mController.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing if the slider already shows. Otherwise it collapses the slider with no delay,
     * selects the slider layout, enables the controller and slides it in.
     */
    protected void showSliderButton()
    {
        // 前回表示状態になっていなければ表示状態ボタンを表示させる
        if (!isSliderButtonShowing()) {
            mIsSliderButtonShowing = true;
            closeSliderAnimation(0);
            mController.setVisibility(View.VISIBLE);
            mController.showSliderLayout();
            mController.setEnabled(true);
            showJogController();
        }
    }

    protected boolean isStartButtonShowing()
    {
        return !mIsSliderButtonShowing && mController.getVisibility() == View.VISIBLE;
    }

    /**
     * The controller is hidden first so that showJogController makes it visible again with the
     * slide-in animation.
     */
    protected void showStartButton()
    {
        // 前回表示状態になっていなければ開始状態ボタンを表示させる
        if (!isStartButtonShowing()) {
            mIsSliderButtonShowing = false;
            mController.setVisibility(View.INVISIBLE);
            mController.showStartButton();
            mController.setEnabled(true);
            showJogController();
        }
    }

    /**
     * Ignored in the background and, unlike sensor logs, not held for onResume.
     */
    protected void updateElapsedTime(long time)
    {
        if (!mIsForeground) {
            return;
        }

        mLogFragment.updateElapsedTime(time);
        mProgressFragment.updateElapsedTime(time);
        mLargeLogFragment.updateElapsedTime(time);
    }

    protected void showCoolingDownStatus()
    {
        mLargeLogFragment.showCoolDown();
    }

    protected void showWarmingUpStatus()
    {
        mLargeLogFragment.showWarmingUp();
    }

    @Override
    protected void onPause()
    {
        // Cleared before super.onPause so that handler callbacks during pausing already see the
        // background state.
        mIsForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The controller is fetched again on every resume, so it is null until the first onResume.
        mJoggingController = getRealtimeController();
        // The field starts true, so on the first resume wasBackground is false and the map is left
        // to the delayed task from startInitialAnimation. After a real pause the map is created
        // here.
        final boolean wasBackground = !mIsForeground;
        mIsForeground = true;

        if (mReceivedLogOnPause != null) {
            sensorUpdate(mReceivedLogOnPause);
            mReceivedLogOnPause = null;
        }

        if (wasBackground) {
            createMapFragment();
        }
    }

    /**
     * The log is stored even in the background, so locationUpdate still gets the latest speed.
     * Only foreground updates reach the three log fragments.
     */
    public void sensorUpdate(RunStats log)
    {
        mCurrentLog = log;
        if (!mIsForeground || mCurrentLog == null) {
            return;
        }

        mLogFragment.updateView(log);
        mProgressFragment.updateView(log);
        mLargeLogFragment.updateView(log);
    }

    /**
     * Each call overwrites the previous value, so only the last log received while paused is
     * applied on resume.
     */
    public void sensorUpdateOnPause(RunStats log)
    {
        mReceivedLogOnPause = log;
    }

    /**
     * Intensity changes are ignored unless a workout is running.
     */
    @Override
    public void onIntensityDown()
    {
        if (mJoggingController.isWorkouting()) {
            mJoggingController.intensityDown();
        }
    }

    @Override
    public void onIntensityUp()
    {
        if (mJoggingController.isWorkouting()) {
            mJoggingController.intensityUp();
        }
    }

    /**
     * Translates controller gestures into workout actions. Each action checks the controller for
     * null because it is assigned only in onResume.
     */
    JogControllerView.OnJogControlListener mJogControlListener = new JogControllerView.OnJogControlListener()
    {

        @Override
        public void onStart()
        {
            if (mJoggingController != null) {
                mJoggingController.startWorkout();
            }
        }

        @Override
        public void onPause()
        {
            if (mJoggingController != null) {
                pauseJog();
            }
        }

        @Override
        public void onResume()
        {
            if (mJoggingController != null) {
                resumeJog();
            }
        }

        @Override
        public void onStop()
        {
            if (mJoggingController != null) {
                stopJog();
            }
        }
    };

    protected void pauseMap()
    {
        if (mMapFragment != null) {
            mMapFragment.pause();
        }
    }

    protected void resumeMap()
    {
        if (mMapFragment != null) {
            mMapFragment.resume();
        }
    }

    /**
     * Dispatches by comparing the clicked view with each intensity button.
     */
    View.OnClickListener mClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v == mButtonIntensityUp) {
                onIntensityUp();
            } else if (v == mButtonIntensityDown) {
                onIntensityDown();
            }
        }
    };

    /**
     * Saves the current page and the tags of the pager fragments for setupView to restore. A
     * NullPointerException in the block is logged instead of propagated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        try {
            outState.putInt(KEY_PAGE_INDEX_MEMORY, mPager.getCurrentItem());
            if (mStubFragment != null) {
                outState.putString(KEY_STUB_FRAGMENT_TAG, mStubFragment.getTag());
            }
            if (mLargeLogFragment != null) {
                outState.putString(KEY_LARGE_LOG_FRAGMENT_TAG, mLargeLogFragment.getTag());
            }
            if (mMusicControllerFragment != null) {
                outState.putString(KEY_MUSIC_FRAGMENT_TAG, mMusicControllerFragment.getTag());
            }

            super.onSaveInstanceState(outState);
        } catch (NullPointerException e) {
            Logger2.logException(e);
        }
    }

    /**
     * Back opens the finish confirmation only during a workout with the slider shown. super is
     * never called, so back never closes this screen directly.
     */
    @Override
    public void onBackPressed()
    {
        if(mJoggingController.isWorkouting() && mIsSliderButtonShowing) {
            stopJog();
        }
    }

    @Override
    public void onPositiveButtonClick(String tag)
    {
        // Only the finish dialog stops the workout. Every other tag, and this one too, still goes
        // to super.
        if(TAG_DIALOG_FINISH_WORKOUT.equals(tag)){
            mJoggingController.stopWorkout2();
        }
        super.onPositiveButtonClick(tag);
    }

    /**
     * Only DEMO workouts create mTargetAnimeView, so this has an effect only for them.
     */
    @Override
    public void onCurrentTargetQualifying()
    {
        if (mTargetAnimeView != null) {
            mTargetAnimeView.runAnimation(1);
        }
    }

    /**
     * Shows the achieved layout on the large log and recolours the music page with the plan
     * colour.
     */
    @Override
    public void onTargetAchieved()
    {
        if (mLargeLogFragment != null) {
            mLargeLogFragment.showTargetAchievedLayout();
        }
        if (mMusicControllerFragment != null) {
            Workout workout = mJoggingController.getWorkoutSetting2();
            int color = WorkoutPlanTypeUtil.getPlanColor500(this, workout);
            mMusicControllerFragment.setBackgroundColor(color);
        }
    }

    /**
     * Routes message codes 1000 (location), 1001 (sensor), 1002 (started) and 1003 (finished, with
     * the result id as a Long) to the activity.
     */
    public static class JogHandler<T extends BaseJogActivity> extends JogDeviceHandler<T>
    {
        public JogHandler(T activity) {
            super(activity);
        }

        @Override
        protected void processMessage(Message msg)
        {
            // Messages are routed only while an activity is available, and each one is then passed
            // to super as well, known codes included.
            if (getActivity() != null) {
                switch (msg.what) {
                // location update
                case 1000:
                    getActivity().locationUpdate((Location) msg.obj);
                    break;

                // sensor update
                case 1001:
                    getActivity().sensorUpdate((RunStats) msg.obj);
                    break;

                // jog started
                case 1002:
                    getActivity().onJogStarted();
                    break;

                // jog finished
                case 1003:
                    getActivity().onJogFinished((Long) msg.obj);
                    break;

                }
                super.processMessage(msg);
            }
        };

        /**
         * While paused, only sensor logs are kept, for onResume. Every message also goes to super.
         */
        @Override
        protected void handleMessageOnPause(Message msg)
        {
            // sensor update
            if (msg.what == 1001) {
                getActivity().sensorUpdateOnPause((RunStats) msg.obj);
            }

            super.handleMessageOnPause(msg);
        };
    }
}
