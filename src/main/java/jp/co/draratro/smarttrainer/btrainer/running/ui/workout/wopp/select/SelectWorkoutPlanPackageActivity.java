/*
 * Hosts two fragments on one screen and switches between them: a category list, and a package list
 * filled with the workout plan packages of the chosen category. onCreate creates and initialises
 * three service objects, and onDestroy releases them in the same order; they give the current plan
 * id, the package catalog and action logging. setupView looks up the views and both fragments, and
 * onUIInitializeCompleted shows the category list when the package fragment was found. When the
 * category fragment reports a choice through onCategorySelected, showPackageListView filters the
 * catalog by category for the creator returned by getCrestorId and hands the result to the package
 * fragment. Back returns from the package list to the category list.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.content.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.Category;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.WoppTrainingCategory;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.category.SelectPackageCategoryFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.pack.SelectPackageTypeFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

/**
 * パッケージの追加(選択)
 */
public class SelectWorkoutPlanPackageActivity extends JogBaseActivity
implements SelectPackageCategoryFragment.OnCategorySelectListener {
    /**
     * Both fragments come from the layout by id in setupView, and their views are toggled between
     * VISIBLE and INVISIBLE instead of being swapped with fragment transactions.
     */
    SelectPackageTypeFragment  mPackageTypeFragment;
    SelectPackageCategoryFragment  mPackageCategoryFragment;

    /**
     * The background illustration changes per screen: the all-packages image for the category
     * list, and the category's own image for the package list.
     */
    ImageView mImageView;
    TextView mTextViewDescription;
    Button mButtonOK;

    /**
     * Plan id of the current user, read once in onCreate.
     */
    String mCurrentWoppId;

    /**
     * Each of these three is created and initialised in onCreate with the application context,
     * then released and set to null in onDestroy, so none may be used after onDestroy.
     */
    LocalizedDataService mPackageController;
    AccountManager mAuthController;
    ServerBridge mActionLogController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());

        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());

        // Needs both mPackageController and mAuthController to be initialised, which is why this
        // lookup comes after both init calls.
        mCurrentWoppId = mPackageController.getPlanId(mAuthController.getUserId());

        // Action log
        mActionLogController.sendActionLog(getApplicationContext(), "Kin_SelectWorkoutPlanPackage_Show");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mPackageController.release(getApplicationContext());
        mPackageController = null;
        mAuthController.release(getApplicationContext());
        mAuthController = null;
        mActionLogController.release(getApplicationContext());
        mActionLogController = null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_select;
    }

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected void setupActionBar()
    {
        super.setupActionBar();
        // Starts with the black transparent action bar, which is the one showCategoryListView also
        // sets.
        setupTransparentBlackActionBar();
    }

    @Override
    protected void onUIInitializeCompleted()
    {
        super.onUIInitializeCompleted();
        // The category fragment gets the creator id before the category list is shown.
        if (mPackageTypeFragment != null)
        {
            mPackageCategoryFragment.setCreatorId(getCrestorId());
            showCategoryListView();
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState)
    {
        super.setupView(savedInstanceState);
        mTextViewDescription = (TextView)findViewById(R.id.textViewDescription);
        mTextViewDescription.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the description opens a support page in a browser through ACTION_VIEW;
                // unlike the info button, it sends no action log.
                Uri uri = Uri.parse("http://support.example/product/1G/select/support/info.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        mImageView = (ImageView)findViewById(R.id.ralativePackageTop);

        FragmentManager fm = getFragmentManager();
        mPackageCategoryFragment = (SelectPackageCategoryFragment) fm.findFragmentById(R.id.fragmentSelectCategory);
        mPackageTypeFragment = (SelectPackageTypeFragment) fm.findFragmentById(R.id.fragmentSelectPackage);

        ((ImageButton)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action log
                mActionLogController.sendActionLog(getApplicationContext(), "Kin_SelectWorkoutPlanPackage_HeartRate_Info_Tap");
                Uri uri = Uri.parse("http://support.example/product/1G/select/support/readme.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back first steps from the package list to the category list and leaves the activity only
        // when the package list is not visible; the fragment view must already exist.
        if (mPackageTypeFragment.getView().getVisibility() == View.VISIBLE)
        {
            showCategoryListView();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCategorySelected(Category category)
    {
        showPackageListView(category);
    }

    private void showCategoryListView()
    {
        // INVISIBLE keeps the hidden fragment's layout space, so the two lists can sit in the same
        // area without moving the rest of the layout.
        mPackageCategoryFragment.getView().setVisibility(View.VISIBLE);
        mPackageTypeFragment.getView().setVisibility(View.INVISIBLE);
        // 背景を黒にする
        setupTransparentBlackActionBar();
        mImageView.setImageResource(R.drawable.img_illust_kin_package_all_bg);
    }

    private void showPackageListView(Category category)
    {
        mPackageCategoryFragment.getView().setVisibility(View.INVISIBLE);
        mPackageTypeFragment.getView().setVisibility(View.VISIBLE);
        // Only For_Race gets the white action bar; every other category keeps the black one.
        if (category == Category.For_Race) {
            // 背景を白にする
            setupTransparentWhiteActionBar();
        } else {
            // 背景を黒にする
            setupTransparentBlackActionBar();
        }

        // Actionbarのタイトル設定
        setActionBarTitle(WoppViewConstants.getWoppTrainingCategory(this, category).getCategoryName());
        // Same lookup as for the title above; its background image and action log id are used
        // below.
        WoppTrainingCategory categoryData = WoppViewConstants.getWoppTrainingCategory(this, category);
        mImageView.setImageResource(categoryData.getBackgroundResId());

        // 適用されたカテゴリの練習メニューを表示する
        List<WorkoutPlanPackage> woppSummaryList = getWoppSummaryList();
        // Keeps only packages whose package id maps to the selected category. Example: packages A
        // and B, mapped to For_Race and to another category, give [A] for For_Race. When the
        // catalog lookup returns null, the fragment gets an empty list.
        List<WorkoutPlanPackage> woppList = new ArrayList<WorkoutPlanPackage>();
        if (woppSummaryList != null)
        {
            for (WorkoutPlanPackage wopp: woppSummaryList)
            {
                if (WoppViewConstants.getTrainingCategory(wopp.getPackageId()) == category)
                {
                    woppList.add(wopp);
                }
            }
        }
        // Uses the default locale again, the same locale getWoppSummaryList used for the catalog.
        mPackageTypeFragment.setWoppList(woppList, LocaleUtils.getDefaultLocale());

        // Action log
        mActionLogController.sendActionLog(this, categoryData.getActionLogId());
    }

    /**
     * Fetches the creator list for the default locale, finds the index of the creator whose id
     * equals getCrestorId, passes that index to the package fragment, and returns that creator's
     * packages. A null or empty creator list returns null and leaves the fragment untouched.
     */
    private List<WorkoutPlanPackage> getWoppSummaryList()
    {
        // 全てのメニューリストを取得する
        Locale locale = LocaleUtils.getDefaultLocale();
        List<Creator> creatorList = mPackageController.getCategories(locale);
        List<WorkoutPlanPackage> woppSummaryList;
        if (creatorList == null || creatorList.isEmpty())
        {
            woppSummaryList = null;
        }
        else
        {
            // Starting at -1 with a pre-increment makes i the index of the creator being checked.
            // If no creator matches, the loop ends with i on the last index and the last creator
            // is used; for example, three creators with no match give i = 2.
            int i = -1;
            for (Creator creator: creatorList)
            {
                ++i;
                if (creator.getCreatorId().equals(getCrestorId()))
                {
                    break;
                }
            }
            mPackageTypeFragment.setCurrentCreatorID(i);
            woppSummaryList = mPackageController.getItemList(locale, creatorList.get(i)
                    .getCreatorId());
        }
        return woppSummaryList;
    }

    /**
     * Protected and non-final, so a subclass may override it; both the category fragment and the
     * catalog lookup use this value.
     */
    protected String getCrestorId()
    {
        return "Creator0001";
    }
}
