/*
 * Holds one category row: the Category sent back on tap, its display name, and the package count
 * worked out by SelectPackageCategoryFragment.setCreatorId. All three are set in the constructor.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.category;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.Category;

/**
 * リストのアイテム(WoppCategoryListAdaptorクラス)
 */
public class WoppCategoryListItem {

    Category mCategory;
    String mCategoryName;
    int mPackageCount;

    public WoppCategoryListItem(Category category, String name, int count) {
        mCategory = category;
        mCategoryName = name;
        mPackageCount = count;
    }

    public Category getCategory() {
        return mCategory;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public int getPackageCount() {
        return mPackageCount;
    }
}
