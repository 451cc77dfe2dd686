/*
 * Runs the heart-rate check step of setup. A device controller reports service binding,
 * disconnection, sensor readiness, status changes and samples as messages to
 * DeviceConnectionHandler, which calls back into the fragment to start the sensor and refresh the
 * meter and reading. onResume initializes the controller and resumes the handler, while onPause
 * pauses the handler and stops the sensor. A disconnect seen while paused is remembered and
 * applied on the next resume. prepare starts a delayed check that shows a help line if no sample
 * has passed the stabilization threshold within ten seconds, and the positive button advances and
 * logs the connection and validity state.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class HeartRateCheckFragment extends BaseSetupFragment {
	
	/**
	 * ガイド表示判定までの待ち時間(ms)
	 */
	private static final int ERROR_CHECK_INTERVAL = 1000 * 10;
	
	/**
	 * 不正値
	 */
	private static final HeartRateSample INVALID_HEART_RATE = new HeartRateSample(0L, 0L, 0, 0, false);
	
	/**
	 * 1 after a valid sample, 0 after an invalid one, -1 set on disconnect; actionPositive sends
	 * mHeartRateStatus == 1 to the log.
	 */
	private int mHeartRateStatus;
	
	private TextView mTextViewHr;
	
	TextView mTextViewGuide;
	
	/**
	 * Set once a sample's max value exceeds 39 and never cleared in this class; read by the
	 * delayed check in prepare to keep the guide hidden.
	 */
	boolean mIsHeartRateStabilized = false;
	
	private HeartRateIndicatorLayout mIndicatorLayout;
	
	private RunningDeviceController mDeviceController;
	
	private ServerBridge mActionLogController;
	
	private DeviceConnectionHandler mDeviceHandler;
	
	/**
	 * Set by a disconnect message that arrives while the handler is paused, so onResume can apply
	 * onDeviceDisconnected once the views can be updated again.
	 */
	private boolean mIsDisconnected;
	
	/**
	 * Device Connection Status Message Handler
	 */
	static class DeviceConnectionHandler extends FragmentHandler<HeartRateCheckFragment> {
		public DeviceConnectionHandler(HeartRateCheckFragment fragment) {
			super(fragment);
		}
		
		/** {@inheritDoc} */
		@Override
		protected void processMessage(Message msg) {
			// Used while resumed: each case forwards to a fragment method, and every message,
			// handled or not, is then passed on to the base handler.
			switch (msg.what) {
			case RunningDeviceController.MESSAGE_DEVICE_SERVICE_BOUND:
				getFragment().initialize();
				break;
			case RunningDeviceController.MESSAGE_DEVICE_DISCONNECTED:
				getFragment().onDeviceDisconnected();
				break;
			case RunningDeviceController.MESSAGE_DEVICE_EVENT_PREPARED:
				getFragment().startSensor();
				break;
			case RunningDeviceController.MESSAGE_DEVICE_HEART_RATE_STATUS_CHANGED:
				getFragment().updateHeartRateStatus(msg.arg1);
				break;
			case RunningDeviceController.MESSAGE_DEVICE_UPDATE_HEART_RATE:
				getFragment().updateHeartRate((HeartRateSample)msg.obj);
				break;
			}
			
			super.processMessage(msg);
		}
		
		/** {@inheritDoc} */
		@Override
		protected void handleMessageOnPause(Message msg) {
			// While paused, only a disconnect and a status change are acted on. The disconnect is
			// deferred to onResume, and the status update touches only a field, not views; samples
			// and sensor readiness are not acted on here.
			switch (msg.what) {
			case RunningDeviceController.MESSAGE_DEVICE_DISCONNECTED:
				getFragment().onDeviceDisconnectedOnPause();
				break;
			case RunningDeviceController.MESSAGE_DEVICE_HEART_RATE_STATUS_CHANGED:
				getFragment().updateHeartRateStatus(msg.arg1);
				break;
			}
			
			super.handleMessageOnPause(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each collaborator is created only if absent, so an existing one is reused rather than
		// replaced.
		if (mDeviceController == null) {
			// Only the sensor listener is supplied; this screen returns null for the workout,
			// logging and tempo listeners.
			mDeviceController = new RunningDeviceController() {

                @Override
                protected WorkoutSession getWorkoutEventListener() {
                    return null;
                }

                @Override
				protected Controller getLoggingDataEventListener() {
					return null;
				}
				@Override
				protected SensorListener getSensorEventListener() {
					return new jp.co.draratro.smarttrainer.btrainer.running.auth.SensorListener(this);
				}
				@Override
				protected TempoController getTwelveToneAnalyzeListener() {
					return null;
				}
			};
		}
		if (mActionLogController == null) {
			mActionLogController = new ServerBridge();
		}
		if (mDeviceHandler == null) {
			mDeviceHandler = new DeviceConnectionHandler(this);
		}
        // The handler is attached here, before onResume calls init, so it is already in place for
        // any message the controller sends.
        mDeviceController.setHandler(mDeviceHandler);
        mActionLogController.init(getApplicationContext());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// A null view from the base class means there is nothing to wire, so the method returns
		// before any findViewById call.
		if (view == null) {
			return null;
		}
		
		mTextViewHr = (TextView)view.findViewById(R.id.textViewHr);

		Button button = (Button)view.findViewById(R.id.buttonHelp);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeartRateGuideDialogFragment newFragment = new HeartRateGuideDialogFragment();
				newFragment.show(getFragmentManager(), "");
			}
		});

		mTextViewGuide = (TextView)view.findViewById(R.id.textViewExplain2);
		// The guide starts hidden; only the delayed check posted by prepare reveals it.
		mTextViewGuide.setVisibility(View.GONE);
		String description = getString(R.string.id_txt_hr_measure_dsc2);
		String detailDescription = getString(R.string.id_txt_hr_measure_dsc5);
		int colorHighlighted = JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance);
		// The Runnable opens the same help dialog as the help button. Setting LinkMovementMethod
		// right after is what lets a TextView pass taps on to clickable spans.
		mTextViewGuide.setText(TextFormat.highlightMatches(description, detailDescription, colorHighlighted, new Runnable(){
			@Override
			public void run() {
				HeartRateGuideDialogFragment newFragment = new HeartRateGuideDialogFragment();
				newFragment.show(getFragmentManager(), "");
			}
		}));
		mTextViewGuide.setMovementMethod(LinkMovementMethod.getInstance());

		mIndicatorLayout = (HeartRateIndicatorLayout) view.findViewById(R.id.indicator);
		
		return view;
	}


	/** {@inheritDoc} */
	@Override
	protected int getFragmentLayoutResourceId() {
		return R.layout.fragment_setup_device_heartrate;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// Both controllers are released with the application context, then all three references
		// are cleared.
		mDeviceController.release(getApplicationContext());
		mActionLogController.release(getApplicationContext());
		mDeviceHandler = null;
		mDeviceController = null;
		mActionLogController = null;
		
		super.onDestroy();
	}
	
	/** {@inheritDoc} */
	@Override
	public void onPause() {
		// The handler is paused first, so a message that arrives while the sensor is stopping goes
		// to handleMessageOnPause instead of touching views.
		mDeviceHandler.pause();

		mDeviceController.stopSensor();
		
		super.onPause();
	}
	
	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		
		// Applies a disconnect that arrived while paused, then clears the flag so it is applied
		// only once. This runs before init, so the old reading is reset before new messages
		// arrive.
		if (mIsDisconnected) {
			onDeviceDisconnected();
			mIsDisconnected = false;
		}
		mDeviceHandler.resume();
		mDeviceController.init(getApplicationContext());
	}
	
	/** {@inheritDoc} */
	@Override
	public String getNegativeButtonText() {
		Activity activity = getActivity();
		if (activity == null) {
			return "";
		} else {
			return "";
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public String getPositiveButtonText() {
		Activity activity = getActivity();
		if (activity == null) {
			return "";
		} else {
			// getResources needs an attached fragment, so the label is looked up only when an
			// activity is present.
			return getResources().getString(R.string.id_txt_btn_finish_measurement);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isNegativeButtonEnabled() {
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isPositiveButtonEnabled() {
		return true;
	}
	
	@Override
	public void prepare() {
		// new Handler() uses the calling thread's looper. After 10 s the guide is shown only if no
		// sample has yet had a max value above 39.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!mIsHeartRateStabilized) {
					mTextViewGuide.setVisibility(View.VISIBLE);
				}
			}
		}, ERROR_CHECK_INTERVAL);
	}
	
	/**
	 * Called when the device service is bound. If already connected it starts the sensor at once;
	 * otherwise it requests a connection, and startSensor is then reached through
	 * MESSAGE_DEVICE_EVENT_PREPARED.
	 */
	final void initialize() {
		if (mDeviceController.isConnected()) {
			mIsDisconnected = false;
			startSensor();
		} else {
			mDeviceController.requestConnection();
		}
	}
	
	final void onDeviceDisconnected() {
		// The -1 set here is at once replaced: updateHeartRate sets the status to 0 or 1 from the
		// validity of INVALID_HEART_RATE.
		updateHeartRateStatus(-1);
		updateHeartRate(INVALID_HEART_RATE);
	}
	
	final void onDeviceDisconnectedOnPause() {
		mIsDisconnected = true;
	}

	final void startSensor() {
		mDeviceController.startSensor(true);
	}

	
	@Override
	public void actionNegative() {
		prev();
	}
	
	@Override
	public void actionPositive() {
		// next() runs first; the log then reads whether the controller is connected and whether
		// the last sample was valid (status 1).
		next();
		mActionLogController.sendConnectionState(
				getApplicationContext(), mDeviceController.isConnected(), mHeartRateStatus == 1);
	}

	/**
	 * The indicator follows getMaxValue. The text shows getHeartRate when valid, or "-" when not.
	 */
	protected void updateHeartRate(HeartRateSample heartRate) {
		// Notifies the host on every sample so it can refresh the button states.
		if (mListener != null) {
			mListener.onButtonStatusUpdated();
		}
		// One max value drives both the indicator and the stabilization flag. For example, 40 sets
		// the flag and, being above 22, shows the good icon, while 30 shows the good icon but
		// leaves the flag unset.
		int target = heartRate.getMaxValue();
		mIndicatorLayout.setValue(target);
		if (39 < target) {
			mIsHeartRateStabilized = true;
		}
		boolean isValid = heartRate.isValid();  

		String hrValue;
		boolean dispState;
		if (isValid) {
			hrValue = String.valueOf(heartRate.getHeartRate());
			dispState = true;
		} else {
			hrValue = "-";
			dispState = false;
		}
		// The status follows only this sample's validity: 1 if valid, 0 if not.
		updateHeartRateStatus(dispState ? 1 : 0);
		
		mTextViewHr.setText(hrValue);
	}

	protected void updateHeartRateStatus(int status) {
		mHeartRateStatus = status;
	}
}
