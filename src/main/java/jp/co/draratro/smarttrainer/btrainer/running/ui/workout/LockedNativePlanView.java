/*
 * Shows one plan tile in its locked state: an icon, a name, a progress bar drawn as a child whose
 * width is a fraction of its container, and an explanatory text. Each constructor inflates the
 * layout into this view itself and looks up the child views once. Content is bound through
 * setNativePlan or setNativePlanItem, which write to the same icon and name views, so whichever is
 * called last decides what is shown. setLockedInfo sets the bar and the text separately from both.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

/**
 * NativeのPlanビュー（ロック状態）
 *
 */
public class LockedNativePlanView extends FrameLayout {

    ImageView mImageView;
    TextView mTextView;
    TextView mTextViewExplain;
    /**
     * The width of this container is the full length of the progress bar, and mBarView is sized
     * relative to it.
     */
    FrameLayout mBarLayout;
    View mBarView;

    /**
     * Only setNativePlanItem assigns mItem and only setNativePlan assigns mPlan, and neither
     * method clears the other field.
     */
    NativePlanListItem mItem;
    NativePlanConstants.NativePlan mPlan;

    public LockedNativePlanView(Context context) {
        super(context);
        initView(context);
    }

    public LockedNativePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockedNativePlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_plan_native_locked, this);
        mImageView = (ImageView) view.findViewById(R.id.imageViewPlan);
        mTextView = (TextView) view.findViewById(R.id.textViewName);
        mBarLayout = (FrameLayout) view.findViewById(R.id.layoutBar);
        mBarView = (View) view.findViewById(R.id.bar);
        mTextViewExplain = (TextView) view.findViewById(R.id.textViewExplain);
    }
    
    /**
     * nativePlanを取得します。
     * @return nativePlan
     */
    public NativePlanConstants.NativePlan getNativePlan() {
        return mPlan;
    }
    
    /**
     * ロック状態の情報をセットします
     * @param progress バーの幅に対する進捗の割合
     * @param explain 説明文
     */
    public void setLockedInfo(final double progress, final String explain) {
        // Before the first layout pass the bar layout reports width 0. The call is then deferred and
        // repeated with the same arguments once layout has run. The explain text is also deferred,
        // so the old text stays until then.
        if (mBarLayout.getWidth() <= 0) {
            // レイアウト確定後に再設定する
            mBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewUtil.removeLayoutListener(mBarView, this);
                    // The listener removes itself before calling back in, so it runs once; if the
                    // width is still zero at this point, the call defers itself again.
                    setLockedInfo(progress, explain);
                }
            });
        } else {
            // The bar width is the container width times progress, truncated toward zero: a 300 px
            // container with progress 0.5 gives 150 px, and with 0.333 it gives 99 px.
            mBarView.getLayoutParams().width = (int) (mBarLayout.getWidth() * progress);
            mBarView.requestLayout();
            mTextViewExplain.setText(explain);
        }
    }
    
    /**
     * NativePlanを指定します。
     * viewに表示する内容を変更します。
     * @param plan NativePlan
     */
    public void setNativePlan(NativePlanConstants.NativePlan plan) {
        mPlan = plan;
        // plan must be non-null; its icon and title ids are resolved here against this view's
        // context.
        mImageView.setImageResource(mPlan.getIconId());
        mTextView.setText(getContext().getString(mPlan.getTitleId()));
    }
    
    /**
     * NativePlanItemを指定します。
     * viewに表示する内容を変更します。
     * @param item NativePlanListItem
     */
    public void setNativePlanItem(NativePlanListItem item) {
        mItem = item;
        mImageView.setImageResource(mItem.getImageResId());
        mTextView.setText(mItem.getPlanName());
    }
}
