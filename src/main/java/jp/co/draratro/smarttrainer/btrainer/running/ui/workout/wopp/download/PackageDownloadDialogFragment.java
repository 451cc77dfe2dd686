/*
 * Shows a modal progress dialog while voice content for one package id is downloaded, and reports
 * the outcome. A VoiceContentController built in onCreate sends messages to a DownloadHandler.
 * While the fragment is resumed, the handler passes them to updateProgress, finishDownload,
 * abortDownload or startDownload. While it is paused, the handler only records progress, an error
 * code or completion in fields, and onResume replays them through checkStatusOnPause. Completion
 * and cancellation go both to an attached Activity that implements DownloadDialogListener and to a
 * target fragment that implements it. startDownload reads the id from the arguments when message
 * 2000 arrives, so setWoppId must have been called by then.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.VoiceContentController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ServerMaintenanceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class PackageDownloadDialogFragment extends JogCommonDialogFragment {

    /**
     * {@link DownloadDialogListener}を実装しているコンポーネントへ、ダウンロードの完了／キャンセルを通知するためのリスナ
     */
    public interface DownloadDialogListener {
        void onDownloadCompleted(String tag);
        void onDownloadCanceled(String tag);
    }
    
    /**
     * Set by finishDownloadOnPause and cleared after checkStatusOnPause replays it.
     */
    private boolean mIsCompletedOnPause;
    /**
     * Zero means no error was recorded during pause; onCreate and checkStatusOnPause reset it to
     * zero.
     */
    private int mErrorCodeOnPause;
    /**
     * Minus one means no progress was recorded during pause; any value from 0 upward is replayed
     * on resume.
     */
    private int mProgressOnPause;
	private DownloadHandler mDownloadHandler;
    static final String KEY_WOPP_ID = "KEY_WOPP_ID";
    VoiceContentController mSetupController;
    ProgressBar mProgressBar;
    TextView mTextViewProgress;
    RelativeLayout mLayout;
    DownloadDialogListener mListener;
    /**
     * Set by the first abortDownload call, which turns every later call into a no-op.
     */
    boolean mIsAborted = false;
    boolean mIsDismissed = false;
    
    public PackageDownloadDialogFragment() {
        setArguments(new Bundle());
    }
    
    /**
     * ダウンロードを中止する
     * @param errorCode 中断の原因を示すエラーコード
     */
    final void abortDownload(final int errorCode) {
        
        // The guard means only the first error code shows a message and reports cancellation, even
        // if several error messages arrive.
        if (!mIsAborted) {
            mIsAborted = true;
            dismiss();
            switch (errorCode) {
                // Code 1700 opens its own dialog fragment, while the other listed codes go through
                // ErrorMessageDelegate.
                case 1700:
                    new ServerMaintenanceDialogFragment().show(getFragmentManager(), "error_dialog_download_server");
                    break;
                case 1500:
                    ErrorMessageDelegate.showDownloadServerError(getActivity());
                    break;
                case 1400:
                    ErrorMessageDelegate.showDownloadNetworkError(getActivity());
                    break;
                case 1200:
                    ErrorMessageDelegate.showServerError(getActivity());
                    break;
                case 1300:
                    ErrorMessageDelegate.showNetworkError(getActivity());
                    break;
                case 1600:
                    ErrorMessageDelegate.showPhoneStorageFullError(getActivity());
                    break;
                // Codes not listed still dismiss the dialog and report cancellation, but show no
                // message.
                default:
                    break;
            }
            
            notifyDownloadCanceled();
        }
    }

    /**
     * ポーズ時のダウンロード中止処理
     * @param errorCode 中断の原因を示すエラーコード
     */
    final void abortDownloadOnPause(final int errorCode) {
        mErrorCodeOnPause = errorCode;
    }
    
    /**
     * ポーズで中断した時の状態を復帰するメソッド
     */
    private void checkStatusOnPause() {
        
        // Stored progress is applied first, so the bar shows the last value even when an error or
        // completion follows.
        if (mProgressOnPause >= 0) {
            updateProgress(mProgressOnPause);
            mProgressOnPause = -1;
        }
        
        // An error takes precedence over completion: if both were recorded, only abortDownload
        // runs and mIsCompletedOnPause stays true. For example, progress 40 and error 1400 set the
        // bar to 40%, show the download network error and report cancellation.
        if (mErrorCodeOnPause > 0) {
            abortDownload(mErrorCodeOnPause);
            mErrorCodeOnPause = 0;
        }
        else if (mIsCompletedOnPause) {
            finishDownload();
            mIsCompletedOnPause = false;
        }
    }
    
    /**
     * WOPPのダウンロード完了時に呼び出すメソッド
     */
    final void finishDownload() {
        // Listeners hear of completion before the dialog is dismissed.
        notifyDownloadCompleted();
        dismiss();
    }

    /**
     * ポーズ時のダウンロード完了フラグ管理
     */
    final void finishDownloadOnPause() {
        mIsCompletedOnPause = true;
    }
    
    /**
     * ダウンロードの停止を通知する
     */
    private void notifyDownloadCanceled() {
        // The Activity listener is told first, then the target fragment; when both implement the
        // interface, both are called.
        if (mListener != null) {
            mListener.onDownloadCanceled(getTag());
        }
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof DownloadDialogListener) {
            ((DownloadDialogListener)targetFragment).onDownloadCanceled(getTag());
        }
    }
    
    /**
     * ダウンロードの完了を通知する
     */
    private void notifyDownloadCompleted() {
        if (mListener != null) {
            mListener.onDownloadCompleted(getTag());
        }
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof DownloadDialogListener) {
            ((DownloadDialogListener)targetFragment).onDownloadCompleted(getTag());
        }
    }
    
    /**
     * WOPPのダウンロードを開始する
     */
    final void startDownload() {
        
        // A missing key yields the empty default, so an absent or empty id dismisses and reports
        // cancellation without calling the controller.
        final String woppId = getArguments().getString(KEY_WOPP_ID, "");
        
        if (woppId.isEmpty()) {
            dismiss();
            notifyDownloadCanceled();
        }
        else {
            mSetupController.downloadVoiceContents(getJogApplication(), LocaleUtils.getDefaultLocale(), woppId);
            // The bar is reset to zero after the request, for a fresh download.
            mProgressBar.setProgress(0);
        }
    }

    /**
     * ダウンロード進捗を更新する
     * @param progress 進捗状況（0から100）
     */
    final void updateProgress(final int progress) {
        mProgressBar.setProgress(progress);
        // The text shows the same integer as the bar, e.g. "42%".
        mTextViewProgress.setText(String.valueOf(progress) + "%");
    }

    /**
     * ポーズ時のダウンロード進捗更新処理
     * @param progress 進捗状況（0から100）
     */
    final void updateProgressOnPause(final int progress) {
        mProgressOnPause = progress;
    }
    
    @Override
    public void dismiss() {
        // Several paths call dismiss (abort, finish, the button and an empty id), so the flag
        // keeps super.dismiss to a single call.
        if (!mIsDismissed) {
            super.dismiss();
        }
        mIsDismissed = true;
    }
    
	@Override
	public void onAttachActivity(final Activity activity) {
		super.onAttachActivity(activity);
		// The listener is set only when the Activity implements the interface, and onDetach clears
		// it.
		if (activity instanceof DownloadDialogListener) {
			mListener = (DownloadDialogListener) activity;
		}
	}
    
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
		dismiss();
        
		final String woppId = getArguments().getString(KEY_WOPP_ID, "");
        if (!woppId.isEmpty()) {
            mSetupController.cancelDownloadVoiceContents(getJogApplication(), LocaleUtils.getDefaultLocale(), woppId);
        }
        notifyDownloadCanceled();
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The null checks keep an existing controller and handler instead of building new ones.
		// All four listener getters of this subclass return null.
		if (mSetupController == null) {
		    mSetupController = new VoiceContentController() {
				
				@Override
				protected WorkoutSession getWorkoutEventListener() {
					return null;
				}
				
				@Override
				protected TempoController getTwelveToneAnalyzeListener() {
					return null;
				}
				
				@Override
				protected SensorListener getSensorEventListener() {
					return null;
				}
				
				@Override
				protected Controller getLoggingDataEventListener() {
					return null;
				}
			};
		}
		
		if (mDownloadHandler == null) {
			mDownloadHandler = new DownloadHandler(this);
		}
        // Pause state is reset on every create, so nothing stale is replayed on the first resume.
        mProgressOnPause = -1;
        mErrorCodeOnPause = 0;
		mIsCompletedOnPause = false;
		// The handler is set before init, so the controller has its message target from the start.
		mSetupController.setHandler(mDownloadHandler);
		mSetupController.init(getActivity().getApplicationContext());
		
        setButtonCount(1);
        setPositiveButtonTextId(R.string.id_txt_btn_abort);
	}
	
	@Override
	public void onDestroy() {
		// Release uses the same application context passed to init, and the references are then
		// dropped.
		mSetupController.release(getActivity().getApplicationContext());
		mSetupController = null;
		mDownloadHandler = null;
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}
	
    @Override
    public void onPause() {
		// The handler is paused before super.onPause, so messages from then on go to
		// handleMessageOnPause.
		mDownloadHandler.pause();
        super.onPause();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Recorded state is replayed before the handler resumes, so new messages are applied after
		// the replay.
		checkStatusOnPause();
		mDownloadHandler.resume();
	}
    
    @Override
    protected void setDialog(final AlertDialog.Builder builder, final Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);

        mLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_download_package, null);
        ((TextView) mLayout.findViewById(R.id.textViewDialogMessage)).setText(R.string.id_txt_downloading_training_menu);
        
        mProgressBar = (ProgressBar)mLayout.findViewById(R.id.progressBar);
        // The maximum of 100 matches the percentage the handler computes.
        mProgressBar.setMax(100);
        
        mTextViewProgress = (TextView) mLayout.findViewById(R.id.textViewProgress);
        builder.setView(mLayout);
    }
    
    /**
     * The id is kept in the arguments bundle, where startDownload and onClick read it.
     */
    public void setWoppId(final String woppPackageId) {
        getArguments().putString(KEY_WOPP_ID, woppPackageId);
    }
    
    /**
     * 当クラス用にキャストされた{@link DownloadHandler}
     */
	static class DownloadHandler extends FragmentHandler<PackageDownloadDialogFragment> {

		public DownloadHandler(final PackageDownloadDialogFragment fragment) {
			super(fragment);
		}

		@Override
		protected void processMessage(final Message msg) {
			// Messages are ignored once the fragment reference is gone, and super.processMessage
			// is then skipped too.
			if (getFragment() != null) {
	            switch (msg.what) {
                    case 1101: // ダウンロード進捗
                        final int progress = msg.arg1;
                        final int total = msg.arg2;
                        // The division is done in long so that 100 times a large count does not
                        // overflow int; integer division truncates, e.g. arg1 3 and arg2 8 give
                        // 300 / 8 = 37.
                        getFragment().updateProgress((int) (100L * progress / total));
                        break;
	            	case 1100: // ダウンロード完了
                        getFragment().finishDownload();
	            		break;
	            	case 1200:
	            	case 1300:
	            	case 1400:
	            	case 1500:
	            	case 1600:
	            	case 1700:
                        // The message code is passed on unchanged, and abortDownload picks the
                        // error display from it.
                        getFragment().abortDownload(msg.what);
	            		break;
                    case 2000: // ダウンロード開始
                        getFragment().startDownload();
	                    break;
	                default:
	                    break;
	            }
	            super.processMessage(msg);
			}
		}

		@Override
		protected void handleMessageOnPause(final Message message) {
			// This path only records state and has no case for 2000, so startDownload is never
			// called from here.
			if (getFragment() != null) {
				switch (message.what) {
                    case 1101: // ダウンロード進捗
                        final int progress = message.arg1;
                        final int total = message.arg2;
                        // Same percentage arithmetic as processMessage, but the value is stored
                        // for replay in onResume.
                        getFragment().updateProgressOnPause((int) (100L * progress / total));
                        break;
					case 1200:
					case 1300:
					case 1400:
					case 1500:
					case 1600:
					case 1700:
				        getFragment().abortDownloadOnPause(message.what);
						break;
					case 1100: // ダウンロード完了
                        getFragment().finishDownloadOnPause();
						break;
					default:
						break;
				}
				super.handleMessageOnPause(message);
			}
		}

	}
}
