/*
 * Hosts three plan-selection fragments from the layout (native, favorite and premium), opens the
 * favorite editor from the options menu, and reloads the favorite list when that editor returns.
 * The fragments report finished loads through OnPlanLoadListener, and each report starts another
 * fragment's show animation. A Premium load starts the favorite fragment's animation, and a
 * Favorite load starts the native one.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

public class SelectWorkoutPlanActivity extends JogBaseActivity implements BaseSelectPlanFragment.OnPlanLoadListener {
    SelectNativePlanFragment mNativeFragment;
    SelectFavoritePlanFragment mFavoriteFragment;
    SelectPremiumPlanFragment mPremiumFragment;

    /**
     * Request code given to startActivityForResult for the favorite editor and matched again in
     * onActivityResult.
     */
    static final int REQUEST_EDIT_FAVORITE = 200;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_plan_select;
    }

    @Override
    protected int getOptionMenuResourceId() {
        return R.menu.select_plan;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // The casts need the layout to hold fragments of exactly these types under these ids. If
        // an id is absent, the field stays null and later calls on it fail.
        mNativeFragment =
                (SelectNativePlanFragment) getFragmentManager().findFragmentById(
                        R.id.fragmentNativePlan);

        mPremiumFragment =
                (SelectPremiumPlanFragment) getFragmentManager().findFragmentById(
                        R.id.fragmentPremiumPlan);
        mFavoriteFragment = (SelectFavoritePlanFragment) getFragmentManager().findFragmentById(R.id.fragmentFavoritePlan);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit_favorite:
                // Only the request code is checked when the editor returns; its result code and
                // data are ignored.
                startActivityForResult(new Intent(getApplicationContext(),
                        EditFavoritePlanActivity.class), REQUEST_EDIT_FAVORITE);
                break;
            default:
                break;
        }
        // The superclass still receives every item, including the edit action after the editor has
        // been launched.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_EDIT_FAVORITE:
                // ここにお気に入り画面からの戻り処理を記述する
                // ここでお気に入り一覧を更新する
                mFavoriteFragment.loadPlans();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPlanLoadCompleted(BaseSelectPlanFragment.PlanType type) {
        // Load reports of any other type start no animation.
        switch (type) {
            case Favorite:
                mNativeFragment.startShowAnimation();
                break;
            case Premium:
                mFavoriteFragment.startShowAnimation();
                break;
            default:
                break;
        }
    }
}
