package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

/**
 * Edits the saved plans (renaming and deleting them) in the EditFavoritePlanFragment of its
 * layout. SelectWorkoutPlanActivity starts it for a result and reloads its favourites on return.
 */
public class EditFavoritePlanActivity extends JogBaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_plan_favorite;
    }

    @Override
    protected View getDrawerView() {
        return null;
    }
}
