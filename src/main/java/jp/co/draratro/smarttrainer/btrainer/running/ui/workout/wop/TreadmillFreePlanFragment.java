/*
 * Screen for a free treadmill plan, which has no editable parameters: it shows a looping treadmill
 * animation and always reports a value of 0. A DeviceFeatureChecker is created in onCreate and
 * released in onDestroy. When the device is not registered, onResume shows the device
 * introduction, and dismissing the dialog tagged TAG_DEVICE_UNREGISTERED takes the user back. The
 * animation starts once layout is complete or on resume, and stops on pause.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;

public class TreadmillFreePlanFragment extends BaseEditParamFragment {

    private OnParameterChangeListener mListener;
    private DeviceFeatureChecker mDeviceCheckController;

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        // The listener is taken only when the host activity implements OnParameterChangeListener;
        // otherwise changes are not reported.
        if (getActivity() instanceof OnParameterChangeListener) {
            mListener = (OnParameterChangeListener) getActivity();
        }
    }
    
    TreadmillRunningImageView mAnimationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceCheckController = new DeviceFeatureChecker();
        mDeviceCheckController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_edit_treadmill_plan_parameters, container, false);
        mAnimationView = (TreadmillRunningImageView) layout.findViewById(R.id.runningView);
        // Reports the fixed value once at view creation so the host knows this plan's parameter.
        if (mListener != null) {
            mListener.onParameterChanged(getValue());
        }
        return layout;
    }
    
    @Override
    public int getValue()
    {
    	return 0;
    }

    @Override
    public void onDestroy() {
        mDeviceCheckController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDialogDismiss(String tag) {
        if(tag != null) {
            if(tag.equals("TAG_DEVICE_UNREGISTERED")) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void setDefaultWorkout(Workout workout) {
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        // Starts the animation here because onResume can run before layout is finished, when the
        // inherited mIsUIInitialized flag is still false.
        if (mAnimationView != null) {
            mAnimationView.startProgress();
        }
    }

    @Override
    public void onPause() {
        mAnimationView.stopProgress();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation starts only on registered devices; otherwise the introduction is shown
        // instead.
        if (!mDeviceCheckController.isDeviceRegisted()) {
            showDeviceIntroduction();
        } else {
            if (mIsUIInitialized && mAnimationView != null){
                mAnimationView.startProgress();
            }
        }
    }
}
