/*
 * Shows one selectable plan tile with an icon, a name, a description and a tinted background, all
 * filled from a NativePlanListItem. Each constructor inflates the layout into this view, looks up
 * the child views and reads a height ratio from resources. setNativePlanItem then copies the
 * item's fields into the views and picks the background colour from the item's workout type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;

/**
 * ネイティブプランのビュー
 *
 */
public class NativePlanView extends RelativeLayout {

    /** タッチ用のView */
    View mTouchView;
    
    /** イメージビュー */
    ImageView mImageView;
    /** テキストビュー */
    TextView mTextView;
    TextView mTextViewDesc;

    /**
     * モデルへの参照
     */
    NativePlanListItem mItem;
    NativePlanConstants.NativePlan mPlan;

    /**
     * 縦横比率
     */
    int mHeightRate = 9;

    /**
     * コンストラクタ
     * @param context
     */
    public NativePlanView(Context context) {
        super(context);
        initView(context);
    }

    public NativePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativePlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * View初期化
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_plan_native, this);
        mImageView = (ImageView) view.findViewById(R.id.imageViewPlan);
        mTextView = (TextView) view.findViewById(R.id.textViewName);
        mTextViewDesc = (TextView) view.findViewById(R.id.textViewPlanDesc);
        mTouchView = findViewById(R.id.touchView);

        Resources rs = getResources();
        // The resource value replaces the default of 9 given in the field declaration.
        mHeightRate = rs.getInteger(R.integer.training_menu_height_rate);
    }

    /**
     * NativePlanItemを取得します。
     * @return NativePlanItem
     */
    public NativePlanListItem getNativePlanItem() {
        return mItem;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout and measuring are passed through to RelativeLayout unchanged.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * NativePlanItemを指定します。
     * viewに表示する内容を変更します。
     * 
     * @param item NativePlanListItem
     */
    public void setNativePlanItem(NativePlanListItem item) {
        // A null item is ignored, and the previously bound item and views stay as they are.
        if (item != null) {
            mItem = item;
    
            mImageView.setImageResource(mItem.getImageResId());
            mTextView.setText(mItem.getPlanName());
            mTextViewDesc.setText(mItem.getPlanDescription());
            
            // The full-customize type uses a fixed colour resource, and every other type takes the
            // colour of its own type.
            if (item.getType() == WorkoutType.FULL_CUSTOMIZE) {
                setBackgroundColor(getResources().getColor(R.color.color_full_customize));
                
            } else {
                int colorDefault = WorkoutPlanTypeUtil.getDefaultPlanColor500(getContext(), item.getType());
                // Keeps the red, green and blue of the type colour and sets alpha to (int)(255 *
                // 0.4) = 102, so the tile shows the colour at about 40 percent opacity.
                int colorDefault60 = Color.argb(
                        (int)(255.0f * 0.4f),
                        Color.red(colorDefault),
                        Color.green(colorDefault),
                        Color.blue(colorDefault)
                    );
                setBackgroundColor(colorDefault60);
            }
            
            // The new texts may change the tile's size, so a new layout pass is requested.
            requestLayout();
        }
    }
}
