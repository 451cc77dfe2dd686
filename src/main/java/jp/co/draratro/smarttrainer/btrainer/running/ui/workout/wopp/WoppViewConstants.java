/*
 * Maps a training code string to a category, level and term enum through three independent switch
 * lookups, then turns those enums into display text, a background drawable and a log id using the
 * Context's resources. Callers derive an enum from a code first and then pass it, with a Context,
 * to a string method or to WoppTrainingCategory. There is no shared mutable state, and each lookup
 * can be called in any order. Codes that no case matches yield UNKNOWN, which the string methods
 * render as an empty string.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class WoppViewConstants {
    public enum Category
    {
        For_Diet,
        For_Faster,
        For_Race,
        UNKNOWN
    }

    public enum Level
    {
        Begginer,
        Middle,
        Advanced,
        UNKNOWN
    }

    public enum Term
    {
        Week4,
        Week6,
        Week8,
        Week10,
        Week12,
        Week14,
        UNKNOWN
    }

    /**
     * Exact string match only, so a code with different case or extra whitespace falls to UNKNOWN;
     * a null code makes the String switch throw NullPointerException. For example, "WOPP0001-0016"
     * gives For_Race.
     */
    public static Category getTrainingCategory(String trainingCode) {
        Category category;
        switch (trainingCode) {
            case "WOPP0001-0003":
            case "WOPP0001-0005":
                category = Category.For_Diet;
                break;
            case "WOPP0001-0001":
            case "WOPP0001-0007":
            case "WOPP0001-0009":
                category = Category.For_Faster;
                break;
            case "WOPP0001-0011":
            case "WOPP0001-0013":
            case "WOPP0001-0015":
            case "WOPP0001-0016":
            case "WOPP0001-0017":
                category = Category.For_Race;
                break;
            default:
                category = Category.UNKNOWN;
                break;
        }
        return category;
    }

    /**
     * Built from the same code set as getTrainingCategory but grouped independently. For example,
     * "WOPP0001-0016" is Middle, and only "WOPP0001-0017" is Advanced.
     */
    public static Level getTrainingLevel(String trainingCode) {
        Level level;
        switch (trainingCode) {
            case "WOPP0001-0001":
            case "WOPP0001-0003":
            case "WOPP0001-0005":
            case "WOPP0001-0007":
            case "WOPP0001-0009":
            case "WOPP0001-0011":
                level = Level.Begginer;
                break;
            case "WOPP0001-0013":
            case "WOPP0001-0015":
            case "WOPP0001-0016":
                level = Level.Middle;
                break;
            case "WOPP0001-0017":
                level = Level.Advanced;
                break;
            default:
                level = Level.UNKNOWN;
                break;
        }
        return level;
    }

    /**
     * Resolves the label through the Context's string resources, so it follows the device locale.
     * UNKNOWN, or a null-safe default for any unmatched value, gives an empty string rather than
     * null.
     */
    public static String getTrainingLevelString(Context context, Level level) {
        String levelString;
        switch (level) {
            case Begginer:
                levelString = context.getString(R.string.id_txt_wopp_kin_level_beginner);
                break;
            case Middle:
                levelString = context.getString(R.string.id_txt_wopp_kin_level_middle);
                break;
            case Advanced:
                levelString = context.getString(R.string.id_txt_wopp_kin_level_advanced);
                break;
            default:
                levelString = "";
                break;
        }
        return levelString;
    }

    /**
     * No code listed here yields Week4, although getTrainingTermString can still render it. For
     * example, "WOPP0001-0016" gives Week12 and "WOPP0001-0017" gives Week14.
     */
    public static Term getTrainingTerm(String trainingCode) {
        Term term;
        switch (trainingCode) {
            case "WOPP0001-0001":
            case "WOPP0001-0003":
            case "WOPP0001-0005":
                term = Term.Week6;
                break;
            case "WOPP0001-0007":
            case "WOPP0001-0009":
            case "WOPP0001-0011":
                term = Term.Week8;
                break;
            case "WOPP0001-0013":
            case "WOPP0001-0015":
                term = Term.Week10;
                break;
            case "WOPP0001-0016":
                term = Term.Week12;
                break;
            case "WOPP0001-0017":
                term = Term.Week14;
                break;
            default:
                term = Term.UNKNOWN;
                break;
        }
        return term;
    }

    /**
     * Handles every Term constant, including Week4, and returns an empty string for UNKNOWN, so
     * callers can pass the result of getTrainingTerm straight through.
     */
    public static String getTrainingTermString(Context context, Term term) {
        String termString;
        switch (term) {
            case Week4:
                termString = context.getString(R.string.id_txt_wopp_kin_term_week_4);
                break;
            case Week6:
                termString = context.getString(R.string.id_txt_wopp_kin_term_week_6);
                break;
            case Week8:
                termString = context.getString(R.string.id_txt_wopp_kin_term_week_8);
                break;
            case Week10:
                termString = context.getString(R.string.id_txt_wopp_kin_term_week_10);
                break;
            case Week12:
                termString = context.getString(R.string.id_txt_wopp_kin_term_week_12);
                break;
            case Week14:
                termString = context.getString(R.string.id_txt_wopp_kin_term_week_14);
                break;
            default:
                termString = "";
                break;
        }
        return termString;
    }

    /**
     * Builds a new instance on each call with no caching, so each call resolves its resource
     * strings again.
     */
    public static WoppTrainingCategory getWoppTrainingCategory(Context context, Category category) {
        return new WoppTrainingCategory(context, category);
    }
    /**
     * For UNKNOWN the constructor assigns nothing, so this returns 0, which is not a valid
     * resource id for setting a background.
     */
    public static int getWoppTrainingCategoryResId(Context context, Category category) {
        WoppTrainingCategory woppTrainingCategory = getWoppTrainingCategory(context, category);
        return woppTrainingCategory.getBackgroundResId();
    }

    public enum TitleColor
    {
        Black,
        White
    }

    /**
     * Only For_Race codes get White; every other category, UNKNOWN included, gets Black. For
     * example, "WOPP0001-0016" is For_Race, so it returns White, while "WOPP0001-0001" is
     * For_Faster and returns Black.
     */
    public static TitleColor getTitleColor(String trainingCode) {
        return (getTrainingCategory(trainingCode) == Category.For_Race) ? TitleColor.White : TitleColor.Black;
    }

    /**
     * Resolves the name, background and log id once at construction and never changes them
     * afterwards. mTerm and mLevel are never assigned in the code shown.
     */
    public static class WoppTrainingCategory {
        String mTerm;
        String mLevel;
        Category mCategory;
        String mCategoryName;
        int mBackgroundResId;
        private String mActionLogId;

        public WoppTrainingCategory(Context context, Category category) {
            mCategory = category;
            // The switch has no UNKNOWN case and no default, so an UNKNOWN category leaves
            // mCategoryName and mActionLogId null and mBackgroundResId 0.
            switch (category) {
                case For_Faster:
                    mCategoryName = context.getString(R.string.id_txt_wopp_kin_grouping_3);
                    mBackgroundResId = R.drawable.img_illust_kin_package_faster_bg;
                    mActionLogId = "Kin_Select_Category_Faster_Show";
                    break;
                case For_Race:
                    mCategoryName = context.getString(R.string.id_txt_wopp_kin_grouping_4);
                    mBackgroundResId = R.drawable.img_illust_kin_package_race_bg;
                    mActionLogId = "Kin_Select_Category_Race_Show";
                    break;
                case For_Diet:
                    mCategoryName = context.getString(R.string.id_txt_wopp_kin_grouping_2);
                    mBackgroundResId = R.drawable.img_illust_kin_package_diet_bg;
                    mActionLogId = "Kin_Select_Category_Diet_Show";
                    break;
            }
        }

        public String getCategoryName() {
            return mCategoryName;
        }

        public int getBackgroundResId() {
            return mBackgroundResId;
        }

        /**
         * Returns a fixed event name per category, such as "Kin_Select_Category_Race_Show" for
         * For_Race, or null for UNKNOWN.
         */
        public String getActionLogId() {
            return mActionLogId;
        }
    }
}
