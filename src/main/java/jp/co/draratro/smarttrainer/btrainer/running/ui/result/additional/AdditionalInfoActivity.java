/*
 * Shows and edits the extra details of one stored workout result: title, comment, condition
 * rating, weather, outdoor or indoor, race or practice, plus names for the plan and package it
 * belongs to. The result id arrives as an Intent extra. onCreate creates and inits the four
 * controllers, and onDestroy releases them. Each onResume reloads the summary through
 * RunningManager and fills the views. Pressing back copies the view state into that same summary
 * object and saves it only when a field differs from its loaded value. Click listeners make each
 * five-box check box group single-choice, and any tap on a control or the scroll view clears focus
 * and hides the keyboard.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.additional;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.Environment2;
import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.WorkoutPlanTypeUtil;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

/**
 * ワークアウト結果付加情報表示/編集画面
 */
public class AdditionalInfoActivity extends JogBaseActivity {

    /**
     * Extra carrying the result id as a long; onCreate reads it with a default of 0 when it is
     * absent.
     */
    public static final String KEY_INTENT_ADDINFO_RESULT_ID = "KEY_INTENT_ADDINFO_RESULT_ID";

    /**
     * Set in onResume from getItemById and stays null if nothing is found; saveEditedInfo does
     * nothing while it is null.
     */
    private WorkoutSummary mSummary;
    private long mResultId;
    /**
     * Each of these four controllers is inited in onCreate, then released and set to null in
     * onDestroy, so they are only usable between those two calls.
     */
    private RunningManager mResultController;
    private ServerBridge mActionLogController;
    private AccountManager mAuthController;
    private LocalizedDataService mPackageController;

    private EditText mEditTextTitle;

    private EditText mEditTextComment;
    private EditText mEditTextPlan;
    private EditText mEditTextPackage;
    private ScrollView mScrollView;

    /**
     * Boxes 1 to 5 stand for EXCELLENT, GOOD, AVERAGE, FAIR and POOR, and updateView and
     * saveEditedInfo both use this same order.
     */
    CheckBox mButtonCondition1;
    CheckBox mButtonCondition2;
    CheckBox mButtonCondition3;
    CheckBox mButtonCondition4;
    CheckBox mButtonCondition5;
    /**
     * Boxes 1 to 5 stand for SUNNY, OCCASIONALLY_CLOUDY, CLOUDY, RAINY and NIGHT, in the same
     * order in both updateView and saveEditedInfo.
     */
    CheckBox mButtonWeather1;
    CheckBox mButtonWeather2;
    CheckBox mButtonWeather3;
    CheckBox mButtonWeather4;
    CheckBox mButtonWeather5;

