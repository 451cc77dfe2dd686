/*
 * Runs the workout plan editing screen. The user picks a workout type in the action bar spinner
 * and sets goal values in a per-type parameter fragment, while a history or transition graph shows
 * the chosen target. Each parameter change rebuilds a Workout from the fragment values through
 * createWorkout, stores it as the last workout of its type, and hands it to the sync button
 * fragment. The user can then transfer it to a device, start a run, or save it under a name as a
 * favourite plan. mWorkoutType is the shared state that drives the fragment choice, graph
 * visibility, menu items, button colour and the Workout subclass built.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.CalorieWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.CustomWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FatBurnWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FreeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HealthWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.StaminaWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TimeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TreadmillFreeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WalkingWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.device.DeviceJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.StandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.WorkoutPlanTypeUtil;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment.OnDeviceSyncButtonClickListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.NativePlanSpinner.OnSelectionChangedListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.SavePlanDialogFragment.DialogEditTextListener;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.HeartRateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * プラン設定画面
 * 
 */
public class EditWorkoutPlanActivity extends JogBaseActivity implements OnDeviceSyncButtonClickListener,
        OnParameterChangeListener, DialogEditTextListener, OnMusicTempoSettingChangedListener {
    // ネイティブ用intent情報のキー
    public static final String WORKOUT_PLAN_TYPE = "WORKOUT_PLAN_TYPE";
    /**
     * Ordinal of a WorkoutGoalType; defaults to FREE when absent.
     */
    public static final String WORKOUT_PLAN_TARGET_TYPE = "WORKOUT_PLAN_TARGET_TYPE";
    /**
     * Boolean extra; when true, the last workout stored through getWorkoutCopy is loaded into the
     * editor, and WORKOUT_FAVORITE_POSITION is not read.
     */
    public static final String FLAG_CONTINUE_LAST_PLAN = "FLAG_CONTINUE_LAST_PLAN";
    /**
     * Int extra giving an index into the user's saved WorkoutInfo list. It is read only when
     * FLAG_CONTINUE_LAST_PLAN is false, and -1 (the default) means no favourite is loaded.
     */
    public static final String WORKOUT_FAVORITE_POSITION = "WORKOUT_FAVORITE_POSITION";
    // フラグメントのtag
    public static final String TAG_EDIT_FRAGMENT = "TAG_EDIT_FRAGMENT";
    // 認証管理クラス
    private AccountManager mAuthController;
    // ワークアウト設定管理クラス
    private WorkoutManager mNativeWOPPController;
    // ワークアウト計画の編集プレイスバーフラグメントクラス
    EditFullCustomizeParameterFragment mCustomizeFragment;
    /**
     * Reset to null in createLayout, like the other cached editors.
     */
    EditHeartRatePlanParameterFragment mHealthCareParamFragment;
    /**
     * Heart-rate editor used for FAT_BURN. It is built with the target-calorie editor shown.
     */
    EditHeartRatePlanParameterFragment mDietParamFragment;
    /**
     * Heart-rate editor shared by HEALTH and STAMINA. It is built with the target-distance editor
     * shown, so switching between those two types keeps the same instance and its values.
     */
    EditHeartRatePlanParameterFragment mTrainParamFragment;
    /**
     * Each cached editor below is created lazily by updateLayout the first time its type is
     * selected. It is then reused until createLayout clears them all.
     */
    EditTimePlanParameterFragment mTimePlanParameterFragment;
    EditCaloriePlanParameterFragment mCaloriePlanParameterFragment;
    EditDistancePlanParameterFragment mDistancePlanParameterFragment;
    EditPacePlanParameterFragment mPacePlanParameterFragment;
    EditWalkingPlanParameterFragment mWalkingPlanParameterFragment;
    /**
     * FREE and TREADMILL_FREE editors; for these types createWorkout reads no values from them and
     * only sets the default tempo.
     */
    FreePlanFragment mFreePlanFragment;
    TreadmillFreePlanFragment mTreadmillFreePlanFragment;
    // 現在編集中のワークアウトタイプ
    WorkoutType mWorkoutType;
    // 現在編集中の目標タイプ
    private WorkoutGoalType mTargetType;
    // プラン転送ボタンフラグメント
    NativeSyncButtonFragment mSyncButtonFragment;
    // 履歴グラフのフラグメント
    private CompareHistoryGraphFragment mHistoryGraphFragment;
    // 遷移グラフのフラグメント
    private CompareTransitionGraphFragment mTransitionGraphFragment;
    /**
     * Kept from onPrepareOptionsMenu so updateMenuItem can change item visibility later, for
     * example after a spinner change. It stays null until the menu is first prepared, and
     * updateMenuItem does nothing in that case.
     */
    private Menu mOptionMenu;
    // 最後のプランを使うかどうか
    private boolean mUseLastPlan;
    /**
     * Action bar spinner listing workout types; its selection callback is the only place besides
     * onCreate that changes mWorkoutType.
     */
    private NativePlanSpinner mTitleSpinner;
    // 現在のワークアウトの設定
    private UserSettings mConfigureController;
    // 現在のワークアウト
    Workout mCurrentWorkout;
    // 音楽のBPM取得ダイアログ
    private MusicTempoDialogFragment mMusicTempoDlg = null;
    // お気に入り選択時の選択番号
    private int mFavoriteValue = -1;
    // 現在編集中のユーザ情報の取得コントローラ
    private CurrentWorkoutService mUserProfileController;
    // 現在ワークアウト設定を転送中かどうか
    private boolean mIsTransferring = false;
    // 現在編集中のplanのフラグメント
    private BaseEditParamFragment mEditParamFragment;
    // バーボタンのレイアウト
    private FrameLayout mButtonLayout;
    // グラフのレイアウト
    private FrameLayout mGraphLayout;

    /**
     * Reads the intent extras before calling super.onCreate, so mWorkoutType and mTargetType
     * already hold their values when overridden callbacks such as setupActionBar and setupView
     * read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These extras are read without a null check, so the launching intent is expected to carry
        // them.
        Bundle extras = getIntent().getExtras();
        mIsTransferring = false;

        // インテントより遷移タイプ
        mWorkoutType = EnumUtil.getEnumConstant(WorkoutType.class, extras.getInt(WORKOUT_PLAN_TYPE,
                WorkoutType.FREE.ordinal()));
        // The target type arrives as an ordinal, like the workout type, and defaults to FREE; it
        // is used only for the initial button colour in setButtonColor.
        mTargetType = EnumUtil.getEnumConstant(WorkoutGoalType.class, extras.getInt(WORKOUT_PLAN_TARGET_TYPE,
                WorkoutGoalType.FREE.ordinal()));
        mUseLastPlan = extras.getBoolean(FLAG_CONTINUE_LAST_PLAN, false);
        // A favourite index is only taken when not continuing the last plan, so
        // restoreSavedNativePlan gives the last plan priority and otherwise falls back to the
        // favourite.
        if (!mUseLastPlan) {
            mFavoriteValue = extras.getInt(WORKOUT_FAVORITE_POSITION, -1);
        }

        super.onCreate(savedInstanceState);

        // 認証コントローラの初期化
        mAuthController = new AccountManager(getApplicationContext());
        // Each controller is constructed and then init is called with the application context.
        // Only mAuthController and mNativeWOPPController are released in onDestroy.
        mAuthController.init(getApplicationContext());

        // WOPP計画管理クラスの初期化
        mNativeWOPPController = new WorkoutManager();
        mNativeWOPPController.init(getApplicationContext());

        // ユーザ情報取得コントローラの初期化
        mUserProfileController = new CurrentWorkoutService(getApplicationContext());
        mUserProfileController.init(getApplicationContext());

        // コンフィグ管理クラスの初期化
        mConfigureController = new UserSettings();
        mConfigureController.init(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Layout creation waits for this base class callback, so the graph, sync button and container
     * views looked up in setupView exist before createLayout uses them.
     */
    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();

        createLayout();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        // Replaces the action bar content with a custom view holding a back button and the type
        // spinner.
        setupTransparentBlackActionBar();

        // インフレータ生成
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_plan_native, null);
        getActionBar().setCustomView(layout);
        ImageButton imageButtonBack = (ImageButton) getActionBar().getCustomView().findViewById(R.id.imageButtonBack);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back button behaves the same as the system back key.
                onBackPressed();
            }
        });

        mTitleSpinner = (NativePlanSpinner) getActionBar().getCustomView().findViewById(R.id.spinner);
        mTitleSpinner.initialize(getApplicationContext());
        mTitleSpinner.setOnSelectionChangedListener(new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(WorkoutType type) {
                // Selecting the type already shown does nothing. Otherwise the menu, the editor
                // fragment and the graphs are switched first, and then the sync fragment's
                // transfer state is cleared, because it belonged to the previous type's workout.
                if (mWorkoutType != type) {
                    mWorkoutType = type;
                    updateMenuItem();
                    updateLayout();

                    // 転送処理をクリア
                    mSyncButtonFragment.clear();
                }
            }
        });
        // Sets the spinner to the type from the intent; it relies on the spinner callback skipping
        // an unchanged type.
        mTitleSpinner.setWorkoutType(mWorkoutType);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // フラグメントを取得
        FragmentManager fragmentManager = getFragmentManager();

        // The graph container is shown or hidden as a whole by updateLayout, while the two graph
        // fragments inside it are switched between VISIBLE and INVISIBLE.
        mGraphLayout = (FrameLayout) findViewById(R.id.layoutGraph);

        // グラフのフラグメントを取得
        mHistoryGraphFragment = (CompareHistoryGraphFragment) fragmentManager
                .findFragmentById(R.id.fragmentEditPlanHistoryGraph);
        mTransitionGraphFragment = (CompareTransitionGraphFragment) fragmentManager
                .findFragmentById(R.id.fragmentEditPlanTransitionGraph);

        // ボタンレイアウトを取得
        mButtonLayout = (FrameLayout) findViewById(R.id.frameSyncButton);

        // フラグメントを取得
        mSyncButtonFragment = (NativeSyncButtonFragment) fragmentManager.findFragmentById(R.id.fragmentDeviceSync);

        // プレイバーのレイアウト
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layoutEditParamFrag);
        // Empties the editor container; updateLayout later adds the chosen editor fragment there
        // under TAG_EDIT_FRAGMENT.
        frameLayout.removeAllViews();

        // Colours the button area from the intent's workout and target type before any editor is
        // shown.
        setButtonColor();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch breaks and then returns the base class result, so the base activity also
        // sees each selection.
        switch (item.getItemId()) {
        case R.id.action_select_all_songs:
            // 再生する曲の設定ダイアログを表示
            MusicTempoMatchSettingDialogFragment listDlg = new MusicTempoMatchSettingDialogFragment();
            listDlg.show(getFragmentManager(), "");
            break;
        case R.id.action_select_tempo:
            // 音楽のテンポ取得ダイアログを表示
            mMusicTempoDlg = new MusicTempoDialogFragment();
            // The tempo dialog gets its BPM list from the sync fragment; the reference is kept so
            // dismissMusicTempoDialog can close it when the device connects or disconnects.
            mMusicTempoDlg.setMusicBpmList(mSyncButtonFragment.getMusicBpmList());
            mMusicTempoDlg.show(getFragmentManager(), "");
            break;
        case R.id.action_voice_feedback:
            // 音声フィードバック
            CheckVoiceFeedbackDialogFragment voiceFeedbackDialog = new CheckVoiceFeedbackDialogFragment();
            voiceFeedbackDialog.setWorkoutType(mWorkoutType);
            voiceFeedbackDialog.show(getFragmentManager(), "");
            break;
        case R.id.action_save_plan:
            // プランを保存
            Workout nativeWorkout = this.createWorkout();
            if (nativeWorkout == null) {
                break;
            }
            SavePlanDialogFragment savePlanDialog = new SavePlanDialogFragment();
            savePlanDialog.setNativePlanType(mWorkoutType);
            // For PACE the dialog shows the target pace, because createTargetPaceWorkout uses
            // targetValue for the time or distance goal and keeps the pace in a separate field.
            if (mWorkoutType == WorkoutType.PACE) {
                savePlanDialog.setTargetValue(((PaceWorkout) nativeWorkout).getTargetPace());
            } else {
                savePlanDialog.setTargetValue(nativeWorkout.getTargetValue());
            }
            // The dialog reports the entered name back through onTextEdited.
            savePlanDialog.show(getFragmentManager(), "tag");
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called each time the menu is prepared, so item visibility always matches the current
        // type before the menu is shown.
        mOptionMenu = menu;
        updateMenuItem();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onTextEdited(String requestKey, String text) {
        // ワークアウトを生成
        Workout nativeWorkout = createWorkout();
        if (nativeWorkout != null) {
            WorkoutInfo nativeInfo = new WorkoutInfo();
            nativeInfo.setName(text);
            // The save time is recorded as milliseconds since the epoch.
            nativeInfo.setTime(System.currentTimeMillis());
            nativeInfo.setDescription(nativeWorkout.serialize());
            // DBに登録
            List<WorkoutInfo> planList = mNativeWOPPController.getWorkoutInfoList(mAuthController.getUserId());
            // At most 20 plans are kept per user: with 19 saved, the new plan becomes the 20th;
            // with 20 or more, the limit error is shown and nothing is saved. A null list is
            // treated as empty.
            if (planList != null && planList.size() >= 20) {
                ErrorMessageDelegate.showMyTrainingLimitError(this);
            } else {
                // The toast appears only when saveWorkoutInfo reports success; a failed save gives
                // no message here.
                if (mNativeWOPPController.saveWorkoutInfo(mAuthController.getUserId(), nativeInfo)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.id_txt_wop_saved);
                }
            }
        }
    }

    /**
     * Called by the editor fragment with its new value. The branch is chosen by workout type: goal
     * types update the history graph, FULL_CUSTOMIZE recolours the sync button, and the remaining
     * zone types update the transition graph's range. Every path ends by refreshing the sync
     * button.
     */
    @Override
    public void onParameterChanged(int value) {
        // For TIME, CALORIE and WALKING the value is passed to the graph unchanged.
        if (mWorkoutType == WorkoutType.TIME || mWorkoutType == WorkoutType.CALORIE
                || mWorkoutType == WorkoutType.WALKING) {
            // 履歴グラフに反映
            if (mHistoryGraphFragment != null) {
                mHistoryGraphFragment.setTargetType(mWorkoutType);
                mHistoryGraphFragment.setCurrentSettingValue(value);
            }
        } else if (mWorkoutType == WorkoutType.DISTANCE) {
            // 履歴グラフに反映
            if (mHistoryGraphFragment != null) {
                mHistoryGraphFragment.setTargetType(mWorkoutType);
                int workoutValue;
                // The history graph takes distances in kilometres. A mile value goes through
                // UnitConverter.milesToKm and is truncated by the int cast, so a converted 4.8
                // becomes 4.
                if (mEditParamFragment.getCurrentDistanceType() == jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.mile) {
                    workoutValue = (int) UnitConverter.milesToKm(value);
                } else {
                    workoutValue = value;
                }
                mHistoryGraphFragment.setCurrentSettingValue(workoutValue);
            }
        } else if (mWorkoutType == WorkoutType.FULL_CUSTOMIZE) {
            // The custom editor's goal type picks the button colour: DISTANCE and CALORIE have
            // their own colours, and any other goal uses the time colour.
            WorkoutGoalType targetType = ((EditFullCustomizeParameterFragment) mEditParamFragment).getTargetType();
            // ボタンの色をセット
            switch (targetType) {
            case DISTANCE:
                // 距離
                mSyncButtonFragment.setColor(JogLogType.getBaseColor500(this, Type.Distance));
                break;
            case CALORIE:
                // カロリー
                mSyncButtonFragment.setColor(JogLogType.getBaseColor500(this, Type.Calorie));
                break;
            default:
                // 時間
                mSyncButtonFragment.setColor(JogLogType.getBaseColor500(this, Type.Time));
                break;
            }
        } else {
            // 遷移グラフに反映
            if (mTransitionGraphFragment != null) {
                mTransitionGraphFragment.setTargetType(mWorkoutType);
                // The pace band is the set value plus and minus the allowed difference, with the
                // larger bound passed first. For example, pace 360 and diff 30 give 390 and 330.
                // In miles, 600000 and 30000 become 600 and 30 after integer division, giving 630
                // and 570.
                if (mEditParamFragment instanceof EditPacePlanParameterFragment) {
                    EditPacePlanParameterFragment paceFragment = (EditPacePlanParameterFragment) mEditParamFragment;
                    int pace = paceFragment.getValue();
                    int diff = paceFragment.getDiff();
                    if (paceFragment.getCurrentDistanceType() == jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.mile) {
                        // The picker gives milliseconds per mile, and the graph's mile scale is
                        // in seconds per mile (see CompareTransitionGraphFragment.getPace).
                        pace = pace / 1000;
                        diff = diff / 1000;
                    }
                    mTransitionGraphFragment.setTargetRange(pace + diff, pace - diff);
                } else if (mEditParamFragment instanceof EditHeartRatePlanParameterFragment) {
                    // Heart-rate editors pass their lower bound first and their upper bound
                    // second.
                    EditHeartRatePlanParameterFragment hrFragment = (EditHeartRatePlanParameterFragment) mEditParamFragment;
                    mTransitionGraphFragment.setTargetRange(hrFragment.getLowerValue(),
                            hrFragment.getUpperValue());
                }
            }
        }
        // 転送状態を更新
        this.updateSyncButton();
    }

    /**
     * ワークアウトを現在の設定値から作成して返す。
     */
    public Workout createWorkout() {
        // Builds a Workout subclass that matches mWorkoutType from the current editor. The result
        // is null when no case applies or when a heart-rate workout cannot get user info. Because
        // every caller goes through here, each non-null build is also stored as the last workout
        // of its type.
        Long userId = mAuthController.getUserId();
        Workout base = null;
        // プレイタイプに応じたワークアウトを生成
        switch (mWorkoutType) {
        case TIME:
            // 時間ベースのプレイ
            base = this.createTargetTimeWorkout();
            break;
        case CALORIE:
            // カロリーベースのプレイ
            base = this.createTargetCalorieWorkout();
            break;
        case DISTANCE:
            // 距離ベースのプレイ
            base = this.createTargetDistanceWorkout();
            break;
        case FAT_BURN:
        case HEALTH:
        case STAMINA:
            // 心拍数ベースのプレイ
            base = this.createHeartRateWorkout();
            break;
        case PACE:
            // ペースベースのプレイ
            base = this.createTargetPaceWorkout();
            break;
        case WALKING:
            // ウオーキングベースのプレイ
            base = this.createWalkingWorkout();
            break;
        case TREADMILL_FREE:
            // フリーベースのプレイ
            TreadmillFreeWorkout freeWorkout = new TreadmillFreeWorkout();
            freeWorkout.setTempo(mConfigureController.getDefaultMusicTempo());
            base = freeWorkout;
            break;
        case FREE:
            // フリーベースのプレイ
            FreeWorkout freeWorkout2 = new FreeWorkout();
            freeWorkout2.setTempo(mConfigureController.getDefaultMusicTempo());
            base = freeWorkout2;
            break;
        case FULL_CUSTOMIZE:
            // フルカスタマイズのプレイ
            CustomWorkout customizeWorkout = new CustomWorkout();
            // The custom editor fills the CustomWorkout itself; only the tempo is set here.
            EditFullCustomizeParameterFragment fragCustom = (EditFullCustomizeParameterFragment) mEditParamFragment;
            fragCustom.putCustomizeWorkout(customizeWorkout);
            customizeWorkout.setTempo(mConfigureController.getDefaultMusicTempo());
            base = customizeWorkout;
            break;
        default:
            break;
        }
        // Sets the unit from the app's length setting: meter maps to METER, and any other unit
        // maps to MILE. Because of this, the same editor values mean kilometres or miles depending
        // on that setting.
        if (base != null) {
            // 距離単位を設定
            base.setDistanceUnit(UnitConverter.getLengthUnit(this) == jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.meter ? DistanceUnit.METER
                    : DistanceUnit.MILE);
            // ワークアウトを直前ワークアウトとして保存
            mNativeWOPPController.saveWorkoutWithType(userId, base);
        }
        return base;
    }

    @Override
    public void onStartRequested(boolean isConnected) {
        // ワークアウトを作成してタスク始動
        mCurrentWorkout = createWorkout();
        // Nothing starts if no workout could be built.
        if (mCurrentWorkout != null) {
            // The workout is stored both through saveWorkout and as the last workout of its type
            // before the run screen opens.
            mNativeWOPPController.saveWorkout(mAuthController.getUserId(), mCurrentWorkout);
            mNativeWOPPController.saveWorkoutWithType(mAuthController.getUserId(), mCurrentWorkout);
            Class<?> cls = null;
            // A connected device leads to the device run screen, and otherwise the phone-only run
            // screen opens. finish removes this editor from the back stack.
            if (isConnected) {
                cls = DeviceJogActivity.class;
            } else {
                cls = StandAloneJogActivity.class;
            }
            Intent intent = new Intent(getApplicationContext(), cls);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSyncRequested() {
        // The transfer flag is raised before the workout is built and lowered again if none could
        // be built. onSyncError, onSyncCompleted, onSyncCanceled and showDisconnectDialog clear it
        // afterwards.
        mIsTransferring = true;
        // ワークアウトを作成
        mCurrentWorkout = createWorkout();
        if (mCurrentWorkout != null) {
            mSyncButtonFragment.startSyncWorkout(mCurrentWorkout);
        } else {
            mIsTransferring = false;
        }
    }

    /**
     * Intentionally empty; the parameter is ignored.
     */
    public void moveParamBar(double movePace) {
        // no operation
    }

    public WorkoutType getCurrentSettingPlan() {
        return mWorkoutType;
    }

    @Override
    protected View getDrawerView() {
        // Returns null, so this screen supplies no drawer view to the base activity.
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_plan_edit;
    }

    @Override
    protected int getOptionMenuResourceId() {
        return R.menu.native_plan_setting;
    }

    /**
     * ボタンカラーを設定する。
     */
    private void setButtonColor() {
        // The colour depends on both the workout type and the intent's target type. It fills the
        // button area background and is passed to the sync fragment.
        int color = WorkoutPlanTypeUtil.getPlanColor500(this, mWorkoutType, mTargetType);
        // ボタンの色をセット
        mButtonLayout.setBackgroundColor(color);
        mSyncButtonFragment.setColor(color);
    }

    /**
     * 編集フラグメントを初期化してレイアウトを作り直し、保存済みのプランがあれば反映する。
     */
    private void createLayout() {
        // Clearing every cached editor forces updateLayout to build a fresh one. Because
        // mEditParamFragment is also null, the fragment transaction always runs, so a changed
        // distance unit (see onResume) is picked up by new editor instances.
        mFreePlanFragment = null;
        mCustomizeFragment = null;
        mHealthCareParamFragment = null;
        mDietParamFragment = null;
        mTrainParamFragment = null;
        mTimePlanParameterFragment = null;
        mCaloriePlanParameterFragment = null;
        mDistancePlanParameterFragment = null;
        mPacePlanParameterFragment = null;
        mWalkingPlanParameterFragment = null;
        mTreadmillFreePlanFragment = null;
        mEditParamFragment = null;
        // The history graph gets the type here even when updateLayout later hides it.
        mHistoryGraphFragment.setTargetType(mWorkoutType);
        updateLayout();
        // The saved plan is applied only when updateLayout chose an editor. That plan becomes both
        // the editor defaults and the sync fragment's current workout.
        if (mEditParamFragment != null) {
            Workout savedNativePlan = restoreSavedNativePlan();
            if (savedNativePlan != null) {
                mEditParamFragment.setDefaultWorkout(savedNativePlan);
                mSyncButtonFragment.setCurrentWorkout(savedNativePlan);
            }
        }
    }

    /**
     * Picks or lazily creates the editor for mWorkoutType and sets which graph is visible. It
     * swaps the editor only when it differs from the current one, then recolours the buttons and
     * shows or hides the graph area. Types with no graph (TREADMILL_FREE, FREE and FULL_CUSTOMIZE)
     * leave the graph fragments' own visibility unchanged and hide the container instead.
     */
    final void updateLayout() {
        BaseEditParamFragment selectedFragment = null;
        boolean showGraph = true;
        switch (mWorkoutType) {
        case TIME:
            // 時間ベースのプレイ
            if (mTimePlanParameterFragment == null) {
                mTimePlanParameterFragment = new EditTimePlanParameterFragment();
            }
            // グラフ切り替え
            mHistoryGraphFragment.getView().setVisibility(View.VISIBLE);
            mTransitionGraphFragment.getView().setVisibility(View.INVISIBLE);
            selectedFragment = mTimePlanParameterFragment;
            break;
        case CALORIE:
            // カロリーベースのプレイ
            if (mCaloriePlanParameterFragment == null) {
                mCaloriePlanParameterFragment = new EditCaloriePlanParameterFragment();
            }
            // グラフ切り替え
            mHistoryGraphFragment.getView().setVisibility(View.VISIBLE);
            mTransitionGraphFragment.getView().setVisibility(View.INVISIBLE);
            selectedFragment = mCaloriePlanParameterFragment;
            break;
        case DISTANCE:
            // 距離ベースのプレイ
            if (mDistancePlanParameterFragment == null) {
                mDistancePlanParameterFragment = new EditDistancePlanParameterFragment();
            }
            // グラフ切り替え
            mHistoryGraphFragment.getView().setVisibility(View.VISIBLE);
            mTransitionGraphFragment.getView().setVisibility(View.INVISIBLE);
            selectedFragment = mDistancePlanParameterFragment;
            break;
        case FAT_BURN:
            // ダイエットプランニングのパラメータ編集フラグメント
            if (mDietParamFragment == null) {
                mDietParamFragment = new EditHeartRatePlanParameterFragment();
                mDietParamFragment.showTargetCalorieEditor();
            }
            // グラフ切り替え
            mHistoryGraphFragment.getView().setVisibility(View.INVISIBLE);
            mTransitionGraphFragment.getView().setVisibility(View.VISIBLE);
            selectedFragment = mDietParamFragment;
            break;
        case HEALTH:
        case STAMINA:
            // トレーニングの場合
            if (mTrainParamFragment == null) {
                mTrainParamFragment = new EditHeartRatePlanParameterFragment();
                mTrainParamFragment.showTargetDistanceEditor();
            }
            // グラフ切り替え
            mHistoryGraphFragment.getView().setVisibility(View.INVISIBLE);
            mTransitionGraphFragment.getView().setVisibility(View.VISIBLE);
            selectedFragment = mTrainParamFragment;
            break;
        case PACE:
            // ペースベースのプレイ
            if (mPacePlanParameterFragment == null) {
                mPacePlanParameterFragment = new EditPacePlanParameterFragment();
            }
            // グラフ切り替え
            mHistoryGraphFragment.getView().setVisibility(View.INVISIBLE);
            mTransitionGraphFragment.getView().setVisibility(View.VISIBLE);
            selectedFragment = mPacePlanParameterFragment;
            break;
        case WALKING:
            // 歩行ベースのプレイ
            if (mWalkingPlanParameterFragment == null) {
                mWalkingPlanParameterFragment = new EditWalkingPlanParameterFragment();
            }
            // グラフ切り替え
            mHistoryGraphFragment.getView().setVisibility(View.VISIBLE);
            mTransitionGraphFragment.getView().setVisibility(View.INVISIBLE);
            selectedFragment = mWalkingPlanParameterFragment;
            break;
        case TREADMILL_FREE:
            // フリーベースのプレイ
            if (mTreadmillFreePlanFragment == null) {
                mTreadmillFreePlanFragment = new TreadmillFreePlanFragment();
            }
            selectedFragment = mTreadmillFreePlanFragment;
            showGraph = false;
            break;
        case FREE:
            // フリーベースのプレイ
            if (mFreePlanFragment == null) {
                mFreePlanFragment = new FreePlanFragment();
            }
            selectedFragment = mFreePlanFragment;
            showGraph = false;
            break;
        case FULL_CUSTOMIZE:
            // フルカスタマイズのプレイ
            if (mCustomizeFragment == null) {
                mCustomizeFragment = new EditFullCustomizeParameterFragment();
            }
            selectedFragment = mCustomizeFragment;
            showGraph = false;
            break;
        default:
            break;
        }
        // フラグメント切り替え
        if (selectedFragment != mEditParamFragment) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The old editor is found by tag rather than through mEditParamFragment, so one added
            // before createLayout cleared the fields is still removed.
            Fragment fragment = getFragmentManager().findFragmentByTag(TAG_EDIT_FRAGMENT);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.add(R.id.layoutEditParamFrag, selectedFragment, TAG_EDIT_FRAGMENT);
            // FragmentTransaction.commit is asynchronous, so the new editor's view is attached
            // later, not on return.
            transaction.commit();
            mEditParamFragment = selectedFragment;
        }

        this.setButtonColor();
        View view = findViewById(R.id.layoutEditParamFrag);
        view.setVisibility(View.VISIBLE);
        // グラフの表示・非表示切り替え
        if (showGraph) {
            mGraphLayout.setVisibility(View.VISIBLE);
        } else {
            mGraphLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Menu visibility by type: PACE and the heart-rate types show the all-songs and voice feedback
     * items; FULL_CUSTOMIZE shows only tempo selection; every other type shows tempo selection and
     * voice feedback.
     */
    final void updateMenuItem() {
        if (mOptionMenu != null) {
            MenuItem menuSelectTempo = mOptionMenu.findItem(R.id.action_select_tempo);
            MenuItem menuVoiceFeedback = mOptionMenu.findItem(R.id.action_voice_feedback);
            MenuItem menuAllSongs = mOptionMenu.findItem(R.id.action_select_all_songs);
            if (mWorkoutType == WorkoutType.PACE || mWorkoutType == WorkoutType.FAT_BURN
                    || mWorkoutType == WorkoutType.HEALTH || mWorkoutType == WorkoutType.STAMINA) {
                menuAllSongs.setVisible(true);
                menuSelectTempo.setVisible(false);
                menuVoiceFeedback.setVisible(true);
            } else if (mWorkoutType == WorkoutType.FULL_CUSTOMIZE) {
                menuVoiceFeedback.setVisible(false);
                menuSelectTempo.setVisible(true);
                menuAllSongs.setVisible(false);
            } else {
                menuVoiceFeedback.setVisible(true);
                menuSelectTempo.setVisible(true);
                menuAllSongs.setVisible(false);
            }
        }
    }

    /**
     * 現在の設定をもとに、転送ボタンを更新する
     */
    private void updateSyncButton() {
        // ワークアウトを生成
        Workout runWorkout = this.createWorkout();
        // If no workout can be built, the sync fragment keeps its previous workout and status.
        if (runWorkout != null) {
            // 現在、編集中のワークアウトを設定し、
            mSyncButtonFragment.setCurrentWorkout(runWorkout);
            // 転送状態を更新する
            mSyncButtonFragment.updateTransferStatus();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and only once an editor exists. When the app's length unit
        // differs from the one the editor uses, the whole layout is rebuilt and the saved plan
        // reapplied; otherwise only the sync button is refreshed.
        if (mEditParamFragment != null) {
            jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit currentUnit = UnitConverter.getLengthUnit(this);
            if (currentUnit != mEditParamFragment.getCurrentDistanceType()) {
                createLayout();
            } else {
                // 転送ボタン更新
                updateSyncButton();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // WOPP計画管理クラスの解放
        mAuthController.release(getApplicationContext());
        // Releases the two controllers that were set up in onCreate, after the base class
        // teardown.
        mNativeWOPPController.release(getApplicationContext());
    }

    private void dismissMusicTempoDialog() {
        // 音楽のBPM取得ダイアログを表示中ならば閉じる
        if (mMusicTempoDlg != null) {
            // The reference is cleared whether or not a dialog was showing, so a later call does
            // nothing.
            mMusicTempoDlg.dismiss();
        }
        mMusicTempoDlg = null;
    }

    @Override
    protected void onDeviceConnectionFailed() {
        // A failed connection closes whatever dialog the sync fragment has open; the same happens
        // when the failure occurs while paused and on an NFC touch.
        mSyncButtonFragment.dismissDialog();
    }

    @Override
    protected void onDeviceConnectionFailedOnPause() {
        mSyncButtonFragment.dismissDialog();
    }

    @Override
    protected void onDeviceDisconnected() {
        // The BPM dialog is closed before the base class handles the disconnect, because its list
        // came from the sync fragment and was taken while another connection state applied.
        dismissMusicTempoDialog();
        super.onDeviceDisconnected();
    }

    @Override
    protected void onNfcTouched() {
        mSyncButtonFragment.dismissDialog();
    }

    @Override
    protected void onDeviceConnected() {
        dismissMusicTempoDialog();
        super.onDeviceConnected();
    }

    /**
     * Builds the heart-rate zone workout for HEALTH, FAT_BURN or STAMINA. The zone is bounded by
     * the user's maximum and resting heart rates, and the goal is copied from the editor's target
     * type. It returns null when the application holds no user info, and this null is passed up
     * through createWorkout.
     */
    private Workout createHeartRateWorkout() {
        // Assumes the current editor is one of the heart-rate fragments, which updateLayout
        // guarantees for these three types.
        EditHeartRatePlanParameterFragment fragment = (EditHeartRatePlanParameterFragment) mEditParamFragment;
        HeartRateZoneWorkout heartRateZoneWorkout = null;
        WorkoutGoalType targetType = fragment.getTargetType();
        // 心拍数ベースのプレイ
        if (mWorkoutType == WorkoutType.HEALTH) {
            // ヘルスプランニング
            heartRateZoneWorkout = new HealthWorkout();
        } else if (mWorkoutType == WorkoutType.FAT_BURN) {
            // ダイエットプランニング
            heartRateZoneWorkout = new FatBurnWorkout();
        } else if (mWorkoutType == WorkoutType.STAMINA) {
            // スタミナプランニング
            heartRateZoneWorkout = new StaminaWorkout();
        }
        // The null check only matters for a type other than the three handled above, which
        // createWorkout never passes here.
        if (heartRateZoneWorkout != null) {
            RunningSession runProfile = getJogApplication().getUserDataHolder().getUserInfo();
            if (runProfile != null) {
                // Both limits come from the same user info object that supplies the tempo below.
                heartRateZoneWorkout.setBounds(runProfile.getMaxHeartRate(), runProfile.getRestingHeartRate());
                // 心拍数を設定
                if (mConfigureController.isHeartRateMusicTempo()) {
                    // When the heart-rate tempo setting is on, the tempo is the zone's average
                    // ratio scaled between resting and maximum heart rate by HeartRateUtils.
                    // Otherwise a tempo of 0 is stored.
                    heartRateZoneWorkout.setTempo(HeartRateUtils.scaleHeartRate(runProfile.getMaxHeartRate(),
                            runProfile.getRestingHeartRate(), heartRateZoneWorkout.getAverageRatio()));
                } else {
                    heartRateZoneWorkout.setTempo(0);
                }

                switch (targetType) {
                case TIME:
                    // 時間での目標を設定
                    int targetTime = fragment.getTargetTime();
                    heartRateZoneWorkout.setTargetType(targetType);
                    heartRateZoneWorkout.setTargetValue(targetTime);
                    break;
                case DISTANCE:
                    // 距離での目標を設定
                    int targetDistance = (int) fragment.getTargetDistance();
                    heartRateZoneWorkout.setTargetType(targetType);
                    heartRateZoneWorkout.setTargetValue(targetDistance);
                    break;
                case CALORIE:
                    // カロリーでの目標を設定
                    int targetCalorie = (int) fragment.getTargetCalorie();
                    heartRateZoneWorkout.setTargetType(targetType);
                    heartRateZoneWorkout.setTargetValue(targetCalorie);
                    break;
                // A FREE goal sets only the type and leaves the target value as the new workout's
                // default. Other goal types set neither.
                case FREE:
                    heartRateZoneWorkout.setTargetType(targetType);
                    break;
                default:
                    break;
                }
            } else {
                // ワークアウトを生成できない
                heartRateZoneWorkout = null;
            }
        }
        return heartRateZoneWorkout;
    }

    /**
     * 保存済みのプランを取得する
     */
    private Workout restoreSavedNativePlan() {
        // Returns the last workout when the intent asked to continue it. Otherwise it parses the
        // favourite at the stored index from the saved list. Null means nothing to restore.
        Workout savedNativePlan = null;
        if (mUseLastPlan) {
            savedNativePlan = mNativeWOPPController.getWorkoutCopy(mAuthController.getUserId());
        } else if (mFavoriteValue >= 0) {
            List<WorkoutInfo> planList = mNativeWOPPController.getWorkoutInfoList(mAuthController.getUserId());
            // Bounds check on the favourite index: with three saved plans, index 2 loads the third
            // plan, and index 3 returns null.
            if (planList != null && mFavoriteValue < planList.size()) {
                savedNativePlan = Workout.parseWorkout(planList.get(mFavoriteValue).getDescription());
            }
        }
        return savedNativePlan;
    }

    /**
     * 目標距離ベースのプレイを生成する。
     * 
     * @return 目標距離ベースのプレイ
     */
    private Workout createTargetDistanceWorkout() {
        // The editor value is copied as is, in the unit the editor shows; createWorkout then tags
        // the workout with the matching distance unit.
        int targetValue = mEditParamFragment.getValue();

        DistanceWorkout distancePlan = new DistanceWorkout();
        distancePlan.setTargetValue(targetValue);
        distancePlan.setTempo(mConfigureController.getDefaultMusicTempo());
        return distancePlan;
    }

    /**
     * 目標カロリーベースのプレイを生成する。
     * 
     * @return 目標カロリーベースのプレイ
     */
    private Workout createTargetCalorieWorkout() {
        // Copies the editor's calorie value directly, with the default music tempo.
        int targetValue = mEditParamFragment.getValue();
        CalorieWorkout caloriePlan = new CalorieWorkout();
        caloriePlan.setTargetValue(targetValue);
        caloriePlan.setTempo(mConfigureController.getDefaultMusicTempo());
        return caloriePlan;
    }

    /**
     * 目標時間ベースのプレイを生成する。
     * 
     * @return 目標時間ベースのプレイ
     */
    private Workout createTargetTimeWorkout() {
        // Copies the editor's time value directly, with the default music tempo.
        int targetValue = mEditParamFragment.getValue();

        TimeWorkout timePlan = new TimeWorkout();
        timePlan.setTargetValue(targetValue);
        timePlan.setTempo(mConfigureController.getDefaultMusicTempo());
        return timePlan;
    }

    /**
     * 目標ペースワークアウトを生成する。
     * 
     * @return 目標ペースワークアウト
     */
    private Workout createTargetPaceWorkout() {
        // Builds a pace band around the chosen pace and, if enabled, a tempo derived from pace.
        // The goal type then decides what targetValue holds.
        Long userId = mAuthController.getUserId();
        EditPacePlanParameterFragment fragment = (EditPacePlanParameterFragment) mEditParamFragment;
        WorkoutGoalType targetType = fragment.getTargetType();
        int targetValue = fragment.getValue();
        int diff = fragment.getDiff();
        PaceWorkout paceWorkout = new PaceWorkout();
        paceWorkout.setTargetPace(targetValue);
        // Lower and upper pace are the target minus and plus the difference: target 360 and diff
        // 30 give 330 and 390.
        paceWorkout.setLowerPace(targetValue - diff);
        paceWorkout.setUpperPace(targetValue + diff);
        if (mConfigureController.isHeartRateMusicTempo()) {
            // ユーザーのワークアウト情報を取得
            paceWorkout.setTempo(HeartRateUtils.paceToHeartRate(
                    UnitConverter.getLengthUnit(this) == jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.meter ? DistanceUnit.METER : DistanceUnit.MILE,
                    mUserProfileController.getProfile(userId).getWalkStride(), targetValue));
        } else {
            paceWorkout.setTempo(0);
        }
        // TIME and DISTANCE overwrite targetValue with the goal (distance truncated to int). FREE
        // falls through to default after setting only the type. Any other goal leaves the type
        // unset.
        switch (targetType) {
        case TIME:
            // 時間での目標を設定
            int targetTime = fragment.getTargetTime();
            paceWorkout.setTargetType(targetType);
            paceWorkout.setTargetValue(targetTime);
            break;
        case DISTANCE:
            int targetDistance = (int) fragment.getTargetDistance();
            paceWorkout.setTargetType(targetType);
            paceWorkout.setTargetValue(targetDistance);
            break;
        case FREE:
            paceWorkout.setTargetType(targetType);
        default:
            break;
        }
        return paceWorkout;
    }

    /**
     * ウォーキングワークアウトを生成する。
     * 
     * @return ウォーキングワークアウト
     */
    private Workout createWalkingWorkout() {
        // Copies the editor's walking value directly, with the default music tempo.
        int targetValue = mEditParamFragment.getValue();

        WalkingWorkout walkingPlan = new WalkingWorkout();
        walkingPlan.setTargetValue(targetValue);
        walkingPlan.setTempo(mConfigureController.getDefaultMusicTempo());
        return walkingPlan;
    }

    /**
     * 転送中に切断された場合は転送エラーを表示する
     */
    @Override
    protected JogCommonDialogFragment showDisconnectDialog() {
        // A disconnect during a transfer shows the transfer error once and clears the flag.
        // Otherwise the base class's normal disconnect dialog is shown.
        JogCommonDialogFragment dlg = null;
        if (mIsTransferring) {
            mIsTransferring = false;
            dlg = ErrorMessageDelegate.showDeviceTransferConnectionError(this);
        } else {
            dlg = super.showDisconnectDialog();
        }
        return dlg;
    }

    @Override
    public void onSyncError(int deviceProfileStatus) {
        // Any sync error ends the transfer state and shows the same transfer error, whatever
        // status code is given.
        mIsTransferring = false;
        ErrorMessageDelegate.showDeviceTransferError(this);
    }

    @Override
    public void onSyncCompleted() {
        // After a transfer, the synced workout is stored through saveWorkout and as the last of
        // its type. The sync fragment then gets a freshly built workout, which createWorkout also
        // stores.
        ToastUtils.showToast(getApplicationContext(), R.string.id_txt_transfer_completed);

        mIsTransferring = false;
        if (mCurrentWorkout != null) {
            mNativeWOPPController.saveWorkout(mAuthController.getUserId(), mCurrentWorkout);
            // ワークアウトを直前ワークアウトとして保存
            mNativeWOPPController.saveWorkoutWithType(mAuthController.getUserId(), mCurrentWorkout);
        }
        // ワークアウトを生成し、
        mSyncButtonFragment.setCurrentWorkout(createWorkout());
    }

    /**
     * 音楽のBPM設定が変更された
     */
    @Override
    public void onMusicTempoSettingChanged() {
        // 現在転送済みのワークアウトを削除して、
        mSyncButtonFragment.clearSyncedWorkout();
        // プラン転送ボタンを更新
        this.updateSyncButton();
    }

    @Override
    public void onSyncCanceled() {
        // Cancelling ends the transfer state and shows only a toast, with no error dialog.
        mIsTransferring = false;
        ToastUtils.showToast(getApplicationContext(), R.string.id_txt_transfer_cancelled);
    }
}
