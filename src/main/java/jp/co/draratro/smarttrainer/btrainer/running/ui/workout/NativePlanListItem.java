package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;

/**
 * ネイティブプランリストアイテム
 *
 */
public class NativePlanListItem {

    /** イメージ(リソースID) */
    int mImageResId;
    
    /** プラン名 */
    String mPlanName;
    
    /** プラン説明 */
    String mPlanDescription;
    
    /** ポジション */
    int mPosition;
    
    /** タイプ */
    WorkoutType mType;
    
    /**
     * コンストラクタ
     * @param imageResId イメージ(リソースID)
     * @param planName プラン名
     */
    public NativePlanListItem(int imageResId, String planName) {
        // Only the image and name are set here. The description stays null, the position 0 and the
        // type null until their setters run.
        mImageResId = imageResId;
        mPlanName = planName;
    }
    
    /**
     * イメージ(リソースID)を取得します。
     * @return イメージ(リソースID)
     */
    public int getImageResId() {
        return mImageResId;
    }

    /**
     * プラン説明を取得します。
     * @return プラン説明
     */
    public String getPlanDescription() {
        return mPlanDescription;
    }

    /**
     * プラン名を取得します。
     * @return プラン名
     */
    public String getPlanName() {
        return mPlanName;
    }

    /**
     * ポジションを取得します。
     * @return ポジション
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * タイプを取得します。
     * @return タイプ
     */
    public WorkoutType getType() {
        // NativePlanView picks its background from this. FULL_CUSTOMIZE gets a fixed colour, and
        // every other value, including null, takes the translucent plan-colour branch.
        return mType;
    }

    /**
     * イメージ(リソースID)を指定します。
     * @param imageResId イメージ(リソースID)
     */
    public void setImageResId(int imageResId) {
        mImageResId = imageResId;
    }

    /**
     * プラン説明を指定します。
     * @param planDescription プラン説明
     */
    public void setPlanDescription(String planDescription) {
        mPlanDescription = planDescription;
    }

    /**
     * プラン名を指定します。
     * @param planName プラン名
     */
    public void setPlanName(String planName) {
        mPlanName = planName;
    }

    /**
     * ポジションを指定します。
     * @param position ポジション
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * タイプを指定します。
     * @param type タイプ
     */
    public void setType(WorkoutType type) {
        mType = type;
    }
}
