package jp.co.draratro.smarttrainer.btrainer.running.ui.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress.JogCommonProgressDialogFragment;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;

/**
 * Progress dialog shown while the sample workout results are extracted.<br/>
 * (Fragment version of JogCommonProgressDialogFragment)
 *
 */
public class SampleResultExtractDialogFragment extends JogCommonProgressDialogFragment {

    /**
     * Listener for the sample result extraction.
     */
    public interface OnSampleResultExtractListener {

        /**
         * Extraction completed.
         */
        void onExtractCompleted();

        /**
         * Extraction failed.
         */
        void onExtractFailed();
    }

    /**
     * Extraction progress handler.
     *
     */
    static class SampleResultHandler extends FragmentHandler<SampleResultExtractDialogFragment> {

        /**
         * @param host  dialog fragment receiving the messages
         */
        public SampleResultHandler(SampleResultExtractDialogFragment host) {
            super(host);
        }

        /**
         * While paused, messages only record their state in the fields and leave the dialog UI
         * alone, so that onResume can replay them.
         */
        @Override
        protected void handleMessageOnPause(Message msg) {
            SampleResultExtractDialogFragment host = getFragment();
            if (host != null) {
                switch (msg.what) {
                // 1001 carries the progress percent in arg1, 1002 marks completion and 1003 marks
                // failure. processMessage uses the same codes.
                case 1001:
                    host.mExtractProgress = msg.arg1;
                    break;

                case 1002:
                    host.mIsExtractCompleted = true;
                    break;

                case 1003:
                    host.mIsExtractFailed = true;
                    break;
                }
                super.handleMessageOnPause(msg);
            }
        }

        @Override
        protected void processMessage(Message msg) {
            // While active, each message updates the dialog directly.
            SampleResultExtractDialogFragment host = getFragment();
            if (host != null) {
                switch (msg.what) {
                case 1001:
                    host.onExtractProgress(msg.arg1);
                    break;

                case 1002:
                    host.onExtractCompleted();
                    break;

                case 1003:
                    host.onExtractFailed();
                    break;
                }
                super.processMessage(msg);
            }
        }
    }

    /**
     * Extraction failure flag received while paused.
     */
    boolean mIsExtractFailed = false;

    /** Extraction completion flag received while paused */
    boolean mIsExtractCompleted = false;

    /**
     * Extraction progress received while paused.<br>
     * <code>0 - 100</code> (percent)
     */
    int mExtractProgress = 0;

    /**
     * Listener for the extraction result.
     */
    OnSampleResultExtractListener mListener;

    /** Demo result controller */
    SampleManager mSampleResultController;

    /**
     * Extraction progress handler.
     */
    private SampleResultHandler mResultHandler;

    /** Runs the delayed steps; onDestroy drops those still pending. */
    private final Handler mDelayHandler = new Handler();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        // The host activity must implement the listener, because mListener is read without a check
        // in the delayed completion and failure callbacks.
        if (activity instanceof OnSampleResultExtractListener) {
            mListener = (OnSampleResultExtractListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSampleResultController = new SampleManager();
        mSampleResultController.init(getActivity().getApplicationContext());
        // The handler is registered before setDialog can start importSample, so progress messages
        // reach this dialog.
        mResultHandler = new SampleResultHandler(this);
        mSampleResultController.setHandler(mResultHandler);

        setMessage(R.string.id_txt_demo_mode_note);
        // A max of 100 matches the 0 to 100 percent range passed to onExtractProgress.
        setMax(100);
        // With no buttons and no cancelling, the dialog closes only through completion or failure.
        setButtonCount(0);

        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        // Release runs at most once, because the fields are cleared right after it.
        if (mSampleResultController != null) {
            mSampleResultController.release(getActivity().getApplicationContext());
            mResultHandler = null;
            mSampleResultController = null;
        }
        mDelayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The handler is paused before super so that messages arriving from here on are buffered
        // into the fields.
        mResultHandler.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResultHandler.resume();

        // Only one buffered state is replayed, in the order completed, failed, then progress, and
        // each is cleared after use. Progress 0 is not replayed.
        if (this.mIsExtractCompleted) {
            onExtractCompleted();
            this.mIsExtractCompleted = false;
        } else if (this.mIsExtractFailed) {
            onExtractFailed();
            this.mIsExtractFailed = false;
        } else if (this.mExtractProgress > 0) {
            onExtractProgress(this.mExtractProgress);
            this.mExtractProgress = 0;
        }
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);

        // The bar starts at 0. After 500 ms, already valid samples complete at once; otherwise
        // importSample reports through the handler. A dialog destroyed within the 500 ms does
        // nothing; the dialog that a rotation recreates starts its own.
        onExtractProgress(0);
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSampleResultController.isSampleValid()) {
                    onExtractCompleted();
                }
                else {
                    mSampleResultController.importSample(getActivity().getApplicationContext());
                }
            }
        }, 500L);
    }

    /**
     * Sample result extraction completed.
     */
    final void onExtractCompleted() {
        // The bar is set to 100 and kept visible for 1500 ms before the dialog is dismissed and
        // the listener is notified, unless the dialog was destroyed meanwhile. A screen left
        // meanwhile has saved its state, so the dismissal allows the state loss.
        onExtractProgress(100);
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Close Dialog
                dismissAllowingStateLoss();
                mListener.onExtractCompleted();
            }
        }, 1500L);
    }

    /**
     * Sample result extraction failed.
     *
     */
    final void onExtractFailed() {
        // Failure also waits 1500 ms, and the progress bar is left where it was.
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Close Dialog
                dismissAllowingStateLoss();
                mListener.onExtractFailed();
            }
        }, 1500L);

    }

    /**
     * Display the extraction progress.
     *
     * @param progress
     *        Progress percentage <code>0 - 100</code> (%)
     */
    final void onExtractProgress(int progress) {
        setProgress(progress);
    }
}
