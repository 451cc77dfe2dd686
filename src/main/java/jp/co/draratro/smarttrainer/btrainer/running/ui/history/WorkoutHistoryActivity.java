/*
 * Hosts the workout history screen, which switches between a list of past workouts and a
 * month-by-month calendar pager with a graph and a monthly record panel. The action bar shows
 * either a spinner layout (log type and sort spinners plus a drawer or back button) or a search
 * layout (text field and close button). showSearchView and closeSearchView swap these with a 600
 * ms margin animation while the filter menu fragment slides down or up. Text edits and filter menu
 * changes go through updateFilter, which hands the filter to the list fragment after a 600 ms
 * delay. updateCalendar maps a year and month to a pager page and updates the graph and record
 * fragments, and most user actions also send an action log string prefixed with getActivityName().
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.KeywordCondition;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

/**
 * 履歴のアクティビティ
 */
public class WorkoutHistoryActivity extends JogBaseActivity implements CalendarGraphFragment.OnCalendarGraphClickeListener, FilterMenuFragment.OnFilterMenuListener, SelectResultDialogFragment.SelectDialogListener {
    /**
     * インテント・キー： 履歴タイプ
     */
    public static final String EXTRA_KEY_HISTORY_TYPE = "extra_key_history_type";
    /**
     * インテント・キー： カレンダー月
     */
    public static final String EXTRA_KEY_CALENDAR_MONTH = "extra_key_calendar_month";
    /**
     * インテント・キー： カレンダー年
     */
    public static final String EXTRA_KEY_CALENDAR_YEAR = "extra_key_calendar_year";

    /**
     * インテント・値： リスト形式
     */
    public static final String EXTRA_VALUE_HISTORY_LIST = "extra_value_history_list";
    /**
     * インテント・値： カレンダー形式
     */
    public static final String EXTRA_VALUE_HISTORY_CALENDAR = "extra_value_history_calendar";

    /**
     * 検索ビューのレイアウト
     */
    private RelativeLayout mActionSearchLayout;
    /**
     * アクションバーのレイアウト
     */
    RelativeLayout mActionSpinnerLayout;
    /**
     * カレンダーのレイアウト
     */
    private RelativeLayout mLayoutCalendar;
    /**
     * テキスト検索フィールド
     */
    EditText mEditTextSearch;
    /**
     * カレンダーページャーへのアダプター
     */
    BaseFragmentPagerAdapter mAdapter;
    /**
     * カレンダーのページャー
     */
    private BaseFragmentPager mFragmentPager;
    /**
     * ソート種別のスピナー
     */
    private Spinner mSortSpinner;
    /**
     * 詳細検索メニューのフラグメント
     */
    FilterMenuFragment mFilterMenuFragment;

    /**
     * ヒストリ・リスト・フラグメント
     */
    HistoryListFragment mHistoryListFragment;
    /**
     * カレンダー・フラグメント
     */
    private CalendarGraphFragment mCalendarGraphFragment;
    /**
     * カレンダー・レコード・フラグメント
     */
    private CalendarRecordFragment mCalendarRecordFragment;

