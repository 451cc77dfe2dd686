/*
 * Shows one premium plan package as a tile with an image, a name, a line of sub information and,
 * for the active plan, a progress section. setPremiumPlanItem copies the item into the views. When
 * the plan is active and has a status list, it also turns that list into the bar's maximum, the
 * indices of the finished entries and a done/total label.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressBar;

/**
 * プレミアムのビュー
 *
 */
public class PremiumPlanView extends RelativeLayout {
    
    /**
     * 画面構成要素
     */
    ImageView mImageView;
    TextView mTextViewName;
    TextView mTextViewSubInfo;
    LinearLayout mLayoutProgress;
    PackageProgressBar mProgressBar;
    TextView mTextViewProgress;

    /**
     * 選択中
     */
    PremiumPlanListItem mItem;

    /**
     * コンストラクタ
     * @param context 
     */
    public PremiumPlanView(Context context) {
        super(context);
        initView(context);
    }

    public PremiumPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PremiumPlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * viewを初期化します。
     * @param context 
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_plan_premium, this);
        mImageView = (ImageView) view.findViewById(R.id.imageViewPlan);
        mTextViewName = (TextView) view.findViewById(R.id.textViewPackageName);
        mTextViewSubInfo = (TextView) view.findViewById(R.id.textViewSubInfo);
        mLayoutProgress = (LinearLayout) view.findViewById(R.id.layoutProgress);
        mProgressBar = (PackageProgressBar) view.findViewById(R.id.packageProgressBar);
        mTextViewProgress = (TextView) view.findViewById(R.id.textViewProgress);
    }
    
    /**
     * PremiumPlanItemを取得します。
     * @return プレミアムアイテム
     */
    public PremiumPlanListItem getPremiumPlanItem() {
        return mItem;
    }

    /**
     * プレミアムプラン情報を設定します。
     * @param item プレミアムプランアイテム
     * @param isActivePlan アクティブ状態であるか
     */
    public void setPremiumPlanItem(PremiumPlanListItem item, boolean isActivePlan) {
        
        // item must be non-null; it is kept so that getPremiumPlanItem returns the last bound
        // item.
        mItem = item;

        mImageView.setImageBitmap(mItem.getBitmap());
        mTextViewName.setText(mItem.getPlanName());
        mTextViewSubInfo.setText(mItem.getPlanSubInfo());
        
        List<PremiumPlanListItem.PlanStatus> progress = item.getProgressList();
        // Both conditions are required: an inactive plan, or one with no status list, hides the
        // whole progress section, and the bar and label keep whatever an earlier active binding
        // set.
        if (isActivePlan && progress != null) {

            // アクティブなプランの場合
            mLayoutProgress.setVisibility(View.VISIBLE);
            // The bar has one step per status entry; an empty list gives a maximum of 0 and the
            // label 0/0.
            mProgressBar.setMax(progress.size());
            ArrayList<Integer> progressList = new ArrayList<Integer>();
            int count = 0;
            // Example: the statuses DONE, NOT_YET, DONE give the index list [0, 2], a count of 2
            // and the label 2/3.
            for (int i=0; i<progress.size(); i++) {
                if (progress.get(i) == PremiumPlanListItem.PlanStatus.DONE) {
                    progressList.add(i);
                    count++;
                }
            }
            // The bar receives the positions of the done entries, not just their count.
            mProgressBar.setProgressList(progressList);
            String strProgress = String.valueOf(count) + "/" + String.valueOf(progress.size());
            mTextViewProgress.setText(strProgress);
            
        } else {
           // アクティブでない場合はデフォルトの状態に戻す
            mLayoutProgress.setVisibility(View.GONE);
        }
    }
}
