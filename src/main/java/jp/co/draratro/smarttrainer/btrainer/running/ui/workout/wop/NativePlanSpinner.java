/*
 * A spinner that lists the selectable native training plans by their localized titles and reports
 * the chosen plan's WorkoutType to a registered listener. initialize must be called before use: it
 * builds a local copy of the plan array and the adapter that both the selection callback and
 * setWorkoutType index into by position. A user pick goes through the adapter's JogSpinnerListener
 * and updates the type, the checked row and the selection in a posted Runnable. setWorkoutType
 * moves the selection in code and does not notify the listener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerAdapter.JogSpinnerListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.NativePlanConstants;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.NativePlanConstants.NativePlan;

public class NativePlanSpinner extends Spinner {

    JogSpinnerAdapter mAdapter;
    NativePlan[] mArrayNativePlans;
    OnSelectionChangedListener mListener;
    /**
     * Holds the type last picked by the user or passed to setWorkoutType.
     */
    WorkoutType mWorkoutType;

    public interface OnSelectionChangedListener {
        public void onSelectionChanged(WorkoutType workoutType);
    }

    public NativePlanSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public NativePlanSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NativePlanSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativePlanSpinner(Context context) {
        super(context);
    }

    public NativePlanSpinner(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Copies the selectable plans element by element, so that spinner position i always maps to
     * mArrayNativePlans[i].
     */
    private void initNativePlans(Context context){
        NativePlan[] plans = NativePlanConstants.getSelectableNativePlan();
        mArrayNativePlans = new NativePlan[plans.length];
        for(int i=0; i<plans.length; i++){
            mArrayNativePlans[i] = plans[i];
        }

    }

    public void initialize(Context context){
        initNativePlans(context);
        // Resolves each plan's title resource id to text, keeping the same index order as
        // mArrayNativePlans.
        String[] strings = new String[mArrayNativePlans.length];
        for(int i=0; i<strings.length; i++){
            strings[i] = getContext().getResources().getString(mArrayNativePlans[i].getTitleId());
        }
        ArrayList<JogSpinnerItem> list = new ArrayList<JogSpinnerItem>();
        mAdapter = new JogSpinnerAdapter(getContext(),0,list);
        mAdapter.setItemArray(strings, -1, -1);
        mAdapter.setDropDownViewResource(R.layout.spinner_common);
        mAdapter.setJogSpinnerListener(new JogSpinnerListener() {

            @Override
            public void onSpinnerItemSelected(final int position) {
                // The rows are invalidated at once, and the rest of the work goes to a Runnable on
                // a Handler bound to the current thread's looper, so it runs after this callback
                // returns.
                mAdapter.notifyDataSetInvalidated();
                new Handler().post(new Runnable(){
                    @Override
                    public void run() {
                        // The position comes from the adapter's row index, and that index lines up
                        // with mArrayNativePlans because both come from the same loop.
                        mWorkoutType = mArrayNativePlans[position].getType();
                        if(mListener!=null) {
                            mListener.onSelectionChanged(mWorkoutType);
                        }
                        mAdapter.setCurrentCheckPosition(position);
                        setSelection(position);
                        mAdapter.notifyDataSetChanged();
                    }});
            }
        });

        setAdapter(mAdapter);
        setClickable(true);
        setEnabled(true);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
        mListener = listener;
    }

    /**
     * Needs initialize to have run first, because it reads mArrayNativePlans and mAdapter. The
     * first plan whose type matches becomes checked and selected. If none matches, mWorkoutType is
     * still stored but the selection stays where it was.
     */
    public void setWorkoutType(WorkoutType workoutType){
        mWorkoutType = workoutType;
        for(int i=0; i<mArrayNativePlans.length; i++){
            WorkoutType type =  mArrayNativePlans[i].getType();
            if(mWorkoutType == type) {
                mAdapter.setCurrentCheckPosition(i);
                setSelection(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
