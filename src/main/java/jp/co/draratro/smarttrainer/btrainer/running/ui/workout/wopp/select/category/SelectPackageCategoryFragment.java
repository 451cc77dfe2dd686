/*
 * Shows the workout plan package categories for one creator, each with the number of that
 * creator's packages in it, and hands a tapped category to the host activity. setCreatorId
 * rebuilds mArrayListItem, which is the same list the adapter from onCreateView wraps, so it needs
 * both onCreate and onCreateView to have run. A tap disables the list, and a Handler posts the
 * listener callback 10 ms later. Both service objects are created in onCreate and released in
 * onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.category;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.Category;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.WoppTrainingCategory;

/**
 * WOPPフォルダ一覧フラグメント
 */
public class SelectPackageCategoryFragment extends JogBaseFragment {

    // argument key
    static final String CURRENT_CREATOR_ID = "CURRENT_CREATOR_ID";

    /**
     * Supplies the package list for a locale and creator in setCreatorId; initialised in onCreate,
     * released and nulled in onDestroy.
     */
    LocalizedDataService mPackageController;
    ServerBridge mActionLogController;

    ListView mWorkoutListView;
    WoppCategoryListAdaptor mListAdapter;
    /**
     * Shared with mListAdapter, so clearing or adding here and then calling notifyDataSetChanged
     * updates the list view directly.
     */
    ArrayList<WoppCategoryListItem> mArrayListItem;

    // コンテナアクティビティが実装すべきリスナー.
    SelectPackageCategoryFragment.OnCategorySelectListener mListener;

    /**
     * 当画面のコンテナで生じるコールバックリスナーのインターフェース定義.
     */
    public interface OnCategorySelectListener {
        void onCategorySelected(Category category);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mArrayListItem directly because the adapter wraps this same
            // list.
            WoppCategoryListItem item = mArrayListItem.get(position);
            if (item != null) {
                // 次の画面へ!
                notifySelectedCategory(item.getCategory());
            }
        }
    };

    /**
     * Disabling the list ignores further taps until the posted runnable runs. The Handler binds to
     * the calling thread's looper, here the UI thread, and the callback fires about 10 ms later.
     * The null check covers a host that never implemented the interface and a fragment detached
     * before the delay ends.
     */
    final void notifySelectedCategory(final Category category) {
        mWorkoutListView.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mWorkoutListView.setEnabled(true);
                if (mListener != null) {
                    mListener.onCategorySelected(category);
                }
            }
        }, 10);
    }

    @Override
    protected void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // If the host activity does not implement OnCreategorySelectListener, the
        // ClassCastException is swallowed and mListener keeps its old value, null on first attach,
        // so taps do nothing.
        try {
            mListener = (OnCategorySelectListener) activity;
        } catch (ClassCastException e) {
        }
    }

    public SelectPackageCategoryFragment() {
        super();
        // Starts with an empty Bundle so getArguments never returns null.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView so the adapter can wrap it.
        mArrayListItem = new ArrayList<WoppCategoryListItem>();

        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_package_list, container, false);

        // ListViewにリストアイテムをバインド
        mWorkoutListView = (ListView) view.findViewById(R.id.listViewPlan);
        mWorkoutListView.setOnItemClickListener(mItemClickListener);
        // Resource id 0 is never inflated, because WoppCategoryListAdaptor.getView inflates its
        // own row layout.
        mListAdapter = new WoppCategoryListAdaptor(getActivity().getApplicationContext(), 0, mArrayListItem);
        mWorkoutListView.setAdapter(mListAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        mPackageController.release(getApplicationContext());
        mPackageController = null;

        mActionLogController.release(getApplicationContext());
        mActionLogController = null;

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so a delayed selection callback that runs after detach reaches no activity.
        mListener = null;
        super.onDetach();
    }


    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
    }

    /**
     * For each Category in declaration order, counts the packages whose package id maps to it.
     * Only categories with at least one package get a row. For example, packages in categories A,
     * A and C give rows A with count 2 and C with count 1, and B is left out. The default locale
     * picks the package list. getActivity must be non-null, and mListAdapter must already exist.
     */
    public void setCreatorId(String creatorId) {
        mArrayListItem.clear();
        List<WorkoutPlanPackage> packages = mPackageController.getItemList(Locale.getDefault(), creatorId);
        for (Category category : Category.values()) {
            int count = 0;
            for (WorkoutPlanPackage item : packages) {
                if (category == WoppViewConstants.getTrainingCategory(item.getPackageId())) {
                    ++count;
                }
            }
            if (count > 0) {
                WoppTrainingCategory trainingCategory = WoppViewConstants.getWoppTrainingCategory(getActivity(), category);
                mArrayListItem.add(new WoppCategoryListItem(category, trainingCategory.getCategoryName(), count));
            }
        }
        mListAdapter.notifyDataSetChanged();
    }
}