    /**
     * Outdoor and indoor map to Environment2; race maps to SessionType.EVENT and practice to
     * SessionType.TRAINING.
     */
    private RadioButton mButtonOutdoor;
    private RadioButton mButtonIndoor;
    private RadioButton mButtonRace;
    private RadioButton mButtonPractice;
    private InputMethodManager mInputMethodManager;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_result_additional_info;
    }

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first two controllers are created only when absent, while the other two are always
        // replaced with new instances below.
        if (mResultController == null) {
            mResultController = new RunningManager();
        }
        if (mAuthController == null)
            mAuthController = new AccountManager(getApplicationContext());

        // Every init here uses the application context, and onDestroy passes the same context back
        // to the matching release.
        mResultController.init(getApplicationContext());
        mAuthController.init(getApplicationContext());
        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());

        Intent intent = getIntent();
        // A missing extra gives 0, which onResume passes unchanged to getItemById.
        mResultId = intent.getLongExtra(KEY_INTENT_ADDINFO_RESULT_ID, 0);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // Released in a different order than they were inited, then nulled; super.onDestroy runs
        // last, after all of them.
        mPackageController.release(getApplicationContext());
        mResultController.release(getApplicationContext());
        mAuthController.release(getApplicationContext());
        mActionLogController.release(getApplicationContext());

        mPackageController = null;
        mResultController = null;
        mAuthController = null;
        mActionLogController = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the stored summary again on every resume, so the views show what is stored. A null
        // result also sets mSummary to null, and then back press saves nothing.
        mSummary = mResultController.getItemById(mResultId);
        updateView(mSummary);
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed so the edits are written while the views and
        // mResultController still exist.
        saveEditedInfo();

        super.onBackPressed();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // Title
        mEditTextTitle = (EditText) findViewById(R.id.editTextTitle);

        // Comment
        mEditTextComment = (EditText) findViewById(R.id.editTextComment);

        // Plan
        mEditTextPlan = (EditText) findViewById(R.id.editTextPlan);
        // Package
        mEditTextPackage = (EditText) findViewById(R.id.editTextPackage);

        // 体調
        mButtonCondition1 = (CheckBox) findViewById(R.id.radioButtonFeel1);
        mButtonCondition2 = (CheckBox) findViewById(R.id.radioButtonFeel2);
        mButtonCondition3 = (CheckBox) findViewById(R.id.radioButtonFeel3);
        mButtonCondition4 = (CheckBox) findViewById(R.id.radioButtonFeel4);
        mButtonCondition5 = (CheckBox) findViewById(R.id.radioButtonFeel5);

        // One shared listener for all five boxes keeps the single-choice rule in one place.
        mButtonCondition1.setOnClickListener(mClickListenerFeel);
        mButtonCondition2.setOnClickListener(mClickListenerFeel);
        mButtonCondition3.setOnClickListener(mClickListenerFeel);
        mButtonCondition4.setOnClickListener(mClickListenerFeel);
        mButtonCondition5.setOnClickListener(mClickListenerFeel);

        // 天気
        mButtonWeather1 = (CheckBox) findViewById(R.id.radioButtonWeather1);
        mButtonWeather2 = (CheckBox) findViewById(R.id.radioButtonWeather2);
        mButtonWeather3 = (CheckBox) findViewById(R.id.radioButtonWeather3);
        mButtonWeather4 = (CheckBox) findViewById(R.id.radioButtonWeather4);
        mButtonWeather5 = (CheckBox) findViewById(R.id.radioButtonWeather5);

        mButtonWeather1.setOnClickListener(mClickListenerWeather);
        mButtonWeather2.setOnClickListener(mClickListenerWeather);
        mButtonWeather3.setOnClickListener(mClickListenerWeather);
        mButtonWeather4.setOnClickListener(mClickListenerWeather);
        mButtonWeather5.setOnClickListener(mClickListenerWeather);

        //場所
        mButtonOutdoor = (RadioButton) findViewById(R.id.radioButtonLocation1);
        mButtonIndoor = (RadioButton) findViewById(R.id.radioButtonLocation2);
        // These radio buttons only clear focus on click; saving reads their checked state
        // directly.
        mButtonOutdoor.setOnClickListener(mRadioClickListener);
        mButtonIndoor.setOnClickListener(mRadioClickListener);

        //セッションタイプ
        mButtonRace = (RadioButton) findViewById(R.id.radioButtonCategory1);
        mButtonPractice = (RadioButton) findViewById(R.id.radioButtonCategory2);
        mButtonRace.setOnClickListener(mRadioClickListener);
        mButtonPractice.setOnClickListener(mRadioClickListener);

        // フォーカス外し用
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Touching the scroll area drops focus from the text fields and hides the keyboard.
        // Returning false leaves the touch unconsumed, so scrolling still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                resetFocus();
                return false;
            }
        });

    }

    /**
     * Moving focus to the main layout takes it off any EditText. HIDE_NOT_ALWAYS hides the soft
     * keyboard unless the user opened it explicitly, using the scroll view's window token.
     */
    void resetFocus() {
        findViewById(R.id.mainLayout).requestFocus();
        mInputMethodManager.hideSoftInputFromWindow(mScrollView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 体調ボタンのクリックリスナ
     */
    View.OnClickListener mClickListenerFeel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The five condition check boxes act as one single-choice group. The clicked box has
            // already toggled itself, so only the others are cleared. Tapping the checked box
            // again leaves none checked, which saves as Rating.NONE.
            resetFocus();

            if (view != mButtonCondition1) {
                mButtonCondition1.setChecked(false);
            }
            if (view != mButtonCondition2) {
                mButtonCondition2.setChecked(false);
            }
            if (view != mButtonCondition3) {
                mButtonCondition3.setChecked(false);
            }
            if (view != mButtonCondition4) {
                mButtonCondition4.setChecked(false);
            }
            if (view != mButtonCondition5) {
                mButtonCondition5.setChecked(false);
            }
        }
    };

    /**
     * ラジオボタンのクリックリスナ(全部全共用)
     */
    View.OnClickListener mRadioClickListener = new View.OnClickListener() {
        // Shared by the location and category buttons; it only does the focus reset.
        @Override
        public void onClick(View view) {
            resetFocus();
        }
    };

    /**
     * 天気ボタンのクリックリスナ
     */
    View.OnClickListener mClickListenerWeather = new View.OnClickListener() {
        // Works like the condition listener: the clicked box keeps its new state and the other
        // four are cleared. Unchecking the current box leads saveEditedInfo to store Weather.NONE.
        @Override
        public void onClick(View view) {
            resetFocus();

            if (view != mButtonWeather1) {
                mButtonWeather1.setChecked(false);
            }
            if (view != mButtonWeather2) {
                mButtonWeather2.setChecked(false);
            }
            if (view != mButtonWeather3) {
                mButtonWeather3.setChecked(false);
            }
            if (view != mButtonWeather4) {
                mButtonWeather4.setChecked(false);
            }
            if (view != mButtonWeather5) {
                mButtonWeather5.setChecked(false);
            }
        }
    };

    /**
     * 画面の表示を更新
     */
    private void updateView(WorkoutSummary summary) {
        // A null summary leaves every view as it is.
        if (summary != null) {
            mSummary = summary;
            // EventName/Title
            String title = mSummary.getEventName();
            // A null title leaves the field's current text; the lookup finds the same view held in
            // mEditTextTitle.
            if (title != null) {
                ((EditText) findViewById(R.id.editTextTitle)).setText(title);
            }

            // PackageId
            String id = mSummary.getWorkoutPlanPackageId();
            // The package id picks which of the plan and package rows are filled and which are
            // hidden. A native id shows only a plan name; a native id with no matching code hides
            // both rows.
            if (WorkoutCodeType.isNativeId(id)) {
                WorkoutCodeType type = WorkoutCodeType.fromId(id);
                if (type != null) {
	                // Each handled code maps to the WorkoutType of the same name, and
	                // WorkoutPlanTypeUtil supplies its display name.
	                switch(type) {
		                case CALORIE:
		                	mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.CALORIE));
		                	break;
		                case DISTANCE:
		                	mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.DISTANCE));
		                	break;
		                case FREE:
		                	mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.FREE));
		                	break;
		                case FULL_CUSTOMIZE:
		                	mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.FULL_CUSTOMIZE));
		                	break;
		                case HEALTH:
		                	mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.HEALTH));
		                	break;
		                case FAT_BURN:
		                	mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.FAT_BURN));
		                	break;
		                case STAMINA:
			                mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.STAMINA));
			                break;
		                case PACE:
			                mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.PACE));
			                break;
		                case TIME:
			                mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.TIME));
			                break;
		                case WALKING:
			                mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.WALKING));
			                break;
		                case TREADMILL_FREE:
			                mEditTextPlan.setText(WorkoutPlanTypeUtil.getName(this, WorkoutType.TREADMILL_FREE));
			                break;
		                // Codes without a case here set no plan text but keep the plan row
		                // visible.
		                default:
		                	break;
	                }
                } else {
	                findViewById(R.id.layoutPlan).setVisibility(View.GONE);
                }
				findViewById(R.id.layoutPackage).setVisibility(View.GONE);
            } else if (WorkoutCodeType.isAsicsId(id)) {
                // This branch and the next show a fixed package label from resources and hide the
                // plan row.
                mEditTextPackage.setText(R.string.id_txt_my_asics);
                findViewById(R.id.layoutPlan).setVisibility(View.GONE);
            } else if (WorkoutCodeType.isSonetId(id)) {
                mEditTextPackage.setText(R.string.id_txt_sonet_training_short);
                findViewById(R.id.layoutPlan).setVisibility(View.GONE);
            } else if (WorkoutCodeType.isRunkeeperId(id)) {
                // Fills the import-log string resource with the summary's device model, formatted
                // with LocaleUtil's locale, and hides the package row.
                mEditTextPlan.setText(String.format(LocaleUtil.getLocale(),
                        getString(R.string.id_txt_import_log_type), mSummary.getDeviceModel()));
                findViewById(R.id.layoutPackage).setVisibility(View.GONE);
            } else if (WorkoutCodeType.isGoldenId(id)) {
            	// Looks up the package for the default locale. It then scans its plans for the
            	// summary's plan id, and the first match gives the plan title; with no match the
            	// plan field stays unset.
            	WorkoutPlanPackage workoutPackage = mPackageController.getLocalizedItem(Locale.getDefault(), id);
            	if (workoutPackage != null) {
            		mEditTextPackage.setText(workoutPackage.getDefaultTitle());
	                for(WorkoutPlan plan: mPackageController.getSubItemList(Locale.getDefault(), id)) {
	                	if (plan.getPlanId().equals(mSummary.getWorkoutPlanId())) {
	                		mEditTextPlan.setText(plan.getDefaultTitle());
	                		break;
	                	}
	                }
            	} else {
            		// When the package is not found for this locale, both rows are hidden.
            		findViewById(R.id.layoutPlan).setVisibility(View.GONE);
            		findViewById(R.id.layoutPackage).setVisibility(View.GONE);
            	}
            } else {
                // Any id that no check above accepts hides both rows.
                findViewById(R.id.layoutPlan).setVisibility(View.GONE);
                findViewById(R.id.layoutPackage).setVisibility(View.GONE);
            }

            // 天気
            Weather weather = mSummary.getWeather();
            // Only sets the matching box; NONE or an unlisted value leaves all five as they are,
            // since nothing here unchecks them.
            switch (weather) {
                case SUNNY:
                    mButtonWeather1.setChecked(true);
                    break;
                case OCCASIONALLY_CLOUDY:
                    mButtonWeather2.setChecked(true);
                    break;
                case CLOUDY:
                    mButtonWeather3.setChecked(true);
                    break;
                case RAINY:
                    mButtonWeather4.setChecked(true);
                    break;
                case NIGHT:
                    mButtonWeather5.setChecked(true);
                    break;
				case NONE:
				default:
					break;
            }

            // 体調
            Rating rating = mSummary.getEvaluation();
            // Same pattern for the rating, from EXCELLENT on box 1 down to POOR on box 5.
            switch (rating) {
                case EXCELLENT:
                    mButtonCondition1.setChecked(true);
                    break;
                case GOOD:
                    mButtonCondition2.setChecked(true);
                    break;
                case AVERAGE:
                    mButtonCondition3.setChecked(true);
                    break;
                case FAIR:
                    mButtonCondition4.setChecked(true);
                    break;
                case POOR:
                    mButtonCondition5.setChecked(true);
                    break;
				case NONE:
				default:
					break;
            }

            //場所
            Environment2 environment = mSummary.getEnvironment();
            // Any other environment value leaves both radio buttons as they are.
            if (environment == Environment2.OUTDOORS) {
                mButtonOutdoor.setChecked(true);

            } else if (environment == Environment2.INDOORS) {
                mButtonIndoor.setChecked(true);
            }

            //セッションタイプ
            SessionType sessionType = mSummary.getJogType();
            // TRAINING checks practice and EVENT checks race; any other value checks neither.
            if (sessionType == SessionType.TRAINING) {
                mButtonPractice.setChecked(true);

            } else if (sessionType == SessionType.EVENT) {
                mButtonRace.setChecked(true);
            }

            // コメント
            String comment = mSummary.getComment();
            // A null comment leaves the field text unchanged; the lookup finds the view held in
            // mEditTextComment.
            if (comment != null) {
                ((EditText) findViewById(R.id.editTextComment)).setText(comment);
            }

        }
    }

    /**
     * 編集された付加情報を保存
     */
    private void saveEditedInfo() {
        // Nothing is saved when onResume found no summary.
        if (mSummary != null) {
            boolean hasChanged = false;

            // Snapshot before the setters below overwrite these values on the same object; the
            // change check at the end compares against them.
            String oldSummaryName = mSummary.getEventName();
            Rating oldRating = mSummary.getEvaluation();
            Weather oldWeather = mSummary.getWeather();
            Environment2 oldEnvironment = mSummary.getEnvironment();
            SessionType oldSessionType = mSummary.getJogType();
            String oldComment = mSummary.getComment();

            Editable editText = mEditTextTitle.getText();
            // The title is stored as typed. If the stored name was null and the field is empty,
            // TextUtils.equals(null, "") is false, so the save runs and stores "".
            if (editText != null) {
                String str = editText.toString();
                mSummary.setEventName(str);
            }

            // 体調
            if (mButtonCondition1.isChecked()) {
                mSummary.setEvaluation(Rating.EXCELLENT);
            } else if (mButtonCondition2.isChecked()) {
                mSummary.setEvaluation(Rating.GOOD);
            } else if (mButtonCondition3.isChecked()) {
                mSummary.setEvaluation(Rating.AVERAGE);
            } else if (mButtonCondition4.isChecked()) {
                mSummary.setEvaluation(Rating.FAIR);
            } else if (mButtonCondition5.isChecked()) {
                mSummary.setEvaluation(Rating.POOR);
            } else {
                mSummary.setEvaluation(Rating.NONE);
            }

            // 天気
            if (mButtonWeather1.isChecked()) {
                mSummary.setWeather(Weather.SUNNY);
            } else if (mButtonWeather2.isChecked()) {
                mSummary.setWeather(Weather.OCCASIONALLY_CLOUDY);
            } else if (mButtonWeather3.isChecked()) {
                mSummary.setWeather(Weather.CLOUDY);
            } else if (mButtonWeather4.isChecked()) {
                mSummary.setWeather(Weather.RAINY);
            } else if (mButtonWeather5.isChecked()) {
                mSummary.setWeather(Weather.NIGHT);
            } else {
                mSummary.setWeather(Weather.NONE);
            }

            //場所
            if (mButtonOutdoor.isChecked()) {
                mSummary.setEnvironment(Environment2.OUTDOORS);
            } else if (mButtonIndoor.isChecked()) {
                mSummary.setEnvironment(Environment2.INDOORS);
            }

            //セッションタイプ
            if (mButtonPractice.isChecked()) {
                mSummary.setJogType(SessionType.TRAINING);
            } else if (mButtonRace.isChecked()) {
                mSummary.setJogType(SessionType.EVENT);
            }

            // コメント
            editText = mEditTextComment.getText();
            // The comment is written as typed; an empty field stores an empty string.
            if (editText != null) {
                String str = editText.toString();
                mSummary.setComment(str);
            }

            // 変更あり？
            hasChanged |= !TextUtils.equals(oldSummaryName, mSummary.getEventName());
            hasChanged |= oldRating != mSummary.getEvaluation();
            hasChanged |= oldWeather != mSummary.getWeather();
            hasChanged |= oldEnvironment != mSummary.getEnvironment();
            hasChanged |= oldSessionType != mSummary.getJogType();
            hasChanged |= !TextUtils.equals(oldComment, mSummary.getComment());

            if (hasChanged) {
                // RunningManager writes a changed summary back through saveItem (the store's
                // updateWorkoutResult).
                mResultController.saveItem(mSummary);
            }
        }
    }

}
