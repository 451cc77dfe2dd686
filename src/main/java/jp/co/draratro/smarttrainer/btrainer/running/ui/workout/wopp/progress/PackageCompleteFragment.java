/*
 * Shows the completion screen of a workout plan package. onCreate reads the day index, package id,
 * WOP id, user id and run status from arguments that the setters put there, and creates a
 * LocalizedDataService. onCreateView inflates the layout and makes the finish button open an
 * AbortPackageDialogFragment whose target is this fragment. After layout initialization completes,
 * the package for the captured locale is looked up and its default advice is shown. onDestroy
 * releases the service.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.AbortPackageDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

/**
 * 選択されたプランの完了日のコンポーネントを表示するクラス<br>
 */
public class PackageCompleteFragment extends JogBaseFragment {

    private static final long MILLISECONDS_PER_DAY = 3600 * 1000 * 24;

    int mTotalPlanCount;
    String mCurrentPackageId;
    String mCurrentWOPId;
    LocalizedDataService mPackageController;
    WorkoutPlan mCurrentPlan;
    /**
     * These keys are shared between the setters, which write the arguments bundle, and onCreate
     * and getRunStatus, which read it.
     */
    static final String CURRENT_USER_ID = "CURRENT_USER_ID";
    static final String PACKAGE_PLAN_DAY_INDEX = "PACKAGE_PLAN_DAY_INDEX";
    static final String PACKAGE_PACKAGE_ID = "PACKAGE_PACKAGE_ID";
    static final String PACKAGE_WOP_ID = "PACKAGE_WOP_ID";
    static final String PACKAGE_WOP_STATUS = "PACKAGE_WOP_STATUS";
    int mCurrentPlanIndex;
    TextView mTextViewTotal;
    TextView mTextViewDay;
    TextView mTextViewAdvice;
    Button mButtonFinish;
    RelativeLayout mLayout;
    ProgressState mRunStatus;
    long mUserId;
    /**
     * The locale is captured when the instance is created, so later changes to the default locale
     * do not affect the advice lookup.
     */
    final Locale mCurrentLocale = LocaleUtils.getDefaultLocale();
    
    /**
     * The empty bundle lets the setters store values before the fragment is added.
     */
    public PackageCompleteFragment() {
        setArguments(new Bundle());
    }

    public ProgressState getRunStatus() {
        // The status is stored as an ordinal; when it is missing, the ordinal of NONE is used, and
        // EnumUtil turns the number back into a constant.
        return EnumUtil.getEnumConstant(ProgressState.class, getArguments().getInt(PACKAGE_WOP_STATUS, ProgressState.NONE.ordinal()));
    }
    
    /**
     * 現在実行するプランのインスタンスを取得します<br>
     */
    public WorkoutPlan getTargetWorkoutPlan() {
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Missing keys give defaults of 0, an empty string and -1. The setters must run before
        // onCreate for their values to be picked up.
        mCurrentPlanIndex = args.getInt(PACKAGE_PLAN_DAY_INDEX, 0);
        mCurrentPackageId = args.getString(PACKAGE_PACKAGE_ID, "");
        mCurrentWOPId = args.getString(PACKAGE_WOP_ID, "");
        mUserId = args.getLong(CURRENT_USER_ID, -1);
        mRunStatus = getRunStatus();

        // The service lives from onCreate until onDestroy releases it with the application
        // context.
        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_package_progress_complete, container, false);
        mTextViewDay = (TextView) mLayout.findViewById(R.id.textViewDay);
        mTextViewTotal = (TextView) mLayout.findViewById(R.id.textViewTotal);

        // アドバイス欄サイズをレイアウトから計算
        int columnHeight = (int) getResources().getDimension(R.dimen.package_progress_workout_column_height);
        mTextViewAdvice = (TextView) mLayout.findViewById(R.id.textViewPlanAdvice);
        mTextViewAdvice.setVisibility(View.VISIBLE);

        mButtonFinish = (Button) mLayout.findViewById(R.id.buttonFinish);
        mButtonFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final AbortPackageDialogFragment dialogFragment = new AbortPackageDialogFragment();
                // This fragment is the dialog's target, and the dialog is shown with an empty tag.
                dialogFragment.setTargetFragment(PackageCompleteFragment.this, 0);
                dialogFragment.show(getFragmentManager(), "");
            }
        });
        return mLayout;
    }

    @Override
    public void onDestroy() {
        // The null check and the reset to null make the release happen at most once.
        if (mPackageController != null) {
            mPackageController.release(getApplicationContext());
            mPackageController = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();

        // The lookup is skipped when the service has already been released.
        if (mPackageController != null) {
            // Only the package id and the captured locale are used for the lookup; the WOP id
            // plays no part here.
            final WorkoutPlanPackage plan = mPackageController.getLocalizedItem(mCurrentLocale, mCurrentPackageId);
            mTextViewAdvice.setText(plan.getDefaultAdvice());
        }
    }

	@Override
	public void onPositiveButtonClick(final String tag) {
	}

	public void setDayNumber(final int dayNumber) {
        // The value is read back in onCreate into mCurrentPlanIndex.
        getArguments().putInt(PACKAGE_PLAN_DAY_INDEX, dayNumber);
    }

    public void setPackageId(final String packageId, final String wopId) {
        getArguments().putString(PACKAGE_PACKAGE_ID, packageId);
        getArguments().putString(PACKAGE_WOP_ID, wopId);
    }

    public void setRunStatus(final ProgressState status) {
        // The ordinal stored here is what getRunStatus converts back to a ProgressState.
        getArguments().putInt(PACKAGE_WOP_STATUS, status.ordinal());
    }

    public void setUserId(final long userId) {
        getArguments().putLong(CURRENT_USER_ID, userId);
    }
}
