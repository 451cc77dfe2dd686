/*
 * Lists the current user's saved workouts as editable rows and lets each one be renamed or
 * deleted. Rows are built in onCreateView from the stored WorkoutInfo list. A rename is saved as
 * soon as the row reports it, while a delete first shows a yes/no dialog whose tag holds the
 * workout id; onPositiveButtonClick uses that tag to find the row, deletes the workout and removes
 * the row. Both managers are set up in onCreate and released in onDestroy, so they may only be
 * used between those calls.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment.DialogListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

/**
 * 保存済みのトレーニングプランを編集するためのフラグメント
 * 削除、名前の編集を行う
 * 
 * Fragment to edit training plan which was saved
 * you can delete or edit name of it.
 */
public class EditFavoritePlanFragment extends JogBaseFragment implements DialogListener {

    RelativeLayout mLayout;
    LinearLayout mLinearLayout;
    WorkoutManager mNativePlanController;
    AccountManager mAuthController;
    
    /**
     * One listener shared by every row; the row it receives identifies the workout.
     */
    EditFavoritePlanItemView.OnEditListener mEditListener = new EditFavoritePlanItemView.OnEditListener() {
        @Override
        public void onWorkoutNameChanged(EditFavoritePlanItemView view) {
            // Called from the row's text watcher, so the whole WorkoutInfo is saved after every
            // edit that changes the name, not once when editing ends.
            mNativePlanController.saveWorkoutInfo(mAuthController.getUserId(), view.getFavoriteWorkout());
            
        }
        
        @Override
        public void onDeleteButtonClicked(EditFavoritePlanItemView view) {
            
            
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setMessage(R.string.id_txt_delete_conf);
            dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
            dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
            dialog.setButtonCount(2);
            dialog.setTargetFragment(EditFavoritePlanFragment.this, 0);
            
            // The tag is the workout id as text, for example "42" for id 42, and findItemView
            // matches rows against exactly that form.
            dialog.show(getFragmentManager(), String.valueOf(view.getFavoriteWorkout().getId()));
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNativePlanController = new WorkoutManager();
        mNativePlanController.init(getApplicationContext());
        
        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_plan_favorite, container,  false);
        mLinearLayout = (LinearLayout)mLayout.findViewById(R.id.linearPlan);
        
        // A null list leaves the layout with no rows.
        List<WorkoutInfo> infos = mNativePlanController.getWorkoutInfoList(mAuthController.getUserId());
        if (infos == null) {
            return mLayout;
        }
        
        for (WorkoutInfo workoutInfo: infos) {
            
            Workout workout = Workout.parseWorkout(workoutInfo.getDescription());
            // Workouts whose description does not parse are skipped, so fewer rows than stored
            // workouts can be shown.
            if (workout == null) {
                continue;
            }
            WorkoutType type = workout.getWorkoutType();
            EditFavoritePlanItemView view = new EditFavoritePlanItemView(getActivity());
            view.setOnEditListener(mEditListener);
            int iconResId = WorkoutPlanTypeUtil.getDefaultHeaderIconResId(getActivity(), type);
            
            // The row's name comes from the WorkoutInfo itself, so filling the row's text does not
            // count as a rename.
            NativePlanListItem listItem = new NativePlanListItem(iconResId, workoutInfo.getName());
            listItem.setType(type);
            // The edit listener is set before initialize, so any change the row reports while it
            // is filled would already reach mEditListener.
            view.initialize(listItem, workoutInfo);
            mLinearLayout.addView(view);
        }
        // Applied after all rows are added so every row gets the typeface.
        setTypeface(mLinearLayout);
        return mLayout;
        
    }

    @Override
    public void onDestroy() {
        mNativePlanController.release(getApplicationContext());
        mAuthController.release(getApplicationContext());
        super.onDestroy();
    }

    public void onPositiveButtonClick(String tag) {
        // Deletes by workout id, then removes the row. The row is looked up by the workout id held
        // in the dialog tag.
        EditFavoritePlanItemView deleteView = findItemView(tag);
        if (deleteView == null) {
            return;
        }
        // Only the row's workout id is needed for the delete.
        mNativePlanController.deleteWorkout(deleteView.getFavoriteWorkout().getId());
        ToastUtils.showToast(getActivity(), R.string.id_txt_wop_deleted);
        mLinearLayout.removeView(deleteView);
    }

    /**
     * Linear scan of the rows for the first whose workout id as text equals the tag; returns null
     * when no row matches, for example when that row was already removed.
     */
    private EditFavoritePlanItemView findItemView(String tag) {
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View child = mLinearLayout.getChildAt(i);
            if (child instanceof EditFavoritePlanItemView && String.valueOf(
                    ((EditFavoritePlanItemView) child).getFavoriteWorkout().getId()).equals(tag)) {
                return (EditFavoritePlanItemView) child;
            }
        }
        return null;
    }
}
