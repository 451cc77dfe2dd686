/*
 * Row view for one saved workout, with a plan icon, an editable name field and a delete button.
 * Edits to the name are written into the held WorkoutInfo and reported to the listener only when
 * the text differs from the stored name; delete clicks are only forwarded. initialize must run
 * before the text can change, because the text watcher reads the held WorkoutInfo.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;

/**
 * {@link WorkoutInfo} に関連する Editor を表示するためのビュー
 * EditTextに結びついている。
 * 
 * View to display an editor for a WorkoutInfo.
 * The view is bound to an EditText.
 * 
 */
public class EditFavoritePlanItemView extends RelativeLayout {

    /**
     * The WorkoutInfo passed to initialize is held by reference, so renames here change the same
     * object the fragment later saves.
     */
    WorkoutInfo mFavoriteWorkout;
    NativePlanListItem mItem;
    ImageView mImageView;
    EditText mEditText;
    ImageButton mButtonDelete;
    OnEditListener mListener;
    
    public EditFavoritePlanItemView(Context context) {
        super(context);
        initView(context);
    }

    public EditFavoritePlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditFavoritePlanItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * Inflating with this as root attaches the row layout to this view.
     */
    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.list_item_plan_edit, this);
        
        mImageView = (ImageView) layout.findViewById(R.id.imageViewPlan);
        mEditText = (EditText) layout.findViewById(R.id.editTextName);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                
                String workoutName = s.toString();
                // Skips the callback when the text equals the stored name, which also keeps
                // setText during initialize from reporting a rename when the item name matches.
                if (!mFavoriteWorkout.getName().equals(workoutName)) {
                    mFavoriteWorkout.setName(workoutName);
                    if (mListener != null) {
                        mListener.onWorkoutNameChanged(EditFavoritePlanItemView.this);
                    }
                }
            }
        });
        
        mButtonDelete = (ImageButton) layout.findViewById(R.id.buttonDelete);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (mListener != null) {
                    mListener.onDeleteButtonClicked(EditFavoritePlanItemView.this);
                }
            }
        });
    }
    
    private void setFavoriteWorkout(WorkoutInfo workout) {
        mFavoriteWorkout = workout;
    }
    
    public WorkoutInfo getFavoriteWorkout() {
        return mFavoriteWorkout;
    }
    
    private void setNativePlanItem(NativePlanListItem item) {
        mItem = item;
        mImageView.setImageResource(item.getImageResId());
        mEditText.setText(item.getPlanName());
    }
    
    public NativePlanListItem getNativePlanItem() {
        return mItem;
    }
    
    /**
     * The WorkoutInfo must be set first, because setNativePlanItem calls setText, which runs the
     * text watcher and reads mFavoriteWorkout.
     */
    public void initialize(NativePlanListItem item, WorkoutInfo workout) {
        setFavoriteWorkout(workout);
        setNativePlanItem(item);
    }
    
    public void setOnEditListener(OnEditListener listener) {
        mListener = listener;
    }
    /**
     * Callbacks from a row to its owner, each passing the row so the owner can reach its
     * WorkoutInfo.
     */
    public interface OnEditListener {
        void onWorkoutNameChanged(EditFavoritePlanItemView editPlanView);
        void onDeleteButtonClicked(EditFavoritePlanItemView view);
    }
}