    /**
     * メニュー
     */
    Menu mMenu;
    /**
     * アクションログ
     */
    ServerBridge mActionLogController;
    /**
     * 遅延実行ハンドラー
     */
    Handler mHandler;
    /**
     * 閉じるボタン
     */
    ImageButton mCloseButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_workout_history;
    }

    /**
     * The action log controller and handler are assigned before super.onCreate, so they already
     * exist before the base class's own creation code runs; later code such as the close button
     * handler, closeSearchView and updateFilter uses mHandler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // アクションログ
        mActionLogController = new ServerBridge();

        // アクションログの初期化
        mActionLogController.init(this.getApplicationContext());

        // ハンドラー作成
        mHandler = new Handler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workout_history, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so showHistoryList, showHistoryCalendar, showSearchView and closeSearchView can
        // change item visibility later; those methods check for null because they can run before
        // the menu has been prepared.
        mMenu = menu;
        updateMenuItem();
        // The expand listener is set again on every prepare; collapsing the search action slides
        // the filter menu up and expanding it slides the menu down, mirroring closeSearchView and
        // showSearchView.
        mMenu.findItem(R.id.action_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // setupView starts the filter menu view as GONE, so it is made visible before
                // sliding, or the slide would not be seen.
                final View filterMenuView = mFilterMenuFragment.getView();
                if (filterMenuView != null) {
                    filterMenuView.setVisibility(View.VISIBLE);
                }
                mFilterMenuFragment.slideUpView();
                return true;
            }
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                final View filterMenuView = mFilterMenuFragment.getView();
                if (filterMenuView != null) {
                    filterMenuView.setVisibility(View.VISIBLE);
                }

                mFilterMenuFragment.slideDownView();
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the three history actions are handled here; for each one the view change happens
        // first, then the action log is sent.
        switch (id) {
            case R.id.action_search:
                showSearchView();
                mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_SearchView");
                // The search item is marked checked; the hidden and shown state of the other items
                // is set by showSearchView.
                item.setChecked(true);
                break;
            case R.id.action_calendar:
                showHistoryCalendar();
                mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_CalendarView");
                break;
            case R.id.action_list:
                showHistoryList();
                mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_ListView");
                break;
            default:
                // Unhandled items return straight away, so updateMenuItem is skipped for them.
                return super.onOptionsItemSelected(item);
        }

        updateMenuItem();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // アクションログの解放
        mActionLogController.release(this.getApplicationContext());

        super.onDestroy();
    }


    /**
     * UIの初期化完了イベント
     */
    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();

        // ページャーの取得
        mFragmentPager = (BaseFragmentPager)findViewById(R.id.calendarPager);
        // The pager and its adapter must exist before initCalendarFragments, which adds pages to
        // mAdapter and moves mFragmentPager.
        mAdapter = new BaseFragmentPagerAdapter(getFragmentManager());
        mFragmentPager.setAdapter(mAdapter);

        initCalendarFragments();
        initListFragments();

        // リストとカレンダーどちらから表示されたかインテントから取得
        String historyType = getIntent().getStringExtra(EXTRA_KEY_HISTORY_TYPE);
        // With no history type in the intent, the screen reopens in whichever mode showHistoryList
        // or showHistoryCalendar last saved in the view preferences.
        if (historyType == null) {
            if (ViewPreferenceAccessor.isHistoryLastViewCalendar(this)) {
                historyType = EXTRA_VALUE_HISTORY_CALENDAR;
            } else {
                historyType = EXTRA_VALUE_HISTORY_LIST;
            }
        }

        // リスト・カレンダー表示の切り替え
        if (historyType.equals(EXTRA_VALUE_HISTORY_CALENDAR)) {
            showHistoryCalendar();

            // ログ
            mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_CalendarView");
        } else {
            showHistoryList();

            // ログ
            mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_ListView");
        }
    }
    @Override
    protected void onResume() {

        // Sends a "_Show" log on every resume, not only the first time the screen opens.
        mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_Show");

        super.onResume();

    }

    /**
     * タイトルの初期化などアクションバー周りの初期化を行う
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        // アクションバーの設定
        setupTransparentBlackActionBar();

        // アクションバーのレイアウトを生成
        mActionSpinnerLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_history, null);
        // Both action bar layouts are inflated once and kept; isSearchViewOpening tells them apart
        // by comparing references with the current custom view.
        mActionSearchLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.action_view_search, null);

        // テキスト検索フィールドの設定
        mEditTextSearch = (EditText)mActionSearchLayout.findViewById(R.id.editTextSearch);
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            // Holds the text from just before each edit, so afterTextChanged can compare old and
            // new values.
            private String previousText;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // No filter update or search log is sent when the text did not really change, for
                // example when it is set to the same value, or when no beforeTextChanged call came
                // first.
                if (previousText == null || previousText.equals(s.toString())) {
                    return;
                }
                updateFilter();
            }
        });

        // 閉じるボタン
        mCloseButton = (ImageButton)mActionSearchLayout.findViewById(R.id.imageButtonClose);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button stays disabled for 600 ms, the same length as the hide animation and
                // the delay in closeSearchView, so repeated taps cannot start overlapping close
                // sequences.
                mCloseButton.setEnabled(false);

                closeSearchView();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCloseButton.setEnabled(true);

                        // After the search bar has closed, the screen always returns to list mode.
                        showHistoryList();
                    }
                }, 600);

            }
        });

        // Read once and captured as final, so the button icon and its click action stay
        // consistent.
        final boolean drawerMenu = isDrawerMenu();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(mActionSpinnerLayout);

            ImageButton drawerButton = (ImageButton)actionBar.getCustomView()
                    .findViewById(R.id.imageButtonDrawer);

            if (!drawerMenu) {
                // Without a drawer menu the button becomes a back arrow, and its click calls
                // onBackPressed instead of opening the drawer.
                drawerButton.setImageResource(R.drawable.selector_btn_back_black);
            }

            drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(drawerMenu) {
                        mRootDrawerLayout.openDrawer(GravityCompat.START);
                    } else {
                        onBackPressed();
                    }

                }
            });
        }

        // 履歴表示種別のスピナー初期化
        Spinner spinner = (Spinner)mActionSpinnerLayout.findViewById(R.id.spinner);
        List<JogSpinnerItem> spinnerItemList = new ArrayList<JogSpinnerItem>();
        final JogSpinnerAdapter adapter = new JogSpinnerAdapter(this, 0, spinnerItemList);
        // The adapter fills its items from three parallel resource arrays: labels, selected icons
        // and normal icons.
        adapter.setItemArray(R.array.history_type_spinner, R.array.history_type_icon_selected, R.array.history_type_icon_normal);
        adapter.setDropDownViewResource(R.layout.spinner_common);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                // The work is posted to the main looper so it runs after the spinner's selection
                // callback has returned. Positions 0 to 5 map to Distance, Time, Calorie, Step,
                // Pace and HeartRate; any other position changes no log type but is still stored
                // as the checked position.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                switch (position) {
                    case 0:
                                updateHistoryShowLogType(JogLogType.Type.Distance);
                        break;
                    case 1:
                                updateHistoryShowLogType(JogLogType.Type.Time);
                        break;
                    case 2:
                                updateHistoryShowLogType(JogLogType.Type.Calorie);
                        break;
                    case 3:
                                updateHistoryShowLogType(JogLogType.Type.Step);
                        break;
                    case 4:
                                updateHistoryShowLogType(JogLogType.Type.Pace);
                        break;
                    case 5:
                                updateHistoryShowLogType(JogLogType.Type.HeartRate);
                        break;
                    // Unknown positions are ignored here, but the adapter below still records them
                    // as checked.
                    default:
                        break;
                }

                        // 選択されているものを記憶
                        adapter.setCurrentCheckPosition(position);

                        // 変更を通知
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        spinner.setAdapter(adapter);
        // The adapter is set after the listener, and the platform spinner then reports its initial
        // position through that listener, which applies Distance for position 0.
        spinner.setClickable(true);
        spinner.setEnabled(true);

        // タイプフェイスを設定
        setTypeface(spinner.getRootView());

        // ソート種別のスピナー初期化
        mSortSpinner = (Spinner)mActionSpinnerLayout.findViewById(R.id.spinnerSort);
        List<JogSpinnerItem> spinnerSortItemList = new ArrayList<JogSpinnerItem>();
        // The sort spinner is built the same way as the log type spinner, but with its own adapter
        // class and arrays, and it is shown only in list mode.
        final SortTypeSpinnerAdapter sortsSpinnerAdapter = new SortTypeSpinnerAdapter(this, 0, spinnerSortItemList);
        sortsSpinnerAdapter.setItemArray(R.array.sort_type_spinner, R.array.sort_type_icon_selected, R.array.sort_type_icon_normal);

        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Position 0 sorts newest first and position 1 sorts by element; each
                        // choice sends a log with the sort mode appended to the activity name.
                        switch (position) {
                            case 0:
                                mHistoryListFragment.setSortMode(HistoryListFragment.SortMode.Newest);
                                mActionLogController.sendActionLog(getApplicationContext(), getActivityName()
                                        + "_" + HistoryListFragment.SortMode.Newest);
                                break;
                            case 1:
                                mHistoryListFragment.setSortMode(HistoryListFragment.SortMode.Element);
                                mActionLogController.sendActionLog(getApplicationContext(), getActivityName()
                                        + "_" + HistoryListFragment.SortMode.Element);
                        break;
                    default:
                        break;
                }

                        // 選択されているものを記憶
                        sortsSpinnerAdapter.setCurrentCheckPosition(position);

                        // 変更を通知
                        sortsSpinnerAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });


        mSortSpinner.setAdapter(sortsSpinnerAdapter);
        mSortSpinner.setClickable(true);
        mSortSpinner.setEnabled(true);

        // タイプフェイスを設定
        setTypeface(mSortSpinner.getRootView());
    }

    /**
     * レイアウトの設定
     */
    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // The fragments come from the layout, not from code, so these lookups depend on the ids
        // declared in activity_workout_history.
        FragmentManager fragmentManager = getFragmentManager();

        // リスト・フラグメント
        mHistoryListFragment = (HistoryListFragment) fragmentManager.findFragmentById(R.id.fragmentHistoryList);

        // カレンダー・グラフ・フラグメント
        mCalendarGraphFragment = (CalendarGraphFragment)fragmentManager.findFragmentById(R.id.fragmentCalendarGraph);

        // カレンダー・レコード・フラグメント
        mCalendarRecordFragment = (CalendarRecordFragment)fragmentManager.findFragmentById(R.id.fragmentCalendarRecord);

        // 詳細検索のフラグメント
        mFilterMenuFragment = (FilterMenuFragment) fragmentManager.findFragmentById(R.id.fragmentFilterMenu);
        // The filter menu starts hidden and is shown only when search opens.
        View filterMenuView = mFilterMenuFragment.getView();
        if (filterMenuView != null) {
            filterMenuView.setVisibility(View.GONE);
        }

        // The record panel starts hidden; showHistoryCalendar makes it visible.
        View calendarRecordView = mCalendarRecordFragment.getView();
        if (calendarRecordView != null) {
            calendarRecordView.setVisibility(View.GONE);
        }

        // Only this calendar container is hidden in list mode; the record panel's visibility is
        // handled separately.
        mLayoutCalendar = (RelativeLayout)findViewById(R.id.layoutCalendar);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in priority order: an open drawer closes first, then an open
        // search bar, and only after that does the activity handle back normally.
        if (mRootDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else if (isSearchViewOpening()) {
            closeSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClicked(int year, int month) {
        // Clicks in the calendar graph move the pager and record panel through the same path as
        // swipes and intent extras.
        updateCalendar(year, month);
    }

    @Override
    public void onFilterMenuUpdated() {
        // Any change in the filter menu rebuilds the filter together with the current search text.
        updateFilter();
    }

    @Override
    public void onItemSelected(WorkoutSummary workoutSummary) {
        // A null summary is ignored; otherwise the result screen is opened with the workout id as
        // a long extra.
        if (workoutSummary != null) {
            long resultId = workoutSummary.getId();

            Intent intent = new Intent(getApplicationContext(), WorkoutResultActivity.class);
            intent.putExtra("KEY_INTENT_RESULT_ID", resultId);
            startActivity(intent);

            // ログ
            mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_SelectItem");
        }
    }

    /**
     * アクティビティ名を取得します
     * @return アクティビティ名
     */
    public static String getActivityName() {
        // Used as the prefix of every action log string this screen sends, such as "_Show" or
        // "_ListView".
        return "Histroy";
    }

    protected boolean isSearchViewOpening() {
        ActionBar actionBar = getActionBar();
        // The search bar counts as open only while the search layout object itself is the action
        // bar's custom view.
        return actionBar != null && actionBar.getCustomView() == mActionSearchLayout;
    }

    protected void closeSearchView() {
        // The bar animation and the filter menu slide start at once; the action bar swap and the
        // rest run 600 ms later, after the animation has finished.
        startHideSearchViewAnimation();

        final View filterMenuView = mFilterMenuFragment.getView();
        if (filterMenuView != null) {
            filterMenuView.setVisibility(View.VISIBLE);
        }
        mFilterMenuFragment.slideUpView();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner layout replaces the search layout here, so isSearchViewOpening turns
                // false only after this delay.
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setCustomView(mActionSpinnerLayout);
                }

                // キーボードを閉じる
                ViewUtil.hideKeyboard(WorkoutHistoryActivity.this,
                        (ViewGroup)getActionBar().getCustomView());

                if (mMenu != null) {
                    // Only the search and calendar items are shown again; the list item stays as
                    // showSearchView left it, which matches list mode.
                    mMenu.findItem(R.id.action_search).setVisible(true);
                    mMenu.findItem(R.id.action_calendar).setVisible(true);
                }

                mActionLogController.sendActionLog(getApplicationContext(), getActivityName()
                        + "_SearchClose");

                // Filter mode on the list ends last, after the bar is back to the spinner layout.
                mHistoryListFragment.setFilterMode(false);
            }
        }, 600);
    }

    protected List<WorkoutSummary> getWorkoutResultSummaries() {
        // Reads the summaries from the application's user data holder; initCalendarFragments
        // treats index 0 as the newest workout and the last index as the oldest.
        return getJogApplication().getUserDataHolder().getWorkoutResultSummaries();
    }

    /**
     * Each calendar page starts with Distance as its log type and is retained across configuration
     * changes; updateHistoryShowLogType changes the log type later.
     */
    protected HistoryCalendarFragment createCalendarFragment() {
        HistoryCalendarFragment historyCalendarFragment = new HistoryCalendarFragment();
        historyCalendarFragment.setHistoryShowLogType(JogLogType.Type.Distance);
        historyCalendarFragment.setRetainInstance(true);
        return historyCalendarFragment;
    }

    /**
     * カレンダーのフラグメント初期化
     */
    private void initCalendarFragments() {
        List<WorkoutSummary> workoutSummaries = getWorkoutResultSummaries();
        // With no summaries at all, the else branch below builds a single page for the current
        // month.
        if (workoutSummaries != null && workoutSummaries.size() > 0) {

            // 最も最昔のデータの年月を取得
            long oldestTimestamp = workoutSummaries.get(workoutSummaries.size() - 1).getStartTimestamp();
            // The last element is taken as the oldest workout, so the summaries must be ordered
            // newest first.
            Calendar oldestCalendar = Calendar.getInstance();
            oldestCalendar.setTimeInMillis(oldestTimestamp);

            int oldestYear = oldestCalendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so one is added to get months 1 to 12; every period
            // value below uses this 1-based month.
            int oldestMonth = oldestCalendar.get(Calendar.MONTH) + 1;

            // 最も最新のデータの年月を取得
            long newestTimestamp = workoutSummaries.get(0).getStartTimestamp();
            int lastYear = 0;
            int lastMonth = 0;
            Calendar newestCalendar = Calendar.getInstance();
            // The newest page is the later of the current month and the newest workout's month, so
            // the current month always has a page even if the last run was long ago.
            if (newestCalendar.getTimeInMillis() < newestTimestamp) {
                newestCalendar.setTimeInMillis(newestTimestamp);
            }

            lastYear = newestCalendar.get(Calendar.YEAR);
            lastMonth = newestCalendar.get(Calendar.MONTH) + 1;

            // The loop below starts at the newest month and walks backwards one month at a time.
            int currentYear = lastYear;
            int currentMonth = lastMonth;

            // 全てのフラグメントを作成
            while(true) {
                // Months are turned into a running count so that comparisons work across years.
                // For example, oldest 2023-11 gives 24287 and newest 2024-02 gives 24290, so four
                // pages are made: Feb, Jan, Dec and Nov.
                int oldestPeriod = oldestYear * 12 + oldestMonth;
                int currentPeriod = currentYear * 12 + currentMonth;
                if (oldestPeriod <= currentPeriod) {
                    HistoryCalendarFragment historyCalendarFragment = createCalendarFragment();
                    historyCalendarFragment.setDate(currentYear, currentMonth);

                    currentMonth--;
                    // Stepping back from January wraps the month to December of the year before.
                    if (currentMonth <= 0) {
                        currentYear--;
                        currentMonth = 12;
                    }

                    // Older months are added as previous pages; updateCalendar relies on the last
                    // page being the newest month.
                    mAdapter.addFragmentPrevPage(historyCalendarFragment);
                } else {
                    break;
                }
            }

            // 最後のページを選択しておく
            mFragmentPager.setCurrentItem(mAdapter.getCount() - 1, true);

            // カレンダー情報をIntentから取得して
            // ページを遷移させる
            Intent intent = getIntent();
            // A missing year or month arrives as 0, which the check below treats as "not
            // requested".
            int updateYear = intent.getIntExtra(EXTRA_KEY_CALENDAR_YEAR, 0);
            int updateMonth = intent.getIntExtra(EXTRA_KEY_CALENDAR_MONTH, 0);

            if (updateYear > 0 && updateMonth > 0) {
                // Uses year*100+month, which orders months the same way as the year*12+month
                // count. A request outside the range is clamped: with oldest 2023-11 (202311), a
                // request for 2022-05 (202205) becomes 2023-11.
                int lastPeriod = lastYear * 100 + lastMonth;
                int updatePeriod = updateYear * 100 + updateMonth;
                int oldestPeriod = oldestYear * 100 + oldestMonth;

                // 範囲を超えていれば補正する
                if (updatePeriod <= oldestPeriod) {
                    updateYear = oldestYear;
                    updateMonth = oldestMonth;
                } else if (updatePeriod >= lastPeriod) {
                    updateYear = lastYear;
                    updateMonth = lastMonth;
                }

            } else {
                // With no requested month, the view opens on the newest page.
                updateYear = lastYear;
                updateMonth = lastMonth;
            }

            // カレンダーの月を設定
            updateCalendar(updateYear, updateMonth);

            // ページャーが遷移した時のイベント
            mFragmentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // This listener is registered after the initial positioning, so the jumps made
                // above do not call back into updateCalendar.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // When the user swipes, the month of the page they land on is passed to
                    // updateCalendar, which syncs the graph and the record panel. Its
                    // setCurrentItem call is skipped there because the pager is already on that
                    // page.
                    Fragment fragment = mAdapter.getItem(position);
                    if (fragment instanceof HistoryCalendarFragment) {
                        HistoryCalendarFragment historyCalendarFragment = (HistoryCalendarFragment)fragment;

                        int year = historyCalendarFragment.getYear();
                        int month = historyCalendarFragment.getMonth();

                        updateCalendar(year, month);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // 変わった事を通知
            mAdapter.notifyDataSetChanged();

            // カレンダーを選択
            mCalendarGraphFragment.select(updateYear, updateMonth);
            // The graph and record panel are also set directly to the chosen month after the
            // adapter has been notified.
            mCalendarRecordFragment.showMonthlyRecord(updateYear, updateMonth);

        } else {
            // With no workouts there is one page for the current month, set up with the same
            // settings as createCalendarFragment.
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH) + 1;

            HistoryCalendarFragment historyCalendarFragment = new HistoryCalendarFragment();
            historyCalendarFragment.setHistoryShowLogType(JogLogType.Type.Distance);
            historyCalendarFragment.setRetainInstance(true);
            historyCalendarFragment.setDate(currentYear, currentMonth);
            // Added with addFragment rather than addFragmentPrevPage; with only one page, the
            // order does not matter.
            mAdapter.addFragment(historyCalendarFragment);

            mAdapter.notifyDataSetChanged();

            updateCalendar(currentYear, currentMonth);
        }
    }

    /**
     * リスト・フラグメントの初期化
     */
    private void initListFragments() {
        if (mHistoryListFragment != null) {
            // The list fragment loads its own data; the activity only starts the load.
            mHistoryListFragment.loadHisotyList();
        }
    }

    /**
     * 選択したログ種別の更新
     * @param logType ログ種別
     */
    final void updateHistoryShowLogType(JogLogType.Type logType) {

        // The spinner callback is posted, so it can arrive when the calendar adapter does not
        // exist yet; the activity then finishes rather than update fragments that are not set up.
        if (mAdapter == null) {
            finish();
            return;
        }

        // リスト・フラグメント
        mHistoryListFragment.setHistoryShowLogType(logType);

        // カレンダー・フラグメント
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every pager page is cast to HistoryCalendarFragment, which holds because
            // initCalendarFragments adds only that type.
            HistoryCalendarFragment historyCalendarFragment = (HistoryCalendarFragment)mAdapter.getItem(i);
            historyCalendarFragment.setHistoryShowLogType(logType);
        }

        // カレンダー・グラフ・フラグメント
        mCalendarGraphFragment.setHistoryShowLogType(logType);

        // カレンダー・レコード・フラグメント
        mCalendarRecordFragment.setHistoryShowLogType(logType);

        // ログ
        mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_" + logType);
    }

    /**
     * メニュー項目の更新
     */
    private void updateMenuItem() {
        if (mMenu != null) {
            mHistoryListFragment.getHistoryShowLogType();
            mHistoryListFragment.getSortMode();
        }
    }

    /**
     * リスト表示に切り替える
     */
    final void showHistoryList() {
        // The list view is made visible, while the calendar container and pager are hidden.
        View listView = mHistoryListFragment.getView();
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }

        mLayoutCalendar.setVisibility(View.GONE);

        // The pager is set INVISIBLE rather than GONE.
        mFragmentPager.setVisibility(View.INVISIBLE);

        if (mMenu != null) {
            MenuItem item = mMenu.findItem(R.id.action_search);
            if (item != null) {
                item.setVisible(true);
            }

            item = mMenu.findItem(R.id.action_calendar);
            if (item != null) {
                item.setVisible(true);
            }

            // In list mode, search and calendar are offered and the list action is hidden, because
            // the list is already shown.
            item = mMenu.findItem(R.id.action_list);
            if (item != null) {
                item.setVisible(false);
            }
        }

        mSortSpinner.setVisibility(View.VISIBLE);

        // Saved so that a later launch with no history type extra reopens in list mode.
        ViewPreferenceAccessor.setIsHistoryLastViewCalendar(this, false);
    }

    /**
     * カレンダー表示に切り替える
     */
    private void showHistoryCalendar() {
        // The reverse of showHistoryList: the list is hidden, and the calendar container, pager
        // and record panel are shown.
        View listView = mHistoryListFragment.getView();
        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }

        mLayoutCalendar.setVisibility(View.VISIBLE);

        mFragmentPager.setVisibility(View.VISIBLE);

        View calendarRecordView = mCalendarRecordFragment.getView();
        if (calendarRecordView != null) {
            calendarRecordView.setVisibility(View.VISIBLE);
        }

        if (mMenu != null) {
            // Calendar mode offers only the list action; search is not available here.
            mMenu.findItem(R.id.action_search).setVisible(false);
            mMenu.findItem(R.id.action_calendar).setVisible(false);
            mMenu.findItem(R.id.action_list).setVisible(true);
        }

        // Sorting applies only to the list, so the sort spinner is removed from the layout in
        // calendar mode.
        mSortSpinner.setVisibility(View.GONE);

        // Saved so that a later launch with no history type extra reopens in calendar mode.
        ViewPreferenceAccessor.setIsHistoryLastViewCalendar(this, true);
    }

    private void showSearchView() {
        // Filter mode is switched on in the list first; closeSearchView switches it off only after
        // its 600 ms delay.
        mHistoryListFragment.setFilterMode(true);

        if (mMenu != null) {
            // All three actions are hidden while searching; the close button and back press are
            // the ways out.
            mMenu.findItem(R.id.action_search).setVisible(false);
            mMenu.findItem(R.id.action_calendar).setVisible(false);
            mMenu.findItem(R.id.action_list).setVisible(false);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Swapping the custom view here is what makes isSearchViewOpening return true.
            actionBar.setCustomView(mActionSearchLayout);
        }

        final View filterMenuView = mFilterMenuFragment.getView();
        if (filterMenuView != null) {
            filterMenuView.setVisibility(View.VISIBLE);
        }

        mFilterMenuFragment.slideDownView();

        // The bar slides in by animating its left margin back to zero.
        startShowSearchViewAnimation();
    }

    /**
     * フィルターを更新する
     */
    final void updateFilter() {

        // The filter object comes from the filter menu fragment and is updated in place with the
        // current keyword.
        final HistoryFilter filter = mFilterMenuFragment.getFilter();

        filter.getEvaluationFilter();

        String keyword = mEditTextSearch.getText().toString();
        // A non-empty search text becomes a keyword condition; empty text clears the keyword
        // filter instead of matching on an empty string.
        if (!keyword.isEmpty()) {
            KeywordCondition kc = new KeywordCondition();
            kc.setKeyword(keyword);
            filter.setKeywordFilter(kc);
        } else {
            filter.setKeywordFilter(null);
        }

        // ログ
        mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_Search");
        // A second log naming the selected filters is sent only when the filter reports a non-null
        // selection.
        if (filter.getSelectedFilters() != null) {
            mActionLogController.sendActionLog(getApplicationContext(), getActivityName() + "_" + filter.getSelectedFilters());
        }

        // 遅延してフィルターをリストに反映する
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The filter reaches the list 600 ms after the call, the same length as the search
                // bar animations.
                mHistoryListFragment.setHistoryFilter(filter);

                // The search icon shows the checked version when the filter has at least one
                // condition, and the normal version when it has none.
                if (filter.getFilters() != null && filter.getFilters().length > 0) {
                    // 検索アイコンをチェック状態
                    mMenu.findItem(R.id.action_search).setIcon(R.drawable.selector_action_search_checked);
                } else {
                    // 検索アイコンを通常状態
                    mMenu.findItem(R.id.action_search).setIcon(R.drawable.selector_action_search);
                }
            }
        }, 600);
    }

    /**
     * 検索バーを隠すアニメーションを開始する
     */
    private void startHideSearchViewAnimation() {
        Rect displaySize = ViewUtil.getDisplaySize(this, Context.WINDOW_SERVICE);
        final RelativeLayout layout = (RelativeLayout)mActionSearchLayout.findViewById(R.id.layoutSearchBar);

        // Space is the large margin plus two action bar button widths. For example, on a
        // 1080-pixel-wide display with a 32-pixel margin and 96-pixel buttons, space is 224, so
        // the margin grows from 0 to 856.
        int space = (int)(getResources().getDimension(R.dimen.margin_size_ll) + getResources().getDimension(R.dimen.actionbar_button_width) * 2);
        // Animating the left margin from 0 pushes the search bar to the right, leaving only the
        // space reserved at the right edge.
        JogValueAnimator valueAnimator = JogValueAnimator.ofInt(0, displaySize.width() - space);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // Each frame writes the new margin and requests a layout, because changing layout
                // params alone does not move the view.
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                layout.requestLayout();
            }
        });
        // The 600 ms duration matches the delays in closeSearchView, updateFilter and the close
        // button re-enable.
        valueAnimator.setDuration(600); //ミリ秒
        valueAnimator.start();
    }

    /**
     * 検索バーを表示するアニメーションを開始する
     */
    private void startShowSearchViewAnimation() {
        Rect displaySize = ViewUtil.getDisplaySize(this, Context.WINDOW_SERVICE);
        final RelativeLayout layout = (RelativeLayout)mActionSearchLayout.findViewById(R.id.layoutSearchBar);

        // This is the reverse of startHideSearchViewAnimation: it starts from the same width minus
        // two button widths and the margin, and ends at zero, with the bar fully in place.
        JogValueAnimator valueAnimator = JogValueAnimator.ofInt((int)(displaySize.width()
                        - getResources().getDimension(R.dimen.actionbar_button_width) * 2
                        - getResources().getDimension(R.dimen.margin_size_ll)),
                0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                layout.requestLayout();
            }
        });
        valueAnimator.setDuration(600); //ミリ秒
        valueAnimator.start();
    }

    /**
     * カレンダーの日付を更新する
     * @param newYear 新しい年
     * @param newMonth 新しい月
     */
    final void updateCalendar(int newYear, int newMonth) {
        // The last page is read as the newest month; the target page is found by counting back
        // from it.
        HistoryCalendarFragment selectCalendarFragment = (HistoryCalendarFragment)mAdapter
                .getItem(mAdapter.getCount() - 1);
        int currentYear = selectCalendarFragment.getYear();
        int currentMonth = selectCalendarFragment.getMonth();

        // Months are counted as year*12+month. For example, with four pages ending at 2024-02
        // (24290), a target of 2023-12 (24288) differs by 2, so the target page is 4 - 2 - 1 = 1.
        int currentPeriod = currentYear * 12 + currentMonth;
        int targetPeriod = newYear * 12 + newMonth;

        // 更新数分、引く
        int targetPage = mAdapter.getCount()
                - (currentPeriod - targetPeriod) - 1;

        // The pager moves only when the page differs, so a call that comes from onPageSelected
        // does not move the pager again.
        if (targetPage != mFragmentPager.getCurrentItem()) {
            mFragmentPager.setCurrentItem(targetPage, true);
        }

        // The graph and the record panel are updated on every call, even when the pager did not
        // move.
        mCalendarGraphFragment.select(newYear, newMonth);

        mCalendarRecordFragment.showMonthlyRecord(newYear, newMonth);
    }
}
