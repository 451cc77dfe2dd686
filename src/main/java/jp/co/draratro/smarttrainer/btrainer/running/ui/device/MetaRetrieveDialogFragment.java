/*
 * Dialog fragment that starts a device-side analysis, shows its percentage progress and reacts to
 * its result. Device events arrive as Messages through JogDeviceHandler. While the fragment is
 * resumed, processMessage calls the handling methods directly. While it is paused,
 * handleMessageOnPause calls the OnPause variants, which record flags that checkMetaRetrieveStatus
 * replays from onResume. The analysis is started when the service-bound message 100 arrives, and
 * the controller is built in onCreate and released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.MusicListener;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class MetaRetrieveDialogFragment extends JogBaseDialogFragment {

	JogDeviceHandler mDeviceHandler;
	RunningDeviceController mDeviceController;
	OnCancelListener mOnCancelListener;
	RelativeLayout mLayout;
	ProgressBar mProgressBar;
	TextView mTextView;

	/**
	 * Skip count from a paused 704 message, passed to metaRetrieveFinished when it is replayed.
	 */
	int mMetaSkipCount = 0;
	/**
	 * Makes the cancel button act at most once per dialog build; it is reset in setDialog.
	 */
	boolean mIsCanceled;

	boolean mIsMetaDialogClose = false;
	boolean mIsMetaFinished = false;
	boolean mIsMetaFinishedSkipped = false;
	boolean mIsMetaCanceled = false;
	boolean mIsMetaFailed = false;
	/**
	 * Latest progress received while paused. Zero means nothing is pending, so a paused progress
	 * of 0 is never replayed.
	 */
	int mMetaProgress;

	int mErrorCode = 0;

	/**
	 * check processor status
	 * @return false if only the progress was restored, true otherwise
	 */
	private boolean checkMetaRetrieveStatus() {

		// Replays at most one recorded event, in priority close, finished, canceled, then
		// progress. mMetaProgress is cleared once reapplied, so it is replayed only once.
		boolean dismissed = true;
		// check close
		if (mIsMetaDialogClose) {
			closeMetaDialog();
			mIsMetaDialogClose = false;

		} else if (mIsMetaFinished) {
			metaRetrieveFinished(mMetaSkipCount);
			mIsMetaFinished = false;

		} else if (mIsMetaCanceled) {
			metaRetrieveCanceled();
			mIsMetaCanceled = false;

		} else if (mMetaProgress > 0) {
			metaRetrieveUpdated(mMetaProgress);
			mMetaProgress = 0;
			dismissed = false;

		}

		return dismissed;
	}

	/**
	 * Every success, failure and disconnect path ends here. The listener's onDismissed runs before
	 * the dialog is dismissed.
	 */
	private void closeMetaDialog() {
		if (mOnCancelListener != null) {
			mOnCancelListener.onDismissed();
		}
		dismiss();
	}

	private void closeMetaDialogOnPause() {
		// Only records the request. The dismissal itself happens in checkMetaRetrieveStatus on the
		// next onResume.
		mIsMetaDialogClose = true;
	}

	final void metaRetrieveCanceled(){
		ToastUtils.showToast(getActivity().getApplicationContext(), R.string.id_txt_transfer_cancelled);
	}

	final void metaRetrieveCanceledOnPause(){
		mIsMetaCanceled = true;
	}

	final void metaRetrieveFailed(int errorCode) {

		// Codes 705, 706 and 707 each show their own error dialog. Any other code shows none but
		// still refreshes the data check and closes.
		if (errorCode == 706) {
			ErrorMessageDelegate.show12ToneNetworkError(getActivity());

		} else if (errorCode == 705) {
			ErrorMessageDelegate.show12ToneServerError(getActivity());

		} else if (errorCode == 707) {
			ErrorMessageDelegate.showOperationUnavailableError(getActivity());
		}

		// requestTwelveToneDataExist is issued on every finished and failed path before the dialog
		// closes.
		mDeviceController.requestTwelveToneDataExist();
		closeMetaDialog();

	}

	final void metaRetrieveFailedOnPause(int errorCode){
		if (errorCode == 706) {
			ErrorMessageDelegate.show12ToneNetworkError(getActivity());

		} else if (errorCode == 705) {
			ErrorMessageDelegate.show12ToneServerError(getActivity());

		} else if (errorCode == 707) {
			ErrorMessageDelegate.showOperationUnavailableError(getActivity());
		}

		// Unlike metaRetrieveFailed, the error dialog is shown at once but the close is deferred
		// until resume.
		mDeviceController.requestTwelveToneDataExist();
		closeMetaDialogOnPause();
	}

	final void metaRetrieveFinished(int skipCount){

		// Both branches show the same toast, fill the bar to 100% and close. Only when items were
		// skipped does a second dialog report the count.
		if (skipCount == 0) {
			ToastUtils.showToast(getActivity().getApplicationContext(), R.string.id_txt_music_info_retrieved);

			// show progress as complete
			setProgress(100, 100);

			mDeviceController.requestTwelveToneDataExist();
			closeMetaDialog();

		} else {
			ToastUtils.showToast(getActivity().getApplicationContext(), R.string.id_txt_music_info_retrieved);

			setProgress(100, 100);

			mDeviceController.requestTwelveToneDataExist();
			closeMetaDialog();

			// For skipCount 3, "3" is formatted into the no-metadata text with the app locale, and
			// the retry-later text is appended.
			String message = String.format(LocaleUtil.getLocale(),
					getString(R.string.id_txt_err_12_tone_no_metadata),
					String.valueOf(skipCount)) + getString(R.string.id_txt_retly_later);

			MetaRetrieveSkippedDialogFragment dialog = new MetaRetrieveSkippedDialogFragment();
			dialog.setButtonCount(1);
			dialog.setMessage(message);
			dialog.show(getFragmentManager(), TAG_ALERT_DIALOG_12TONE_SKIPPED);
		}

	}

	final void metaRetrieveFinishedOnPause(int skipCount){
		mIsMetaFinished = true;
		// A later 703 or 704 while still paused overwrites the stored count.
		mMetaSkipCount = skipCount;
	}

	final void metaRetrieveUpdated(int progress) {
			setProgress(progress, 100);
	}

	final void metaRetrieveUpdatedOnPause(int progress){
		// Each paused 702 overwrites the previous value, so only the latest is replayed: 20 then
		// 45 replays 45.
		mMetaProgress = progress;
	}


	protected void onDeviceConnected() {
	}

	protected void onDeviceDisconnected() {
		closeMetaDialog();
	}

	protected void onDeviceServiceBound() {

		// mIsOnPause is set in onPause. A bind message arriving while it is true only clears the
		// flag instead of starting a second analysis.
		if(mIsOnPause){
			mIsOnPause = false;
		} else {
			mDeviceController.startTwelveToneAnalyze();
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Of the four listener hooks, only the analysis listener is non-null; MusicListener
		// receives this controller.
		mDeviceController = new RunningDeviceController(){

			@Override
			protected Controller getLoggingDataEventListener() {
				return null;
			}

			@Override
			protected SensorListener getSensorEventListener() {
				return null;
			}

			@Override
			protected TempoController getTwelveToneAnalyzeListener() {
				return new MusicListener(this);
			}

			@Override
			protected WorkoutSession getWorkoutEventListener() {
				return null;
			}

		};
		// The controller posts its events to this handler, which reaches the fragment through
		// getFragment.
		mDeviceHandler = new JogDeviceHandler(this);
		mDeviceController.setHandler(mDeviceHandler);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onDestroy() {
		// Needs the activity to still be attached, because the application context comes from
		// getActivity.
		mDeviceController.release(getActivity().getApplicationContext());
		mDeviceHandler = null;
		mDeviceController = null;
		super.onDestroy();
	}

	private boolean mIsOnPause = false;
	@Override
	public void onPause() {
		// The handler switches to paused mode first, so later events go to handleMessageOnPause.
		mDeviceHandler.pause();
		mIsOnPause = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Recorded events are replayed before the handler is resumed and the controller
		// re-initialised with the application context.
		checkMetaRetrieveStatus();
		mDeviceHandler.resume();
        mDeviceController.init(getActivity().getApplicationContext());
		super.onResume();
	}

	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {

		// init view
		mLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_gn, null);
		mProgressBar = (ProgressBar)mLayout.findViewById(R.id.progressBar);
		mTextView = (TextView) mLayout.findViewById(R.id.textViewProgress);

		builder.setView(mLayout);

		// Together with setCanceledOnTouchOutside(false), neither back nor an outside touch closes
		// the dialog. Only the button or a result path does.
		builder.setCancelable(false);
		mIsCanceled = false;

		builder.setPositiveButton(R.string.id_txt_btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!mIsCanceled) {
							mIsCanceled = true;
							mDeviceController.cancelTwelveToneAnalyze();
							if (mOnCancelListener != null) {
								mOnCancelListener.onCanceled();
							}
						}
					}
				});

	}

	public void setOnCancelListener(OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public void setProgress(int current, int max) {
		// The text shows current/max*100 truncated to int: 37 of 100 gives "37%". The bar receives
		// the raw current value. Every caller here passes max 100.
		mTextView.setText(String.valueOf((int) ((float) current / max * 100)) + "%");
		mProgressBar.setProgress(current);
	}

	public static final String TAG_ALERT_DIALOG_12TONE_SKIPPED = "TAG_ALERT_DIALOG_12TONE_SKIPPED";

	/**
	 * Static nested handler that holds the fragment through FragmentHandler. getFragment may
	 * return null, so both methods check it.
	 */
	public static class JogDeviceHandler extends FragmentHandler<MetaRetrieveDialogFragment> {

		public JogDeviceHandler(MetaRetrieveDialogFragment fragment) {
			super(fragment);
		}

		/**
		 * While paused, only 702 to 707 and 710 are recorded. Other codes, including connection
		 * events, are dropped.
		 */
		@Override
		protected void handleMessageOnPause(Message msg) {
			// While paused only 702 to 707 and 710 are recorded; other codes, including
			// connection events, are dropped.
			MetaRetrieveDialogFragment fragment = getFragment();

			if (fragment != null) {

				switch (msg.what) {
				case 702:
					fragment.metaRetrieveUpdatedOnPause(msg.arg1);
					break;
				case 703:
					fragment.metaRetrieveFinishedOnPause(0);
					break;
				case 704:
					fragment.metaRetrieveFinishedOnPause(msg.arg1);
					break;
				case 705:
					fragment.metaRetrieveFailedOnPause(705);
					break;

				case 706:
					fragment.metaRetrieveFailedOnPause(706);
					break;

				case 707:
					fragment.metaRetrieveFailedOnPause(707);
					break;

				case 710:
					fragment.metaRetrieveCanceledOnPause();
					break;

				default:
					break;
				}
			}
		}

		@Override
		protected void processMessage(Message msg) {
			MetaRetrieveDialogFragment fragment = getFragment();
			if (fragment != null) {

				// 302 is a no-op, 201 and 203 close the dialog, and 100 may start the analysis.
				// For 702, arg1 is the progress; for 704, it is the skip count.
				switch (msg.what) {
				case 302:
					fragment.onDeviceConnected();
					break;

				case 201:
				case 203:
					fragment.onDeviceDisconnected();
					break;

				case 702:
					fragment.metaRetrieveUpdated(msg.arg1);
					break;
				case 703:
					fragment.metaRetrieveFinished(0);
					break;
				case 704:
					fragment.metaRetrieveFinished(msg.arg1);
					break;

				case 705:
					fragment.metaRetrieveFailed(705);
					break;

				case 706:
					fragment.metaRetrieveFailed(706);
					break;

				case 707:
					fragment.metaRetrieveFailed(707);
					break;

				case 100:
					fragment.onDeviceServiceBound();
					break;

				case 710:
					fragment.metaRetrieveCanceled();
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * onCanceled runs when the cancel button is first pressed; onDismissed runs whenever
	 * closeMetaDialog runs.
	 */
	public interface OnCancelListener {
		public void onDismissed();
		public void onCanceled();
	}
}
