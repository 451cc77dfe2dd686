/*
 * Holds the fixed table of plan kinds a user can choose from, each entry pairing a workout type
 * with an icon drawable id and a title string id. getSelectableNativePlan hands out that table,
 * and views such as LockedNativePlanView read the ids from a NativePlan to fill in their icon and
 * name.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;

/**
 * ネイティブプラン定数
 */
public class NativePlanConstants {

    /** 選択可能なネイティブプラン */
    static final NativePlan[] mNativePlans = new NativePlan[]{
        new NativePlan(WorkoutType.FREE,             R.drawable.img_icon_traning_free,         R.string.id_txt_wop_free),
        new NativePlan(WorkoutType.DISTANCE,         R.drawable.img_icon_training_distance,    R.string.id_txt_wop_dist),
        new NativePlan(WorkoutType.CALORIE,          R.drawable.img_icon_training_calorie,     R.string.id_txt_wop_calorie),
        new NativePlan(WorkoutType.TIME,             R.drawable.img_icon_training_time,        R.string.id_txt_wop_time),
        new NativePlan(WorkoutType.PACE,             R.drawable.img_icon_training_pace,        R.string.id_txt_wop_pace),
        new NativePlan(WorkoutType.WALKING,          R.drawable.img_icon_training_walking,     R.string.id_txt_wop_walking),
        new NativePlan(WorkoutType.TREADMILL_FREE,   R.drawable.img_icon_training_treadmill,   R.string.id_txt_wop_treadmill_free_short),
        new NativePlan(WorkoutType.FAT_BURN,         R.drawable.img_icon_training_heartrate,   R.string.id_txt_wop_burn),
        new NativePlan(WorkoutType.STAMINA,          R.drawable.img_icon_training_heartrate,   R.string.id_txt_wop_stamina),
        new NativePlan(WorkoutType.FULL_CUSTOMIZE,   R.drawable.img_icon_training_custom,      R.string.id_txt_wop_detail)
        };
    
    /**
     * 選択可能なネイティブプランを返します。
     * @return 選択可能なネイティブプラン
     */
    public static NativePlan[] getSelectableNativePlan() {
        // Returns the shared array itself, not a copy, so writing into the returned array changes
        // the table for every later caller.
        return mNativePlans;
    }

    /**
     * ネイティブプランの定義
     *
     */
    public static class NativePlan {

        /**
         * The three values are assigned only in the constructor, and the class offers getters but
         * no setters.
         */
        WorkoutType mType;
        int mIconId;
        int mTitleId;
        
        /**
         * コンストラクタ
         * @param type WorkoutType
         * @param imageId リソースID(icon)
         * @param stringId リソースID(string)
         */
        public NativePlan(WorkoutType type, int imageId, int stringId) {
            // Both ids are stored as given and are not resolved here; the caller turns them into a
            // drawable or a string with a context.
            mType = type;
            mIconId = imageId;
            mTitleId = stringId;
        }
        
        /**
         * アイコンリソースIDを取得します。
         * @return アイコンリソースID
         */
        public int getIconId() {
            // Several entries may share an icon id, as the heart-rate types in the table do, so
            // the icon alone does not identify a plan; getType does.
            return mIconId;
        }
        
        /**
         * タイトルリソースIDを取得します。
         * @return タイトルリソースID
         */
        public int getTitleId() {
            return mTitleId;
        }
        
        /**
         * WorkoutTypeを取得します。
         * @return WorkoutType
         */
        public WorkoutType getType() {
            return mType;
        }
    }
}
