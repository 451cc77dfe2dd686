package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.graphics.Bitmap;

import java.util.List;

/**
 * プレミアムのプランリストアイテム
 *
 */
public class PremiumPlanListItem {
    
    /** プランのイメージ */
    Bitmap mBitmap;
    
    /** プラン名 */
    String mPlanName;
    
    /** サブ情報 */
    String mPlanSubInfo;
    
    /** トレイニング数 */
    int mPackageCount;
    
    /** 進捗状況 */
    List<PlanStatus> mArrayProgress;
    
    /**
     * The sub info and progress list stay null until set. With a null list, PremiumPlanView hides
     * the progress area.
     */
    public PremiumPlanListItem(Bitmap bitmap, String planName, int packageCount) {
        mBitmap = bitmap;
        mPlanName = planName;
        mPackageCount = packageCount;
    }
    
    /**
     * プランのイメージを取得します。
     * @return プランのイメージ
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * トレイニング数を取得します。
     * @return トレイニング数
     */
    public int getPackageCount() {
        return mPackageCount;
    }

    /**
     * プラン名を取得します。
     * @return プラン名
     */
    public String getPlanName() {
        return mPlanName;
    }


    /**
     * サブ情報を取得します。
     * @return サブ情報
     */
    public String getPlanSubInfo() {
        return mPlanSubInfo;
    }

    /**
     * 進捗状況を取得します。
     * @return 進捗状況
     */
    public List<PlanStatus> getProgressList() {
        // Returns the list as it was set, without a copy.
        return mArrayProgress;
    }

    /**
     * プランのイメージを設定します。
     * @param bmap プランのイメージ
     */
    public void setBitmap(Bitmap bmap) {
        mBitmap = bmap;
    }

 
    /**
     * トレイニング数を設定します。
     * @param mPackageCount トレイニング数
     */
    public void setPackageCount(int mPackageCount) {
        // The parameter shadows the field, hence this.
        this.mPackageCount = mPackageCount;
    }

    /**
     * プラン名を設定します。
     * @param planName プラン名
     */
    public void setPlanName(String planName) {
        mPlanName = planName;
    }
    
    
    /**
     * サブ情報を設定します。
     * @param info サブ情報
     */
    public void setPlanSubInfo(String info ) {
        mPlanSubInfo = info;
    }
    
    /**
     * 進捗状況を設定します。
     * @param arrayProgress 進捗状況
     */
    public void setProgressList(List<PlanStatus> arrayProgress) {
        this.mArrayProgress = arrayProgress;
    }

    /**
     * 
     * プランのステータス情報
     *
     */
    enum PlanStatus {
    /**
     * One entry per training in the progress list. Only DONE entries count toward the shown
     * progress.
     */
    DONE(),
    NOT_YET();

    }
    
}
