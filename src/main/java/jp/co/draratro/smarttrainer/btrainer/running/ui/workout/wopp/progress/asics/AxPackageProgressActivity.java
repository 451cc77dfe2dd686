/*
 * Customizes the package progress screen with its own plan fragment, menu and layout, and a
 * transparent white action bar with no progress bar. It picks the current package as the first
 * item the package controller lists for creator "Creator0002" in the default locale. After the
 * parent finishes UI setup, it hides the date-related texts on the first page and shows the target
 * plan's package id in the description. The "another plan" menu item opens the web-view plan
 * selection screen; every other item is left to the parent.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackagePlanFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.SelectWorkoutPlanPackageWebViewActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

/**
 * Activity for package progress.
 */
public class AxPackageProgressActivity extends PackageProgressActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Intent intent = null;

        switch (item.getItemId()) {
        case R.id.action_another_plan:
            // 別のプランを選ぶ
            intent = new Intent(this, SelectWorkoutPlanPackageWebViewActivity.class);
            startActivity(intent);
            // The item is reported as not consumed even though the selection screen was started.
            result = false;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected PackagePlanFragment createPackagePlanFragment() {
        return new AxPackagePlanFragment();
    }

    @Override
    protected int getOptionMenuResourceId() {
        return R.menu.workout_package_ax;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_progress_ax;
    }

    @Override
    protected String getCurrentWorkoutPlanPackage() {
        List<WorkoutPlanPackage> wopps = mPackageController.getItemList(LocaleUtils.getDefaultLocale(), "Creator0002");

        // An empty list makes get(0) throw IndexOutOfBoundsException, so the creator must have at
        // least one package.
        return wopps.get(0).getPackageId();
    }
     
    @Override
    protected void onUIInitializeCompleted() {
        // The parent runs first so that the adapter and its first fragment are set up before the
        // lookups below; the first fragment must already have a view, or getView returns null.
        super.onUIInitializeCompleted();

        // 日付関連の表示を非表示に
        Fragment fragment = mAdapter.getItem(0);
        View fragmentView = fragment.getView();
        // INVISIBLE rather than GONE keeps each hidden view's space, so the page layout does not
        // shift.
        fragmentView.findViewById(R.id.textViewDay).setVisibility(View.INVISIBLE);
        fragmentView.findViewById(R.id.textViewTotal).setVisibility(View.INVISIBLE);
        fragmentView.findViewById(R.id.textViewHeader).setVisibility(View.INVISIBLE);
        fragmentView.findViewById(R.id.textViewDate).setVisibility(View.INVISIBLE);

        // PackageIDを表示する
        TextView textViewPlanDescription = (TextView)findViewById(R.id.textViewPlanDescription);
        // The cast relies on adapter item 0 being the fragment supplied by
        // createPackagePlanFragment.
        PackagePlanFragment adapter = ((PackagePlanFragment)fragment);
        WorkoutPlan workoutPlan = adapter.getTargetWorkoutPlan();
        textViewPlanDescription.setText(workoutPlan.getPackageId());
    }


    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Called after the parent's setup so the transparent white style is applied last.
        setupTransparentWhiteActionBar();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // プログレスバーを非表示にする
        mProgressBar.setVisibility(View.GONE);
    }
}
