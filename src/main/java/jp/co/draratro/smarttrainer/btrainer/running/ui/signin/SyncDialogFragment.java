/*
 * Runs a sync inside a progress dialog and turns its results into UI. 500 ms after the dialog is
 * built, the SyncManager is started; its messages reach ResultHandler as code 200 for progress,
 * 100 for completion, or an error code. While the fragment runs, processMessage updates the bar,
 * finishes, or opens an error dialog chosen by onSyncError. While it is paused,
 * handleMessageOnPause only records the outcome in fields that onResume replays. Error dialogs
 * target this fragment and are told apart by tag; the button callbacks use the tag to cancel the
 * sync, open a sign-in or update screen, and notify the activity's OnSyncEventListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.SyncManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ServerMaintenanceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress.JogCommonProgressDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.SelectWorkoutPlanPackageWebViewActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.sonet.SonetSelectWorkoutPlanPackageWebViewActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;

/**
 * A progress dialog displayed during synchronization processing.
 * The synchronization is started shortly after the dialog is built.
 * {@link #onSyncCompleted()} closes the dialog and notifies the attached {@link OnSyncEventListener}.
 * {@link #onSyncError(int)} shows the error dialog matching the error code.
 * Aborting the synchronization notifies {@link OnSyncEventListener#onSyncCanceled()}.
 */
public class SyncDialogFragment extends JogCommonProgressDialogFragment implements JogCommonDialogFragment.DialogListener {

    /**
     * Tags given to the error dialogs from onSyncError; the button callbacks compare against them
     * to pick an action. TAG_SYNC_ERROR only notifies cancellation on its positive button.
     * TAG_SYNC_ERROR_ASICS and TAG_SYNC_ERROR_SONET match no branch in those callbacks, so their
     * buttons trigger nothing in this class.
     */
    public static final String TAG_SYNC_ERROR = "TAG_SYNC_ERROR";
    public static final String TAG_SYNC_ERROR_ASICS = "TAG_SYNC_ERROR_ASICS";
    public static final String TAG_SYNC_ERROR_SONET = "TAG_SYNC_ERROR_SONET";

    /**
     * Tags for the sign-in prompts. On the positive button all three cancel the sync and start
     * another screen: SigninActivity for TAG_SIGNIN_REQUIRED, the partner web views for the other
     * two. On the negative button only TAG_SIGNIN_REQUIRED cancels.
     */
    public static final String TAG_SIGNIN_REQUIRED = "TAG_SIGNIN_REQUIRED";
    public static final String TAG_SIGNIN_ASICS_REQUIRED = "TAG_SIGNIN_ASICS_REQUIRED";
    public static final String TAG_SIGNIN_SONET_REQUIRED = "TAG_SIGNIN_SONET_REQUIRED";

    /**
     * Tag of the two-button prompt for code 1900. Positive notifies cancellation and opens the
     * update URL; negative cancels the sync and notifies.
     */
    public static final String TAG_SYNC_ERROR_VERSION_MISMATCH = "TAG_SYNC_ERROR_VERSION_MISMATCH";

    /**
     * Sync event listener
     */
    OnSyncEventListener mSyncListener;
    /**
     * Synchronous processing controller
     */
    SyncManager mSyncController;
    /**
     * Receives the SyncManager messages. It is created once in onCreate, registered on the
     * controller on every onCreate, and paused and resumed along with the fragment.
     */
    ResultHandler mResultHandler;

    /** Runs the delayed steps; onDestroy drops those still pending. */
    private final Handler mDelayHandler = new Handler();

    /**
     * Outcome recorded while paused by ResultHandler.handleMessageOnPause and replayed by
     * onResume. mSyncTotal also gives onSyncCompleted the bar's final maximum; processMessage
     * keeps it current on each progress message.
     */
    boolean mIsSyncCompleted = false;
    boolean mIsSyncError = false;
    int mErrorCode = 0;
    int mSyncProgress = 0;
    int mSyncTotal = 0;

