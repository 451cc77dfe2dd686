/*
 * Lists a creator's workout plan packages with level, term and plan count. If the current user has
 * one of these packages in progress, it moves to the top with its step statuses. setWoppList turns
 * the packages into WoppListItems inside the list the adapter wraps. A tap opens the progress
 * detail screen for an item carrying progress, or else logs the tap and opens the confirmation
 * screen for that package. The three services are created in onCreate and released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.pack;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm.ConfirmWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;

/**
 * ワークアウトプランパッケージリストフラグメント
 */
public class SelectPackageTypeFragment extends JogBaseFragment {

    // argument key
    static final String CURRENT_CREATOR_ID = "CURRENT_CREATOR_ID";

    LocalizedDataService mPackageController;
    /**
     * Gives the current user id, which is used to look up that user's in-progress package.
     */
    AccountManager mAuthController;
    ServerBridge mActionLogController;

    ListView mWorkoutListView;
    WoppListAdaptor mListAdapter;
    ArrayList<WoppListItem> mArrayListItem;
    /**
     * The list from the last setWoppList call. The click handler opens the confirmation screen
     * only while it is non-null.
     */
    List<WorkoutPlanPackage> mPackageSummaries;

    /**
     * Mirrors CURRENT_CREATOR_ID in the arguments bundle.
     */
    int mCurrentCreatorId;

    public SelectPackageTypeFragment() {
        super();

        // Gives setCurrentCreatorID a bundle to write into even before onCreate.
        setArguments(new Bundle());
    }

    public List<WorkoutPlanPackage> getPackageSummaries() {
        return mPackageSummaries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 if setCurrentCreatorID was never called.
        mCurrentCreatorId = getArguments().getInt(CURRENT_CREATOR_ID);
        mArrayListItem = new ArrayList<WoppListItem>();

        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_package_list, container, false);

        // ListViewにリストアイテムをバインド
        mWorkoutListView = (ListView) view.findViewById(R.id.listViewPlan);
        mWorkoutListView.setOnItemClickListener(mItemClickListener);
        mListAdapter = new WoppListAdaptor(getActivity().getApplicationContext(), 0, mArrayListItem);
        mWorkoutListView.setAdapter(mListAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        mPackageController.release(getApplicationContext());
        mPackageController = null;

        mAuthController.release(getApplicationContext());
        mAuthController = null;

        mActionLogController.release(getApplicationContext());
        mActionLogController = null;

        super.onDestroy();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
    }

    /**
     * Also written into the arguments, so onCreate reads it back if the fragment is recreated from
     * its saved arguments.
     */
    public void setCurrentCreatorID(int id) {
        getArguments().putInt(CURRENT_CREATOR_ID, id);
        mCurrentCreatorId = id;
    }

    /**
     * The list is always stored. Items are built only after onCreate has created mArrayListItem.
     * The in-progress package is inserted at index 0 and the rest keep their order, so packages
     * P1, P2, P3 with P2 in progress give P2, P1, P3. Each package id must be non-null, since
     * equals is called on it.
     */
    public void setWoppList(List<WorkoutPlanPackage> list, Locale locale) {
        mPackageSummaries = list;
        if (mArrayListItem != null) {
            mArrayListItem.clear();
            long id = mAuthController.getUserId();
            String pack_in_progress_ID = mPackageController.getPlanId(id);

            for (WorkoutPlanPackage item : list) {
                WoppListItem k = new WoppListItem(item);
                k.setLevel(WoppViewConstants.getTrainingLevel(item.getPackageId()));
                k.setTerm(WoppViewConstants.getTrainingTerm(item.getPackageId()));
                k.setCount(item.getPlans().size());
                if (item.getPackageId().equals(pack_in_progress_ID)) {
                    putDoingPlanInfo(k);
                    mArrayListItem.add(0, k);
                } else {
                    mArrayListItem.add(k);
                }
            }
            // Before onCreateView there is no adapter. The items then appear once onCreateView
            // wraps this same list.
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the user's in-progress plan entry again and collects every step's ProgressState in
     * step order. That list is attached to the item as its doing info.
     */
    private void putDoingPlanInfo(final WoppListItem kin_item) {
        long currentUserId = mAuthController.getUserId();
        String pack_in_progress_ID = mPackageController.getPlanId(currentUserId);
        List<PlanStep> steps = mPackageController.getEntry(currentUserId, pack_in_progress_ID).getSteps();

        // 進行中プランの小項目の情報を作る
        ArrayList<ProgressState> ar = new ArrayList<ProgressState>();
        int total = steps.size();
        int done = 0;
        for (int i = 0; i < total; ++i) {
            PlanStep thisStep = steps.get(i);
            ProgressState ps = thisStep.getStatus();
            if (ps == ProgressState.DONE) {
                done = (i);
            }

            ar.add(ps);
        }

        String progress = String.valueOf(done) + " / " + String.valueOf(total);
        kin_item.setDoingInfo(ar);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WoppListItem item = mArrayListItem.get(position);
            // An item with a progress array opens the detail screen with no extras. Any other item
            // needs mPackageSummaries to be set.
            if (item.getArrayProgress() != null) {
                // すでに決定済みなので詳細に遷移
                startDetailProgressActivity();
            } else if (mPackageSummaries != null) {
                // まだ受けていないので確認画面に遷移
                startConfirmWorkoutPlanPackageActivity(position);
            }
        }
    };

    /**
     * Sends an action log named with the tapped package id, then starts the confirmation activity
     * with that id under KEY_PACKAGE_ID.
     */
    protected void startConfirmWorkoutPlanPackageActivity(int index) {
        // WOPP登録アクティビティへ.

        WoppListItem item = mArrayListItem.get(index);
        String packId = item.getSummary().getPackageId();
        mActionLogController.sendActionLog(getApplicationContext(), "Kin_SelectWorkoutPlanPackage_Tap_" + packId);
        Intent intent = new Intent(getApplicationContext(), ConfirmWorkoutPlanPackageActivity.class);
        intent.putExtra("KEY_PACKAGE_ID", packId);
        startActivity(intent);
    }

    protected void startDetailProgressActivity() {
        Intent intent = new Intent(getApplicationContext(), DetailProgressActivity.class);
        startActivity(intent);
    }

}