    /**
     * Called for each code-200 message with arg1 as the done count and arg2 as the total, so arg1
     * 3 and arg2 10 show 3 of 10. onResume also calls it to replay the last progress recorded
     * while paused.
     */
    final void onProgress(int now, int total) {
        setMax(total);
        setProgress(now);
    }

    /**
     * The bar is filled first, then dismissal and the listener call wait 1500 ms so the full bar
     * stays visible. A dialog destroyed in the meantime does nothing; the one that a rotation
     * recreates syncs anew. A screen left in the meantime has saved its state, and its activity
     * finishes on the listener call, so the dismissal allows the state loss.
     */
    final void onSyncCompleted() {
        // Uses the total from the latest code-200 message; if none arrived, mSyncTotal is 0 and
        // both calls get 0.
        setMax(mSyncTotal);
        setProgress(mSyncTotal);
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
                if (mSyncListener != null) {
                    mSyncListener.onSyncCompleted();
                }
            }
        }, 1500);
    }

    /**
     * Maps a result code to a single error dialog. Each dialog gets this fragment as target plus a
     * tag, and the tag decides what the button callbacks below do. Codes ending in 00 use
     * TAG_SYNC_ERROR, and codes ending in 01 or 02 use TAG_SYNC_ERROR_ASICS. The exceptions are
     * 1200/1700, 1201/1701 and 1202/1702, which get the three sign-in tags. Code 1600, which
     * ResultHandler forwards, and any unlisted code reach default and show no dialog.
     */
    final void onSyncError(int resultCode) {
        switch (resultCode) {
            case 1900: // Different API version -> Show dialog asking for confirmation
                JogCommonDialogFragment dfragmentVersionErr = new JogCommonDialogFragment();
                dfragmentVersionErr.setMessage(R.string.id_txt_update_app_necessary_conf);
                // Two buttons: Update goes with onPositiveButtonClick and Later with
                // onNegativeButtonClick, both keyed by TAG_SYNC_ERROR_VERSION_MISMATCH.
                dfragmentVersionErr.setButtonCount(2);
                dfragmentVersionErr.setPositiveButtonTextId(R.string.id_txt_btn_update);
                dfragmentVersionErr.setNegativeButtonTextId(R.string.id_txt_btn_later);
                dfragmentVersionErr.setTargetFragment(this, 0);
                dfragmentVersionErr.show(getFragmentManager(), TAG_SYNC_ERROR_VERSION_MISMATCH);
                break;
            case 2000:
                // Maintenance uses its own dialog class but shares the plain TAG_SYNC_ERROR tag
                // with the other 00 codes.
                ServerMaintenanceDialogFragment dfragmentMaintenanceErr = new ServerMaintenanceDialogFragment();
                dfragmentMaintenanceErr.setTargetFragment(this, 0);
                dfragmentMaintenanceErr.show(getFragmentManager(), TAG_SYNC_ERROR);
                break;
            case 1200:
            case 1700:
                JogCommonDialogFragment dfragmentSignin = new JogCommonDialogFragment();
                // The message joins two strings: the server error text followed by the sign-in
                // request.
                dfragmentSignin.setMessage(getString(R.string.id_txt_err_sync_server) + getString(R.string.id_txt_need_signin));
                dfragmentSignin.setButtonCount(2);
                dfragmentSignin.setPositiveButtonTextId(R.string.id_txt_cmn_signin);
                dfragmentSignin.setNegativeButtonTextId(R.string.id_txt_btn_cancel);
                dfragmentSignin.setTargetFragment(this, 0);
                dfragmentSignin.show(getFragmentManager(), TAG_SIGNIN_REQUIRED);
                break;
            case 1301:
            case 1302:
            case 1401:
            case 1402:
                // Same network text and single button as 1300/1400; only the ASICS tag differs,
                // and that tag has no button branch here.
                JogCommonDialogFragment dfragmentAsicsNetProblem = new JogCommonDialogFragment();
                dfragmentAsicsNetProblem.setMessage(getString(R.string.id_txt_err_network));
                dfragmentAsicsNetProblem.setButtonCount(1);
                dfragmentAsicsNetProblem.setTargetFragment(this, 0);
                dfragmentAsicsNetProblem.show(getFragmentManager(), TAG_SYNC_ERROR_ASICS);
                break;
            case 1201:
            case 1701:
                JogCommonDialogFragment dfragmentAsicsSigninUpload = new JogCommonDialogFragment();
                dfragmentAsicsSigninUpload.setMessage(getString(R.string.id_txt_err_upload) + getString(R.string.id_txt_need_signin));
                dfragmentAsicsSigninUpload.setButtonCount(2);
                dfragmentAsicsSigninUpload.setPositiveButtonTextId(R.string.id_txt_cmn_signin);
                dfragmentAsicsSigninUpload.setNegativeButtonTextId(R.string.id_txt_btn_cancel);
                dfragmentAsicsSigninUpload.setTargetFragment(this, 0);
                dfragmentAsicsSigninUpload.show(getFragmentManager(), TAG_SIGNIN_ASICS_REQUIRED);
                break;
            case 1801:
            case 1802:
                // Same storage text as 1800 below, again differing only by the ASICS tag.
                JogCommonDialogFragment dfragmentAsicsLocalStorage = new JogCommonDialogFragment();
                dfragmentAsicsLocalStorage.setMessage(getString(R.string.id_txt_err_no_free_space));
                dfragmentAsicsLocalStorage.setButtonCount(1);
                dfragmentAsicsLocalStorage.setTargetFragment(this, 0);
                dfragmentAsicsLocalStorage.show(getFragmentManager(), TAG_SYNC_ERROR_ASICS);
                break;
            case 1800:
                JogCommonDialogFragment dfragmentLocalStorage = new JogCommonDialogFragment();
                dfragmentLocalStorage.setMessage(getString(R.string.id_txt_err_no_free_space));
                dfragmentLocalStorage.setButtonCount(1);
                dfragmentLocalStorage.setTargetFragment(this, 0);
                dfragmentLocalStorage.show(getFragmentManager(), TAG_SYNC_ERROR);
                break;
            case 1202:
            case 1702:
                // Same text and buttons as the ASICS sign-in prompt. Only the tag differs, which
                // makes the positive button open the Sonet web view instead.
                JogCommonDialogFragment dfragmentSonetSignin = new JogCommonDialogFragment();
                dfragmentSonetSignin.setMessage(getString(R.string.id_txt_err_upload) + getString(R.string.id_txt_need_signin));
                dfragmentSonetSignin.setButtonCount(2);
                dfragmentSonetSignin.setPositiveButtonTextId(R.string.id_txt_cmn_signin);
                dfragmentSonetSignin.setNegativeButtonTextId(R.string.id_txt_btn_cancel);
                dfragmentSonetSignin.setTargetFragment(this, 0);
                dfragmentSonetSignin.show(getFragmentManager(), TAG_SIGNIN_SONET_REQUIRED);
                break;
            case 1300:
            case 1400:
                JogCommonDialogFragment dfragmentNetProblem = new JogCommonDialogFragment();
                dfragmentNetProblem.setMessage(getString(R.string.id_txt_err_network));
                dfragmentNetProblem.setButtonCount(1);
                dfragmentNetProblem.setTargetFragment(this, 0);
                dfragmentNetProblem.show(getFragmentManager(), TAG_SYNC_ERROR);
                break;
            case 1500:
                JogCommonDialogFragment dfragmentServer = new JogCommonDialogFragment();
                dfragmentServer.setMessage(getString(R.string.id_txt_err_server));
                dfragmentServer.setButtonCount(1);
                dfragmentServer.setTargetFragment(this, 0);
                dfragmentServer.show(getFragmentManager(), TAG_SYNC_ERROR);
                break;
            case 1501:
            case 1502:
                JogCommonDialogFragment dfragmentAsicsServer = new JogCommonDialogFragment();
                dfragmentAsicsServer.setMessage(getString(R.string.id_txt_err_server));
                dfragmentAsicsServer.setButtonCount(1);
                dfragmentAsicsServer.setTargetFragment(this, 0);
                dfragmentAsicsServer.show(getFragmentManager(), TAG_SYNC_ERROR_ASICS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // Only an activity implementing OnSyncEventListener is kept. Otherwise mSyncListener stays
        // null and every notification in this class is skipped.
        if (activity instanceof OnSyncEventListener) {
            mSyncListener = (OnSyncEventListener) activity;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Abort synchronization
                mSyncController.cancelSync(getJogApplication());
                if (mSyncListener != null) {
                    mSyncListener.onSyncCanceled();
                }
                break;
            default:
                break;
        }
    }

    /* (non Javadoc)
     * @see JogCommonProgressDialogFragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Message and Abort button are set again on every creation of the fragment.
        super.onCreate(savedInstanceState);
        setMessage(getString(R.string.id_txt_log_syncing) + "\n" + getString(R.string.id_txt_caution_syncing_dsc));
        setButtonCount(1);
        setPositiveButtonTextId(R.string.id_txt_btn_abort);
        // Controller and handler are created only when absent, but setHandler runs every time, so
        // the manager always reports to this fragment's mResultHandler.
        if (mSyncController == null) {
            mSyncController = new SyncManager();
            mSyncController.init(getJogApplication());
        }
        if (mResultHandler == null) {
            mResultHandler = new ResultHandler(this);
        }
        mSyncController.setHandler(mResultHandler);
    }

    /* (non Javadoc)
     * @see JogCommonProgressDialogFragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Release nulls the controller, so a delayed startSync left in the queue would dereference
        // null. The removeCallbacksAndMessages call must therefore stay in this method. It also
        // keeps the completion step from dismissing a destroyed dialog.
        if (mSyncController != null) {
            mSyncController.release(getJogApplication());
            mSyncController = null;
        }
        mDelayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so delayed or later callbacks skip notifying an activity that is going away.
        mSyncListener = null;
        super.onDetach();
    }

    /* (non Javadoc)
     * @see JogCommonDialogFragment.DialogListener#onDialogCancel(String)
     */
    @Override
    public void onDialogCancel(String tag) {
        // do nothing
    }

    /* (non Javadoc)
     * @see JogCommonDialogFragment.DialogListener#onDialogDismiss(String)
     */
    @Override
    public void onDialogDismiss(String tag) {
        // do nothing
    }

    /* (non Javadoc)
     * @see JogCommonDialogFragment.DialogListener#onNegativeButtonClick(String)
     */
    @Override
    public void onNegativeButtonClick(String tag) {
        // Only the version-mismatch Later button and the sign-in Cancel button stop the sync and
        // notify. A negative press on the ASICS or Sonet sign-in prompt reaches neither branch, so
        // the sync is left running.
        if (TAG_SYNC_ERROR_VERSION_MISMATCH.equals(tag)) {
            // Abort synchronous processing for different API versions
            mSyncController.cancelSync(getActivity().getApplicationContext());
            if (mSyncListener != null) {
                mSyncListener.onSyncCanceled();
            }
        } else if (TAG_SIGNIN_REQUIRED.equals(tag)) {
            mSyncController.cancelSync(getActivity().getApplicationContext());
            if (mSyncListener != null) {
                mSyncListener.onSyncCanceled();
            }
        }
    }

    /* (non Javadoc)
     * @see JogCommonDialogFragment.DialogListener#onNeutralButtonClick(String)
     */
    @Override
    public void onNeutralButtonClick(String tag) {
        // do nothing
    }

    @Override
    public void onPause() {
        // Pairs with mResultHandler.resume() in onResume; the handler exists from onCreate onward.
        mResultHandler.pause();
        super.onPause();
    }

    /* (non Javadoc)
     * @see JogCommonDialogFragment.DialogListener#onPositiveButtonClick(String)
     */
    @Override
    public void onPositiveButtonClick(String tag) {
        // This check stands apart from the else-if chain below. An ASICS tag fails every test
        // there, so only this block runs for it. Each sign-in branch cancels the sync and unhooks
        // the result handler before starting the other screen, then notifies the listener.
        if (TAG_SIGNIN_ASICS_REQUIRED.equals(tag)) {
            // Abort synchronous processing to transition to the partner sign-in
            mSyncController.cancelSync(getJogApplication());
            mSyncController.setHandler(null);
            Intent upload = new Intent(getActivity().getApplicationContext(), SelectWorkoutPlanPackageWebViewActivity.class);
            startActivity(upload);
            if (mSyncListener != null) {
                mSyncListener.onSyncCanceled();
            }
        }
        if (TAG_SIGNIN_SONET_REQUIRED.equals(tag)) {
            // Abort synchronous processing to transition to the partner sign-in
            mSyncController.cancelSync(getJogApplication());
            mSyncController.setHandler(null);
            Intent upload = new Intent(getActivity().getApplicationContext(), SonetSelectWorkoutPlanPackageWebViewActivity.class);
            upload.putExtra("EXTRA_NEED_DOWNLOAD", false);
            startActivity(upload);
            if (mSyncListener != null) {
                mSyncListener.onSyncCanceled();
            }
        } else if (TAG_SIGNIN_REQUIRED.equals(tag)) {
            // Abort synchronous processing to transition to sign-in
            mSyncController.cancelSync(getJogApplication());
            mSyncController.setHandler(null);
            Intent signin = new Intent(getActivity().getApplicationContext(), SigninActivity.class);
            startActivity(signin);
            if (mSyncListener != null) {
                mSyncListener.onSyncCanceled();
            }
        } else if (TAG_SYNC_ERROR.equals(tag)) {
            // Plain errors do not call cancelSync; they only tell the listener the sync ended.
            if (mSyncListener != null) {
                mSyncListener.onSyncCanceled();
            }
        } else if (TAG_SYNC_ERROR_VERSION_MISMATCH.equals(tag)) {
            // Abort synchronous processing for different API versions
            if (mSyncListener != null) {
                mSyncListener.onSyncCanceled();
            }
            // Open the page where the app can be updated
            Uri uri = AppInfo.getUpdateUrl(getActivity().getApplicationContext());
            // Unlike the Later button, this path never calls cancelSync. The listener is notified
            // before the view intent is started.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /* (non Javadoc)
     * @see JogCommonProgressDialogFragment#onResume()
     */
    @Override
    public void onResume() {
        // The handler is resumed before the replay so new messages are processed again. The replay
        // checks completion, then error, then progress, so a recorded completion hides an error
        // from the same pause. For example, after progress 4 of 8 and a completion while paused,
        // onSyncCompleted fills the bar to 8 because mSyncTotal is not reset in that branch.
        mResultHandler.resume();
        super.onResume();
        if (mIsSyncCompleted) {
            onSyncCompleted();
            mIsSyncCompleted = false;
        } else if (mIsSyncError) {
            onSyncError(mErrorCode);
            mIsSyncError = false;
            mErrorCode = 0;
        } else {
            // Progress is replayed only when both counts are positive, and it is cleared either
            // way, so a later pause starts from zero.
            if (mSyncProgress > 0 && mSyncTotal > 0) {
                onProgress(mSyncProgress, mSyncTotal);
            }
            mSyncProgress = 0;
            mSyncTotal = 0;
        }
    }

    /* (non Javadoc)
     * @see JogCommonProgressDialogFragment#setDialog(AlertDialog.Builder, Bundle)
     */
    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);
        // The sync starts 500 ms after the dialog is built, not at once, unless the dialog was
        // destroyed meanwhile; the one that a rotation recreates starts its own.
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mSyncController is non-null here, because onDestroy, which nulls it, also
                // removes this runnable.
                mSyncController.startSync(getJogApplication());
            }
        }, 500);
    }

    @Override
    public void setMax(int max) {
        // Both overrides only forward to the base dialog, giving onProgress and onSyncCompleted a
        // single place to set the bar.
        super.setMax(max);
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
    }

    /**
     * Implemented in classes that receive SyncDialogFragment events
     */
    public interface OnSyncEventListener {

        /**
         * Function called when synchronization is aborted
         */
        public void onSyncCanceled();

        /**
         * Function called when synchronization is completed
         */
        public void onSyncCompleted();
    }

    // Message codes: 100 = sync completed, 200 = progress (arg1 of arg2), others = error codes handled by onSyncError
    static class ResultHandler extends FragmentHandler<SyncDialogFragment> {

        /**
         * Hands the fragment to FragmentHandler for getFragment() to return later. When
         * getFragment() returns null, both methods below skip the message entirely, including the
         * base handling.
         */
        public ResultHandler(SyncDialogFragment fragment) {
            super(fragment);
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            // Only records state; no dialog or bar is touched while paused. Progress keeps just
            // the latest pair, so after 3 of 10 then 5 of 10, onResume shows 5 of 10.
            SyncDialogFragment fragment = getFragment();
            if (fragment != null) {
                switch (msg.what) {
                    case 100:
                        fragment.mIsSyncCompleted = true;
                        break;
                    case 200:
                        fragment.mSyncProgress = msg.arg1;
                        fragment.mSyncTotal = msg.arg2;
                        break;
                    case 1200:
                    case 1201:
                    case 1202:
                    case 1300:
                    case 1301:
                    case 1302:
                    case 1400:
                    case 1401:
                    case 1402:
                    case 1500:
                    case 1501:
                    case 1502:
                    case 1600:
                    case 1700:
                    case 1701:
                    case 1702:
                    case 1800:
                    case 1801:
                    case 1802:
                    case 1900:
                    case 2000:
                        // A later error code overwrites an earlier one, so only the last error is
                        // shown on resume.
                        fragment.mIsSyncError = true;
                        fragment.mErrorCode = msg.what;
                        break;
                    default:
                        break;
                }
                // The base handling runs after the fields are set, and only while the fragment is
                // still returned.
                super.handleMessageOnPause(msg);
            }
        }

        @Override
        protected void processMessage(Message msg) {
            // Acts at once: code 100 starts the delayed finish, 200 updates the bar, and error
            // codes go to onSyncError, which shows nothing for 1600.
            SyncDialogFragment fragment = getFragment();
            if (fragment != null) {
                switch (msg.what) {
                    case 100:
                        fragment.onSyncCompleted();
                        break;
                    case 200:
                        // Storing arg2 lets onSyncCompleted fill the bar to the last known total,
                        // for example 10 after 7 of 10.
                        fragment.mSyncTotal = msg.arg2;
                        fragment.onProgress(msg.arg1, msg.arg2);
                        break;
                    case 1200:
                    case 1201:
                    case 1202:
                    case 1300:
                    case 1301:
                    case 1302:
                    case 1400:
                    case 1401:
                    case 1402:
                    case 1500:
                    case 1501:
                    case 1502:
                    case 1600:
                    case 1700:
                    case 1701:
                    case 1702:
                    case 1800:
                    case 1801:
                    case 1802:
                    case 1900:
                    case 2000:
                        fragment.onSyncError(msg.what);
                        break;
                    default:
                        break;
                }
                super.processMessage(msg);
            }

        }

    }
}
